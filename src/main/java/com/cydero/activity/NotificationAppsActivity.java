package com.cydero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.cydero.database.AppMessagesDatabase;
import com.cydero.pro.R;

import java.util.ArrayList;

import util.UiHelper;

public class NotificationAppsActivity extends AppCompatActivity {
    public MaterialSearchView searchView;
    public MenuItem searchMenuItem;

    public static MaterialSearchView getSearchView(NotificationAppsActivity activity) {
        return activity.searchView;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Only a request code of 42 with RESULT_OK (-1) is handled here; cancelled or other
        // results go to the superclass.
        if (i != 42 || i2 != -1) {
            super.onActivityResult(i, i2, intent);
            return;
        }
        // Result of the voice search
        ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
        // Only the first recognised phrase is used, and an empty list or empty phrase leaves the
        // query unchanged.
        if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
            String str = stringArrayListExtra.get(0);
            if (!TextUtils.isEmpty(str)) {
                // Passing false fills in the query without submitting it.
                searchView.setQuery(str, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        MaterialSearchView materialSearchView = searchView;
        // Back closes an open search first; the activity only leaves once the search is closed.
        if (materialSearchView == null || !materialSearchView.isOpen()) {
            super.onBackPressed();
        } else {
            searchView.closeSearch();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate so it is in place before any view is
        // inflated.
        UiHelper.applyTheme(this);
        super.onCreate(bundle);
        setContentView(R.layout.notfication_apps);
        searchView = findViewById(R.id.search_view);
        searchView.setHint(getText(R.string.search) + "...");
        searchView.setShouldKeepHistory(true);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String str) {
                // Text changes are consumed without action, so a search runs only on submit.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String str) {
                // SQL LIKE pattern matching the query anywhere
                String str2 = "%" + str + "%";
                AppMessagesDatabase.getInstance(getApplicationContext()).appMessagesDao().search(str2);
                getSearchView(NotificationAppsActivity.this).closeSearch();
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
        K(UiHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle()));
        UiHelper.onActivityCreated(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.last_notifications_menu, menu);
        searchMenuItem = menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up button finishes this activity.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (menuItem.getItemId() == R.id.action_search) {
            // Falls through to the superclass, so the item is not reported as consumed here.
            searchView.openSearch();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
