/*
 * Lets the user place an LED preview image on screen and keeps that spot in preferences. onCreate
 * loads stored X/Y offsets into the image's translation, shows them in two labels, and gives the
 * activity itself to one click listener per arrow, factor and reset button. savePosition writes
 * the translation back under the same keys, and updateLabels redraws the text, so code that moves
 * the image needs both to keep storage and labels in step.
 */
package com.cydero.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import util.ActivityRegistry;
import util.LeftHorizontalClickListener;
import util.LeftFactorClickListener;
import util.RightHorizontalClickListener;
import util.RightFactorClickListener;
import util.BottomVerticalClickListener;
import util.BottomFactorClickListener;
import util.ActivityHelper;
import util.TopVerticalClickListener;
import util.TopFactorClickListener;
import util.ResetClickListener;

public class ScreenPositionActivity extends Activity {

    /**
     * Public, so any code holding the activity, such as the listeners built in onCreate, can reach
     * the image and labels.
     */
    public ImageView layoutImage;
    public TextView horizontalText;
    public TextView verticalText;

    @Override

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the activity once its window is attached.
        ActivityRegistry.getInstance().register(this);

    }

    @Override

    public void onCreate(@Nullable final Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_position);
        layoutImage = findViewById(R.id.newLayoutImage1);
        horizontalText = findViewById(R.id.horizontal);
        verticalText = findViewById(R.id.vertical);

        // A missing offset defaults to 0, leaving the image at its layout position.
        layoutImage.setTranslationX(ActivityHelper.getIntPreference(this, "CUSTOM_LED_POS_X9", 0));
        layoutImage.setTranslationY(ActivityHelper.getIntPreference(this, "CUSTOM_LED_POS_Y9", 0));

        // Must follow the two translation calls, or the labels would show the layout defaults.
        updateLabels();

        layoutImage.setImageBitmap(CydeRoMainService.createLedBitmap(Color.RED, 50, this, false));


        findViewById(R.id.leftHorizontal).setOnClickListener(new LeftHorizontalClickListener(this));
        findViewById(R.id.leftHorizontalFactor).setOnClickListener(new LeftFactorClickListener(this));
        findViewById(R.id.rightHorizontal).setOnClickListener(new RightHorizontalClickListener(this));
        findViewById(R.id.rightHorizontalFactor).setOnClickListener(new RightFactorClickListener(this));
        findViewById(R.id.bottomVertical).setOnClickListener(new BottomVerticalClickListener(this));
        findViewById(R.id.bottomVerticalFactor).setOnClickListener(new BottomFactorClickListener(this));
        findViewById(R.id.topVertical).setOnClickListener(new TopVerticalClickListener(this));
        findViewById(R.id.topVerticalFactor).setOnClickListener(new TopFactorClickListener(this));
        findViewById(R.id.reset).setOnClickListener(new ResetClickListener(this));

        ActivityHelper.applyWindowFlags(this);

    }

    public final void savePosition() {
        // The float translation is cast to int, dropping any fraction, so 12.7 is stored as 12.
        ActivityHelper.putIntPreference(this, "CUSTOM_LED_POS_X9", (int) layoutImage.getTranslationX());
        ActivityHelper.putIntPreference(this, "CUSTOM_LED_POS_Y9", (int) layoutImage.getTranslationY());
    }

    public final void updateLabels() {
        // Prints the float translation, so a stored 12 reads "Horizontal: 12.0".
        horizontalText.setText("Horizontal: " + layoutImage.getTranslationX());
        verticalText.setText("Vertikal: " + layoutImage.getTranslationY());
    }


}
