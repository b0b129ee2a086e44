// Stand-in for Google Play Services tasks (play-services-tasks 16.x, not served): told when a task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
