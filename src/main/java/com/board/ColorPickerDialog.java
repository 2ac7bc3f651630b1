package com.board;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import app.R;

/**
 * Dialog showing the 14 colours of the main screen, in its order. A touch on one hands its
 * position, 0 to 13, to the listener and closes the dialog.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }

    /** Same order as Main.Same_init, since the positions are stored as indexes into its colours. */
    private static final int[] COLORS = {R.color.myred, R.color.white, R.color.red, R.color.blue,
            R.color.yellow, R.color.black, R.color.orange, R.color.green, R.color.magenta,
            R.color.deepblue, R.color.indigo, R.color.violet, R.color.greenblue, R.color.pink};

    private OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, String title) {
        super(context);
        setTitle(title);
        int size = (int) (30 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        // Grey around the swatches, so that white and black both show.
        grid.setBackgroundColor(Color.GRAY);
        grid.setPadding(4, 4, 4, 4);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            View swatch = new View(context);
            swatch.setBackgroundColor(context.getResources().getColor(COLORS[i]));
            final int position = i;
            swatch.setOnClickListener(v -> {
                listener.onColorSelected(position);
                dismiss();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
        setView(grid);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
