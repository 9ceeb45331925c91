/*
 * A Volley request whose only change is how the body bytes become a String. Delivery to the
 * listener and error handling stay with StringRequest.
 */
package com.mobile.cloudcubic.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A Volley string request that reads a body without a declared charset as UTF-8 (Volley's own
 * StringRequest falls back to ISO-8859-1, which garbles Chinese text).
 */
public class CharsetStringRequest extends StringRequest {

    public CharsetStringRequest(int method, String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header when it names one, and UTF-8
            // otherwise.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // A charset name the JVM doesn't support falls back to the platform default charset.
            parsed = new String(response.data);
        }
        // Cache headers are parsed as usual, so Volley's caching still applies.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
