package com.facebook;

/**
 * Stand-in for the Facebook SDK (sign-in and App Events): only the members that the SDK calls.
 * The name is what the sign-in screen gave, for GraphRequest.newMeRequest.
 */
public class AccessToken {
    private final String token;
    private final String userId;
    final String name;

    AccessToken(String token, String userId, String name) {
        this.token = token;
        this.userId = userId;
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
