/*
 * Shows saved notification records in a list and lets the user narrow them with a search view.
 * onCreate applies the theme, wires the search view, then loads every record from the database DAO
 * into showNotifications. Submitting a typed query, or a voice phrase placed into the search view,
 * runs a pattern search and rebuilds the list. The searchView field is shared by the back, menu
 * and activity-result handlers, so it has to be set in onCreate before any of them runs.
 */
package com.cydero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.cydero.database.AppMessagesDatabase;
import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.LedUtils;
import common.NotificationItem;

public class NotificationAppsActivity extends AppCompatActivity {
    public MaterialSearchView searchView;
    public MenuItem searchMenuItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful voice-search result is handled here; every other result goes to the
        // superclass.
        if (requestCode != MaterialSearchView.REQUEST_VOICE || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // Result of the voice search
        ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // The recognizer lists its matches best first, so only the top phrase is used. Passing
        // false to setQuery fills the box without submitting it.
        if (results != null && results.size() > 0) {
            String phrase = results.get(0);
            if (!TextUtils.isEmpty(phrase)) {
                searchView.setQuery(phrase, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search first; it leaves the activity only when the search view is
        // closed or was never created.
        if (searchView == null || !searchView.isOpen()) {
            super.onBackPressed();
        } else {
            searchView.closeSearch();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate so the views inflated afterwards pick it up.
        LedUtils.applyTheme(this);
        super.onCreate(bundle);
        setContentView(R.layout.notfication_apps);
        searchView = findViewById(R.id.search_view);
        searchView.setHint(getText(R.string.search) + "...");
        searchView.setShouldKeepHistory(true);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter the list; results change only on submit.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // SQL LIKE pattern matching the query anywhere
                String pattern = "%" + query + "%";
                // The list is replaced with the DAO's search results. For example, the query
                // "chat" becomes "%chat%", which matches records containing "chat" at any
                // position.
                showNotifications(AppMessagesDatabase.getInstance(getApplicationContext()).notificationAppDao().search(pattern));
                searchView.closeSearch();
                return false;
            }
        });
        searchView.setSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
            }

            @Override
            public void onSearchViewOpened() {
            }
        });
        setSupportActionBar(LedUtils.setupToolbarView(findViewById(android.R.id.content), this, getTitle()));
        LedUtils.prepareActivity(this);
        // The first load shows every stored record, unfiltered.
        showNotifications(AppMessagesDatabase.getInstance(getApplicationContext()).notificationAppDao().getAll());
    }

    /**
     * Lists the saved notifications (R.id.listview_apps, rows R.layout.image_textview): the app's
     * icon, then its label, the saved text and the date and time it was saved.
     */
    public final void showNotifications(List<NotificationItem> items) {
        ListView listView = findViewById(R.id.listview_apps);
        // Each call installs a new adapter, so a search replaces the whole list rather than
        // filtering the current one.
        listView.setAdapter(new ArrayAdapter<NotificationItem>(this, R.layout.image_textview, R.id.textView, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass reuses convertView or inflates the row layout. The default text
                // it sets is then overwritten below.
                View row = super.getView(position, convertView, parent);
                NotificationItem item = getItem(position);
                // item.time is read as milliseconds since the epoch, and the same instant supplies
                // both the date and time strings.
                Date time = new Date(item.time);
                ((TextView) row.findViewById(R.id.textView)).setText(
                        CydeRoMainActivity.getAppLabel(item.appPackage, getPackageManager(), getContext()) + "\n"
                                + (item.text == null ? "" : item.text) + "\n"
                                + LedUtils.getDateFormat(getContext()).format(time) + " "
                                + LedUtils.getTimeFormat(getContext()).format(time));
                ((ImageView) row.findViewById(R.id.imageView)).setImageBitmap(
                        CydeRoMainService.getAppIconBitmap(item.appPackage, 50, false, getContext()));
                return row;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.last_notifications_menu, menu);
        // setVisible returns the same MenuItem, so the field ends up holding the search action.
        searchMenuItem = menu.findItem(R.id.action_search).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button closes this screen directly.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (menuItem.getItemId() == R.id.action_search) {
            // Opening the search view still falls through to the superclass call below.
            searchView.openSearch();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
