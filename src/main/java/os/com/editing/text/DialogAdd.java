/*
 * Dialog that asks for one line of text and hands it, together with the dialog itself, to an
 * addOntextSticker listener, or reports a cancel. The listener arrives through the constructor.
 * onCreateDialog builds the view and wires both buttons to onClick, so onClick depends on the
 * editText and dialog fields that method sets.
 */
package os.com.editing.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import os.com.editing.R;

@SuppressLint("ValidFragment")
public class DialogAdd extends DialogFragment implements View.OnClickListener {

    addOntextSticker listener;
    @SuppressLint("ValidFragment")
    public DialogAdd(addOntextSticker addOntextSticker) {
        this.listener = addOntextSticker;
    }

    /**
     * Used by the system to re-create a shown dialog, e.g. after a rotation. The re-created text
     * screen opens its own dialog.
     */
    public DialogAdd() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, the dialog has no listener to answer, so it closes.
        if (listener == null) {
            dismiss();
        }
    }
    EditText editText;
    Button okButton, cancelButton;
    Dialog dialog;
    Activity activity;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            // Only the exact empty string counts as empty, so text made only of spaces is passed
            // on.
            boolean isEmpty = editText.getText().toString().equalsIgnoreCase("");
            try {
                // On empty input the error is shown and the dialog stays open. Otherwise the
                // listener runs first and the dialog is dismissed afterwards.
                if (isEmpty) {
                    editText.setError("Frist Enter Name !");
                } else {
                    listener.getText(dialog,editText.getText().toString());
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (view.getId()==R.id.btn_cancle){
            try {
                // The listener is called while the dialog is still showing, and the dialog is
                // dismissed only after it returns.
                listener.Oncancle(dialog);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the dialogadd layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialogadd);
        editText = dialog.findViewById(R.id.textView);
        okButton = dialog.findViewById(R.id.btn_ok);
        cancelButton = dialog.findViewById(R.id.btn_cancle);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return dialog;
    }

    /**
     * Package-private, so only classes in this package can supply a listener.
     */
    interface addOntextSticker{
        void getText(Dialog dialog, String text);
        void Oncancle(Dialog dialog);
    }
}
