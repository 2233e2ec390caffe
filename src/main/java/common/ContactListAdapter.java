package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydero.pro.R;

import java.util.List;

/**
 * Lists package names as rows of the given layout, each with the app's icon (R.id.imageView) and
 * label (R.id.textView). A package that is not installed shows its name and no icon.
 */
public class ContactListAdapter extends ArrayAdapter<String> {
    private final int layoutRes;

    public ContactListAdapter(Context context, int layoutRes, List<String> packages) {
        super(context, layoutRes, packages);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        TextView label = row.findViewById(R.id.textView);
        ImageView icon = row.findViewById(R.id.imageView);
        String packageName = getItem(position);
        PackageManager pm = getContext().getPackageManager();
        try {
            label.setText(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
            icon.setImageDrawable(pm.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            label.setText(packageName);
            icon.setImageDrawable(null);
        }
        return row;
    }
}
