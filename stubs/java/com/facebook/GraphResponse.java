package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for Facebook's SDK (a sign-in service), written for local runs and tests: the answer to
 * a Graph request (its JSON object, null when the request failed).
 */
public class GraphResponse {

    final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
