/*
 * Hides both the icon and the icon frame of a preference category each time its row is bound, so
 * the header reserves no icon space.
 */
package com.cydero.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

public class CustomV7PreferenceCategory extends PreferenceCategory {

    public CustomV7PreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base binding runs first, so hiding the views afterwards is not undone for this row.
        super.onBindViewHolder(holder);

        View iconView = holder.findViewById(android.R.id.icon);
        iconView.setVisibility(View.GONE);

        // Prefer the app's own icon frame, fall back to the platform one
        View iconFrame = holder.findViewById(com.cydero.pro.R.id.icon_frame);
        if (iconFrame == null)
            iconFrame = holder.findViewById(android.R.id.icon_frame);
        // Hiding only the icon would still leave the frame's width reserved.
        iconFrame.setVisibility(View.GONE);
    }

    /**
     * Android calls this two-argument constructor when it inflates the category from preference
     * XML.
     */
    public CustomV7PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomV7PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
