/*
 * Sends a form request on the shared Volley queue and reports the outcome to IJSONParseListener.
 * Each callback is tagged with the caller's type, so one listener can tell several requests apart.
 * A reply that does not parse as a JSON object becomes a ParseError and goes to ErrorResponse,
 * just as a network failure does.
 */
package com.bradatia.bradatia.JavaFiles.NetworkOperation;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request through MyVolley's queue, with the Bundle's strings as its form, and hands the
 * JSON object that answers it, or the failure, to the listener under the request's type.
 */
public class JSONRequestResponse {

    public JSONRequestResponse(Context context) {
    }

    public void getResponse(int method, String url, final int type, final IJSONParseListener listener,
                            final Bundle params, boolean isRaw) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.SuccessResponse(new JSONObject(response), type);
                } catch (JSONException e) {
                    listener.ErrorResponse(new ParseError(e), type);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.ErrorResponse(error, type);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> form = new HashMap<>();
                for (String key : params.keySet()) {
                    form.put(key, params.getString(key));
                }
                return form;
            }
        };
        // This needs MyVolley.init to have run first, because getRequestQueue returns only the
        // queue that init made.
        MyVolley.getRequestQueue().add(request);
    }
}
