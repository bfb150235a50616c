/*
 * Stands in for Play services' TaskApiCall: the TaskConsumer that a GoogleApi runs on its client.
 * Features, feature auto-resolution and the method key serve Play services' own feature checks
 * and logging, which the stand-in has none of, so the builder takes them without keeping them.
 */
package com.google.android.gms.common.api.internal;

import app.api.TaskConsumer;

public final class TaskApiCall {
    public final TaskConsumer consumer;

    private TaskApiCall(TaskConsumer consumer) {
        this.consumer = consumer;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private TaskConsumer consumer;

        public Builder d(Object... features) {
            return this;
        }

        public Builder b(TaskConsumer consumer) {
            this.consumer = consumer;
            return this;
        }

        public Builder c(boolean autoResolveMissingFeatures) {
            return this;
        }

        public Builder e(int methodKey) {
            return this;
        }

        public TaskApiCall a() {
            return new TaskApiCall(consumer);
        }
    }
}
