// Stand-in for the Play services Task: the result of an asynchronous call.
// isSuccessful() tells whether it succeeded; addOnCompleteListener adds a completion listener.
package com.google.android.gms.tasks;

/**
 * Unlike the Play services Task, this stub declares no isComplete, getResult or getException.
 */
public abstract class Task<T> {
    /** True when the task completed successfully. */
    public abstract boolean isSuccessful();

    /** Adds a completion listener (called at once if the task is already complete); returns this. */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
