/*
 * Listener for Volley request outcomes: success as a JSONObject, JSONArray or raw String, failure
 * as a VolleyError, each tagged with an int type.
 */
package com.bradatia.bradatia.JavaFiles.NetworkOperation;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IJSONParseListener {
    void SuccessResponse(JSONObject response, int type);

    void SuccessResponseArray(JSONArray jsonResponse, int type);

    void SuccessResponseRaw(String response, int type);

    void ErrorResponse(VolleyError error, int type);

}
