/*
 * Stands in for Play services' TaskApiCall: the RemoteCall that a GoogleApi runs on its client.
 * Features, feature auto-resolution and the method key serve Play services' own feature checks
 * and logging, which the stand-in has none of, so the builder takes them without keeping them.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;

public final class TaskApiCall {
    public final RemoteCall consumer;

    private TaskApiCall(RemoteCall consumer) {
        this.consumer = consumer;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private RemoteCall consumer;

        public Builder setFeatures(Feature... features) {
            return this;
        }

        public Builder run(RemoteCall consumer) {
            this.consumer = consumer;
            return this;
        }

        public Builder setAutoResolveMissingFeatures(boolean autoResolveMissingFeatures) {
            return this;
        }

        public Builder setMethodKey(int methodKey) {
            return this;
        }

        public TaskApiCall build() {
            return new TaskApiCall(consumer);
        }
    }
}
