// Stand-in for the Play services OnCompleteListener: told when a task ends.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
