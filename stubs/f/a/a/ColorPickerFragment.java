// Stand-in for the colour picker under f.a.a (obfuscated code of unknown origin): a fragment with
// a row of colour swatches, the current colour marked; a tap reports the colour to the listener.
// With the flag set it offers a "none" swatch first, which reports 0 (transparent).
package f.a.a;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class ColorPickerFragment extends Fragment {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548};

    private int color;
    private boolean withNone;
    private OnColorPickedListener listener;
    private LinearLayout row;

    public static ColorPickerFragment newInstance(int color, boolean withNone) {
        ColorPickerFragment picker = new ColorPickerFragment();
        picker.color = color;
        picker.withNone = withNone;
        return picker;
    }

    public ColorPickerFragment setListener(OnColorPickedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        row = new LinearLayout(inflater.getContext());
        scroll.addView(row);
        int size = Math.round(36 * getResources().getDisplayMetrics().density);
        if (withNone) {
            addSwatch(0, size);
        }
        for (int swatch : COLORS) {
            addSwatch(swatch, size);
        }
        return scroll;
    }

    private void addSwatch(int swatch, int size) {
        View view = new View(row.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setTag(swatch);
        view.setOnClickListener(v -> {
            color = swatch;
            mark();
            if (listener != null) {
                listener.onColorPicked(swatch);
            }
        });
        row.addView(view, params);
        mark();
    }

    private void mark() {
        for (int i = 0; i < row.getChildCount(); i++) {
            View view = row.getChildAt(i);
            int swatch = (Integer) view.getTag();
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(swatch);
            shape.setStroke(swatch == color ? 6 : 2, swatch == color ? Color.YELLOW : Color.DKGRAY);
            view.setBackground(shape);
        }
    }
}
