package app.billing;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Single-method factory that returns a RecyclerView.ViewHolder for the given parent group.
 */
public interface ViewHolderFactory {
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);
}
