/*
 * Wraps one Volley StringRequest so that every screen gets the same header, retry policy, progress
 * dialog and alerts. send shows a dialog the user cannot dismiss, builds the request and queues it
 * on the app's single queue. Volley then calls exactly one of the two listeners. Each listener
 * closes the dialog first; the listener passed in sees only responses whose status is true.
 */
package com.rennotia.blaisys.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One server call made the way every screen makes it: the salt in X-Authorization, no cache, a
 * 3600 ms retry policy and the progress dialog up until the answer. status:true hands the
 * response to the listener; status:false shows its description, a JSON error its message and a
 * Volley error the same texts the other screens show. A null params map makes a GET.
 */
public class ServerCall {

    public interface Listener {
        /**
         * May throw JSONException. The same catch that handles an unreadable body handles it, so a
         * missing field in a successful response shows that exception's message under the title.
         */
        void onSuccess(JSONObject response) throws JSONException;
    }

    public static void send(final Context context, String url, final String salt, final Map<String, String> params,
                            final String title, final ProgressDialog progressDialog, final Listener listener) {
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by the user, so it stays up until one of the response
        // listeners dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Only a null map gives a GET; any map, even an empty one, gives a POST.
        StringRequest stringRequest = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        progressDialog.dismiss();
                        try {
                            JSONObject response = new JSONObject(result);
                            // A missing status field throws here and ends in the catch. org.json's
                            // getBoolean also accepts the strings "true" and "false".
                            if (response.getBoolean("status")) {
                                listener.onSuccess(response);
                            } else {
                                General.showInfo(context, title, response.getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            General.showInfo(context, title, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();
                        // For a VolleyError of any class not tested below, the alert gets this
                        // empty message.
                        String message = "";
                        // An authorization failure is reported with the same connection text as a
                        // network failure.
                        if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        }
                        General.showInfo(context, title, message);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Sent on every call, GET and POST alike, so each endpoint sees the session salt.
                headers.put("X-Authorization", salt);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // Volley reads this only to build a POST body, so the null map of a GET is never
                // encoded.
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // The first attempt waits 3600 ms. With Volley's default of one retry and a backoff
        // multiplier of 1, a timeout is retried once with 3600 + 3600 × 1 = 7200 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The singleton is looked up by the application context, so calls from every screen share
        // one queue.
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(stringRequest);
    }
}
