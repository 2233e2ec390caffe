/*
 * Lets the user place and size an LED image on the screen, by dragging or with step buttons, and
 * stores the result in settings. onCreate loads the stored position and size, falling back to
 * defaults, then wires up the touch listener and the buttons. Position is kept as the view's
 * translation and size as its layout width and height, and those same numbers are saved. Each
 * button press and the end of a drag update the labels and save at once, while drag movement only
 * updates the labels until the finger lifts. A toggle stores whether a random position is used.
 */
package com.cydero.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import app.common.LedUtils;
import common.AppSettings;
import common.ScreenWakeHelper;
import x.LedPositionUtils;
import app.common.BitmapUtils;

public class ScreenCustomizationActivity extends AppCompatActivity {
    public ImageView ledView;
    public TextView horizontalLabel;
    public TextView verticalLabel;
    public TextView widthLabel;
    /**
     * Display size is read once in onCreate and serves as the right and bottom bound for moves and
     * resizes.
     */
    public Point screenSize;

    /**
     * Each direction has a 1 px and a 50 px button. Left and up moves use helpers that take no
     * screen size; right and down moves pass screenSize.
     */
    public final void setupPositionButtons() {
        findViewById(R.id.leftHorizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LedPositionUtils.setXLeftBounded(ledView, ledView.getTranslationX() - 1);
                updateLabels();
                persistLedPosition();
            }
        });
        findViewById(R.id.leftHorizontalFactor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LedPositionUtils.setXLeftBounded(ledView, ledView.getTranslationX() - 50);
                updateLabels();
                persistLedPosition();
            }
        });

        findViewById(R.id.rightHorizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LedPositionUtils.setXRightBounded(ledView, ledView.getTranslationX() + 1, screenSize);
                updateLabels();
                persistLedPosition();
            }
        });
        findViewById(R.id.rightHorizontalFactor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LedPositionUtils.setXRightBounded(ledView, ledView.getTranslationX() + 50, screenSize);
                updateLabels();
                persistLedPosition();
            }
        });


        findViewById(R.id.bottomVertical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Y grows downward, so the bottom buttons add to translationY and the top buttons
                // subtract from it.
                LedPositionUtils.setYBottomBounded(ledView, ledView.getTranslationY() + 1, screenSize);
                updateLabels();
                persistLedPosition();
            }
        });
        findViewById(R.id.bottomVerticalFactor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LedPositionUtils.setYBottomBounded(ledView, ledView.getTranslationY() + 50, screenSize);
                updateLabels();
                persistLedPosition();
            }
        });

        findViewById(R.id.topVertical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LedPositionUtils.setYTopBounded(ledView, ledView.getTranslationY() - 1);
                updateLabels();
                persistLedPosition();
            }
        });
        findViewById(R.id.topVerticalFactor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LedPositionUtils.setYTopBounded(ledView, ledView.getTranslationY() - 50);
                updateLabels();
                persistLedPosition();
            }
        });

        findViewById(R.id.widthPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Width and height change by the same amount, and keepInsideScreen then runs
                // because a larger LED may now cross a screen edge.
                ledView.getLayoutParams().width = ledView.getLayoutParams().width + 1;
                ledView.getLayoutParams().height = ledView.getLayoutParams().height + 1;
                LedPositionUtils.keepInsideScreen(ledView, screenSize);
                updateLabels();
                persistLedPosition();
            }
        });

        findViewById(R.id.widthMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The LED keeps at least 1 px: 0 shows nothing, and below 0 are layout constants.
                ledView.getLayoutParams().width = Math.max(1, ledView.getLayoutParams().width - 1);
                // Height is clamped the same way as width, so a 1 px LED stays at 1 px.
                ledView.getLayoutParams().height = Math.max(1, ledView.getLayoutParams().height - 1);
                LedPositionUtils.keepInsideScreen(ledView, screenSize);
                updateLabels();
                persistLedPosition();
            }
        });

        findViewById(R.id.widthPlus10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ledView.getLayoutParams().width = ledView.getLayoutParams().width + 10;
                ledView.getLayoutParams().height = ledView.getLayoutParams().height + 10;
                LedPositionUtils.keepInsideScreen(ledView, screenSize);
                updateLabels();
                persistLedPosition();
            }
        });
        findViewById(R.id.widthMinus10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a width of 5 minus 10 gives -5, which Math.max raises to 1.
                ledView.getLayoutParams().width = Math.max(1, ledView.getLayoutParams().width - 10);
                ledView.getLayoutParams().height = Math.max(1, ledView.getLayoutParams().height - 10);
                LedPositionUtils.keepInsideScreen(ledView, screenSize);
                updateLabels();
                persistLedPosition();
            }
        });
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset converts its values with BitmapUtils.toPixels. Y goes to 0, and the size
                // of 40 converted matches the size default used in onCreate.
                ledView.setTranslationX(BitmapUtils.toPixels(100, ScreenCustomizationActivity.this));
                ledView.setTranslationY(0);
                ledView.getLayoutParams().width = BitmapUtils.toPixels(40, ScreenCustomizationActivity.this);
                ledView.getLayoutParams().height = BitmapUtils.toPixels(40, ScreenCustomizationActivity.this);
                updateLabels();
                persistLedPosition();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves once more before closing, although each button has already written its
                // change.
                persistLedPosition();
                finish();
            }
        });
        findViewById(R.id.randomToggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the toggle's checked state after the click has already flipped it, so the
                // newly shown state is what gets saved.
                LedUtils.putBooleanPref(ScreenCustomizationActivity.this, "AOD_MODE_RANDOM_POSITION", ((ToggleButton) findViewById(R.id.randomToggle)).isChecked());
            }
        });
    }

    /**
     * The float translations are cut to int when stored, so 119.7 is saved as 119. These keys are
     * the ones read back in onCreate.
     */
    public final void persistLedPosition() {
        AppSettings.putInt(this, "CUSTOM_LED_POS_X9", (int) ledView.getTranslationX());
        AppSettings.putInt(this, "CUSTOM_LED_POS_Y9", (int) ledView.getTranslationY());
        AppSettings.putInt(this, "CUSTOM_LED_WIDTH9", ledView.getLayoutParams().width);
        AppSettings.putInt(this, "CUSTOM_LED_HEIGHT9", ledView.getLayoutParams().height);
    }

    @SuppressLint("SetTextI18n")
    public final void updateLabels() {
        // Labels show the same truncated ints that persistLedPosition stores; only width is shown
        // because the size buttons change both sides together.
        horizontalLabel.setText(getText(R.string.position_horizontal) + ": " + (int) ledView.getTranslationX());
        verticalLabel.setText(getText(R.string.position_vertical) + ": " + (int) ledView.getTranslationY());
        widthLabel.setText(getText(R.string.custom_led_size) + ": " + ledView.getLayoutParams().width);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this activity with ScreenWakeHelper once the window is attached.
        ScreenWakeHelper.getInstance().attach(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it.
        LedUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        ScreenCustomizationActivity.this.setContentView(R.layout.screen_customization);
        screenSize = LedPositionUtils.getDisplaySize(getWindowManager());
        LedUtils.setupToolbarView(findViewById(android.R.id.content), this, getTitle());
        LedUtils.prepareActivity(this);
        ledView = findViewById(R.id.newLayoutImage1);
        horizontalLabel = findViewById(R.id.horizontal);
        verticalLabel = findViewById(R.id.vertical);
        widthLabel = findViewById(R.id.widthLabel);
        // A stored value wins over the fallback. The fallbacks are getDefaultX for X, 0 for Y and
        // 40 converted by toPixels for width and height.
        int ledPos = LedUtils.getIntPrefOrString(this, "CUSTOM_LED_POS_X9", LedPositionUtils.getDefaultX(this));
        int ledYPos = LedUtils.getIntPrefOrString(this, "CUSTOM_LED_POS_Y9", 0);
        ledView.setTranslationX(ledPos);
        ledView.setTranslationY(ledYPos);
        ledView.getLayoutParams().width = LedUtils.getIntPrefOrString(this, "CUSTOM_LED_WIDTH9", BitmapUtils.toPixels(40, this));
        ledView.getLayoutParams().height = LedUtils.getIntPrefOrString(this, "CUSTOM_LED_HEIGHT9", BitmapUtils.toPixels(40, this));
        ToggleButton toggleButton = findViewById(R.id.randomToggle);
        toggleButton.setChecked(LedUtils.getBooleanPrefOrDefault(this, "AOD_MODE_RANDOM_POSITION", false));
        updateLabels();
        ledView.setImageBitmap(CydeRoMainService.createLedBitmap(Color.RED, 50, this, false));
        ledView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only UP and MOVE do any work; other actions, DOWN included, fall through and are
                // still consumed below.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        LedPositionUtils.keepInsideScreen(ledView, screenSize);
                        updateLabels();
                        persistLedPosition();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Translation is set straight from the raw screen coordinates of the
                        // touch. No bound is applied until the finger lifts.
                        ledView.setTranslationX(event.getRawX());
                        ledView.setTranslationY(event.getRawY());
                        updateLabels();
                        break;
                }
                // Returning true consumes every event, which keeps MOVE and UP events coming to
                // this listener after DOWN.
                return true;
            }
        });
        // Buttons are wired after the LED, the labels and screenSize are set, because every
        // handler uses them.
        setupPositionButtons();
        LedUtils.prepareActivity(this);
    }
}
