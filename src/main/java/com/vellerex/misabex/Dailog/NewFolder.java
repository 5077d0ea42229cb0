/*
 * Shows a dialog that asks for a folder name and passes a non-empty name to the listener. A text
 * watcher keeps the rename button disabled while the field is empty. onClick checks again before
 * calling the listener and then closes the dialog. onCreateDialog must run before any click,
 * because it finds the field and buttons that onClick reads.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.vellerex.misabex.R;

@SuppressLint("ValidFragment")
public class NewFolder extends DialogFragment implements View.OnClickListener {
    Activity activity;
    Dialog dialog;
    EditText editText;
    Button Rename_Btn;
    Button Cannel_Btn;

    OnClickListener listener;

    /** For the system, which recreates a shown dialog fragment through this constructor. */
    public NewFolder() {
    }

    @SuppressLint("ValidFragment")
    public NewFolder(OnClickListener listener) {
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

    /**
     * An empty field shows an error on the field and keeps the dialog open. Otherwise the listener
     * receives the typed text, and the dialog closes only after the listener returns.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_rename) {
            if (editText.getText().toString().isEmpty()) {
                editText.setError("Enter Folder Name");
            } else {
                listener.Rename_Btn(view, dialog, editText.getText().toString());
                dialog.dismiss();
            }
        }
        // Cancel closes the dialog directly and does not call the listener's Cancel_Btn.
        if (view.getId() == R.id.btn_cancel) {
            dialog.dismiss();
        }
    }

    public interface OnClickListener {
        void Rename_Btn(View v, Dialog dialog, String name);

        void Cancel_Btn(View v, Dialog dialog);
    }

    /**
     * The window feature must be requested before setContentView, so the title is removed first.
     * The transparent background leaves only the layout's own shape visible.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_new_folder);
        editText = dialog.findViewById(R.id.editText);
        Rename_Btn = dialog.findViewById(R.id.btn_rename);
        Cannel_Btn = dialog.findViewById(R.id.btn_cancel);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every edit. An empty field disables rename, and the first character enables
            // it again. The isEnabled check avoids a redundant call while it stays on.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().isEmpty())
                    Rename_Btn.setEnabled(false);
                else {
                    if (!Rename_Btn.isEnabled())
                        Rename_Btn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        Rename_Btn.setOnClickListener(this);
        Cannel_Btn = dialog.findViewById(R.id.btn_cancel);
        Cannel_Btn.setOnClickListener(this);
        return dialog;
    }
}
