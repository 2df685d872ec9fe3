// Stand-in for Firebase JobDispatcher's Trigger, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

/** When a job may run, in seconds from now: between windowStart and windowEnd. */
public class Trigger {
    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
