/*
 * Drives the sign-in flow for the main screen. onConnect reads the stored account name and either
 * asks the view for the account picker or requests a token through AuthenticationManager. The
 * token listener saves the token and account name in DataManager and then tells the view to show
 * the albums, or passes the error text on. Picker results reach the authentication manager through
 * handleAccountPickerResult, which the activity calls. The activity is kept to supply its
 * application context and to start token requests.
 */
package misabex.vellerex.com.cloud.ui.main;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import misabex.vellerex.com.cloud.data.AuthenticationManager;
import misabex.vellerex.com.cloud.data.DataManager;

import javax.inject.Inject;

public class MainPresenter
        implements MainContract.Presenter {

    private static final String TAG = MainPresenter.class.getSimpleName();

    private DataManager mDataManager;
    private MainContract.View mView;
    private AuthenticationManager mAuthManager;
    private MainActivity mMainActivity;

    /**
     * Initialized as a field, before the constructor body runs, so it is ready when
     * setTokenListener is called.
     */
    private AuthenticationManager.TokenListener mTokenListener =
            new AuthenticationManager.TokenListener() {
                @Override
                public void onTokenAcquired(String token, String accountName) {
                    Log.d(TAG, String.format("onTokenAcquired accountName: %s", accountName));
                    mDataManager.setToken(token);
                    // Saving the name lets a later onConnect go straight to requestToken instead
                    // of the picker.
                    mDataManager.setAccountName(mMainActivity.getApplicationContext(), accountName);

                    mView.showAlbumsList();
                }

                @Override
                public void onTokenError(String error) {
                    mView.showConnectError(error);
                }
            };

    @Inject
    public MainPresenter(@NonNull MainActivity mainActivity,
                         @NonNull DataManager dataManager,
                         @NonNull MainContract.View view) {
        mMainActivity = mainActivity;
        mDataManager = dataManager;
        mView = view;
        // This manager receives the picker results and reports tokens to mTokenListener.
        mAuthManager = new AuthenticationManager(mMainActivity);
        mAuthManager.setTokenListener(mTokenListener);
        mView.setPresenter(this);
    }


    @Override
    public void detach() {
    }

    void changeUserAccount(){
        Log.d(TAG, "changeUserAccount");
        mDataManager.clearCache(2);
        mDataManager.clearAccount(mMainActivity.getApplicationContext());
        mView.showAccountPicker();
    }

    void handleAccountPickerResult(
            int requestCode,
            int resultCode,
            Intent data) {
        mAuthManager.onAccountPickerResult(requestCode, resultCode, data);
    }

    void clearCaches(){
        mDataManager.clearCache(2);
        // Unlike changeUserAccount, this also clears the network cache and leaves the stored
        // account in place.
        mDataManager.clearNetworkCache();
    }

    public DataManager getmDataManager() {

        return mDataManager;
    }

    @Override
    public void onConnect() {
        String accountName = mDataManager.getAccountName(mMainActivity.getApplicationContext());
        // An empty name means no account is stored yet, so the user has to pick one before a token
        // can be requested.
        if(accountName.isEmpty()) {
            mView.showAccountPicker();
        }
        else{
            mAuthManager.requestToken(mMainActivity, accountName);
        }
    }

    public void setmDataManager(DataManager mDataManager) {
        this.mDataManager = mDataManager;
    }

    public void showAccountPicker(){
        mView.showAccountPicker();
    }
}
