/*
 * Shows one video's file name, path, size in megabytes, extension as format and pixel resolution
 * in a full-screen dialog without a title. The Uri comes through the constructor; onCreateDialog
 * resolves it to a file path through the content resolver's DATA column, or falls back to the
 * Uri's own path, and fills each text view from that path. getResolutionOfVideo reports through
 * the videoWidth and videoHeight fields, which onCreateDialog reads right after calling it.
 */
package tcking.github.com.giraffeplayer2.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.tcking.giraffeplayer2.R;

import java.io.File;

@SuppressLint("ValidFragment")
public class Dialog_info extends DialogFragment implements View.OnClickListener {

    Dialog dialog;
    int videoWidth = 0;
    int videoHeight = 0;
    Activity activity;
    Uri uri;
    Button okButton;

    @SuppressLint("ValidFragment")
    public Dialog_info(Uri uri) {
        this.uri = uri;
    }

    /**
     * Returns null when the resolver gives no cursor or the read throws, for example on an empty
     * cursor where moveToFirst leaves no row to read; the caller then falls back to uri.getPath().
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {

                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String realPath = cursor.getString(idx);
                cursor.close();
                return realPath;
            }
        } catch (Exception e) {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * When the source can't be read or a dimension is missing, Integer.valueOf throws and the
     * fields keep their values, 0 for a new dialog, so the view shows 0 X 0.
     */
    public void getResolutionOfVideo(String videoPath) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            videoWidth = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mediaMetadataRetriever.release();
        } catch (Exception e) {
        }
    }

    /**
     * Bytes to megabytes rounded to two places: 1,500,000 bytes gives 1.4305, times 100 is 143.05,
     * rounded to 143, so 1.43. A missing file has length 0 and gives 0.0.
     */
    public double getVideoSize(String videoPath) {
        double b = new File(videoPath).length() / (1024.0 * 1024);
        double value = b * 100;
        return ((double) ((int) Math.round(value))) / 100;
    }

    @SuppressLint("ResourceAsColor")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_information_gr);
        WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
        layoutParam.copyFrom(dialog.getWindow().getAttributes());
        layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParam.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParam);
        String path = getPathFromUri(uri);
        if (path == null) {
            path = uri.getPath();
        }
        // A failure in any step leaves the later views as laid out, but the dialog is still
        // returned.
        try {
            TextView fileTextView = dialog.findViewById(R.id.filevalue);
            File file = new File(path);

            fileTextView.setText(file.getName());
            TextView pathTextView = dialog.findViewById(R.id.pathvalue);
            pathTextView.setText(path);
            TextView sizeTextView = dialog.findViewById(R.id.sizevalue);
            double size = getVideoSize(path);
            sizeTextView.setText(size + " MB");
            TextView formatTextView = dialog.findViewById(R.id.formatvalue);
            // Text after the last dot, so /a/b.mkv gives mkv; a path with no dot gives lastIndexOf
            // -1, and the whole path is shown.
            String videoFormat = path.substring(path.lastIndexOf(".") + 1, path.length());
            formatTextView.setText(videoFormat);
            TextView resolutionTextView = dialog.findViewById(R.id.resolutionvalue);
            getResolutionOfVideo(path);
            resolutionTextView.setText(videoWidth + " X " + videoHeight);
            okButton = dialog.findViewById(R.id.okaydialog);
            okButton.setOnClickListener(this);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.okaydialog) {
            dialog.dismiss();
        }
    }



}
