/*
 * Asks whether to resume or start over for the path passed in, shown in the filename view, and
 * hands the choice to the OnResumeListener given to the constructor. Both callbacks get the
 * clicked view and the dialog, and the dialog never dismisses itself, so closing it is left to the
 * listener.
 */
package tcking.github.com.giraffeplayer2.dialogs;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.tcking.giraffeplayer2.R;

@SuppressLint("ValidFragment")
public class Dialog_resume extends DialogFragment implements View.OnClickListener {

    OnResumeListener listener;
    Dialog dialog;
    Button resumeButton, startOverButton;
    Activity activity;
    String filePath;

    @SuppressLint("ValidFragment")
    public Dialog_resume(OnResumeListener listener, String filePath) {
        this.listener = listener;
        this.filePath = filePath;
    }

    @SuppressLint("ResourceAsColor")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_resume);
        WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
        layoutParam.copyFrom(dialog.getWindow().getAttributes());
        layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParam.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParam);
        TextView textView=dialog.findViewById(R.id.filename);
        textView.setText(filePath);
        resumeButton = dialog.findViewById(R.id.resumedialog);
        resumeButton.setOnClickListener(this);
        startOverButton = dialog.findViewById(R.id.startover);
        startOverButton.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the start-over callback is wrapped: an exception thrown by OnResume reaches the
        // click dispatch, while one from OnStartOver is printed and dropped.
        if (view.getId() == R.id.resumedialog) {
            listener.OnResume(view, dialog);
        } else if (view.getId() == R.id.startover) {
            try {
                listener.OnStartOver(view, dialog);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the caller to act on the chosen button; dialog is the one on screen, so an
     * implementation can dismiss it.
     */
    public interface OnResumeListener {
        void OnResume(View view, Dialog dialog);
        void OnStartOver(View view, Dialog dialog);
    }
}
