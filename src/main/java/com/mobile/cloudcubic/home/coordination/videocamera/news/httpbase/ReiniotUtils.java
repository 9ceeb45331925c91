package com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase;

/**
 * Session state of the camera cloud service. The monitoring screens fetch an access token and
 * keep it here as "&lt;token type&gt; &lt;token&gt;", e.g. "Bearer abc123"; every later request
 * to the service sends it as its Authorization header.
 */
public class ReiniotUtils {

    /** Authorization header value; empty until a screen has fetched a token. */
    public static String token = "";
}
