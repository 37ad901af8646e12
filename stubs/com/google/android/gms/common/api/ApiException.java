package com.google.android.gms.common.api;

/**
 * Stand-in for Google Sign-In: only the members that the SDK calls.
 */
public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
    }
}
