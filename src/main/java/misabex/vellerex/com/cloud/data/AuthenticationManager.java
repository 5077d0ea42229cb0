/*
 * Runs sign-in in two steps. showAccountPicker starts the system picker, the activity hands the
 * result to onAccountPickerResult, and that calls requestToken with the chosen name. requestToken
 * looks the name up among the accounts of ACCOUNT_TYPE and asks AccountManager for an
 * AUTH_TOKEN_TYPE token without blocking. The TokenListener receives either the token with the
 * account name or an error text. setTokenListener must run before a token is requested, because
 * the listener is called with no null check.
 */
package misabex.vellerex.com.cloud.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import misabex.vellerex.com.cloud.ui.main.MainActivity;

/**
 * Signs in through the device's accounts: the system account picker, then a token for the photo
 * feeds from android.accounts.AccountManager. Results reach the TokenListener on the main thread.
 */
public class AuthenticationManager {
    /**
     * The request code that the picker result carries back. onAccountPickerResult ignores results
     * with any other code.
     */
    public static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final String ACCOUNT_TYPE = "com.google";
    /**
     * The OAuth2 scope of the photo feeds, the token type asked of the account's authenticator.
     */
    public static final String AUTH_TOKEN_TYPE = "oauth2:https://picasaweb.google.com/data/";

    public interface TokenListener {
        void onTokenAcquired(String token, String accountName);

        void onTokenError(String error);
    }

    private final MainActivity mActivity;
    private TokenListener mTokenListener;

    public AuthenticationManager(MainActivity activity) {
        mActivity = activity;
    }

    public void setTokenListener(TokenListener tokenListener) {
        mTokenListener = tokenListener;
    }

    /**
     * The picker's answer comes back to the activity's onActivityResult with
     * REQUEST_ACCOUNT_PICKER.
     */
    public static void showAccountPicker(Activity activity) {
        // The arguments, in order, are: no preselected account, no list of allowed accounts, only
        // ACCOUNT_TYPE accounts, and always prompt. So the picker appears even when the device has
        // a single matching account.
        Intent intent = AccountManager.newChooseAccountIntent(
                null, null, new String[]{ACCOUNT_TYPE}, true, null, null, null, null);
        activity.startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
    }

    /**
     * A chosen account goes on to the token request; a cancelled picker leaves things as they were.
     */
    public void onAccountPickerResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ACCOUNT_PICKER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        // A result that lacks the account-name extra is ignored, the same way as a cancel.
        if (accountName != null) {
            requestToken(mActivity, accountName);
        }
    }

    /**
     * Asks the account's authenticator for a token; passing the activity lets it show a consent
     * screen first. An unknown account or a refusal goes to onTokenError.
     */
    public void requestToken(MainActivity activity, String accountName) {
        AccountManager accountManager = AccountManager.get(activity);
        Account account = null;
        // The loop has no break, so the last account with a matching name wins. Names are compared
        // exactly, including case.
        for (Account candidate : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            if (candidate.name.equals(accountName)) {
                account = candidate;
            }
        }
        if (account == null) {
            mTokenListener.onTokenError("No account " + accountName + " on this device");
            return;
        }
        // Copied into a final local so the anonymous callback can read it.
        final String name = account.name;
        // The options Bundle is null. The Handler on the main looper makes the callback run on the
        // UI thread, whatever thread called requestToken.
        accountManager.getAuthToken(account, AUTH_TOKEN_TYPE, null, activity,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        String token;
                        try {
                            // The callback only runs once the request has finished, so getResult()
                            // returns at once. A cancel, an I/O failure or an authenticator
                            // failure throws here, and its message is passed on unchanged.
                            token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                        } catch (Exception e) {
                            mTokenListener.onTokenError(e.getMessage());
                            return;
                        }
                        if (token == null) {
                            mTokenListener.onTokenError("No token for " + name);
                        } else {
                            mTokenListener.onTokenAcquired(token, name);
                        }
                    }
                }, new Handler(Looper.getMainLooper()));
    }
}
