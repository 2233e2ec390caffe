package app.common;

import android.app.Activity;
import android.app.Application;
import android.view.View;

/**
 * Hooks that the Application offers to the activities: a view to place in their layout, the
 * activity lifecycle, and the toolbar layout the screens inflate.
 */
public interface LedApplication {

    View createView(Activity activity);

    void resume(Activity activity);

    void pause(Activity activity);

    void attachTo(Activity activity);

    void refresh();

    void bindView(Activity activity, View layout);

    void initialize();

    void release();

    int getToolbarLayout(Application app);
}
