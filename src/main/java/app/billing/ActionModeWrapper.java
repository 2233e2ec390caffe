package app.billing;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Forwards title, subtitle and custom view to the context bar, and menu events to the callback.
 */
public class ActionModeWrapper extends ActionModeBase implements androidx.appcompat.view.menu.e.a {
    public ActionBarContextView actionBarView;
    public ActionModeBase.Callback callback;
    public WeakReference customViewRef;
    public Context context;
    public boolean finished;
    public androidx.appcompat.view.menu.e menu;
    public boolean titleOptional;

    @Override
    public void onMenuModeChange(androidx.appcompat.view.menu.e eVar) {
        // Re-prepares the menu before the overflow is shown, so the overflow reflects the update.
        invalidate();
        this.actionBarView.showOverflowMenu();
    }

    public ActionModeWrapper(Context context2, ActionBarContextView view, ActionModeBase.Callback callback2, boolean z) {
        this.context = context2;
        this.actionBarView = view;
        this.callback = callback2;
        this.menu = new androidx.appcompat.view.menu.e(view.getContext()).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
        this.titleOptional = z;
    }

    @Override
    public void finish() {
        // Guarded so onActionModeFinished reaches the callback at most once.
        if (!this.finished) {
            this.finished = true;
            this.callback.onActionModeFinished(this);
        }
    }

    @Override
    public View getCustomView() {
        Reference reference = this.customViewRef;
        if (reference != null) {
            // Held weakly: returns null if no view was set or the view has been collected.
            return (View) reference.get();
        }
        return null;
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater on every call, bound to the bar's context.
        return new SupportMenuInflater(this.actionBarView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.actionBarView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.actionBarView.getTitle();
    }

    @Override
    public void invalidate() {
        // Re-runs onActionModePrepared with the same menu instance.
        this.callback.onActionModePrepared(this, this.menu);
    }

    @Override
    public boolean isTitleOptional() {
        return this.actionBarView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        this.actionBarView.setCustomView(view);
        // Null clears the stored reference.
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int i) {
        // Resolves the string with the stored context, not the bar's context.
        setSubtitle((CharSequence) this.context.getString(i));
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
        this.actionBarView.setSubtitle(charSequence);
    }

    @Override
    public void setTitle(int i) {
        setTitle((CharSequence) this.context.getString(i));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.actionBarView.setTitle(charSequence);
    }

    @Override
    public boolean onMenuItemSelected(androidx.appcompat.view.menu.e eVar, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public void setTitleOptional(boolean z) {
        // Updates both this state and the bar, while isTitleOptional reads only from the bar.
        super.setTitleOptional(z);
        this.actionBarView.setTitleOptional(z);
    }
}
