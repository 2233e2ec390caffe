/*
 * Adapts the framework PreferenceActivity to AppCompat by routing content views, the menu
 * inflater, title changes, the toolbar and lifecycle callbacks through one AppCompatDelegate,
 * which is created lazily and then reused. Content-view calls bypass the platform versions
 * entirely, so the preference list ends up inside the delegate's layout. onCreate runs the
 * delegate's setup before the platform's, and the teardown callbacks run the platform step first
 * and the delegate second.
 */
package com.cydero.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Stays null until getDelegate first runs, so other code should go through getDelegate rather
     * than read this field directly.
     */
    public AppCompatDelegate delegate;

    public final AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            // The second argument is the AppCompatCallback; null means no callback for action-mode
            // events.
            this.delegate = AppCompatDelegate.create(this, null);
        }

        return this.delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        this.getDelegate().addContentView(view, layoutParams);
    }

    public void setToolbar(Toolbar toolbar) {
        // Makes the given toolbar act as the support action bar; the settings screens call this
        // right after super.onCreate.
        this.getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return this.getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        this.getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate inflates anything, or the views
        // would not get AppCompat's versions.
        this.getDelegate().installViewFactory();
        this.getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getDelegate().onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        this.getDelegate().onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getDelegate().onStop();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int resId) {
        // Each setContentView overload goes only to the delegate, which places the layout in its
        // own content area.
        this.getDelegate().setContentView(resId);
    }

    @Override
    public void setContentView(View view) {
        this.getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        this.getDelegate().setContentView(view, layoutParams);
    }
}
