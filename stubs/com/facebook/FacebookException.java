package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: a failed Facebook call.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
