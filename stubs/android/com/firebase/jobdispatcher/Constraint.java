// Stand-in for Firebase JobDispatcher's Constraint, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

public final class Constraint {
    /** The job runs only while some network is connected. */
    public static final int ON_ANY_NETWORK = 1;

    private Constraint() {
    }
}
