package com.mobile.cloudcubic.network;

/**
 * Callback of every request made through HttpClientManager. Both methods run on the thread whose
 * looper HttpClientManager posts to (the main thread for screens).
 */
public interface HttpManagerIn {

    /**
     * @param result the response body as text
     * @param code   the code the caller passed with the request
     */
    void onSuccess(String result, int code);

    /**
     * @param obj  a JSON text with status and msg, a VolleyError or an IOException
     * @param code the code the caller passed with the request
     */
    void onFailure(Object obj, int code);
}
