package com.google.android.gms.tasks;

/**
 * Stand-in for Google Sign-In's task API (a sign-in service), written for local runs and tests:
 * told when a task has completed.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
