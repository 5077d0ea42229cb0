/*
 * Shows a full-screen dialog with a file's name, absolute path, size and last-modified time. The
 * file comes from one of two sources: a content Uri, resolved to a path through Extera.queryPath,
 * or a plain path. The Uri wins when both are set. onCreateDialog builds the window, fills the
 * four text views and wires the OK button to dismiss. getDuration and formateMilliSeccond turn a
 * media file's duration metadata into a short time label.
 */
package com.vellerex.misabex.Dailog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.vellerex.misabex.Extera.Extera;
import com.vellerex.misabex.Extera.SizeUnit;
import com.vellerex.misabex.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ValidFragment")
public class Information extends DialogFragment {
    Activity activity;
    Dialog dialog;
    Button ok;
    Uri uri;
    String path;

    /** For the system, which recreates a shown dialog fragment through this constructor. */
    public Information() {
    }

    @SuppressLint("ValidFragment")
    public Information(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has no file to show, so it closes.
        if (uri == null && path == null) {
            dismiss();
        }
    }

    /**
     * Reads the duration metadata of the file at its absolute path and formats it. Any failure
     * returns the fixed error text instead. For example, a missing duration makes Long.parseLong
     * throw.
     */
    private String getDuration(File file) {

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String duration = formateMilliSeccond(Long.parseLong(time));
            return duration;
        } catch (Exception e) {
            return "Cresh File";

        }
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds and builds "[h:]m:ss", followed by a
     * tag for the largest non-zero part. 3,725,000 ms gives 1 h, 2 min and 5 s, so "1:2:05 HH".
     * 65,000 ms gives "1:05 MM", 5,000 ms gives "0:05 SS", and 0 ms gives "0:00" with no tag.
     * Minutes are never zero-padded.
     */
    public String formateMilliSeccond(long milliSeconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        // The remainder after whole hours always fits in an int, so casting it before the division
        // loses nothing.
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        // return timer string
        if (hours != 0) {
            finalTimerString += " HH";
            return finalTimerString;
        } else if (minutes != 0) {
            finalTimerString += " MM";
            return finalTimerString;
        } else if (seconds != 0) {
            finalTimerString += " SS";
            return finalTimerString;
        } else {
            return finalTimerString;
        }

    }

    /**
     * Everything after getActivity sits in one try block. If a step fails partway, such as
     * resolving the Uri, the later views stay unfilled, but whatever dialog was built is still
     * returned.
     */
    @SuppressLint("SetTextI18n")
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        try {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_information);
            // Copies the current window attributes and then widens both dimensions to
            // MATCH_PARENT, so the dialog fills the screen while keeping its other settings.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            ok = dialog.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            TextView name = dialog.findViewById(R.id.tv_name);
            TextView textPath = dialog.findViewById(R.id.tv_path);
            TextView size = dialog.findViewById(R.id.tv_size);
            TextView date = dialog.findViewById(R.id.tv_date);
            File f;
            // The Uri takes priority. path is used only when no Uri was given.
            if (uri != null) {
                f = new File(Extera.queryPath(getActivity().getContentResolver(), uri));
            } else {
                f = new File(path);
            }
            name.setText(f.getName());
            textPath.setText(f.getAbsolutePath());
            String sizeV = "";
            // Picks the largest unit whose count exceeds 1024 of the next smaller unit. More than
            // 1024 KB units switches the label to mb, and more than 1024 MB units switches it to
            // gb. Each figure is the whole quotient, truncated, so a size just under two MB units
            // shows "1mb".
            if (((int) (f.length() / SizeUnit.KB.inBytes())) > 1024) {
                if (((int) (f.length() / SizeUnit.MB.inBytes())) > 1024) {
                    sizeV += (int) (f.length() / SizeUnit.GB.inBytes()) + "gb";
                } else {
                    sizeV += (int) (f.length() / SizeUnit.MB.inBytes()) + "mb";
                }
            } else {
                sizeV += (int) (f.length() / SizeUnit.KB.inBytes()) + "kb";
            }

            size.setText(sizeV);
            Date lastModDate = new Date(f.lastModified());
            // The pattern gives day, short month name and year, then hour on the 12-hour clock and
            // minutes. It uses the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy,hh:mm");
            date.setText(sdf.format(lastModDate));
        } catch (Exception e) {
        }
        return dialog;
    }
}
