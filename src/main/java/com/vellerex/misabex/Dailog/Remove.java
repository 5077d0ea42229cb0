/*
 * Shows a delete-confirmation dialog and passes each button click, with the dialog itself, to an
 * OnDeleteListener given through the constructor. onCreateDialog builds an untitled dialog with a
 * transparent window from dialog_remove and routes both buttons to onClick, which picks the
 * listener method by view id. Clicks never close the dialog here, so closing is left to the
 * listener.
 */
package com.vellerex.misabex.Dailog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.vellerex.misabex.R;

@SuppressLint("ValidFragment")
public class Remove extends DialogFragment implements View.OnClickListener{
    Activity activity;
    /**
     * Set in onCreateDialog and handed to the listener on every click.
     */
    Dialog dialog;
    Button Delete_Btn;
    Button Cannel_Btn;

    OnDeleteListener listener;

    /** For the system, which recreates a shown dialog fragment through this constructor. */
    public Remove() {
    }

    @SuppressLint("ValidFragment")
    public Remove(OnDeleteListener listener) {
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

    @Override
    public void onClick(View view) {
        // Any view id other than the two buttons is ignored.
        switch (view.getId()){
            case R.id.btn_cancle:
                listener.Cancel_Btn(view, dialog);
                break;
            case R.id.btn_remove:
                listener.Delete_Btn(view, dialog);
                break;
        }
    }

    /**
     * Each method receives the clicked button and the dialog, which the implementer can dismiss.
     */
    public interface OnDeleteListener {
        void Delete_Btn(View v, Dialog dialog);

        void Cancel_Btn(View v, Dialog dialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clears the default window background so only the layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_remove);
        Delete_Btn = dialog.findViewById(R.id.btn_remove);
        Cannel_Btn = dialog.findViewById(R.id.btn_cancle);
        Delete_Btn.setOnClickListener(this);
        Cannel_Btn.setOnClickListener(this);
        return dialog;
    }
}
