package util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.common.AppInfo;

/**
 * Rows of entries (icon and label, R.layout.image_textview) that the user can select; selected
 * rows are highlighted. Taps and long presses go to the {@link ItemClickListener}.
 */
public class AppSelectionAdapter extends RecyclerView.Adapter<AppSelectionAdapter.ViewHolder> {

    /** Background of a selected row: the accent colour, half transparent. */
    private static final int SELECTED_COLOR = Color.argb(0x80, 0xFF, 0x40, 0x81);

    private final Context context;
    private final List<AppInfo> items;
    private final Set<AppInfo> selectedItems = new LinkedHashSet<>();
    private ItemClickListener itemClickListener;

    public AppSelectionAdapter(Context context, List<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    /** The selected entries; callers change the selection through this set. */
    public Set<AppInfo> getSelectedItems() {
        return selectedItems;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public AppInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.image_textview, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo item = items.get(position);
        holder.title.setText(item.label);
        holder.icon.setImageBitmap(CydeRoMainService.getAppIconBitmap(item.key, 50, false, context));
        boolean selected = selectedItems.contains(item);
        holder.itemView.setActivated(selected);
        holder.itemView.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
    }

    /** One row; hands its taps to the listener with the row's current position. */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ImageView icon;
        public final TextView title;

        public ViewHolder(View row) {
            super(row);
            icon = row.findViewById(R.id.imageView);
            title = row.findViewById(R.id.textView);
            row.setOnClickListener(this);
            row.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            return itemClickListener != null && position != RecyclerView.NO_POSITION
                    && itemClickListener.onItemLongClick(position, v);
        }
    }
}
