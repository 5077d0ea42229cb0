/*
 * Shows an album screen with Images and Videos tab headers, each of which swaps a different child
 * fragment into one shared container. A tap on a header only has an effect while storage write
 * permission is held: it recolors both headers and replaces the child fragment. currentTab records
 * which tab is showing, so a repeated tap on the same tab is ignored. At creation the images tab
 * is loaded straight away if permission is already granted.
 */
package com.vellerex.misabex.Fragment;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellerex.misabex.R;

public class Fragment_Album extends Fragment implements View.OnClickListener {


    RelativeLayout imagesTopLayout, videosTopLayout;
    TextView imagesTopText, videosTopText;
    public static LinearLayout slv_top_view;
    /**
     * 0 means no tab is shown, 1 images and 2 videos; onClick compares against it, so a tap on the
     * tab already shown builds no new child fragment.
     */
    int currentTab = 0;


    //Permissions check
    public boolean checkPermission() {
        // Runtime permissions exist only from API 23 on; earlier releases grant storage at install
        // time, so the check passes there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }


    @Override
    public void onClick(View v) {
        // Without the write permission every tap is ignored, and the tabs and colors stay as they
        // were.
        if (checkPermission()) {
            switch (v.getId()) {

                case R.id.lv_images_top:

                    if (currentTab != 1) {
                        currentTab = 1;
                        FragmentTransaction fragmentT1 = getChildFragmentManager().beginTransaction();
                        imagesTopText.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                        videosTopText.setTextColor(Color.BLACK);

                        try {
                            // The child fragment manager keeps the sub-fragment inside this
                            // fragment, and replace drops whichever tab's fragment held the
                            // container before.
                            fragmentT1.replace(R.id.sub_continer, new Sub_Fragment_Images());
                            fragmentT1.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    break;


                case R.id.lv_videos_top:
                    if (currentTab != 2) {
                        currentTab = 2;
                        FragmentTransaction fragmentT2 = getChildFragmentManager().beginTransaction();
                        videosTopText.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                        imagesTopText.setTextColor(Color.BLACK);
                        // The videos branch mirrors the images branch but discards any failure
                        // without logging it.
                        try {
                            fragmentT2.replace(R.id.sub_continer, new Sub_Fragment_Video());
                            fragmentT2.commit();
                        } catch (Exception ignored) {
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        try {
            rootView = inflater.inflate(R.layout.fragment_album, container, false);

            try {
                System.gc();

            } catch (Exception ex) {
                ex.printStackTrace();

            }

            // The images tab becomes current only in the permission check below, where its child
            // fragment is added. Without permission no tab is current, so a later tap on Images,
            // once permission is granted, shows it.
            imagesTopLayout = rootView.findViewById(R.id.lv_images_top);
            videosTopLayout = rootView.findViewById(R.id.lv_videos_top);
            // This field is static, so it holds the top bar of the most recently created instance.
            slv_top_view = rootView.findViewById(R.id.lv_top_view);
            imagesTopText = rootView.findViewById(R.id.tv_images_top);
            videosTopText = rootView.findViewById(R.id.tv_videos_top);

            imagesTopLayout.setOnClickListener(this);
            videosTopLayout.setOnClickListener(this);

            if (checkPermission()) {
                currentTab = 1;
                try {
                    FragmentTransaction fragmentT0 = getChildFragmentManager().beginTransaction();
                    fragmentT0.replace(R.id.sub_continer, new Sub_Fragment_Images());


                    fragmentT0.commit();
                } catch (Exception ignored) {
                }


            }


        } catch (Exception ex) {
            // Any failure while inflating or wiring the views gives no view at all rather than a
            // partial one.
            return null;
        }
        return rootView;

    }


}
