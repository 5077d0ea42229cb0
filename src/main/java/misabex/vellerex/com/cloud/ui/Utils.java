/*
 * Static helpers for the cloud screens: toolbar title, runtime permissions, a main-thread test and
 * toast messages. The permission helpers fit together in sequence. havePermissions lists which of
 * a fixed set of three are missing, and requestPermissions asks for those under
 * MULTIPLE_PERMISSIONS. allPermissionsGranted then judges the returned result array.
 * showPermissionsWarningThenExit shows a dialog that cannot be dismissed, and its OK button
 * finishes the activity.
 */
package misabex.vellerex.com.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import misabex.vellerex.com.com.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    public static final int MULTIPLE_PERMISSIONS = 10;
    private static final String TAG = "Utils";
    private static String[] permissions;

    static {
        // Order matters: havePermissions keeps it, so the request array and the result array
        // follow it too.
        permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS"};
    }

    public static void setupToolbar(AppCompatActivity activity, boolean displayHomeAsUpEnabled) {
    }

    public static void setToolbarText(AppCompatActivity activity, String text) {
        // Requires an activity with a support action bar; getSupportActionBar returns null
        // otherwise, and this call then throws.
        activity.getSupportActionBar().setTitle(text);
    }

    public static void configureStrictMode() {
    }

    /**
     * True only when the array is non-empty and every entry is PERMISSION_GRANTED. An empty
     * result, as when a request is interrupted, counts as not granted.
     */
    public static boolean allPermissionsGranted(int[] grantResults) {
        int length = grantResults.length;
        boolean allPermissionsGranted = false;
        if (length == 0) {
            return false;
        }
        int numberOfPermissionGranted = 0;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_GRANTED) {
                numberOfPermissionGranted++;
            }
        }
        // Example: {GRANTED, DENIED} counts 1 granted against a length of 2, so the result stays
        // false.
        if (numberOfPermissionGranted == grantResults.length) {
            allPermissionsGranted = true;
        }
        return allPermissionsGranted;
    }

    public static void showPermissionsWarningThenExit(final Activity activity) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so OK,
        // which finishes the activity, is the only way out.
        new AlertDialog.Builder(activity).setTitle(R.string.grant_permissions_title).setCancelable(false).setMessage(R.string.nopermissions_granted).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        }).create().show();
    }

    /**
     * Returns the permissions whose check result is not PERMISSION_GRANTED; the list is empty
     * when all are already held.
     */
    public static List<String> havePermissions(Activity activity) {
        List<String> permissionsNeeded = new ArrayList();
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }
        }
        return permissionsNeeded;
    }

    /**
     * Skips the system request for an empty list. The request code is MULTIPLE_PERMISSIONS, which
     * the result callback must match.
     */
    public static void requestPermissions(Activity activity, List<String> neededPermissions) {
        if (!neededPermissions.isEmpty()) {
            // The answer arrives later and asynchronously, through the activity's
            // onRequestPermissionsResult, with results in the same order as this array.
            ActivityCompat.requestPermissions(activity, neededPermissions.toArray(new String[neededPermissions.size()]), MULTIPLE_PERMISSIONS);
        }
    }

    public static boolean isMainThread() {
        // A background thread without a looper gets null here, which differs from the main looper,
        // so the method reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Exceptions are printed, not rethrown.
     */
    public static void showMessage(Context context, String message) {
        try {
            // Toast creation throws on a thread without a Looper, and the catch below absorbs
            // that.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
