/*
 * Stand-in for the colour picker dialog of net.margaritov.preference.colorpicker (not served
 * here), written from MainActivity's calls: a swatch of the current colour, sliders for alpha
 * (while the alpha slider is visible), red, green and blue, the colour as hex text (while
 * enabled), and an OK button that hands the chosen colour to the listener.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class ColorPickerDialog extends Dialog {
    /** Bit shifts of alpha, red, green and blue in a colour int: one slider each. */
    private static final int[] CHANNEL_SHIFTS = {24, 16, 8, 0};

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private int mColor;
    private boolean mAlphaSliderVisible;
    private boolean mHexValueEnabled;
    private OnColorChangedListener mListener;
    private View mSwatch;
    private TextView mHexValue;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        mColor = initialColor;
    }

    public void setAlphaSliderVisible(boolean visible) {
        mAlphaSliderVisible = visible;
    }

    public void setHexValueEnabled(boolean enable) {
        mHexValueEnabled = enable;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        mSwatch = new View(context);
        layout.addView(mSwatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));
        mHexValue = new TextView(context);
        mHexValue.setVisibility(mHexValueEnabled ? View.VISIBLE : View.GONE);
        layout.addView(mHexValue);

        // The library's dialog picks from a saturation-value square with hue and alpha bars and
        // takes typed hex. This stub offers one slider per channel and read-only hex text, and it
        // reads the alpha and hex flags only here, when the dialog is first shown.
        for (int shift : CHANNEL_SHIFTS) {
            SeekBar slider = new SeekBar(context);
            slider.setMax(255);
            slider.setProgress((mColor >>> shift) & 0xFF);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mColor = (mColor & ~(0xFF << shift)) | (progress << shift);
                    showColor();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            if (shift == 24 && !mAlphaSliderVisible) slider.setVisibility(View.GONE);
            layout.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2 * padding));
        }

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (mListener != null) mListener.onColorChanged(mColor);
            dismiss();
        });
        layout.addView(ok);
        setContentView(layout);
        showColor();
    }

    private void showColor() {
        mSwatch.setBackgroundColor(mColor);
        mHexValue.setText(String.format(Locale.ROOT, "#%08X", mColor));
    }
}
