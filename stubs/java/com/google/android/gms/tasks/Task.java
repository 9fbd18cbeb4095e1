// Stand-in for the Play services Task (obfuscated name "e"): the result of an asynchronous call.
// b() tells whether it succeeded; a(listener) adds a completion listener and returns this task.
package com.google.android.gms.c;

public abstract class e<T> {
    /** True when the task completed successfully. */
    public abstract boolean b();

    /** Adds a completion listener (called at once if the task is already complete); returns this. */
    public abstract e<T> a(a_2<T> listener);
}
