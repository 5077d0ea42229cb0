/*
 * Main screen view: a connect button, a menu to clear caches or switch account, and the UI
 * outcomes the presenter asks for. On view creation it reads a logout flag from shared preferences
 * and either connects with the stored account or opens the account picker. showAlbumsList reads
 * the same flag again before launching the albums screen and finishing the activity. The presenter
 * arrives through setPresenter from MainPresenter's constructor, and every call into it depends on
 * that having happened first.
 */
package misabex.vellerex.com.cloud.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import misabex.vellerex.com.cloud.data.AuthenticationManager;
import misabex.vellerex.com.cloud.ui.Utils;
import misabex.vellerex.com.cloud.ui.albums.AlbumsActivity;
import misabex.vellerex.com.com.cloud.R;

public class MainFragment
        extends Fragment
        implements MainContract.View {

    public static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Set only through setPresenter; null until the presenter is built.
     */
    private MainPresenter mPresenter;

    public void onButtonPressed() {
        mPresenter.onConnect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(
            Menu menu,
            MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.cloud_fragment_main, container, false);

        Button connectButton = view.findViewById(R.id.connect_button);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                onButtonPressed();
            }
        });

        // Auto-connect happens only when the LogOutCloud flag is false and an account name is
        // stored; otherwise the picker opens. Any exception, such as a null presenter after failed
        // injection, is swallowed and the plain view is still returned.
        try {
            boolean logout = getActivity().getSharedPreferences("com.vellerex.misabex", Context.MODE_PRIVATE).getBoolean("LogOutCloud", false);
            if (logout == false && !mPresenter.getmDataManager().getAccountName(getActivity()).isEmpty()) {
                mPresenter.onConnect();
            } else {
                mPresenter.showAccountPicker();
            }
        } catch (Exception e){

        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_clear_cache){
            mPresenter.clearCaches();
            return true;
        } else if(item.getItemId() == R.id.log_in_out){
            mPresenter.changeUserAccount();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Called on every onStop; MainPresenter.detach has an empty body.
        mPresenter.detach();
    }

    @Override
    public void setPresenter(MainPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAccountPicker() {
        AuthenticationManager.showAccountPicker(getActivity());
    }

    @Override
    public void showAlbumsList() {
        try {
            // With LogOutCloud set, a token result does not open the albums; it clears the account
            // and shows the picker again instead.
            Boolean logout = getActivity().getSharedPreferences("com.vellerex.misabex", Context.MODE_PRIVATE).getBoolean("LogOutCloud", false);
            if(logout){
                try {
                    mPresenter.changeUserAccount();
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent intent = new Intent(getActivity(), AlbumsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 0);
                    // Finishing the activity removes the main screen from the back stack, so Back
                    // from the albums screen does not return here.
                    getActivity().finish();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showConnectError(String error) {
        try {
            // A failure while showing the message is printed, not thrown.
            Utils.showMessage(getActivity(), error);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
