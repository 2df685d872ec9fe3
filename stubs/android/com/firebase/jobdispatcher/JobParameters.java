// Stand-in for Firebase JobDispatcher's JobParameters, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

import android.os.Bundle;

/** The tag and extras of one run of a job. */
public class JobParameters {
    private final String tag;
    private final Bundle extras;

    JobParameters(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
