package com.cydero.activity;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose height is capped at half the display height.
 */
public class MaxHeightScrollView extends ScrollView {
	public int maxHeight;

	public MaxHeightScrollView(Context context) {
		super(context);
		// Created in code, the view takes the same cap as from a layout.
		maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
	}
	
	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In layout preview the cap is not computed and maxHeight stays 0.
		if (!isInEditMode()) {
			initMaxHeight(context, attrs);
		}
	}
	
	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			initMaxHeight(context, attrs);
		}
	}
	
	/**
	 * Set only when attrs are given; the code-only constructor sets the same cap itself.
	 */
	public final void initMaxHeight(Context context, AttributeSet attrs) {
		if (attrs != null) {
            // The view may take at most half of the screen height
            Resources res = context.getResources();
            maxHeight = res.getDisplayMetrics().heightPixels / 2;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is ignored. Example: a 1920 px display allows at most 960 px,
		// and shorter content measures smaller.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
