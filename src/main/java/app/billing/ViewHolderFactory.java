package app.billing;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Single-method factory that returns a RecyclerView.D for the given parent group.
 */
public interface ViewHolderFactory {
    RecyclerView.D createViewHolder(ViewGroup viewGroup);
}
