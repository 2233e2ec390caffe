/*
 * Adapts an ActionBarContextView and an ActionMode.Callback into an ActionMode. Title, subtitle,
 * custom view and title-optional calls go to the view, while menu events go to the callback. The
 * constructor builds a MenuBuilder and registers the wrapper as its callback, so item clicks reach
 * onActionItemClicked and menu mode changes re-run onPrepareActionMode through invalidate. finish
 * reports destruction to the callback once, and later calls do nothing.
 */
package app.billing;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ActionModeWrapper extends ActionMode implements MenuBuilder.Callback {
    public ActionBarContextView actionBarView;
    public ActionMode.Callback callback;
    /**
     * Weak reference to the view last given to setCustomView, so getCustomView returns null once
     * that view is collected or after null was set.
     */
    public WeakReference customViewRef;
    public Context context;
    public boolean finished;
    public MenuBuilder menu;
    public boolean titleOptional;

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // Preparing first lets the callback update the items before the overflow menu opens.
        invalidate();
        this.actionBarView.showOverflowMenu();
    }

    public ActionModeWrapper(Context context, ActionBarContextView view, ActionMode.Callback callback, boolean titleOptional) {
        this.context = context;
        this.actionBarView = view;
        this.callback = callback;
        // Items show as actions only when there is room unless they set their own mode.
        this.menu = new MenuBuilder(view.getContext()).setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu.setCallback(this);
        this.titleOptional = titleOptional;
    }

    @Override
    public void finish() {
        // Guarded so onDestroyActionMode reaches the callback at most once.
        if (!this.finished) {
            this.finished = true;
            this.callback.onDestroyActionMode(this);
        }
    }

    @Override
    public View getCustomView() {
        Reference reference = this.customViewRef;
        if (reference != null) {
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
        // Returns a new inflater on each call, bound to the bar view's context rather than the
        // stored one.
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
        // Re-runs onPrepareActionMode with the same menu instance.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isTitleOptional() {
        return this.actionBarView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        this.actionBarView.setCustomView(view);
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        // The id is resolved through the stored context, then the CharSequence overload sets the
        // text on the view.
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
        this.actionBarView.setSubtitle(charSequence);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.actionBarView.setTitle(charSequence);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // The hint goes both to the base ActionMode and to the bar view, and isTitleOptional reads
        // it back from the view.
        super.setTitleOptionalHint(titleOptional);
        this.actionBarView.setTitleOptional(titleOptional);
    }
}
