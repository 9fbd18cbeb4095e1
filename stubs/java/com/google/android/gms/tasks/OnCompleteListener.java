// Stand-in for the Play services OnCompleteListener (obfuscated name "a_2"): told when a task ends.
package com.google.android.gms.c;

public interface a_2<T> {
    void a(e<T> task);
}
