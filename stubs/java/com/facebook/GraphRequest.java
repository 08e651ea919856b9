/*
 * Answers Graph requests locally from the token's own fields, with no network call and no error
 * object when a request fails.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's Graph API (a sign-in service), written for local runs and tests. It
 * answers from the signed-in account the token holds, on the main thread: GET of "me" (or the
 * user's id) gives the requested "fields" among id, name and email; DELETE of
 * "{user}/permissions" revokes the token. Any other request, or one with a revoked or no token,
 * gets a response without an object.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.jsonObject, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The SDK sends the request on a background thread, but here the answer is built on the main
     * thread when the posted runnable runs.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null || accessToken.revoked) {
            return null;
        }
        String[] path = graphPath.replaceAll("^/+|/+$", "").split("/");
        if (!path[0].equals("me") && !path[0].equals(accessToken.getUserId())) {
            return null;
        }
        try {
            if (httpMethod == HttpMethod.DELETE && path.length == 2 && path[1].equals("permissions")) {
                accessToken.revoked = true;
                return new JSONObject().put("success", true);
            }
            if (httpMethod == HttpMethod.GET && path.length == 1) {
                String fields = parameters == null ? null : parameters.getString("fields");
                JSONObject user = new JSONObject();
                // Unknown field names are skipped here, where Graph answers with an error.
                for (String field : (fields == null ? "id,name" : fields).split(",")) {
                    switch (field.trim()) {
                        case "id":
                            user.put("id", accessToken.getUserId());
                            break;
                        case "name":
                            user.putOpt("name", accessToken.name);
                            break;
                        case "email":
                            user.putOpt("email", accessToken.email);
                            break;
                    }
                }
                return user;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
