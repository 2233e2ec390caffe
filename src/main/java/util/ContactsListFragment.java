package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.ListFragment;

/**
 * The device's contacts by display name, optionally narrowed by a search query. A tapped contact
 * is handed to the activity, which must implement {@link OnContactsInteractionListener}, as its
 * lookup URI.
 */
public class ContactsListFragment extends ListFragment {

    /** The columns read for each row. */
    private static final String[] PROJECTION = {Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME_PRIMARY};

    /** Callbacks to the hosting activity. */
    public interface OnContactsInteractionListener {
        /** The chosen contact, as its lookup URI. */
        void onContactSelected(Uri contactUri);

        /** The list was reloaded, so nothing is chosen any more. */
        void onListCleared();
    }

    private OnContactsInteractionListener listener;
    private SimpleCursorAdapter adapter;
    private String searchQuery;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnContactsInteractionListener)) {
            throw new ClassCastException(context + " must implement OnContactsInteractionListener");
        }
        listener = (OnContactsInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_1, null,
                new String[]{Contacts.DISPLAY_NAME_PRIMARY}, new int[]{android.R.id.text1}, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(adapter);
        loadContacts();
    }

    @Override
    public void onDestroyView() {
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * Shows only contacts that match the query (name, number or mail, as the contacts provider
     * filters them). May be called before the list is shown.
     */
    public void setSearchQuery(String query) {
        searchQuery = query;
        if (getView() != null) {
            loadContacts();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor cursor = adapter.getCursor();
        if (listener == null || cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        listener.onContactSelected(Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1)));
    }

    /**
     * Queries the contacts provider; without the contacts permission the list stays empty.
     */
    private void loadContacts() {
        Uri uri = Contacts.CONTENT_URI;
        if (searchQuery != null && searchQuery.length() > 0) {
            uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(searchQuery));
        }
        Cursor cursor = null;
        try {
            cursor = requireContext().getContentResolver().query(uri, PROJECTION,
                    Contacts.DISPLAY_NAME_PRIMARY + " IS NOT NULL", null, Contacts.SORT_KEY_PRIMARY);
        } catch (SecurityException ignored) {
        }
        adapter.changeCursor(cursor);
        if (listener != null) {
            listener.onListCleared();
        }
    }
}
