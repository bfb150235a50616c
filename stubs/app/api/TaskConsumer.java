/*
 * Stands in for Play services' call body of a TaskApiCall: given the connected client and the
 * TaskCompletionSource, it starts the call that will settle the task.
 */
package app.api;

public interface TaskConsumer {
    void accept(Object apiClient, Object resultSource);
}
