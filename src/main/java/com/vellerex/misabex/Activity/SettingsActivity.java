/*
 * Builds the settings screen. It reads saved choices from a private preferences file into two
 * switches and an effect label, and writes them back as the user changes them. Taps on rows all go
 * through one click handler. From API 23 it registers two connectivity listeners with Tovuti; both
 * keep isConnected current and restyle the cloud row. Each listener clears cloudListenerEnabled
 * around its own switch flips so the cloud switch listener skips them. onCreate must assign
 * preferences before any listener fires, and onDestroy stops the monitoring that onCreate started.
 */
package com.vellerex.misabex.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import misabex.vellerex.com.cloud.ui.main.MainActivity;

import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.vellerex.misabex.BannerAndFullAD;
import com.vellerex.misabex.Dailog.SlideShowEffect;
import com.vellerex.misabex.Extera.SwitchButton;
import com.vellerex.misabex.FBNative;
import com.vellerex.misabex.R;
import com.vellerex.misabex.duplacate_images.Activity.GroupActivity;

/**
 * Settings screen. Choices are saved in the "com.vellerex.misabex" preferences file, and the
 * cloud row is greyed out while offline. Connectivity tracking and the cloud switch listener exist
 * only from API 23; below that the cloud row is hidden.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, Monitor.ConnectivityListener {

    /**
     * Its state is stored under "Default_videoPlayer", and a missing key reads as true.
     */
    SwitchButton videoPlayerSwitch;
    /**
     * Stored under "GoogleCloud", defaulting to true. Together with isConnected, its checked state
     * decides whether tapping the cloud row opens the cloud screen.
     */
    SwitchButton cloudSwitch;
    ImageView backImage;
    RelativeLayout slideshowEffectLayout;
    TextView effectNameText;
    TextView previewText;
    TextView subtitleText;
    TextView cloudText;
    /**
     * Assigned in onCreate. The switch listeners and the effect dialog callback all write through
     * it.
     */
    SharedPreferences preferences;
    RelativeLayout cloudPhotosLayout;
    RelativeLayout duplicatePhotoLayout;
    RelativeLayout rateUsLayout;
    RelativeLayout shareLayout;
    LinearLayout adContainer;
    /**
     * Holds the last value reported by a connectivity callback. It starts false, so tapping the
     * cloud row does nothing until a report says the device is online.
     */
    Boolean isConnected =false;
    /**
     * While this is false, the cloud switch listener ignores changes. The connectivity callbacks
     * clear it around their own setChecked calls so those flips are neither saved nor treated as a
     * logout.
     */
    Boolean cloudListenerEnabled =true;

    /**
     * Sends a plain-text ACTION_SEND intent whose text is a store link built from the calling
     * context's package name. Any failure, such as no app handling the intent, is swallowed and
     * the caller sees nothing.
     */
    public static void shareApp(Context context) {
        try {
            String pkgName = context.getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Gallery App: https://play.google.com/store/apps/details?id=" + pkgName);
            sendIntent.setType("text/plain");
            context.startActivity(sendIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Lets the default back handling finish the activity first, then asks BannerAndFullAD to show
     * its settings interstitial using the application context.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BannerAndFullAD.showLoadedFullADForSetting(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        // Picks the action from the tapped view's ID; each ID handled here was given this listener
        // in onCreate. The outer catch keeps a failure in any branch from ending the activity.
        try {
            switch (v.getId()) {
                case R.id.tv_preview:
                    try {
                        final Intent intent = new Intent(this, SlideShowActivity.class);
                        // These two extras are passed for SlideShowActivity to read when it
                        // starts.
                        intent.putExtra("Drawable", true);
                        intent.putExtra("Moment_Fragment", false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_back:
                    try {
                        // Makes the same ad call as onBackPressed before finishing, so the back
                        // arrow and the system back key behave alike.
                        BannerAndFullAD.showLoadedFullADForSetting(getApplicationContext());
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.rl_duplacate_photo:
                    startActivity(new Intent(getApplicationContext(), GroupActivity.class));
                    break;
                case R.id.rl_cloudPhotos:
                    try {
                        // Opens the cloud screen only when the switch is on and the last report
                        // said online. For example, with the switch on but the device offline, the
                        // tap returns with no effect. Below API 23 this row is hidden and
                        // isConnected stays false.
                        if (cloudSwitch.isChecked() && isConnected) {
                            startActivity(new Intent(this, MainActivity.class));
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.rltv_Share:
                    try {
                        shareApp(this);
                    } catch (Exception ee) {
                    }
                    break;
                case R.id.rltv_rateus:
                    try {
                        // Opens this package's store page through a market URI. If no app can
                        // handle that URI, the exception is ignored.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (Exception ee) {
                    }
                    break;
                case R.id.rl_slideshow_effect:
                    try {
                        // The dialog reports the chosen effect name. The callback saves it under
                        // "Slidshow_Effect", which onCreate reads back with "Random" as the
                        // default, then updates the label and dismisses the dialog even if saving
                        // failed.
                        SlideShowEffect dialog = new SlideShowEffect(new SlideShowEffect.OnEffectListener() {
                            @Override
                            public void SelectEffect(View view, Dialog dialog, String effect) {
                                try {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("Slidshow_Effect", effect);
                                    editor.apply();
                                    effectNameText.setText(effect);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });
                        // Shown through the framework fragment manager with an empty tag.
                        dialog.show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Receives reports for the activity itself, which onCreate registers alongside an anonymous
     * listener that repeats these steps. Online gives black text, the primary colour and an
     * enabled switch. Offline gives grey text, the dark colour, and then disables the switch.
     */
    @Override
    public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Recorded before restyling, so a tap on the cloud row made after this sees the
                // new state.
                this.isConnected = isConnected;
                if (isConnected) {

                    subtitleText.setText("Open Google Photos");
                    cloudText.setTextColor(Color.BLACK);
                    cloudSwitch.setCheckedColor(ContextCompat.getColor(this, R.color.colorPrimary),cloudSwitch.isChecked());
                    cloudSwitch.setEnabled(true);
                    cloudSwitch.setEnableEffect(true);
                    // The two opposite flips leave the switch where it started. Because the flag
                    // is false, the cloud listener neither saves them nor sets "LogOutCloud".
                    cloudListenerEnabled=false;
                    cloudSwitch.setChecked(!cloudSwitch.isChecked());
                    cloudSwitch.setChecked(!cloudSwitch.isChecked());
                    cloudListenerEnabled =true;
                } else {

                    subtitleText.setText("Internet Connection Not Available !");
                    cloudText.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
                    cloudSwitch.setCheckedColor(ContextCompat.getColor(this,R.color.colorPrimaryDark), cloudSwitch.isChecked());
                    cloudSwitch.setChecked(cloudSwitch.isChecked());
                    cloudListenerEnabled=false;
                    cloudSwitch.setChecked(!cloudSwitch.isChecked());
                    cloudSwitch.setChecked(!cloudSwitch.isChecked());
                    cloudListenerEnabled =true;
                    // The switch is disabled last, after the flips and after the flag is restored.
                    cloudSwitch.setEnabled(false);
                    cloudSwitch.setEnableEffect(false);

                } }}catch (Exception e){

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Stops the monitoring started in onCreate, at destroy, so the screen stays up to
                // date when it comes back. It is registered only on API 23 and up, so it is only
                // stopped there.
                Tovuti.from(this).stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view field is looked up here, right after inflating, because the listeners and the
        // click wiring at the end of this method use them.
        setContentView(R.layout.activity_settings);
        videoPlayerSwitch = findViewById(R.id.switch_button);
        cloudSwitch=findViewById(R.id.cloud_switch);
        backImage = findViewById(R.id.iv_back);
        slideshowEffectLayout = findViewById(R.id.rl_slideshow_effect);
        effectNameText = findViewById(R.id.tv_effect_name);
        previewText = findViewById(R.id.tv_preview);
        cloudPhotosLayout=findViewById(R.id.rl_cloudPhotos);
        duplicatePhotoLayout=findViewById(R.id.rl_duplacate_photo);
        subtitleText = findViewById(R.id.tv_subtitle);
        cloudText = findViewById(R.id.tv_cloudtext);
        shareLayout=findViewById(R.id.rltv_Share);
        rateUsLayout=findViewById(R.id.rltv_rateus);
        adContainer = findViewById(R.id.fbnativeadsetting);


        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                cloudPhotosLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            // The native ad is requested only when the network check passes, and it fills
            // adContainer.
            if (BannerAndFullAD.isNetworkAvailable(getApplicationContext())) {
                FBNative.showNativeAd(getApplicationContext(),adContainer);
            }
            // preferences is assigned here, after the ad call in the same try block, and every
            // later read and listener in this class uses it.
            preferences = getSharedPreferences("com.vellerex.misabex", MODE_PRIVATE);
            boolean checked = preferences.getBoolean("Default_videoPlayer", true);
            videoPlayerSwitch.setChecked(checked);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // A missing key reads as on, so the first launch shows the cloud switch checked. Its
            // listener is attached later, so this initial setChecked writes nothing back.
            boolean cloudChecked = preferences.getBoolean("GoogleCloud", true);
            cloudSwitch.setChecked(cloudChecked);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Shows the saved effect name, or "Random" when none has been saved.
            effectNameText.setText(preferences.getString("Slidshow_Effect", "Random"));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Saves each change of the video player switch at once with apply. It is attached after
        // the initial setChecked, so loading the stored value does not write it back.
        videoPlayerSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                try {

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("Default_videoPlayer", isChecked);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Registers the activity itself, whose onConnectivityChanged does the same
                // restyling as the anonymous listener registered just after it.
                Tovuti.from(this).monitor(this);
                Tovuti.from(this)
                        .monitor(new Monitor.ConnectivityListener() {
                            @Override
                            public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                                // Written through SettingsActivity.this because the parameter
                                // shadows the field.
                                SettingsActivity.this.isConnected = isConnected;
                                if (isConnected) {

                                    try {

                                        subtitleText.setText("Open Google Photos");
                                        cloudText.setTextColor(Color.BLACK);
                                        cloudSwitch.setCheckedColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorPrimary),cloudSwitch.isChecked());
                                        cloudSwitch.setEnabled(true);
                                        cloudSwitch.setEnableEffect(true);
                                        // The flag is cleared so these two flips, which cancel
                                        // out, are not saved by the cloud listener.
                                        cloudListenerEnabled=false;
                                        cloudSwitch.setChecked(!cloudSwitch.isChecked());
                                        cloudSwitch.setChecked(!cloudSwitch.isChecked());
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // Restored outside the try block, so a failure while restyling
                                    // still leaves the listener responding to user changes.
                                    cloudListenerEnabled =true;
                                } else {

                                    try {

                                        subtitleText.setText("Internet Connection Not Available !");
                                        cloudText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorlightGray));
                                        cloudSwitch.setCheckedColor(ContextCompat.getColor(SettingsActivity.this,R.color.colorPrimaryDark), cloudSwitch.isChecked());
                                        cloudSwitch.setChecked(cloudSwitch.isChecked());
                                        cloudListenerEnabled=false;
                                        cloudSwitch.setChecked(!cloudSwitch.isChecked());
                                        cloudSwitch.setChecked(!cloudSwitch.isChecked());
                                        cloudListenerEnabled =true;
                                        cloudSwitch.setEnabled(false);
                                        cloudSwitch.setEnableEffect(false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Attached only on API 23 and up, after the stored state has been loaded. The
                // user's toggles are saved under "GoogleCloud".
                cloudSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        try {
                            if(cloudListenerEnabled) {
                                try {

                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("GoogleCloud", isChecked);
                                    editor.apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                    // Turning the switch off while online saves GoogleCloud=false
                                    // and LogOutCloud=true and greys the label. Turning it back on
                                    // while offline saves true but leaves the label grey, because
                                    // the label turns black only when isConnected is true.
                                    if (!isChecked) {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean("LogOutCloud", true);
                                        editor.apply();
                                        cloudText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.colorlightGray));
                                    } else {
                                        if (isConnected) {
                                            cloudText.setTextColor(Color.BLACK);
                                        }
                                    }
                                }

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The back arrow and every row share onClick, which chooses its action by view ID.
        backImage.setOnClickListener(this);
        slideshowEffectLayout.setOnClickListener(this);
        previewText.setOnClickListener(this);
        cloudPhotosLayout.setOnClickListener(this);
        duplicatePhotoLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);

    }

}
