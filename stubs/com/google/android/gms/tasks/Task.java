package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task: the result of an asynchronous call (members the SDK calls).
 */
public abstract class Task<TResult> {

    /** The listener is called on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    public abstract TResult getResult();
}
