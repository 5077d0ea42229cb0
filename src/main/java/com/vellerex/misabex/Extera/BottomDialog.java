/*
 * Builds a bottom sheet in code: an optional bold title followed by one text row per choice. The
 * title and the choices go into the fragment arguments through newInstance, so they are still
 * there when the fragment is recreated. The listener is a plain field and is not saved, so after a
 * recreation a tap only closes the sheet.
 */
package com.vellerex.misabex.Extera;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen. A tap on a choice tells the listener its index
 * (the listener set at that moment, so it may be set after show()) and closes the sheet.
 */
public class BottomDialog extends DialogFragment {

    public interface OnClickListener {
        void click(int position);
    }

    private static final String TITLE = "title";
    private static final String ITEMS = "items";

    private OnClickListener listener;

    /**
     * Creating the dialog through this factory is the only way the title and the choices reach
     * onCreateDialog.
     */
    public static BottomDialog newInstance(String title, String[] items) {
        BottomDialog dialog = new BottomDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putStringArray(ITEMS, items);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        Bundle bundle = getArguments();
        // A dialog made without newInstance has no bundle, and then it shows neither a title nor
        // any choices.
        String title = bundle == null ? null : bundle.getString(TITLE);
        String[] items = bundle == null ? null : bundle.getStringArray(ITEMS);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2.0 that is 32 px around every title and every choice.
        int padding = dp(16);
        layout.setPadding(0, dp(8), 0, dp(8));

        // An empty title adds no row, so the choices start right at the top padding.
        if (title != null && !title.isEmpty()) {
            TextView titleText = new TextView(getActivity());
            titleText.setText(title);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleText.setPadding(padding, padding, padding, padding);
            layout.addView(titleText);
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // A final copy of i, so that each click handler keeps its own index, such as 2 for
                // the third choice.
                final int position = i;
                TextView itemText = new TextView(getActivity());
                itemText.setText(items[i]);
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                itemText.setPadding(padding, padding, padding, padding);
                itemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The listener is read at tap time, so one set after show() is still
                            // used.
                            if (listener != null) {
                                listener.click(position);
                            }
                        } finally {
                            // Runs even if the listener throws. The state-loss variant avoids an
                            // IllegalStateException when the tap comes after the activity has
                            // saved its state.
                            dismissAllowingStateLoss();
                        }
                    }
                });
                layout.addView(itemText);
            }
        }
        dialog.setContentView(layout);
        return dialog;
    }

    private int dp(int value) {
        // The result is cast to int, which cuts off any fraction: 8 dp at density 1.5 gives 12 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
