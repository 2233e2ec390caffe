/*
 * Shows a contacts list fragment full screen and, once a contact is tapped, returns that contact's
 * URI string to the caller under the extra "CONTACT$SPECIFIC" if the app is licensed; otherwise it
 * starts a purchase or shows a toast. When launched with a search intent, it hands the query to
 * the fragment, sets searchMode and titles the screen with the query. The fragment must be
 * attached synchronously in onCreate before the search branch looks it up by the container id.
 */
package com.cydero.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;

import common.LicenseHelper;
import util.ContactsListFragment;
import util.PurchaseHelper;
import util.UiUtils;

public class ContactsListActivity extends AppCompatActivity implements ContactsListFragment.OnContactsInteractionListener {
    public Object selection;
    public boolean contactPicked;
    public boolean searchMode = false;

    @Override
    public void onContactSelected(Uri contact) {
        // A tap is acted on only while contactPicked is false or selection is null; with both set,
        // it is ignored.
        if (!contactPicked || selection == null) {
            if (LicenseHelper.isLicensed(this)) {
                // return the contact
                Intent intent = new Intent();
                intent.putExtra("CONTACT$SPECIFIC", contact
                        .toString());
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                // An unlicensed tap never returns a result, so the activity stays open.
                if (PurchaseHelper.canStartPurchase(this)) {
                    PurchaseHelper.startPurchase(this);
                }
                else {
                    Toast.makeText(this, R.string.buying_version, Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    @Override
    public void onListCleared() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UiUtils.applyTheme(this);

        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        super.onCreate(savedInstanceState);

        FrameLayout contentFrame = new FrameLayout(this);
        // The container's id is the one the search below looks the fragment up by.
        contentFrame.setId(R.id.contact_list);
        setContentView(contentFrame, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a duplicate in the frame.
        if (savedInstanceState == null) {

            ContactsListFragment contactList = new ContactsListFragment();

            // commitNow rather than commit, so findFragmentById below already sees the fragment.
            getSupportFragmentManager().beginTransaction().add(contentFrame.
                    getId(), contactList).commitNow();
        }

        UiUtils.setupActionBar(this);

        // Reset on every creation, including the recreate from onNewIntent.
        contactPicked = false;

        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            String query = getIntent().getStringExtra(SearchManager.QUERY);

            ContactsListFragment contactList = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list);
            searchMode = true;
            contactList.setSearchQuery(query);

            setTitle(getString(R.string.contacts_list_search_results_title, query));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With launchMode singleTop a search started here comes back to this instance, which the
        // main screen started for a result: rebuilt with the search intent, onCreate shows the hits.
        setIntent(intent);
        recreate();
    }

    @Override
    public boolean onSearchRequested() {
        // While search results are shown, a further search request is refused; otherwise the
        // default handling decides.
        return !searchMode && super.onSearchRequested();
    }
}
