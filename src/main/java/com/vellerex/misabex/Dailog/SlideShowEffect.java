/*
 * Shows a list of slideshow transition names and reports a tapped name to the listener along with
 * the dialog. The names come from the fixed effects array, which the inner adapter reads for both
 * its row count and row text. Tapping a row first shows a toast with the name and then calls the
 * listener. Closing the dialog is left to the listener, which receives it.
 */
package com.vellerex.misabex.Dailog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerex.misabex.R;

@SuppressLint("ValidFragment")
public class SlideShowEffect extends DialogFragment {
    Dialog dialog;
    ListView listView;
    OnEffectListener listener;
    /**
     * Row order follows this array, and the tapped string is exactly what the listener receives.
     */
    String[] effects = {"Default", "Accordion", "Background2Foreground", "CubeIn", "DepthPage", "Fade", "FlipHorizontal"
            , "FlipPage", "Foreground2Background", "RotateDown", "RotateUp", "Stack", "Tablet", "ZoomIn", "ZoomOutSlide", "ZoomOut", "Random"};

    /** For the system, which recreates a shown dialog fragment through this constructor. */
    public SlideShowEffect() {
    }

    @SuppressLint("ValidFragment")
    public SlideShowEffect(OnEffectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has no listener to act on, so it closes.
        if (listener == null) {
            dismiss();
        }
    }

    public interface OnEffectListener {
        void SelectEffect(View v, Dialog dialog, String name);
    }

    /**
     * The title must be removed before setContentView. The adapter is created per dialog and reads
     * the effects array of this fragment.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_slideshow_effects);
        listView = dialog.findViewById(R.id.listview);
        UsersAdapter adapter = new UsersAdapter(getActivity());
        listView.setAdapter(adapter);
        return dialog;
    }

    /**
     * Built with resource 0 and no backing list. getCount and getView are overridden, so the array
     * and the inflated row layout are used instead of ArrayAdapter's own storage and resource.
     */
    public class UsersAdapter extends ArrayAdapter<String> {
        UsersAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return effects.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given. The click listener is replaced on each call, so a
            // recycled row reports its current effect rather than the one it showed before.
            final String effect = effects[position];
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.textview, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.tv_effect);
            textView.setText(effect);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "" + effect, Toast.LENGTH_LONG).show();
                        listener.SelectEffect(view, dialog, effect);
                }
            });
            return convertView;
        }
    }
}
