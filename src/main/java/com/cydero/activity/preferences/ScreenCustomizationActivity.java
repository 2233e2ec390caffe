/*
 * Lets the user place and size an LED shape on a preview screen, either for one app (when an
 * AppEntry arrives in the intent) or as the shared default. The LED's position lives only in the
 * ImageView's translation and its size only in its drawable's intrinsic dimensions; every handler
 * reads these back, changes them, then calls updateLabels and saveLedPosition. Arrow buttons, drag
 * gestures and size buttons feed into moveLedHorizontally, moveLedVertically, keepLedOnScreen and
 * setLedSize. A text preview is positioned from stored settings but is not edited here.
 */
package com.cydero.activity.preferences;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.AppEntry;
import app.billing.DeviceSettings;
import app.billing.LayoutIds2;
import app.billing.CydeRoHelper;
import app.billing.MainService;
import app.billing.NotificationKeys;
import app.billing.ResourceIds;
import app.billing.ShapeType;
import app.billing.WindowTracker;
import app.billing.CollectionUtils;
import app.billing.ViewIds;

public class ScreenCustomizationActivity extends AppCompatActivity {
	/**
	 * Null means the shared default position is being edited; non-null switches keys to per-app
	 * ones and hides the size controls.
	 */
	public AppEntry appInfo;
	/**
	 * Read once in onCreate; used for clamping, the touch threshold and the default text Y.
	 */
	public Point screenSize;
	public TextView horizontalLabel;
	public TextView verticalLabel;
	public TextView timeDateBatteryText;
	/**
	 * Only assigned by the delayed runnable in onCreate when text is centered.
	 */
	public int textWidth;
	public ImageView ledImage;
	public TextView widthLabel;
	public TextView heightLabel;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		WindowTracker.getInstance().register(this);
	}

	/**
	 * Writes the current translation under per-app keys when appInfo is set, else under the shared
	 * keys that onCreate reads as its defaults. Width and height always go to the shared keys,
	 * whatever appInfo is. Float translations are truncated by the int cast.
	 */
	public final void saveLedPosition() {
		String posXKey;
		String posYKey;
		if (appInfo != null) {
			posXKey = NotificationKeys.getPosXKey(appInfo.packageName);
			posYKey = NotificationKeys.getPosYKey(appInfo.packageName);
		} else {
			posXKey = "CUSTOM_LED_POS_X9";
			posYKey = "CUSTOM_LED_POS_Y9";
		}

		CydeRoHelper.putInt(this, posXKey, (int) ledImage.getTranslationX());
		CydeRoHelper.putInt(this, posYKey, (int) ledImage.getTranslationY());
		CydeRoHelper.putInt(this, "CUSTOM_LED_WIDTH9", ledImage.getDrawable().getIntrinsicWidth());
		CydeRoHelper.putInt(this, "CUSTOM_LED_HEIGHT9", ledImage.getDrawable().getIntrinsicHeight());
	}

	/**
	 * Adds value to the truncated X and keeps Y. When the keep-on-screen setting is on,
	 * DeviceSettings adjusts and clamps the point using the drawable size and screenSize. The
	 * result is then applied, shown and stored right away, so every click persists.
	 */
	public final void moveLedHorizontally(int value) {
		Point moveTo = new Point((int) ledImage.getTranslationX() + value, (int) ledImage.getTranslationY());

		if (DeviceSettings.shouldKeepOnScreen(this)) {
			moveTo = DeviceSettings.adjustHorizontal(moveTo);
			moveTo = DeviceSettings.clampHorizontal(moveTo, new Point(ledImage.getDrawable().getIntrinsicWidth(), ledImage.getDrawable().getIntrinsicHeight()), screenSize);
		}

		DeviceSettings.applyTranslation(ledImage, moveTo);
		updateLabels();

		saveLedPosition();
	}

	/**
	 * Same flow as moveLedHorizontally but on the Y axis; positive values move down.
	 */
	public final void moveLedVertically(int value) {
		Point moveTo = new Point((int) ledImage.getTranslationX(), (int) ledImage.getTranslationY() + value);

		if (DeviceSettings.shouldKeepOnScreen(this)) {
			moveTo = DeviceSettings.adjustVertical(moveTo);
			moveTo = DeviceSettings.clampVertical(moveTo, new Point(ledImage.getDrawable().getIntrinsicWidth(), ledImage.getDrawable().getIntrinsicHeight()), screenSize);
		}

		DeviceSettings.applyTranslation(ledImage, moveTo);
		updateLabels();

		saveLedPosition();
	}

	public final void setLedSize(int width, int height) {
		// Math.max keeps both sides at least 1, so a 5 px LED shrunk by 10 becomes 1 rather than
		// -5. The other methods read the new size back from the drawable's intrinsic dimensions,
		// not from these arguments.
		ledImage.setImageBitmap(MainService.createShapeBitmap(Color.RED, Math.max(1, width), Math.max(1, height), this, false, ShapeType.fromSettings(this)));
	}

	public final void updateLabels() {
		// Reads straight from the view, so calling it after any change to translation or drawable
		// keeps the labels current.
		horizontalLabel.setText(getText(ResourceIds.position_horizontal) + ": " + (int) ledImage.getTranslationX());
		verticalLabel.setText(getText(ResourceIds.position_vertical) + ": " + (int) ledImage.getTranslationY());
		widthLabel.setText(getText(ResourceIds.led_width) + ": " + ledImage.getDrawable().getIntrinsicWidth());
		heightLabel.setText(getText(ResourceIds.led_height) + ": " + ledImage.getDrawable().getIntrinsicHeight());
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK with the launching intent, the same as the save button; positions were
		// already stored on each change, so nothing is written here.
		setResult(Activity.RESULT_OK, getIntent());
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds2.screen_customization);

		// Absent extra gives null and selects shared-default mode.
		appInfo = (AppEntry) getIntent().getSerializableExtra("APP_INFO_GUI_KEY");

		screenSize = DeviceSettings.getScreenSize(getWindowManager());
		CydeRoHelper.setupTitle(findViewById(android.R.id.content), this, getTitle());

		ledImage = (ImageView) findViewById(ViewIds.newLayoutImage);
		horizontalLabel = (TextView) findViewById(ViewIds.horizontal);
		verticalLabel = (TextView) findViewById(ViewIds.vertical);
		widthLabel = (TextView) findViewById(ViewIds.widthLabel);
		heightLabel = (TextView) findViewById(ViewIds.heightLabel);

		// Shared values come first so they serve as the fallback for an app that has no position
		// of its own.
		int posX = CydeRoHelper.getInt(this, "CUSTOM_LED_POS_X9", DeviceSettings.getDefaultMargin(this));
		int posY = CydeRoHelper.getInt(this, "CUSTOM_LED_POS_Y9", DeviceSettings.getDefaultMargin(this));

		if (appInfo != null) {
			// -2018 marks that no app specific position is stored
			int posXApp = CydeRoHelper.getInt(this, NotificationKeys.getPosXKey(appInfo.packageName), -2018);
			if (posXApp != -2018) {
				// Only the X key is checked against the marker, so a leftover Y value is ignored
				// until X is set again.
				posX = CydeRoHelper.getInt(this, NotificationKeys.getPosXKey(appInfo.packageName), posX);
				posY = CydeRoHelper.getInt(this, NotificationKeys.getPosYKey(appInfo.packageName), posY);
			}
		}

		ledImage.setTranslationX(posX);
		ledImage.setTranslationY(posY);

		timeDateBatteryText = (TextView) findViewById(ViewIds.timeDateBatteryText);

		timeDateBatteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, CydeRoHelper.getInt(this, "SCREEN_LED_CUSTOM_TEXT_SIZE", CydeRoHelper.getDefaultTextSize(this)));
		timeDateBatteryText.setTextColor(CydeRoHelper.getTextColor(this));
		timeDateBatteryText.setRotation(CydeRoHelper.getFloat(this, "SCREEN_LED_CUSTOM_TEXT_ROTATION", 0.0F));
		boolean textAlignmentCentered = CydeRoHelper.getTextModes(this).contains("center_text_mode");
		if (textAlignmentCentered) {
			timeDateBatteryText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		} else {
			timeDateBatteryText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		}
		timeDateBatteryText.setTranslationX(CydeRoHelper.getInt(this, "SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_X", DeviceSettings.getDefaultMargin(this)));
		// Default Y is screen height minus three margins, e.g. 1920 - 3 * 30 = 1830 when the
		// margin is 30.
		timeDateBatteryText.setTranslationY(CydeRoHelper.getInt(this, "SCREEN_LED_CUSTOM_TEXT_SIZE_TEXT_POS_Y", screenSize.y - DeviceSettings.getDefaultMargin(this) * 3));

		// Runs before updateLabels and the listeners, which all need a drawable on ledImage.
		setLedSize(CydeRoHelper.getInt(this, "CUSTOM_LED_WIDTH9", CollectionUtils.dpToPx(40, this)), CydeRoHelper.getInt(this, "CUSTOM_LED_HEIGHT9", CollectionUtils.dpToPx(40, this)));

		ToggleButton randomPosition = (ToggleButton) findViewById(ViewIds.randomToggle);
		randomPosition.setChecked(CydeRoHelper.getBoolean(this, "AOD_MODE_RANDOM_POSITION", false));

		updateLabels();

		ledImage.setOnTouchListener(new View.OnTouchListener() {
			// Both are captured on ACTION_DOWN so MOVE events don't recompute them.
			private int threshold;
			private int ledHeight;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ledHeight = ledImage.getDrawable().getIntrinsicHeight();
						// Two thirds of the screen height, e.g. 1800 gives 1200.
						threshold = screenSize.y - screenSize.y / 3;
						break;
					case MotionEvent.ACTION_MOVE:
						ledImage.setTranslationX(motionEvent.getRawX());

						// keep the LED visible beside the finger: below it in the lower third, above it elsewhere
						float yPos = motionEvent.getRawY();
						// With threshold 1200 and ledHeight 120, rawY 1300 gives 1360 (integer
						// half, 60) and rawY 600 gives 480. No clamping happens while dragging.
						ledImage.setTranslationY(yPos + (yPos > threshold ? ledHeight / 2 : -ledHeight));
						updateLabels();
						break;
					case MotionEvent.ACTION_UP:
						// Clamping waits for the finger to lift, then the final position is shown
						// and stored.
						keepLedOnScreen();
						updateLabels();
						saveLedPosition();
						break;
				}
				// Consuming every event, ACTION_DOWN included, is what makes the later MOVE and UP
				// events arrive here.
				return true;
			}
		});

		setupClickListeners();
		updateButtonsEnabled();

		if (textAlignmentCentered) {
			// After 1000 ms the text is measured and shifted left by half its width so its stored
			// X acts as its center, e.g. width 300 at X 40 becomes -110.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					textWidth = timeDateBatteryText.getMeasuredWidth();
					timeDateBatteryText.setTranslationX(timeDateBatteryText.getTranslationX() - textWidth / 2);
					updateLabels();
				}
			}, 1000);
		}
		Toast.makeText(this, ResourceIds.led_move_touch, Toast.LENGTH_LONG).show();

		// Runs after setupClickListeners, so INVISIBLE here overrides the GONE or VISIBLE it set
		// for the height controls.
		if (appInfo != null) {
			findViewById(ViewIds.widthLabel).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.heightLabel).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.randomToggle).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.widthMinus10).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.widthMinus).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.widthPlus).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.widthPlus10).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.heightMinus10).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.heightMinus).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.heightPlus).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.heightPlus10).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clamps both axes in one step when the keep-on-screen setting is on; the point is applied
	 * either way. Used after drags and resizes, which can push the LED past an edge without an
	 * arrow move.
	 */
	public final void keepLedOnScreen() {
		Point moveTo = new Point((int) ledImage.getTranslationX(), (int) ledImage.getTranslationY());

		if (DeviceSettings.shouldKeepOnScreen(this)) {
			moveTo = DeviceSettings.clampToScreen(moveTo, new Point(ledImage.getDrawable().getIntrinsicWidth(), ledImage.getDrawable().getIntrinsicHeight()), screenSize);
		}

		DeviceSettings.applyTranslation(ledImage, moveTo);
	}

	public final void setupClickListeners() {
		// Read once here; a shape change made while the screen is open does not update these
		// handlers.
		boolean isCircle = ShapeType.fromSettings(this) == ShapeType.CIRCLE;

		findViewById(ViewIds.leftHorizontal).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveLedHorizontally(-1);
			}
		});

		findViewById(ViewIds.leftHorizontalFactor).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveLedHorizontally(-50);
			}
		});

		findViewById(ViewIds.rightHorizontal).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveLedHorizontally(1);
			}
		});

		findViewById(ViewIds.rightHorizontalFactor).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveLedHorizontally(50);
			}
		});

		findViewById(ViewIds.bottomVertical).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveLedVertically(1);
			}
		});

		findViewById(ViewIds.bottomVerticalFactor).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveLedVertically(50);
			}
		});

		findViewById(ViewIds.topVertical).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveLedVertically(-1);
			}
		});

		findViewById(ViewIds.topVerticalFactor).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveLedVertically(-50);
			}
		});

		findViewById(ViewIds.widthMinus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = ledImage.getDrawable().getIntrinsicWidth() - 1;
				// For circles the height follows the width so the shape stays round; the height
				// controls are hidden in that case.
				int height = isCircle ? width : ledImage.getDrawable().getIntrinsicHeight();

				setLedSize(width, height);
				keepLedOnScreen();
				updateLabels();
				// Order matters: the new size must be set before clamping, since clamping reads
				// the drawable size.
				saveLedPosition();
			}
		});

		findViewById(ViewIds.widthPlus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = ledImage.getDrawable().getIntrinsicWidth() + 1;
				int height = isCircle ? width : ledImage.getDrawable().getIntrinsicHeight();

				setLedSize(width, height);
				keepLedOnScreen();
				updateLabels();
				saveLedPosition();
			}
		});

		findViewById(ViewIds.widthMinus10).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = ledImage.getDrawable().getIntrinsicWidth() - 10;
				int height = isCircle ? width : ledImage.getDrawable().getIntrinsicHeight();

				setLedSize(width, height);
				keepLedOnScreen();
				updateLabels();
				saveLedPosition();
			}
		});

		findViewById(ViewIds.widthPlus10).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = ledImage.getDrawable().getIntrinsicWidth() + 10;
				int height = isCircle ? width : ledImage.getDrawable().getIntrinsicHeight();

				setLedSize(width, height);
				keepLedOnScreen();
				updateLabels();
				saveLedPosition();
			}
		});

		findViewById(ViewIds.heightMinus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = ledImage.getDrawable().getIntrinsicWidth();
				int height = ledImage.getDrawable().getIntrinsicHeight() - 1;

				setLedSize(width, height);
				keepLedOnScreen();
				updateLabels();
				saveLedPosition();
			}
		});

		// Hides the height label and buttons for circles, where the width buttons set both sides.
		heightLabel.setVisibility(isCircle ? View.GONE : View.VISIBLE);
		findViewById(ViewIds.heightMinus).setVisibility(isCircle ? View.GONE : View.VISIBLE);

		findViewById(ViewIds.heightPlus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = ledImage.getDrawable().getIntrinsicWidth();
				int height = ledImage.getDrawable().getIntrinsicHeight() + 1;

				setLedSize(width, height);
				keepLedOnScreen();
				updateLabels();
				saveLedPosition();
			}
		});

		findViewById(ViewIds.heightPlus).setVisibility(isCircle ? View.GONE : View.VISIBLE);

		findViewById(ViewIds.heightMinus10).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = ledImage.getDrawable().getIntrinsicWidth();
				int height = ledImage.getDrawable().getIntrinsicHeight() - 10;

				setLedSize(width, height);
				keepLedOnScreen();
				updateLabels();
				saveLedPosition();
			}
		});

		findViewById(ViewIds.heightMinus10).setVisibility(isCircle ? View.GONE : View.VISIBLE);

		findViewById(ViewIds.heightPlus10).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int width = ledImage.getDrawable().getIntrinsicWidth();
				int height = ledImage.getDrawable().getIntrinsicHeight() + 10;

				setLedSize(width, height);
				keepLedOnScreen();
				updateLabels();
				saveLedPosition();
			}
		});

		findViewById(ViewIds.heightPlus10).setVisibility(isCircle ? View.GONE : View.VISIBLE);

		findViewById(ViewIds.reset).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Per-app reset copies the shared position back, stores it under the app keys,
				// then writes the marker. The marker must come after saveLedPosition, which would
				// otherwise overwrite it.
				if (appInfo != null) {
					int posX = CydeRoHelper.getInt(ScreenCustomizationActivity.this, "CUSTOM_LED_POS_X9", DeviceSettings.getDefaultMargin(ScreenCustomizationActivity.this));
					int posY = CydeRoHelper.getInt(ScreenCustomizationActivity.this, "CUSTOM_LED_POS_Y9", DeviceSettings.getDefaultMargin(ScreenCustomizationActivity.this));

					ledImage.setTranslationX(posX);
					ledImage.setTranslationY(posY);

					updateLabels();
					saveLedPosition();

					// mark the app specific position as unset again
					CydeRoHelper.putInt(ScreenCustomizationActivity.this, NotificationKeys.getPosXKey(appInfo.packageName), -2018);
				} else {
					// Shared reset returns to the default margin and 40 dp square and turns random
					// mode off.
					ledImage.setTranslationX(DeviceSettings.getDefaultMargin(ScreenCustomizationActivity.this));
					ledImage.setTranslationY(DeviceSettings.getDefaultMargin(ScreenCustomizationActivity.this));
					setLedSize(CollectionUtils.dpToPx(40, ScreenCustomizationActivity.this), CollectionUtils.dpToPx(40, ScreenCustomizationActivity.this));
					ToggleButton randomMode = (ToggleButton) findViewById(ViewIds.randomToggle);
					if (randomMode.isChecked()) {
						// performClick both flips the toggle and runs its listener, which stores
						// false.
						randomMode.performClick();
					}
					updateButtonsEnabled();
					updateLabels();
					saveLedPosition();
				}
			}
		});

		findViewById(ViewIds.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same result as the back button; everything was already stored.
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
		});

		findViewById(ViewIds.randomToggle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToggleButton randomMode = findViewById(ViewIds.randomToggle);
				// The stored flag is what onCreate uses to set the toggle when the screen opens
				// again.
				CydeRoHelper.putBoolean(ScreenCustomizationActivity.this, "AOD_MODE_RANDOM_POSITION", randomMode.isChecked());
				updateButtonsEnabled();
			}
		});
	}

	/**
	 * When random position mode is on, the eight arrow buttons are disabled. Dragging the LED and
	 * the size buttons are not gated by this.
	 */
	public final void updateButtonsEnabled() {
		ToggleButton randomMode = findViewById(ViewIds.randomToggle);
		boolean enablePositionEdit = !randomMode.isChecked();

		findViewById(ViewIds.leftHorizontal).setEnabled(enablePositionEdit);
		findViewById(ViewIds.leftHorizontalFactor).setEnabled(enablePositionEdit);
		findViewById(ViewIds.rightHorizontal).setEnabled(enablePositionEdit);
		findViewById(ViewIds.rightHorizontalFactor).setEnabled(enablePositionEdit);
		findViewById(ViewIds.topVertical).setEnabled(enablePositionEdit);
		findViewById(ViewIds.topVerticalFactor).setEnabled(enablePositionEdit);
		findViewById(ViewIds.bottomVertical).setEnabled(enablePositionEdit);
		findViewById(ViewIds.bottomVerticalFactor).setEnabled(enablePositionEdit);
	}
}
