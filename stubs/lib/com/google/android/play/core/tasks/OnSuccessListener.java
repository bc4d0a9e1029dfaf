/* Stand-in for the in-app update library, which no registry here serves: no update is ever available. */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
