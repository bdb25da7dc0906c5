/*
 * Stand-in for the Facebook SDK's Graph API request. No server is reached: the "me" request
 * answers, on the main thread and after the caller returns, the requested fields of the token's
 * account, or no object for a missing or expired token.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isExpired()) {
                // The response here carries no error, unlike the Facebook SDK's, whose getError
                // describes the failure.
                callback.onCompleted(null, new GraphResponse());
                return;
            }
            JSONObject me = new JSONObject();
            try {
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    if (field.equals("id")) {
                        me.put("id", token.getUserId());
                    } else if (field.equals("name")) {
                        me.put("name", token.accountName);
                    }
                }
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse());
                return;
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
