// Stand-in for Firebase JobDispatcher's Lifetime, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 1;

    private Lifetime() {
    }
}
