package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK (sign-in and App Events): only the members that the SDK calls.
 * The "me" request answers the id and name of the sign-in that gave the token.
 */
public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Calls back at once on this thread, while the SDK calls back later, after a network request.
     */
    public void executeAsync() {
        try {
            callback.onCompleted(new JSONObject().put("id", token.getUserId()).put("name", token.name), new GraphResponse());
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
