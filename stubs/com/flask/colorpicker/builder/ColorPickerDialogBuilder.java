// Stand-in for the colour picker library's ColorPickerDialogBuilder: builds an AlertDialog holding a
// grid of colour swatches (a grey row and rows of hues, `density` columns); a tap selects a swatch
// and the positive button hands the selected colour on.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters store the title, starting colour, column count and listener, and build() then lays out
 * four rows of swatch views, each registered in the list that mark() restyles. A tap makes that
 * swatch's colour the selected one, re-marks the grid and tells the listener. The positive button
 * reads the selected colour when it is pressed, so a dialog closed without a tap reports the
 * starting colour, or white if none was set.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor = Color.WHITE;
    private int density = 8;
    private OnColorSelectedListener colorListener;
    private final List<View> swatches = new ArrayList<View>();

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    // The swatch grid has one look whatever the wheel type.
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(pad, pad, pad, pad);
        // Row 0 runs from white to black; the other rows are the hues at light, full and dark value.
        float[][] rows = {{0f, 1f}, {0.4f, 1f}, {1f, 1f}, {1f, 0.6f}};
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < density; c++) {
                int color;
                if (r == 0) {
                    int v = Math.round(255f * (density - 1 - c) / (density - 1));
                    color = Color.rgb(v, v, v);
                } else {
                    color = Color.HSVToColor(new float[]{360f * c / density, rows[r][0], rows[r][1]});
                }
                row.addView(swatch(color), new LinearLayout.LayoutParams(0, (int) (28 * dp), 1f));
            }
            grid.addView(row);
        }
        mark();
        builder.setView(grid);
        return builder.create();
    }

    private View swatch(final int color) {
        View view = new View(context);
        view.setTag(color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColor = color;
                mark();
                if (colorListener != null) {
                    colorListener.onColorSelected(color);
                }
            }
        });
        swatches.add(view);
        return view;
    }

    // The selected swatch gets a thick dark outline, the others a thin grey one.
    private void mark() {
        float dp = context.getResources().getDisplayMetrics().density;
        for (View view : swatches) {
            int color = (Integer) view.getTag();
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            boolean selected = color == selectedColor;
            shape.setStroke((int) ((selected ? 3 : 1) * dp), selected ? Color.DKGRAY : Color.LTGRAY);
            view.setBackground(shape);
        }
    }
}
