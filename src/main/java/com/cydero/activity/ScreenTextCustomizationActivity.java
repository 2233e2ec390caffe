/*
 * Lets the user move, resize and recolour a sample text shown beside a red LED preview image,
 * storing each change at once as int settings. onCreate loads the stored position, size and colour
 * for the text, and the stored placement for the image. setupButtons then attaches handlers. Each
 * step button changes the text's position by 1 or 50 pixels, or its size by 1 or 10 pixels, then
 * calls updateLabels to show the values and saveSettings to store them. The point field, read in
 * onCreate, is the screen size passed to the right, down and fit helpers.
 */
package com.cydero.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import x.ColorPickerDialog;

public class ScreenTextCustomizationActivity extends AppCompatActivity{
    /**
     * The sample text being edited. Its translation, pixel text size and default text colour are
     * exactly the values saveSettings writes.
     */
    public TextView textViewTest;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;

    /**
     * Screen size from getScreenSize. Only moveRight, moveDown and fitToScreen receive it; left
     * and up moves are given no size.
     */
    public Point point;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        x.ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_text_customization);
        // Must be set before setupButtons, since the right, down and size handlers pass it on.
        point = x.LedPositionUtils.getScreenSize(getWindowManager());

        x.ActivityHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());

        x.ActivityHelper.applyWindowStyle(this);

        textViewTest = findViewById(R.id.timeDateBatteryText);

        ImageView iv = (ImageView) findViewById(R.id.newLayoutImage1);

        textView2 = (TextView) findViewById(R.id.horizontal);
        textView3 = (TextView) findViewById(R.id.vertical);
        textView4 = (TextView) findViewById(R.id.textSize);

        // The image uses the keys ending in 9, which this activity only reads and never writes. It
        // therefore shows the stored LED placement as a fixed reference while the text moves. Its
        // size defaults to 40 by 40.
        iv.setTranslationX(x.ActivityHelper.getIntSetting(this, "CUSTOM_LED_POS_X9", x.LedPositionUtils.getDefaultLedPosX(this)));
        iv.setTranslationY(x.ActivityHelper.getIntSetting(this, "CUSTOM_LED_POS_Y9", 0));
        iv.getLayoutParams().width = x.ActivityHelper.getIntSetting(this, "CUSTOM_LED_WIDTH9", 40);
        iv.getLayoutParams().height = x.ActivityHelper.getIntSetting(this, "CUSTOM_LED_HEIGHT9", 40);

        // The text's default x is twice the default LED x, the same value the reset button
        // restores.
        textViewTest.setTranslationX(x.ActivityHelper.getIntSetting(this, "SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_X", x.LedPositionUtils.getDefaultLedPosX(this) * 2));
        textViewTest.setTranslationY(x.ActivityHelper.getIntSetting(this, "SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_Y", 0));

        // The size is stored in pixels and applied with COMPLEX_UNIT_PX, matching getTextSize,
        // which returns pixels. A saved value therefore reloads at the same size, apart from the
        // int truncation in saveSettings.
        textViewTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, x.ActivityHelper.getIntSetting(this, "SCREEN_LED_CUSTOM_TEXT_SIZE", x.ActivityHelper.getDefaultTextSize(this)));
        textViewTest.setTextColor(x.ActivityHelper.getTextColor(this));

        updateLabels();

        Bitmap bm;

        // A red bitmap built by the service serves only as the preview drawn in the image view.
        bm = CydeRoMainService.createLedBitmap(Color.RED, 50, this, false);

        iv.setImageBitmap(bm);

        setupButtons();

        x.ActivityHelper.applyWindowStyle(this);
    }

    public final void setupButtons() {
        findViewById(R.id.leftHorizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moveLeft is given the target x, the current value minus 1; for example 120.0
                // becomes 119.0. No screen size is passed.
                x.LedPositionUtils.moveLeft(textViewTest, textViewTest
                        .getTranslationX()-1);
                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.leftHorizontalFactor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x.LedPositionUtils.moveLeft(textViewTest, textViewTest
                        .getTranslationX()-50);
                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.rightHorizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the left move, moveRight also gets the screen size. For example, x 120.0
                // asks for 121.0 within point.
                x.LedPositionUtils.moveRight(textViewTest, textViewTest.getTranslationX()+1, point);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.rightHorizontalFactor).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                x.LedPositionUtils.moveRight(textViewTest, textViewTest.getTranslationX()+50, point);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.bottomVertical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target y is the current value plus 1, passed with the screen size. The up
                // buttons pass no size.
                x.LedPositionUtils.moveDown(textViewTest, textViewTest.getTranslationY()+1, point);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.bottomVerticalFactor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x.LedPositionUtils.moveDown(textViewTest, textViewTest.getTranslationY()+50, point);

                updateLabels();
                saveSettings();
            }
        });
        findViewById(R.id.topVertical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x.LedPositionUtils.moveUp(textViewTest, textViewTest.getTranslationY()-1);


                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.topVerticalFactor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x.LedPositionUtils.moveUp(textViewTest, textViewTest.getTranslationY()-50);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.widthPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTextSize is in pixels, so 42.0 becomes 43.0 px. fitToScreen then runs against
                // the screen size before the new size is shown and saved.
                float old = textViewTest.getTextSize();
                textViewTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, old + 1);

                x.LedPositionUtils.fitToScreen(textViewTest, point);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.widthMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float old = textViewTest.getTextSize();
                // This handler checks no lower limit itself before calling fitToScreen.
                textViewTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, old - 1);

                x.LedPositionUtils.fitToScreen(textViewTest, point);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.widthPlus10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float old = textViewTest.getTextSize();
                textViewTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, old + 10);

                x.LedPositionUtils.fitToScreen(textViewTest, point);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.widthMinus10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float old = textViewTest.getTextSize();
                textViewTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, old - 10);
                x.LedPositionUtils.fitToScreen(textViewTest, point);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the defaults: x at twice the default LED x, y 0, white text. The size
                // comes from a fresh TextView's default text size in pixels. saveSettings then
                // also overwrites the stored colour with white.
                textViewTest.setTranslationX(x.LedPositionUtils.getDefaultLedPosX(ScreenTextCustomizationActivity.this) * 2);
                textViewTest.setTranslationY(0);
                TextView tmp = new TextView(ScreenTextCustomizationActivity.this);
                textViewTest.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tmp.getTextSize()));
                textViewTest.setTextColor(Color.WHITE);

                updateLabels();
                saveSettings();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every other handler already saves on each change, so this button mainly writes
                // the current state once more and closes the screen.
                saveSettings();

                finish();
            }
        });

        findViewById(R.id.textColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the stored colour. A chosen colour is applied and written to
                // TEXT_COLOR_KEY right away; the labels are not refreshed, since they do not show
                // colour.
                Dialog colorPickerDialog = new ColorPickerDialog(ScreenTextCustomizationActivity.this, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int i) {
                        textViewTest.setTextColor(i);

                        x.ActivityHelper.putIntSetting(ScreenTextCustomizationActivity.this, "TEXT_COLOR_KEY", i);
                    }
                }, x.ActivityHelper.getTextColor(ScreenTextCustomizationActivity.this));

                colorPickerDialog.setTitle(R.string.user_defined_color);
                colorPickerDialog.show();
            }
        });
    }

    /**
     * Float values are truncated to int, so x 60.7 is stored as 60. The colour is read back from
     * the text view's default colour rather than from the setting.
     */
    public final void saveSettings() {
        x.ActivityHelper.putIntSetting(this, "SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_X", (int)textViewTest.getTranslationX());
        x.ActivityHelper.putIntSetting(this, "SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_Y", (int)textViewTest.getTranslationY());

        x.ActivityHelper.putIntSetting(this, "SCREEN_LED_CUSTOM_TEXT_SIZE", (int) textViewTest.getTextSize());
        x.ActivityHelper.putIntSetting(this, "TEXT_COLOR_KEY", textViewTest.getTextColors().getDefaultColor());
    }

    /**
     * Shows the raw float values, for example "…: 60.0", so the labels can show fractions that are
     * lost when saved.
     */
    public final void updateLabels() {
        textView2.setText(getText(R.string.position_horizontal) + ": " + textViewTest.getTranslationX());
        textView3.setText(getText(R.string.position_vertical) + ": " + textViewTest.getTranslationY());
        textView4.setText(getText(R.string.text_size) + ": " + textViewTest.getTextSize());

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers this activity with the shared EventBusHelper instance once its window is
        // attached.
        x.EventBusHelper.getInstance().attach(this);
    }

}
