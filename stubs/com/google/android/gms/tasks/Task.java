package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task: the result of an asynchronous call (members the SDK calls).
 * The stand-ins hand out tasks that are already complete (see Tasks).
 */
public abstract class Task<TResult> {

    /** The listener is called on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    public abstract TResult getResult();

    /** The result; a failure of the given type is thrown as it is, any other as a RuntimeException. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
