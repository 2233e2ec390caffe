/*
 * Builds a whole dialog view in code: a preview strip, a six-column grid of preset swatches and
 * three labelled 0..255 sliders. The dialog keeps one current colour in the color field. A swatch
 * tap sets it through setColor, which moves the sliders. A slider drag rebuilds it from all three
 * sliders. Both paths repaint the preview through showColor. OK reads color at the moment of the
 * tap, so the last swatch or slider change wins.
 */
package x;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Lets the user pick a colour from preset swatches or red, green and blue sliders. OK hands the
 * colour to the listener; Cancel hands nothing.
 */
public class ColorPickerDialog extends AlertDialog {

    /**
     * Receives the colour chosen with OK.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /** Swatches offered above the sliders. */
    public static final int[] PRESET_COLORS = {
            Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            0xFF8000FF, Color.MAGENTA, Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK};

    /**
     * Null is not checked; OK calls it unconditionally.
     */
    public final OnColorSelectedListener listener;
    /**
     * Always opaque: every write either ORs in full alpha or comes from Color.rgb.
     */
    public int color;
    public final View preview;
    public final SeekBar red;
    public final SeekBar green;
    public final SeekBar blue;

    /**
     * Sliders start at the channels of initialColor; the preview shows it before the dialog opens.
     */
    public ColorPickerDialog(Context context, OnColorSelectedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        // Forces full alpha, e.g. 0x00FF0000 becomes 0xFFFF0000, so the preview and the result are
        // never transparent.
        this.color = initialColor | 0xFF000000;
        // 16 dp of padding on the top and sides; the bottom is left at 0.
        int padding = dp(context, 16);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, 0);

        preview = new View(context);
        column.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

        GridLayout grid = new GridLayout(context);
        // The 12 presets fill two rows of six.
        grid.setColumnCount(6);
        int size = dp(context, 36);
        // Each listener captures its own preset value.
        for (final int preset : PRESET_COLORS) {
            View swatch = new View(context);
            swatch.setBackground(circle(preset));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(dp(context, 4), dp(context, 4), dp(context, 4), dp(context, 4));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(preset);
                }
            });
            grid.addView(swatch, params);
        }
        column.addView(grid);

        // The sliders must exist before showColor and setColor use them; the constructor creates
        // them first.
        red = addSlider(context, column, "R", Color.red(color));
        green = addSlider(context, column, "G", Color.green(color));
        blue = addSlider(context, column, "B", Color.blue(color));
        showColor();

        setView(column);
        // The listener reads the current color when the button is tapped, not the initial one.
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ColorPickerDialog.this.listener.onColorSelected(color);
            }
        });
        // A null listener makes Cancel just dismiss the dialog, without a callback.
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    /**
     * Makes the given colour the current one and moves the sliders to it.
     */
    public void setColor(int newColor) {
        // Programmatic setProgress calls arrive with fromUser false. The slider listener therefore
        // does not recompute the colour from half-updated sliders while the three bars move.
        color = newColor | 0xFF000000;
        red.setProgress(Color.red(color));
        green.setProgress(Color.green(color));
        blue.setProgress(Color.blue(color));
        showColor();
    }

    private SeekBar addSlider(Context context, LinearLayout column, String label, int value) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(context);
        name.setText(label);
        row.addView(name, new LinearLayout.LayoutParams(dp(context, 24), ViewGroup.LayoutParams.WRAP_CONTENT));
        SeekBar bar = new SeekBar(context);
        // Progress maps one-to-one onto a colour channel, 0..255.
        bar.setMax(255);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags rebuild the colour; setColor has already set it.
                if (fromUser) {
                    // Color.rgb yields full alpha. With R=255, G=128 and B=0 the result is
                    // 0xFFFF8000.
                    color = Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
                    showColor();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Zero width with weight 1 lets the bar fill the row beside the 24 dp label.
        row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        column.addView(row);
        return bar;
    }

    private void showColor() {
        preview.setBackgroundColor(color);
    }

    private static GradientDrawable circle(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fill);
        // A 2-pixel grey outline marks each swatch's edge.
        drawable.setStroke(2, Color.GRAY);
        return drawable;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels and rounds. At density 1.5, 36 dp gives 54 px; at 2.0, 16 dp gives
        // 32 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
