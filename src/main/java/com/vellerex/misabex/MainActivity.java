/*
 * Main screen with a bottom bar of three tabs (photos, memories and album), each of which swaps
 * its fragment into one container. Every tab needs the write-external-storage permission. onCreate
 * binds the views, loads a banner ad and analytics when a network is available, and then either
 * shows the album fragment or asks for the permission. onRequestPermissionsResult places the album
 * fragment once the permission is granted, or shows a Snackbar pointing to the app's settings.
 * selectedTab records which tab's fragment is on screen, and the photos fragment drives the bar's
 * visibility and gets the first say on back presses.
 */
package com.vellerex.misabex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.vellerex.misabex.Activity.SettingsActivity;
import com.vellerex.misabex.Fragment.Fragment_Album;
import com.vellerex.misabex.Fragment.Fragment_Moment;
import com.vellerex.misabex.Fragment.Fragment_Photos;

import io.fabric.sdk.android.Fabric;

/**
 * Acts as the click listener for the three tab views and as the selection listener handed to each
 * new Fragment_Photos.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, Fragment_Photos.OnSelectionListener {

    ImageView photosIcon, memoriesIcon, albumIcon;
    /**
     * Public and static, so code outside this activity can reach the bottom bar through the class;
     * each onCreate points it at the newest layout's view.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout mLv_Bottom;
    RelativeLayout photosBottom, memoriesBottom, albumBottom;
    TextView photosText, memoriesText, albumText;

    /**
     * 0 means no tab fragment is shown, 1 photos, 2 memories and 3 album; onClick commits a
     * transaction only when the tapped tab differs from this value.
     */
    int selectedTab = 0;

    RelativeLayout fragmentContainer;

    /**
     * Set only when the photos tab is chosen and never cleared afterwards, so after leaving that
     * tab onBackPressed still calls the last photos fragment created.
     */
    Fragment_Photos photosFragment;


    /**
     * The same code is matched in onRequestPermissionsResult to recognise the answer to
     * requestPermission.
     */
    public static final int RequestPermissionCode = 1100;

    private AdView adView;

    FrameLayout bannerAdBar;

    /**
     * bannerAdBar must already be bound, which onCreate does just before calling this. adView is
     * kept in a field so onDestroy can destroy it.
     */
    private void loadFBBanerAds() {
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        bannerAdBar.addView(adView);
        adView.loadAd();
    }


    /**
     * The user's answer arrives asynchronously in onRequestPermissionsResult under
     * RequestPermissionCode.
     */
    private void requestPermission() {
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnClearSelection() {
        // Brings the bottom bar back once the photos fragment reports that its selection was
        // cleared.
        mLv_Bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnSelection() {
        // GONE, unlike INVISIBLE, also frees the space the bar took while a selection is active.
        mLv_Bottom.setVisibility(View.GONE);
    }


    public boolean checkPermission() {
        // Below API 23 permissions are granted at install time, so only newer versions check at
        // runtime.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int result;
            result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The default back handling runs only when backpresscall returns true. If the photos
            // tab was never opened, photosFragment is null, and the catch below lets back behave
            // normally.
            if (photosFragment.backpresscall()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Without the permission no tab switches; the Snackbar in the else branch is shown
        // instead.
        if (checkPermission()) {
            // Begun on every tap, but committed only inside a branch whose tab differs from
            // selectedTab.
            android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            switch (view.getId()) {
                case R.id.rl_photos_bottom:
                    // For example, after onCreate with permission selectedTab is 3; a tap on
                    // photos sets it to 1 and swaps the fragment, and a second tap on photos does
                    // nothing.
                    if (selectedTab != 1) {
                        selectedTab = 1;

                        try {
                            // The chosen tab's label takes colorPrimary and its icon the _select
                            // drawable, while the other two are reset to the unselected look.
                            photosText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            memoriesText.setTextColor(getResources().getColor(R.color.unselected_color));
                            albumText.setTextColor(getResources().getColor(R.color.unselected_color));
                            Glide.with(this).load(R.drawable.photos_icon_select).into(photosIcon);
                            Glide.with(this).load(R.drawable.memories_icon).into(memoriesIcon);
                            Glide.with(this).load(R.drawable.album_icon).into(albumIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // A new instance is made on each switch to this tab, with this
                            // activity passed in so its selection callbacks reach OnSelection and
                            // OnClearSelection.
                            photosFragment = new Fragment_Photos(this);
                            fragmentTransaction.replace(R.id.lv_continer, photosFragment);
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case R.id.rl_memories_bottom:
                    if (selectedTab != 2) {
                        selectedTab = 2;

                        try {
                            memoriesText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            photosText.setTextColor(getResources().getColor(R.color.unselected_color));
                            albumText.setTextColor(getResources().getColor(R.color.unselected_color));
                            Glide.with(this).load(R.drawable.photos_icon).into(photosIcon);
                            Glide.with(this).load(R.drawable.memories_icon_select).into(memoriesIcon);
                            Glide.with(this).load(R.drawable.album_icon).into(albumIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // A fresh Fragment_Moment replaces whatever the container holds;
                            // nothing is reused from an earlier visit.
                            fragmentTransaction.replace(R.id.lv_continer, new Fragment_Moment());
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case R.id.rl_album_bottom:
                    if (selectedTab != 3) {
                        selectedTab = 3;

                        try {
                            albumText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            photosText.setTextColor(getResources().getColor(R.color.unselected_color));
                            memoriesText.setTextColor(getResources().getColor(R.color.unselected_color));
                            Glide.with(this).load(R.drawable.photos_icon).into(photosIcon);
                            Glide.with(this).load(R.drawable.memories_icon).into(memoriesIcon);
                            Glide.with(this).load(R.drawable.album_icon_select).into(albumIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // As with the memories tab, a new Fragment_Album is made on each
                            // switch here.
                            fragmentTransaction.replace(R.id.lv_continer, new Fragment_Album());
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
        } else {
            try {

                // Rather than asking for the permission again, the OK action opens this app's
                // system details page through a package: URI built from getPackageName().
                Snackbar.make(fragmentContainer, "first Get Gallery Storage Permission", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Must come before every findViewById below, or they would all return null.
            setContentView(R.layout.activity_main);

            try {
                // Only a request to the runtime; the empty catch keeps startup going whatever
                // happens.
                System.gc();
            } catch (Exception ignored) {
            }

            try {
                bannerAdBar = findViewById(R.id.bannerAdBar);
                // Offline, neither the ad nor analytics start, which leaves adView null for
                // onDestroy.
                if (BannerAndFullAD.isNetworkAvailable(getApplicationContext())) {
                    loadFBBanerAds();

                    // The custom event is logged only when Fabric reports that it is initialized.
                    Fabric.with(this, new Crashlytics());
                    Fabric.with(this, new Answers());
                    if (Fabric.isInitialized()) {
                        Answers.getInstance().logCustom(new CustomEvent("Main Activity"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Matches the album fragment shown first, so the first tap on the album tab does
            // nothing. Without permission no fragment is shown, and it is reset below.
            selectedTab = 3;

            photosIcon = findViewById(R.id.iv_photos_bottom);
            memoriesIcon = findViewById(R.id.iv_memories_bottom);
            albumIcon = findViewById(R.id.iv_album_bottom);

            fragmentContainer = findViewById(R.id.lv_continer);

            mLv_Bottom = findViewById(R.id.lv_bottom_view);

            photosBottom = findViewById(R.id.rl_photos_bottom);
            memoriesBottom = findViewById(R.id.rl_memories_bottom);
            albumBottom = findViewById(R.id.rl_album_bottom);

            photosText = findViewById(R.id.tv_photos_bottom);
            memoriesText = findViewById(R.id.tv_memories_bottom);
            albumText = findViewById(R.id.tv_album_bottom);


            // All three tabs share one listener, and onClick tells them apart by view id; the
            // settings view gets its own listener below.
            photosBottom.setOnClickListener(this);
            memoriesBottom.setOnClickListener(this);
            albumBottom.setOnClickListener(this);

            // With the permission already held the album fragment goes in straight away; otherwise
            // the container stays empty until the result callback.
            if (checkPermission()) {
                try {

                    android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.lv_continer, new Fragment_Album());
                    fragmentTransaction.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No fragment is placed yet, so a tap on the album tab places it.
                selectedTab = 0;
                requestPermission();
            }


            try {
                // Starts SettingsActivity on every tap. The full-screen ad is also loaded first,
                // but only when a network is available and CC.admobFullForSetting is true.
                findViewById(R.id.rl_setting_bottom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            if (BannerAndFullAD.isNetworkAvailable(getApplicationContext()) && CC.admobFullForSetting) {
                                BannerAndFullAD.loadFullADForSetting(getApplicationContext());
                            }
                            Intent settingIntent = new Intent(MainActivity.this, SettingsActivity.class);
                            startActivity(settingIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate found no network and never created the banner.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this activity's own request code is handled; any other code passes through with
        // just the super call.
        switch (requestCode) {
            case RequestPermissionCode:
                // Re-checks with checkPermission rather than reading grantResults, so the branch
                // follows the permission's actual state.
                if (checkPermission()) {

                    android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // Shows the same album fragment onCreate would have shown.
                    selectedTab = 3;
                    fragmentTransaction.replace(R.id.lv_continer, new Fragment_Album());
                    fragmentTransaction.commit();

                } else {

                    try {

                        // The same prompt as in onClick, shown when the user declined the request.
                        Snackbar.make(fragmentContainer, "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }


}
