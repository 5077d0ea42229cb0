// Stand-in for Fabric Answers (com.crashlytics.android.answers.Answers): the analytics kit.
// Plain stand-in: events are dropped, nothing is sent.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    /**
     * The instance Fabric.with was given, or null before that.
     */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
    }
}
