// Stand-in for Firebase JobDispatcher's RetryStrategy, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
