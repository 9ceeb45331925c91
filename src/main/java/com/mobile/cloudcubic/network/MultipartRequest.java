/*
 * Builds a POST whose body is a multipart/form-data document, with one part per file and every
 * part under the caller's part name. The reply bytes come back as a String for the success
 * listener. Volley asks getBodyContentType for the header and getBody for the payload, and both
 * use the same per-request mBoundary, so the boundary named in the header always matches the
 * delimiters in the body. parseNetworkResponse decodes the reply, and deliverResponse then hands
 * that text to mListener.
 */
package com.mobile.cloudcubic.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A Volley POST that uploads files as multipart/form-data, each file as one part under the same
 * field name, and delivers the response body as text (UTF-8 unless the server says otherwise).
 * The file list is copied when the request is made, so the caller may reuse its list.
 */
public class MultipartRequest extends Request<String> {

    private final Response.Listener<String> mListener;
    private final String mPartName;
    private final List<File> mFiles;
    /**
     * Fresh for each instance: a UUID with its dashes removed leaves 32 hex digits after the fixed
     * prefix, which makes it unlikely that any file's bytes contain the delimiter line.
     */
    private final String mBoundary = "----CloudCubic" + UUID.randomUUID().toString().replace("-", "");

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String partName, List<File> files) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mPartName = partName;
        // With a null or empty list, the body holds only the closing delimiter.
        mFiles = files == null ? new ArrayList<File>() : new ArrayList<File>(files);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body is assembled in memory on every call, so all the files must fit in the
        // heap, and a second call reads every file again.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (File file : mFiles) {
                // The type is guessed from the file name's extension alone; for example, "a.png"
                // gives image/png, and an unknown extension falls back to octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                // Each part is laid out as "--boundary" CRLF, then the disposition and type
                // headers, a blank line, the raw file bytes and a closing CRLF.
                bos.write(("--" + mBoundary + "\r\n").getBytes("UTF-8"));
                bos.write(("Content-Disposition: form-data; name=\"" + mPartName + "\"; filename=\""
                        + file.getName() + "\"\r\n").getBytes("UTF-8"));
                bos.write(("Content-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                } finally {
                    // The stream is closed even when a read fails, before the IOException reaches
                    // the catch below.
                    in.close();
                }
                bos.write("\r\n".getBytes("UTF-8"));
            }
            // The final delimiter carries two trailing dashes, and it is written even when there
            // were no files.
            bos.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("MultipartRequest", "building the body failed: " + e.toString());
            // AuthFailureError is the only checked exception getBody may throw, so the IOException
            // is wrapped in it and the request fails with a VolleyError instead of sending a
            // partial body.
            throw new AuthFailureError("building the body failed", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the reply's Content-Type header, with UTF-8 when none is
            // given; for example, "text/html; charset=GBK" is decoded as GBK.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            parsed = new String(response.data);
        }
        // The cache entry is derived from the reply's own caching headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener, the response is dropped without notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
