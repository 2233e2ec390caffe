package app.common;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cydero.activity.CydeRoMainActivity;
import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import common.LicenseHelper;

/**
 * The main list. Each row shows the entry's colour (or app icon, or own picture), its label, an
 * on/off switch and a test button. Tapping the row opens the entry's settings, tapping the colour
 * the colour choice, and a long press offers to remove the entry. Pro-only entries can only be
 * switched off while the app is unlicensed.
 */
public class AppActionHandler extends RecyclerView.Adapter<AppActionHandler.ViewHolder> {

    /**
     * Size of the colour circle and icons in the rows, in dp.
     */
    public static final int ICON_SIZE = 40;

    public final List<AppInfo> items;
    public final CydeRoMainActivity activity;
    public final AppConfigHelper configHelper;

    public AppActionHandler(List<AppInfo> apps, CydeRoMainActivity activity, AppConfigHelper configHelper) {
        this.items = new ArrayList<>(apps);
        this.activity = activity;
        this.configHelper = configHelper;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final CompoundButton enabledSwitch;
        public final View testButton;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.appItemIcon);
            label = view.findViewById(R.id.appItemLabel);
            enabledSwitch = view.findViewById(R.id.appItemSwitch);
            testButton = view.findViewById(R.id.appItemTest);
        }
    }

    /**
     * Rebuilds the rows from the stored entries.
     */
    public void reloadItems() {
        items.clear();
        items.addAll(CydeRoMainActivity.buildVisibleApps(activity));
        notifyDataSetChanged();
    }

    public List<AppInfo> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AppInfo app = items.get(position);
        holder.label.setText(app.label);
        holder.icon.setImageBitmap(getEntryBitmap(app));

        holder.enabledSwitch.setOnCheckedChangeListener(null);
        holder.enabledSwitch.setChecked(LedUtils.getBooleanPref(activity, app.enabledKey));
        holder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked && isLocked(app)) {
                    button.setChecked(false);
                    return;
                }
                LedUtils.putBooleanPref(activity, app.enabledKey, checked);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLocked(app)) {
                    configHelper.openAppSettings(app, activity);
                }
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLocked(app)) {
                    configHelper.showColorChooser(app, activity);
                }
            }
        });
        holder.testButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLocked(app)) {
                    CydeRoMainActivity.startTestBlink(app.key, app.label, app.colorKey, activity);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                confirmRemove(app);
                return true;
            }
        });
    }

    /**
     * The app icon for colour -2, the entry's own picture (else the launcher icon) for -4,
     * otherwise a circle of the colour. An icon that cannot be loaded gives the default colour's
     * circle.
     */
    public Bitmap getEntryBitmap(AppInfo app) {
        int color = CydeRoMainActivity.getColorPref(activity, app.colorKey);
        Bitmap bitmap = null;
        if (color == -2) {
            bitmap = CydeRoMainService.getAppIconBitmap(app.key, ICON_SIZE, false, activity);
        } else if (color == -4) {
            bitmap = BitmapUtils.getPicture(activity, app.key);
            if (bitmap == null) {
                bitmap = LedUtils.getAppIconBitmap(activity, app.key, BitmapUtils.toPixels(ICON_SIZE, activity));
            }
        }
        if (bitmap == null) {
            if (color == -2 || color == -4) {
                color = CydeRoMainActivity.DEFAULT_COLORS[0];
            }
            bitmap = CydeRoMainService.getColorCircleBitmap(color, ICON_SIZE, activity, false);
        }
        return bitmap;
    }

    /**
     * True, after telling the user, when the entry is pro-only and the app is not licensed.
     */
    public boolean isLocked(AppInfo app) {
        if (app.isPro && !LicenseHelper.isLicensed(activity)) {
            Toast.makeText(activity, R.string.buying_version, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * After confirmation an added entry is deleted with its label, colour and on/off keys; a
     * built-in entry is switched off, which takes it off the list until it is added again.
     */
    public void confirmRemove(final AppInfo app) {
        new MaterialAlertDialogBuilder(activity).setTitle(app.label).setMessage(R.string.remove_entry)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeEntry(app);
                        reloadItems();
                    }
                }).show();
    }

    public void removeEntry(AppInfo app) {
        if (KeyUtils.isAppAdded(app.key, activity)) {
            LedUtils.getPrefs(activity).edit().remove(KeyUtils.getStorageKey(app.key)).remove(KeyUtils.getValueKey(app.key))
                    .remove(app.colorKey).remove(app.enabledKey).remove(KeyUtils.getPictureKey(app.key)).commit();
        } else {
            LedUtils.putBooleanPref(activity, app.enabledKey, false);
        }
    }
}
