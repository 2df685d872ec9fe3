// Stand-in for Firebase JobDispatcher's Driver, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

/** Hands a built job to the platform. */
public interface Driver {
    void schedule(Job job);
}
