// Stand-in for Firebase JobDispatcher's Job, which is not served; holds only the members the app calls.
package com.firebase.jobdispatcher;

/** What to run (a JobService), under which tag, when, and whether it repeats. */
public class Job {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final Trigger trigger;
    final boolean replaceCurrent;
    final int constraints;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        trigger = builder.trigger;
        replaceCurrent = builder.replaceCurrent;
        constraints = builder.constraints;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private Trigger trigger = Trigger.executionWindow(0, 0);
        private boolean replaceCurrent;
        private int constraints;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /** Alarms end at reboot whatever the lifetime; the app's BootComplete schedules its jobs again. */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        /** A recurring alarm runs the job again at its next window; no job here asks for an earlier retry. */
        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = 0;
            for (int constraint : constraints) this.constraints |= constraint;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
