/*
 * Holds static ad flags shared across the app and one persisted setting, the network for the next
 * full-screen ad. The flags live only in memory and reset to true whenever the process starts.
 */
package com.vellerex.misabex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags shared by the ad code. Each starts true and is cleared once its ad has been used (see
 * BannerAndFullAD and FbInt). The ad preference says which network the next full-screen ad comes
 * from: true AdMob, false Facebook.
 */
public class CC {

    public static boolean admobFullForSetting = true;
    public static boolean isLoadedRequired = true;
    public static boolean flagForFB = true;
    public static boolean singleTime = true;
    public static boolean admobFullForAll = true;

    private static final String PREFS = "com.vellerex.misabex";
    private static final String AD_PREF = "AdPref";

    /**
     * Returns true (AdMob) when the key was never written and also when reading fails.
     */
    public static boolean getAdPrefData(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            return preferences.getBoolean(AD_PREF, true);
        } catch (Exception e) {
            return true;
        }
    }

    public static void setAdPrefData(Context context, boolean admob) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            editor.putBoolean(AD_PREF, admob);
            // apply() writes in the background, so a read made straight afterwards through the
            // same preferences already sees the new value.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
