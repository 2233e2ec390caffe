/*
 * Drives the notification history screen end to end in Robolectric. Rows are written straight into
 * the static history database, the main screen's navigation drawer starts the history activity,
 * and the test then checks the list's rows and its toolbar search. The database singleton is
 * destroyed before and after every test, so each run starts from an empty store and leaves none
 * behind. Helpers read a row's text by asking the adapter for a fresh view, and find the search's
 * text field by walking the view tree.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cydero.database.AppMessagesDatabase;
import com.cydero.pro.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import common.NotificationAppDao;
import common.NotificationItem;

/** Job 12: the notification history lists the saved notifications and its search filters them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void closeDatabase() {
        if (AppMessagesDatabase.instance != null) {
            AppMessagesDatabase.instance.destroyInstance();
        }
    }

    /** Saved as the LED screen saves a message (licensed path): one row per entry, the newest. */
    private void save(String pack, String text, long time) {
        // getInstance builds the singleton again after closeDatabase destroyed it, so the first
        // save of each test opens a fresh database.
        NotificationAppDao dao = AppMessagesDatabase.getInstance(app).notificationAppDao();
        // Deleting the package's rows first keeps one row per package. The two chat saves below
        // leave only the text saved at 2000, so four saves give three rows.
        dao.deleteByPackage(pack);
        dao.insert(new NotificationItem(0, text, time, pack, 0xff00ff00));
    }

    private static String row(ListView list, int position) {
        // Passing no convertView makes the adapter inflate and bind a new row, so the text can be
        // read without the list ever being laid out.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Depth-first and pre-order: returns the first EditText met, which lets the test reach the
     * search widget's input field by type rather than by id.
     */
    private static EditText searchField(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = searchField(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means neither this view nor any descendant is an EditText. A caller that gets null
        // fails with a NullPointerException at setText.
        return null;
    }

    @Test
    public void historyListsNewestPerAppAndSearchFiltersIt() {
        // The times set the order newest first: calendar at 4000, then mail at 3000, then chat at
        // 2000. That is why row 0 must hold the calendar text and row 2 the chat text.
        save("com.example.chat", "old chat text", 1000L);
        save("com.example.chat", "hello from chat", 2000L);
        save("com.example.mail", "hello from mail", 3000L);
        save("com.example.calendar", "meeting at five", 4000L);

        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        // Clears any starts recorded while the main screen was set up, so the next
        // getNextStartedActivity returns the one caused by the menu item.
        shadowOf(app).clearNextStartedActivities();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_last_notifications));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationAppsActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent starts the history screen with exactly the extras the
        // main screen put on it.
        NotificationAppsActivity history = Robolectric.buildActivity(NotificationAppsActivity.class, intent).setup().get();

        ListView list = history.findViewById(R.id.listview_apps);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 0).contains("meeting at five"));
        assertTrue(row(list, 2).contains("hello from chat"));

        // The toolbar's search item opens the search; a submitted query filters the list.
        Toolbar toolbar = history.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(history.searchView.isOpen());
        EditText field = searchField(history.searchView);
        field.setText("hello");
        // The editor action is what the keyboard's search key sends, and it submits the query.
        // Idling the main looper then lets any posted work finish before the list is read.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        // The list is fetched again rather than reusing the earlier reference, so the checks read
        // whatever list the screen now shows.
        list = history.findViewById(R.id.listview_apps);
        // "hello" matches the mail and chat rows but not the calendar row. Mail, saved at 3000,
        // comes before chat at 2000, and the replaced "old chat text" is no longer stored.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0).contains("hello from mail"));
        assertTrue(row(list, 1).contains("hello from chat"));
        // Submitting closes the search, so the next check has to open it again through the
        // toolbar.
        assertFalse(history.searchView.isOpen());

        // The query is a value, not SQL.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(history.searchView.isOpen());
        // Spliced into a SQL condition, this input would be true for every row. Zero rows shows
        // that it is only compared as text, and no stored text contains it.
        field.setText("' OR '1'='1");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, ((ListView) history.findViewById(R.id.listview_apps)).getAdapter().getCount());
    }
}
