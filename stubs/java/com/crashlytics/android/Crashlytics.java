// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the crash-reporting kit.
// Plain stand-in: no crash is reported, nothing is sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
