// Stand-in for Play services' Task: not the real library, which no registry here serves.
// It is complete when made, and tells each listener at once.
package com.google.android.gms.tasks;

public class Task<T> {
    private final boolean successful;
    private final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Never throws, unlike Play services on failure.
     */
    public T getResult() {
        return result;
    }
}
