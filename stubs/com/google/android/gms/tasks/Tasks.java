package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Tasks: tasks that are already complete, with a result or a failure.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Done<>(null, e);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception failure;

        Done(T result, Exception failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return failure == null;
        }

        @Override
        public Exception getException() {
            return failure;
        }

        @Override
        public T getResult() {
            if (failure != null) {
                // The library throws RuntimeExecutionException, a RuntimeException subclass; this
                // stub throws a plain RuntimeException, here and below, so catching the subclass
                // misses it.
                throw new RuntimeException(failure);
            }
            return result;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
            if (failure == null) {
                return result;
            }
            if (exceptionType.isInstance(failure)) {
                throw exceptionType.cast(failure);
            }
            throw new RuntimeException(failure);
        }
    }
}
