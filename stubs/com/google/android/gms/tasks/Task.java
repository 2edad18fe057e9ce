package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task: the result of an asynchronous call (members the SDK calls).
 * The stand-ins hand out tasks that are already complete (see Tasks).
 */
public abstract class Task<TResult> {

    /** The result; a failure of the given type is thrown as it is, any other as a RuntimeException. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
