/*
 * Volley listener taking JSONObject successes and VolleyError failures, each with an int type tag.
 */
package com.bradatia.bradatia.JavaFiles.NetworkOperation;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IParseListener {
    void SuccessResponse(JSONObject response, int type);

    void ErrorResponse(VolleyError error, int type);

}
