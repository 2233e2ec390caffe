/*
 * Robolectric tests that drive the main screen's add dialog into each picker: installed apps,
 * smart entries, contacts and standard apps. Each test builds the picker as its own activity from
 * the captured intent and hands its result back with returnResult. With no licence, picking an app
 * or a contact shows the purchase toast and opens the store page instead of returning an entry. A
 * standard entry that is not pro-only comes back with RESULT_OK. The last test checks the
 * "#GENERIC#_..." keys of added entries, refusal of a duplicate, numbered smart entries and
 * removal. Helpers come from MainScreenTest.
 */
package com.cydero.activity;

import static com.cydero.activity.MainScreenTest.click;
import static com.cydero.activity.MainScreenTest.installApp;
import static com.cydero.activity.MainScreenTest.launchAccepted;
import static com.cydero.activity.MainScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cydero.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.common.AppInfo;
import app.common.LedUtils;
import util.ContactsListFragment;
import util.PurchaseHelper;

/**
 * Job 3: adding entries through the pickers the main screen starts, with their results handed
 * back to the main screen; and the "#GENERIC#_..." key scheme of added entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddEntriesTest {

    /** The contacts provider of the device: one contact, Bob. */
    public static class OneContact extends ContentProvider {
        /**
         * Returning true lets Robolectric finish creating the provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // The provider ignores the URI, selection and sort order, so both the plain and the
            // filter URI get the same single row.
            MatrixCursor c = new MatrixCursor(projection);
            // The values follow ContactsListFragment's column order: id, lookup key, display name.
            // The id and lookup key build the lookup URI on a tap.
            c.addRow(new Object[]{7L, "bobkey", "Bob"});
            return c;
        }
        /**
         * The remaining operations are no-ops; the tests only query.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the add button and one of the add dialog's buttons; returns the started picker, checked. */
    static ShadowActivity.IntentForResult openPicker(CydeRoMainActivity act, int button, Class<?> picker, int requestCode) {
        while (shadowOf(act).getNextStartedActivityForResult() != null) ;
        // The floating button opens the add dialog whose buttons start the pickers.
        act.findViewById(R.id.buttonFloat).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // A null picker class means the tap is not expected to start an activity yet. The result
        // may then be null and the checks are skipped.
        if (picker != null) {
            assertEquals(picker.getName(), started.intent.getComponent().getClassName());
            assertEquals(requestCode, started.requestCode);
            // The add dialog must already be dismissed once a picker is started.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        return started;
    }

    /** Hands the picker's own result back to the main screen. */
    static void returnResult(CydeRoMainActivity act, ShadowActivity.IntentForResult started, Activity picker) {
        // The main screen receives exactly the code and intent the picker set. Idling the looper
        // runs posted work, so list refreshes land before the asserts.
        shadowOf(act).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app picker and the smart picker list installed apps; picking one without a licence leads to the purchase. */
    @Test
    public void genericAndSmartPickersStopAtTheLicenceCheck() throws Exception {
        // Installed through MainScreenTest so the package manager lists it.
        installApp("com.example.chat", "Chat");
        CydeRoMainActivity act = launchAccepted();
        // Both buttons start the same picker class but with request codes 1001 and 1002.
        for (int button : new int[]{R.id.buttonAddApp, R.id.buttonAddSmart}) {
            ShadowActivity.IntentForResult started = openPicker(act, button, ManageGenericAppsActivity.class, button == R.id.buttonAddApp ? 1001 : 1002);
            ManageGenericAppsActivity picker = Robolectric.buildActivity(ManageGenericAppsActivity.class, started.intent).setup().get();
            // Polls up to 200 times, 20 ms apart, because the adapter is set only after the
            // installed apps have loaded. Each idle delivers work posted back to the main thread.
            for (int i = 0; i < 200 && picker.listView.getAdapter() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            int pos = -1;
            // If the package appears more than once, the last position is kept.
            for (int i = 0; i < picker.adapter.getCount(); i++)
                if ("com.example.chat".equals(picker.adapter.getItem(i).packageName)) pos = i;
            assertTrue("the installed app is offered", pos >= 0);

            // Cleared so the next started activity read is the store page.
            shadowOf(picker).clearNextStartedActivities();
            picker.listView.performItemClick(null, pos, 0);
            assertEquals(picker.getString(R.string.buying_version), ShadowToast.getTextOfLatestToast());
            assertEquals(PurchaseHelper.BUY_URL, shadowOf(picker).getNextStartedActivity().getDataString());
            assertFalse(picker.isFinishing());
            // The picker sets no result and stays open, so the main screen later receives
            // RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

            returnResult(act, started, picker);
            // A cancelled result stores nothing, and the list keeps its five rows.
            assertFalse(LedUtils.getPrefs(act).contains("#GENERIC#_APP_PACKAGENAME__com.example.chat"));
            assertEquals(5, act.appListAdapter.getItemCount());
        }
    }

    @Test
    public void contactPickerListsContactsAndStopsAtTheLicenceCheck() {
        // Registered under the contacts authority, so ContactsContract queries from the fragment
        // reach this provider.
        Robolectric.buildContentProvider(OneContact.class).create("com.android.contacts");
        CydeRoMainActivity act = launchAccepted();
        // First the consent prompt; accepting stores consent and asks for the permission.
        assertNull(openPicker(act, R.id.buttonAddContact, null, 0));
        click(MainScreenTest.dialog(act, R.string.allow_contact_list_reading), AlertDialog.BUTTON_POSITIVE);
        assertTrue(LedUtils.getBooleanPref(act, "CONTACT_READ_ALLOWED"));
        assertEquals(android.Manifest.permission.READ_CONTACTS, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        // With the permission granted, the next tap starts the picker with code 1000. The
        // fragment's query no longer throws SecurityException, which would leave the list empty.
        shadowOf(act.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        ShadowActivity.IntentForResult started = openPicker(act, R.id.buttonAddContact, ContactsListActivity.class, 1000);

        ContactsListActivity picker = Robolectric.buildActivity(ContactsListActivity.class, started.intent).setup().get();
        ContactsListFragment list = (ContactsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.contact_list);
        // Idling lets the list settle before its single row is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getListAdapter().getCount());
        // The id argument is not used for the pick; the fragment reads the row at position 0 from
        // its cursor.
        list.getListView().performItemClick(null, 0, 7);
        assertEquals(picker.getString(R.string.buying_version), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // No result intent is set, so the main screen gets nothing to add.
        assertNull(shadowOf(picker).getResultIntent());

        returnResult(act, started, picker);
        assertTrue(CydeRoMainActivity.loadGenericApps(act).isEmpty());
    }

    /** Issue 16: an app whose label is styled text, and the apps after it, are offered. */
    @Test
    public void genericPickerOffersAppsWithStyledLabels() throws Exception {
        SpannableString styled = new SpannableString("Bold");
        // The bold span covers all four characters of the label.
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        installApp("com.example.bold", styled);
        installApp("com.example.chat", "Chat");
        CydeRoMainActivity act = launchAccepted();
        ShadowActivity.IntentForResult started = openPicker(act, R.id.buttonAddApp, ManageGenericAppsActivity.class, 1001);
        ManageGenericAppsActivity picker = Robolectric.buildActivity(ManageGenericAppsActivity.class, started.intent).setup().get();
        for (int i = 0; i < 200 && picker.listView.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the list is shown", picker.listView.getAdapter());
        // assertEquals compares by String.equals, so getAppLabel must return a plain String. Text
        // that kept the span would not be equal to "Bold".
        assertEquals("Bold", picker.getAppLabel(picker.getPackageManager().getApplicationInfo("com.example.bold", 0)));
        assertEquals("Chat", picker.getAppLabel(picker.getPackageManager().getApplicationInfo("com.example.chat", 0)));
    }

    /** Issue 16: the contact picker started for a search lists the matching contacts. */
    @Test
    public void contactSearchListsTheMatches() {
        Robolectric.buildContentProvider(OneContact.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // A search intent starts the picker directly, without going through the main screen.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Bob");
        ContactsListActivity picker = Robolectric.buildActivity(ContactsListActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ContactsListFragment list = (ContactsListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.contact_list);
        // The query makes the fragment use the filter URI; the provider still returns its one row.
        assertEquals(1, list.getListAdapter().getCount());
        // The title is the search-results string formatted with the query text.
        assertEquals(picker.getString(R.string.contacts_list_search_results_title, "Bob"), picker.getTitle().toString());
    }

    @Test
    public void standardAppsChosenComeBackToTheMainList() {
        CydeRoMainActivity act = launchAccepted();
        String wifi = act.getString(R.string.wifi_signal);
        // The entry is not shown until it is chosen.
        assertNull(row(act, wifi));
        ShadowActivity.IntentForResult started = openPicker(act, R.id.buttonAddStandard, ManageStandardAppsActivity.class, 1005);
        ManageStandardAppsActivity picker = Robolectric.buildActivity(ManageStandardAppsActivity.class, started.intent).setup().get();
        // MainScreenTest.layout lays out the RecyclerView so its row children exist.
        RecyclerView rv = MainScreenTest.layout(picker.findViewById(R.id.recyclerListApps));

        // A pro-only entry is refused without a licence; a plain one is selected.
        rowWithTitle(rv, picker.getString(R.string.google_talk_message)).performClick();
        // Tapping a pro-only entry leads to the purchase toast and the store page instead of
        // selecting it.
        assertEquals(picker.getString(R.string.buying_version), ShadowToast.getTextOfLatestToast());
        assertEquals(PurchaseHelper.BUY_URL, shadowOf(picker).getNextStartedActivity().getDataString());
        rowWithTitle(rv, wifi).performClick();
        // Selecting a permitted entry starts the action mode whose menu confirms the choice.
        assertNotNull(picker.actionMode);
        // The ready item finishes the picker with RESULT_OK.
        picker.actionMode.getMenu().performIdentifierAction(R.id.menu_ready, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        returnResult(act, started, picker);
        // Returning RESULT_OK enables the chosen entry's preference and leaves the refused one
        // off.
        assertTrue(LedUtils.getBooleanPref(act, "WIFI_SIGNAL_ENABLED"));
        assertFalse(LedUtils.getBooleanPref(act, "GOOGLE_TALK_ENABLED"));
        assertNotNull(row(act, wifi));
        // The main list grows from five rows to six.
        assertEquals(6, act.appListAdapter.getItemCount());
    }

    /**
     * Only children the RecyclerView has laid out are searched. contentEquals compares against the
     * row's CharSequence text, whether styled or not. An AssertionError is thrown when no row
     * matches.
     */
    static View rowWithTitle(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (title.contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.textView)).getText()))
                return rv.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    /** Issue 4: an added entry is stored under the "#GENERIC#_..." keys and read back into the list. */
    @Test
    public void addedEntriesAreStoredUnderGenericKeysAndListed() {
        installApp("com.example.chat", "Chat");
        CydeRoMainActivity act = launchAccepted();
        SharedPreferences prefs = LedUtils.getPrefs(act);

        // Takes the label first, then the package name, which also serves as the entry's key.
        act.addAppIfNew("Chat", "com.example.chat");
        assertEquals("com.example.chat", prefs.getString("#GENERIC#_APP_PACKAGENAME__com.example.chat", null));
        assertEquals("Chat", prefs.getString("#GENERIC#_APP_LABEL_com.example.chat", null));
        assertTrue(prefs.getBoolean("#GENERIC#_APP_ENABLED_STATE_com.example.chat", false));
        List<AppInfo> generic = CydeRoMainActivity.loadGenericApps(act);
        // Entries read back use the package name as their key and a colour key derived from it.
        assertEquals("com.example.chat", generic.get(0).key);
        assertEquals("#GENERIC#_APP_COLOR_KEY_com.example.chat", generic.get(0).colorKey);
        assertNotNull(row(act, "Chat"));

        // The same key again is refused.
        act.addAppIfNew("Chat", "com.example.chat");
        assertEquals(act.getString(R.string.app_already_exist), ShadowToast.getTextOfLatestToast());
        // The duplicate leaves exactly one added entry.
        assertEquals(1, CydeRoMainActivity.loadGenericApps(act).size());

        // Smart entries of a package are numbered.
        act.addSmartApp("Chat", "com.example.chat");
        // A second smart entry for the same package gets number 2 in both its label and its key
        // suffix.
        act.addSmartApp("Chat", "com.example.chat");
        String smart = act.getString(R.string.smart_notification);
        assertEquals("Chat " + smart + " 2", prefs.getString("#GENERIC#_APP_LABEL_com.example.chat#SMART_NOTIFICATION#2", null));
        assertNotNull(row(act, "Chat " + smart + " 1"));

        // A known app's package switches its built-in entries on instead of adding one.
        act.addAppByPackage("WhatsApp", "com.whatsapp");
        // The known app's own preference is switched on, and no generic key is written for its
        // package.
        assertTrue(LedUtils.getBooleanPref(act, "WHATSAPP_ENABLED"));
        assertFalse(prefs.contains("#GENERIC#_APP_PACKAGENAME__com.whatsapp"));

        // Removing an added entry deletes its keys.
        row(act, "Chat").performLongClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefs.contains("#GENERIC#_APP_PACKAGENAME__com.example.chat"));
        // Once the keys are gone, the row disappears from the main list.
        assertNull(row(act, "Chat"));
    }
}
