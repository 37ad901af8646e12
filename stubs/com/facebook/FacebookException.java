package com.facebook;

/**
 * Stand-in for the Facebook SDK (sign-in and App Events): only the members that the SDK calls.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
