/*
 * Sends the app's HTTP requests and delivers every result to an HttpManagerIn as onSuccess(String,
 * int) or onFailure(Object, int), together with the int code the caller passed in. Requests go
 * either through one shared Volley queue or through a fresh OkHttp client per call. OkHttp replies
 * arrive on background threads and are posted to uploadHandler, while Volley listeners call the
 * callback directly. Session state lives in SharedPreferences: the login, code and
 * company-selection calls capture Set-Cookie headers, getSettingNote joins the stored cookies into
 * the Cookie header, and the JSON methods send Utils.getToken() as Authorization instead. Uploads
 * run as AsyncTask subclasses that compress images off the main thread, then post multipart forms
 * or push bytes through the Qiniu UploadManager after fetching a token.
 */
package com.mobile.cloudcubic.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.utils.BitmapAndStringAndFileUtils;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileSizeUtils;
import com.mobile.cloudcubic.utils.crash.LogWatcher;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Meant to be reached through getInstance. The constructor is still public, and sRequestQueue is
 * static, so each new instance replaces the queue used by every instance, including the one that
 * stopCancel works on.
 */
public class HttpClientManager {

    /**
     * Created lazily in getInstance and assigned nowhere else in this class.
     */
    private static HttpClientManager mInstance;
    /**
     * Shared Volley queue. Every Volley request built here is tagged with its code before it is
     * added, which is what stopCancel relies on.
     */
    private static RequestQueue sRequestQueue;
    /**
     * Bound to the Looper of the thread that constructs the instance. OkHttp and upload results
     * are posted through it, so callbacks run on that thread; when getInstance is first called
     * from the main thread, that is the UI thread.
     */
    private Handler uploadHandler = new Handler(Looper.myLooper());

    /**
     * call and codeWhat hand the callback and code of the upload being started to its task, which
     * keeps its own copy, so a second upload started before the first completes does not take the
     * first one's result.
     */
    private HttpManagerIn call;
    private int codeWhat;

    public HttpClientManager() {
        // One queue per instance lets all Volley calls share its worker threads and cache;
        // Volley.newRequestQueue also starts the queue, so requests can be added at once.
        sRequestQueue = Volley.newRequestQueue(MyApp.getContextObject());
    }

    /*
     * 停止请求
     * */
    public void stopCancel(int code) {
        // Cancels the Volley requests whose tag matches code. The OkHttp calls made by the other
        // methods are not registered in this queue and keep running.
        sRequestQueue.cancelAll(code);
    }

    public static HttpClientManager getInstance() {
        // The unsynchronized null test skips the lock once the instance exists. The second test
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (HttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpClientManager();
                }
            }
        }
        return mInstance;
    }

    //GET
    public void volleyRequest_GET(String url, final int code, final HttpManagerIn callback) {
        // Sends an OkHttp GET to Utils.getHost() plus Utils.getVersionName(url) with spaces
        // stripped. Any HTTP status, 404 or 500 included, is passed to onSuccess with the raw
        // body; only transport failures and body-read errors become failures.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        // The Cookie header comes from getSettingNote while the request is built, so cookies saved
        // after this line are not sent with this request.
        final Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url).replace(" ", ""))
                .addHeader("Cookie", getSettingNote("cookies")).build();

        // When Utils.getNoConnectRongHost() is true, OkHttp does not retry after a connection
        // failure, and the error reaches onFailureErrorMsg at once; when it is false, the client
        // retries.
        boolean noConnectRecall = !Utils.getNoConnectRongHost();
        // A new client per call shares no connection pool or dispatcher with other requests; both
        // timeouts are 300 seconds.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnectRecall)//设置是否允许重试,如果我们开启noConnectRecalll默认进行超时重试
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's own threads, so both callbacks below run off the
        // thread that owns uploadHandler and must post each result back before the caller sees it.
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // onFailureErrorMsg turns the IOException into a JSON status string for the
                // caller.
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and closes it; an IOException
                    // while reading goes to the catch below.
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A fixed JSON message with status 409 reports that the server
                            // answered but its body could not be read.
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    public void volleyStringRequest_GET(String url, final int code, final HttpManagerIn callback) {
        // Same flow as volleyRequest_GET, but url is used without the Utils.getHost() prefix, so
        // the caller must pass a full URL; mQiNiuAsync calls it this way for its token request.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getVersionName(url));
        final Request request = new Request.Builder()
                .url(Utils.getVersionName(url).replace(" ", ""))
                .addHeader("Cookie", getSettingNote("cookies")).build();
        boolean noConnectRecall = !Utils.getNoConnectRongHost();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnectRecall)//设置是否允许重试,如果我们开启noConnectRecalll默认进行超时重试
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        // Results are delivered as in volleyRequest_GET: every HTTP status reaches onSuccess, and
        // read errors give the 409 message.
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    //获取聊天信息
    public void volleyWxChat_GET(String url, final int code, final HttpManagerIn callback) {
        // Volley GET through CharsetStringRequest to a full URL, with no getHost() prefix. Volley
        // delivers listener calls on the main thread, so callback is invoked directly instead of
        // through uploadHandler.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        CharsetStringRequest stringRequest = new CharsetStringRequest(
                com.android.volley.Request.Method.GET,

                Utils.getVersionName(url).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                        // The VolleyError object itself is passed to onFailure, so callers get an
                        // Object rather than the JSON string that the OkHttp paths produce.
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when the request is actually sent, so the cookie store
                // is read at that moment, not when this method is called.
                HashMap<String, String> headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        // 300000 ms socket timeout, 0 retries and a backoff multiplier of 1.0: a single attempt of
        // up to five minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0f));
        // The tag lets stopCancel(code) cancel this request while it is still queued or running.
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    //GET
    public void volleyStringRequest_GET_PAGE(String url, int pageIndex, int pageSize, final int code, final HttpManagerIn callback) {
        // The paging arguments are appended with '&', so the URL must already carry a query
        // string. If getVersionName returns ".../list.ashx?type=1", page 2 and size 20 give
        // ".../list.ashx?type=1&pageIndex=2&pageSize=20".
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "") + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize)
                .addHeader("Cookie", getSettingNote("cookies")).build();

        boolean noConnectRecall = !Utils.getNoConnectRongHost();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnectRecall)//设置是否允许重试,如果我们开启noConnectRecalll默认进行超时重试
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    // No status check here: a 500 error page is delivered to onSuccess just like a
                    // 200 body, and the caller never sees the HTTP code.
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Volley version of the paging GET. The URL gets no getHost() prefix, and no retry policy is
     * set, so Volley's default policy applies.
     */
    public void volleyRequest_GET_PAGE(String url, int pageIndex, int pageSize, final int code, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.GET,
                Utils.getVersionName(url).replace(" ", "") + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    //POST
    public void volleyStringRequest_POST_PAGE(String url, int pageIndex, int pageSize, final int code,
                                              final Map<String, String> map, final HttpManagerIn callback) {
        // Form POST to getHost() plus the path, with paging in the query string and map encoded by
        // mapToParam as the body. The HTTP status is not checked, so error pages also go to
        // onSuccess.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "") + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize)
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();

        boolean noConnectRecall = !Utils.getNoConnectRongHost();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnectRecall)//设置是否允许重试,如果我们开启noConnectRecalll默认进行超时重试
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    public void volleyRequest_POST_PAGE(String url, int pageIndex, int pageSize, final int code,
                                        final Map<String, String> map, final HttpManagerIn callback) {
        // Same as volleyStringRequest_POST_PAGE except that url is used as given, without
        // Utils.getHost(), so it must be absolute; the request goes through OkHttp.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        Request request = new Request.Builder()
                .url(Utils.getVersionName(url).replace(" ", "") + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize)
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();

        boolean noConnectRecall = !Utils.getNoConnectRongHost();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnectRecall)//设置是否允许重试,如果我们开启noConnectRecalll默认进行超时重试
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    //POST
    public void volleyStringRequest_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        // Form POST built by mapToParam. Only HTTP 200 counts as success here.
        // retryOnConnectionFailure is not set, so OkHttp's default, retry enabled, applies.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url).replace(" ", ""))
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    // Any other status, such as 302 or 500, becomes a JSON failure whose status
                    // field is that code; the body read above is not passed on.
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }


    //以下为json模式okHttp3请求 ---------------------------------------------->
    public void ok_http_netCodeRequest_GET_JSON(String url, final int code, final HttpManagerIn callback) {
        // JSON API GET that authenticates with the Authorization header from Utils.getToken()
        // instead of cookies, and checks for HTTP 200.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        String httpUrl;
        // Utils.getNewHost(1) is put in front first. The contains("http") test then decides
        // whether that made the URL absolute, and only if it did not is Utils.getHost() added as
        // well. The test matches "http" anywhere in the string.
        url = Utils.getNewHost(1) + url;
        if (url.contains("http")) {
            httpUrl = Utils.getVersionName(url).replace(" ", "");
        } else {
            httpUrl = Utils.getHost() + Utils.getVersionName(url).replace(" ", "");
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Authorization", Utils.getToken()).build();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The message embeds at most the first 300 characters of the body,
                                // cut before the replacements. Spaces are removed and double
                                // quotes become single quotes so the text fits inside the JSON
                                // string: status 500 with body {"err":"bad id"} gives a msg ending
                                // in {'err':'badid'}.
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\"" + ":\"服务器出现异常" + response.code() + "：" + result.substring(0, result.length() <= 300 ? result.length() : 300)
                                        .replace(" ", "").replace("\"", "'") + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    //POST
    public void ok_http_netCodeRequest_POST_JSON(String url, final int code, final Map<String, Object> map, final HttpManagerIn callback) {
        // Uses the same URL choice and token header as the JSON GET; mapToJson turns the map into
        // an application/json body.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        String httpUrl;
        url = Utils.getNewHost(1) + url;
        if (url.contains("http")) {
            httpUrl = Utils.getVersionName(url).replace(" ", "");
        } else {
            httpUrl = Utils.getHost() + Utils.getVersionName(url).replace(" ", "");
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Authorization", Utils.getToken())
                .post(mapToJson(map))
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\"" + ":\"服务器出现异常" + response.code() + "：" + result.substring(0, result.length() <= 300 ? result.length() : 300)
                                        .replace(" ", "").replace("\"", "'") + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    //POST
    public void ok_http_netCodeRequest_POST_JSON_PAGE(String url, int pageIndex, int pageSize, final int code,
                                                      final Map<String, Object> map, final HttpManagerIn callback) {
        // Puts the paging values into the body rather than the query string, and writes them into
        // map itself, so the caller's map comes back changed.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        String httpUrl;
        url = Utils.getNewHost(1) + url;
        if (url.contains("http")) {
            httpUrl = Utils.getVersionName(url).replace(" ", "");
        } else {
            httpUrl = Utils.getHost() + Utils.getVersionName(url).replace(" ", "");
        }

        //若有带数组的，把分页参数加入数组对象
        if (map.containsKey("With_array")) {
            // With_array must hold a fastjson JSONObject on entry. It is replaced by its string
            // form, which mapToJson sends as the whole body when it is the map's only key. The map
            // keeps that string afterwards, so passing the same map in again would fail at this
            // cast.
            JSONObject withJsonObject = (JSONObject) map.get("With_array");
            map.remove("With_array");
            // For example, a With_array object holding ids, with page 1 and size 10, becomes a
            // JSON string holding ids, pageIndex 1 and pageSize 10.
            withJsonObject.put("pageIndex", pageIndex);
            withJsonObject.put("pageSize", pageSize);
            map.put("With_array", withJsonObject.toString());
        } else {
            //否则直接添加分页的参数
            map.put("pageIndex", pageIndex);
            // Without With_array, pageIndex and pageSize become ordinary JSON fields next to the
            // caller's own keys.
            map.put("pageSize", pageSize);
        }

        Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Authorization", Utils.getToken())
                .post(mapToJson(map))
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\"" + ":\"服务器出现异常" + response.code() + "：" + result.substring(0, result.length() <= 300 ? result.length() : 300)
                                        .replace(" ", "").replace("\"", "'") + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    //<---------------------------------- 以上为json模式请求

    //POST
    public void volleyRequest_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        // OkHttp form POST with cookies to an absolute url that gets no getHost() prefix. A 200
        // reply goes to onSuccess; any other status becomes a JSON failure carrying the code.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        Request request = new Request.Builder()
                .url(Utils.getVersionName(url).replace(" ", ""))
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    //POST
    public void volleyRequest_Check_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        // Same request as volleyRequest_POST, but every HTTP status is delivered to onSuccess with
        // the body, so a non-200 reply is not reported as a failure.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        Request request = new Request.Builder()
                .url(Utils.getVersionName(url).replace(" ", ""))
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    //POST服务ERP
    public void volleyRequest_ERP_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        // Form POST to an absolute url with no Cookie header at all, so the stored session is not
        // sent; only HTTP 200 succeeds.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        Request request = new Request.Builder()
                .url(Utils.getVersionName(url).replace(" ", ""))
                .post(mapToParam(map))
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.i("### onSuccess", "IOException:" + result + "-----------------------------------------------" + "Status:" + response.code());
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    //返回请求失败原因具体化
    private void onFailureErrorMsg(int code, HttpManagerIn callback, IOException e) {
        // Every caller posts to uploadHandler before calling this, so it runs on that handler's
        // thread and can call the callback directly.
        Log.e("### onFailure", "IOException:" + e.getMessage() + "-----------------------------------------------" + e.toString());
        // Status 400 means a socket read timed out. Status 401 means the Apache
        // ConnectTimeoutException. Everything else, a SocketException (a refused connection
        // included) too, gets 402, with the exception's class and message.
        if (e instanceof SocketTimeoutException) {
            //判断超时异常
            callback.onFailure("{\"status\":400,\"msg\":\"无法连接到服务器，后台响应较慢连接超时，请尝试重新连接\"}", code);
        } else if (e instanceof ConnectTimeoutException) {
            //判断连接异常，我这里是报ConnectTimeoutException
            callback.onFailure("{\"status\":401,\"msg\":\"无法连接到服务器，网络较慢连接超时，请尝试重新连接\"}", code);
        } else {
            // After the fixed prefix come the text of getClass().toString(), such as "class
            // java.net.ConnectException", and the exception message. Each is passed through
            // Utils.setEmpty and has its double quotes turned into single quotes, so the JSON
            // stays parseable.
            callback.onFailure("{\"status\":402,\"msg\":\"请检查当前网络设置尝试刷新"
                    + (Utils.setEmpty(e.getClass().toString()).replace("\"", "'")) + "："
                    + Utils.setEmpty(e.getMessage()).replace("\"", "'")
                    + "\"}", code);
        }
    }

    //POST
    public void mRequest_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        // Volley POST whose body comes from getParams returning map; Volley form-encodes it as
        // application/x-www-form-urlencoded, and a null map sends no body. No retry policy is set.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                Utils.getVersionName(url).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "POST_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "POST_StringRequest:" + error.toString());
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    //GET
    public void volleyJsonObjectRequest_GET(String url, final int code, final HttpManagerIn callback) {
        // Volley parses the reply as a JSON object, so a body that is not a JSON object reaches
        // onErrorResponse as a parse error. On success the object is turned back into a string,
        // which need not match the server's text character for character.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.GET,
                Utils.getHost() + Utils.getVersionName(url).replace(" ", ""),
                null,
                new com.android.volley.Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        Log.i("### onResponse", "GET_JsonObjectRequest:" + response.toString());
                        callback.onSuccess(response.toString(), code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "GET_JsonObjectRequest:" + error.toString());
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        jsonObjectRequest.setTag(code);
        sRequestQueue.add(jsonObjectRequest);
    }

    //登录请求
    public void Login_GET(String urls, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        // Sends map as a POST form to getHost() plus the path. Its parseNetworkResponse saves the
        // reply's Set-Cookie in Utils.cookies and in the cookie_cloudcubic store, where
        // getSettingNote finds it for later requests.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(urls));
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                Utils.getHost() + Utils.getVersionName(urls).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                // The stored cookies and the in-memory Utils.cookies are joined with ';', so a
                // cookie that GETCODE_GET kept in memory during this process is sent even though
                // it was never saved.
                headers.put("Cookie", getSettingNote("cookies") + ";" + Utils.cookies);
                return headers;
            }

            // Runs on a Volley network thread before delivery, so the cookie is stored before the
            // listener's onSuccess runs on the main thread.
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response response1;
                String setCookie;
                try {
                    // headers maps each name to one string, so one Set-Cookie value is read; a
                    // reply without it leaves both stored copies unchanged.
                    setCookie = response.headers.get("Set-Cookie");
                    if (setCookie != null) {
                        Utils.cookies = setCookie;
                        saveSettingNote("cookies", setCookie);
                    }
                    // The body is decoded as UTF-8 whatever charset the server names; an
                    // UnsupportedEncodingException becomes a ParseError, which Volley hands to the
                    // error listener.
                    String body = new String(response.data, "UTF-8");
                    Log.i("px", body);
                    // parseCacheHeaders builds the cache entry from the reply's headers, so
                    // Volley's caching of this reply follows the server's cache headers.
                    response1 = com.android.volley.Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    response1 = com.android.volley.Response.error(new ParseError(e));
                }
                return response1;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    //把值存入到存根里
    public void saveSettingNote(String ID, String saveID) {
        // A null or empty value is ignored, so this method cannot clear a key. commit() writes to
        // disk synchronously, and Login_GET calls it from a Volley worker thread. MODE_PRIVATE
        // keeps the file readable by this app only.
        if (TextUtils.isEmpty(saveID)) return;
        SharedPreferences perferences = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perferences.edit();
        editor.putString(ID, saveID);
        editor.commit();
    }

    //把值存入到零散存根里
    public void saveIncidentalSettingNote(String ID, String saveID) {
        // Works like saveSettingNote but on the cookie_cloudcubic_incidental file.
        // volleySetCompany_GET fills its cookies_incidental1 key, and getSettingNote appends that
        // key to every cookie header.
        if (TextUtils.isEmpty(saveID)) return;
        SharedPreferences perferences = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perferences.edit();
        editor.putString(ID, saveID);
        editor.commit();
    }

    //读取存根里的值
    public String getSettingNote(String ID) {
        // Builds a Cookie header value: the ID entry of cookie_cloudcubic, then ';' and
        // cookies_incidental, then ';' and cookies_incidental1. With only "A=1" stored it returns
        // "A=1;;". The incidental keys are fixed, so ID selects only the first part.
        SharedPreferences share = null;
        String users = "";
        String users_incidental = "";
        String users_incidental1 = "";
        share = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE);
        users += (share.getString(ID, ""));
        //读取零散存根的值
        share = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE);
        users_incidental += share.getString("cookies_incidental", "");
        users_incidental1 += share.getString("cookies_incidental1", "");
        users += ";" + users_incidental;
        users += ";" + users_incidental1;
        return users;
    }

    //读取BASE存根里的值
    public String getNoCompanySettingNote(String ID) {
        // Returns only the ID entry of cookie_cloudcubic, without the incidental cookies, or an
        // empty string when nothing is stored; volleySetCompany_GET merges new values into this
        // base.
        SharedPreferences share = null;
        String users = "";
        share = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE);
        users += (share.getString(ID, ""));
        return users;
    }

    //登录获取短信验证码
    public void GETCODE_GET(String url, final int code, final HttpManagerIn callback) {
        // Volley GET for the SMS code. It adds a packname argument made from
        // ProjectDisUtils.getPackName() with "com.mobile." removed, so "com.mobile.app" becomes
        // "app".
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.GET,
                Utils.getHost() + Utils.getVersionName(url).replace(" ", "") + "&packname=" + ProjectDisUtils.getPackName().replace("com.mobile.", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies") + ";" + Utils.cookies);
                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response response1;
                String setCookie;
                try {
                    setCookie = response.headers.get("Set-Cookie");
                    // The reply cookie is kept only in Utils.cookies, in memory, where
                    // SUBMITGETCODE_POST, SUBMITCODE_GET and Login_GET add it to their headers.
                    // Nothing is written to SharedPreferences, so the cookie is gone when the
                    // process ends.
                    if (setCookie != null) {
                        Utils.cookies = setCookie;
                    }
                    String body = new String(response.data, "UTF-8");
                    Log.i("px", body);
                    response1 = com.android.volley.Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    response1 = com.android.volley.Response.error(new ParseError(e));
                }
                return response1;
            }
        };
        // 30000 ms and no retry: a slow reply fails after one 30-second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    //选择公司
    public void volleySetCompany_GET(String urls, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        // POSTs map to getHost() plus the path. On a Set-Cookie reply it rewrites the
        // BRANCHOFFICEINFO and COMPANYCODE entries of the stored base cookie, saves the merged
        // string and keeps the raw header as cookies_incidental1.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(urls));
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                Utils.getHost() + Utils.getVersionName(urls).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response response1;
                String setCookie;
                String cookies = "";
                try {
                    setCookie = response.headers.get("Set-Cookie");
                    if (setCookie != null) {
                        // The base cookie is split on ';'. Only entries whose text contains one of
                        // the two names are replaced, and all others are kept. An empty store
                        // splits into a single empty entry and is saved back as ";".
                        String[] sp = getNoCompanySettingNote("cookies").split(";");
                        for (int i = 0; i < sp.length; i++) {
                            if (sp[i].contains("BRANCHOFFICEINFO")) {
                                // The first ';' part of Set-Cookie is taken as BRANCHOFFICEINFO
                                // and the second as COMPANYCODE; the parts are matched by
                                // position, not by name.
                                String[] set = setCookie.split(";");
                                if (set.length > 0 && set[0].replace("BRANCHOFFICEINFO", "").length() > 1) {
                                    // The length test after removing the name stops an empty value
                                    // from overwriting. "BRANCHOFFICEINFO=" leaves "=", which has
                                    // length 1, so the old entry stays. "BRANCHOFFICEINFO=1"
                                    // leaves "=1", which has length 2, so it replaces the entry.
                                    sp[i] = set[0];
                                }
                            }
                            if (sp[i].contains("COMPANYCODE")) {
                                String[] set = setCookie.split(";");
                                // The limit here is 2 because the second part keeps the space
                                // after ';'. " COMPANYCODE=ab" leaves " =ab", length 4, and
                                // replaces the entry, leading space included; " COMPANYCODE="
                                // leaves " =", length 2, and keeps the old entry.
                                if (set.length > 1 && set[1].replace("COMPANYCODE", "").length() > 2) {
                                    sp[i] = set[1];
                                }
                            }
                        }
                        // The entries are joined with ';' after each one, so
                        // ["A=1","COMPANYCODE=ab"] is saved as "A=1;COMPANYCODE=ab;".
                        for (int i = 0; i < sp.length; i++) {
                            cookies += sp[i] + ";";
                        }
                        saveSettingNote("cookies", cookies);
                        // The raw header is stored too, so getSettingNote appends it after the
                        // merged value on every later cookie header.
                        saveIncidentalSettingNote("cookies_incidental1", setCookie);
                    }
                    String body = new String(response.data, "UTF-8");
                    response1 = com.android.volley.Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    response1 = com.android.volley.Response.error(new ParseError(e));
                }
                return response1;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    //提交登录获取短信验证码
    public void SUBMITGETCODE_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        // Form POST of map that carries the stored cookies plus the in-memory Utils.cookies from
        // GETCODE_GET. Volley's default retry policy applies, and no reply cookie is read.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                Utils.getHost() + Utils.getVersionName(url).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "POST_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "POST_StringRequest:" + error.toString());
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                String cookies = getSettingNote("cookies");
                headers.put("Cookie", cookies + ";" + Utils.cookies);
                return headers;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    //重新获取短信验证码
    public void SUBMITCODE_GET(String url, final int code, final HttpManagerIn callback) {
        // Asks for a code again with the same cookie pair as SUBMITGETCODE_POST, but gives up
        // after one 10-second attempt (10000 ms, 0 retries).
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.GET,
                Utils.getHost() + Utils.getVersionName(url).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                        callback.onFailure(error, code);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                String cookies = getSettingNote("cookies");
                headers.put("Cookie", cookies + ";" + Utils.cookies);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0f));
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    //上传图片&请求
    public void volleyUpload(final List<String> pics, final int code, final HttpManagerIn callback) {
        //检查图片中是否含有文件
        if (pics.size() == 0) {
            // An empty list succeeds at once with an empty string, and no request is made.
            callback.onSuccess("", code);
            return;
        }
        // The method works on a copy, so removing entries below leaves the caller's list as it
        // was.
        List<String> mFilePics = new ArrayList<>();
        mFilePics.addAll(pics);
        Iterator<String> iterator = mFilePics.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            // Entries that Utils.isImageFileUrl accepts are dropped. If nothing else is left, the
            // call again succeeds with "" and uploads nothing.
            if (Utils.isImageFileUrl(value)) {
                iterator.remove();
            }
        }
        if (mFilePics.size() == 0) {
            callback.onSuccess("", code);
            return;
        }
        // Set before either task is created: each task copies these two fields in its field
        // initializers, so the values must be in place when new runs.
        call = callback;
        codeWhat = code;
        String requestM = "";
        try {
            //屏蔽图片压缩
            SharedPreferences shareUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            // Unless noCompressUpload is 1, image_key_value is read once and cleared at once, so
            // it applies to this upload only; the value then picks the upload path below.
            if (shareUpload.getInt("noCompressUpload", 0) != 1) {
                SharedPreferences sharePre = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                requestM = sharePre.getString("image_key_value", "");
                SharedPreferences.Editor editor = sharePre.edit();
                editor.putString("image_key_value", "");
                editor.commit();
            }
        } catch (Exception e) {
            // An exception while reading the preferences leaves requestM empty, which selects the
            // okhttpAsync path.
            e.printStackTrace();
        }
        //七牛云储存处理上传机制
        if (requestM.equals("shenpi") || requestM.equals("qiandao")) {
            // "shenpi" and "qiandao" send the files through mQiNiuAsync; any other value, the
            // empty default included, uses okhttpAsync.
            new mQiNiuAsync().execute(mFilePics);
        } else {
            double size = 0;
            try {
                for (int i = 0; i < mFilePics.size(); i++) {
                    if (!mFilePics.get(i).contains(".png") ||
                            !mFilePics.get(i).contains(".jpg") ||
                            !mFilePics.get(i).contains(".jpeg") ||
                            !mFilePics.get(i).contains(".bmp") ||
                            !mFilePics.get(i).contains(".pcx") ||
                            !mFilePics.get(i).contains(".tiff") ||
                            !mFilePics.get(i).contains(".gif")) {
                        size += FileSizeUtils.getFileOrFilesSize(mFilePics.get(i), 3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // okhttpAsync reads image_key_value again in onPostExecute. When noCompressUpload is
            // not 1 the value was cleared above, so that read finds only a value stored after this
            // point.
            new okhttpAsync().execute(mFilePics);
        }
    }

    //上传图片FILE
    public void volleyUploadFile(List<String> pics, final int code, final HttpManagerIn callback) {
        // Volley multipart upload through MultipartRequest. Each path is sent as a File under the
        // field name "file", to Utils.getHost() with "://m" replaced by "://f".
        List<File> mfiles = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            mfiles.add(new File(pics.get(i)));
        }
        MultipartRequest request = new MultipartRequest(
                Utils.getHost().replace("://m", "://f") + "/mobileHandle/common/UploadHandler.ashx",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                        System.gc();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("### onErrorResponse", "GET_StringRequest:" + volleyError.toString());
                        callback.onFailure(volleyError, code);
                    }
                }, "file", mfiles) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        mfiles.clear();
        // 60000 ms and no retry: one attempt of up to a minute for the whole upload.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1.0f));
        request.setTag(code);
        sRequestQueue.add(request);
    }

    //上传图片&请求OKHTTP
    public void okhttp3UploadFile(List<String> pics, final int code, final HttpManagerIn callback) {
        // OkHttp multipart upload. Each path becomes a "file" part whose filename is the full path
        // and whose body is the file itself.
        call = callback;
        codeWhat = code;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<File> mfiles = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            mfiles.add(new File(pics.get(i)));
            // RequestBody.create with a File opens the file only when the request is written, so a
            // path that no longer exists by then fails the call through onFailure.
            builder.addFormDataPart("file", pics.get(i), RequestBody.create(MediaType.parse("*/*"), mfiles.get(i)));
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(Utils.getUploadHost().replace("//m.", "f.") + "/mobileHandle/common/UploadHandler.ashx").post(requestBody).build();
        // Both timeouts are 214748 seconds, compared with 300 seconds for the plain requests.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(214748, TimeUnit.SECONDS)
                .readTimeout(214748, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The raw IOException is passed to onFailure here, not a JSON message from
                        // onFailureErrorMsg.
                        callback.onFailure(e, code);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any status other than 200 and any error reading the body give
                                // the same fixed JSON message with status 500.
                                callback.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", code);
                        }
                    });
                }
            }
        });
        // Clearing the list drops only the list's references; each part already holds its own
        // File.
        mfiles.clear();
    }

    //上传日志
    public void okhttp3UploadLogFile(List<String> pics, final int code, final HttpManagerIn callback) {
        // Stops LogWatcher first, ignoring any exception, then posts the files to the error-log
        // handler under getHost(). callback and code are stored in the shared fields, but this
        // method never calls the callback; failures are only printed.
        try {
            LogWatcher.getInstance().stopWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        call = callback;
        codeWhat = code;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<File> mfiles = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            mfiles.add(new File(pics.get(i)));
            builder.addFormDataPart("file", pics.get(i), RequestBody.create(MediaType.parse("*/*"), mfiles.get(i)));
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(Utils.getHost() + "/mobileHandle/common/uploadErrorLog.ashx").post(requestBody).build();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(214748, TimeUnit.SECONDS)
                .readTimeout(214748, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read only to consume and close it; its content is discarded.
                    response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        mfiles.clear();
    }

    /**
     * Splits the paths into plain files and images and compresses the images on the background
     * thread into one encoded string. onPostExecute then builds a multipart form on the main
     * thread and posts it to UploadHandlerNew.ashx, reporting to the callback and code copied when
     * the task was created.
     */
    class okhttpAsync extends AsyncTask<List<String>, Integer, String> {

        private final HttpManagerIn call = HttpClientManager.this.call;
        private final int codeWhat = HttpClientManager.this.codeWhat;

        @Override
        protected String doInBackground(List<String>... params) {
            String files = "";
            String filePath = "";//需要文件上传的文件路径
            for (int i = 0; i < params[0].size(); i++) {
                // A path counts as an image only if it contains one of these extensions anywhere.
                // The test is case-sensitive, with only .JPG and .PNG added in upper case, so
                // "a.Jpeg" is sent as a plain file. Plain paths are joined with commas and are not
                // compressed.
                if (!params[0].get(i).contains(".png") && !params[0].get(i).contains(".jpg") &&
                        !params[0].get(i).contains(".jpeg") && !params[0].get(i).contains(".bmp") &&
                        !params[0].get(i).contains(".pcx") && !params[0].get(i).contains(".tiff") &&
                        !params[0].get(i).contains(".gif") && !params[0].get(i).contains(".JPG") &&
                        !params[0].get(i).contains(".PNG")) {
                    if (filePath != "") {
                        filePath += "," + params[0].get(i);
                    } else {
                        filePath = params[0].get(i);
                    }
                    continue;
                }
                // compressPics returns the encoded image as a string; each '+' in it becomes "%2B"
                // before it is joined.
                String file = BitmapAndStringAndFileUtils.compressPics(params[0].get(i));//压缩图片
                if (files != "") {
                    if (!file.equals("")) {
                        // Images after the first are joined with the first separator, and each one
                        // ends with the second separator and the file's name. The result reads
                        // data, separator, name, separator, data, separator, name. Later images
                        // whose compressed string is empty are skipped.
                        files += "---------------------------7da2137580612" + file.replace("+", "%2B") +
                                "---------------------------71da2137580612" +
                                new File(params[0].get(i)).getName();
                    }
                } else {
                    files = file.replace("+", "%2B") +
                            "---------------------------71da2137580612" +
                            new File(params[0].get(i)).getName();
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                // With plain files present the result is the paths, the marker, then the image
                // text. For ["a.doc","b.jpg"] it is "a.doc", the marker, b.jpg's data, the second
                // separator and "b.jpg".
                files = filePath + "|f|i|l|e|s|p|a|t|h|" + files;
            }
            return files;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String requestM = "";
            try {
                //屏蔽图片压缩
                SharedPreferences shareUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                // The same one-time read as in volleyUpload; the value found is sent as the "m"
                // field.
                if (shareUpload.getInt("noCompressUpload", 0) != 1) {
                    SharedPreferences sharePre = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                    requestM = sharePre.getString("image_key_value", "");
                    SharedPreferences.Editor editor = sharePre.edit();
                    editor.putString("image_key_value", "");
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String companycode = "";
            try {
                //读取公司编码
                SharedPreferences shareUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                // The company code read here is sent as the companyCode field in both branches
                // below.
                companycode = shareUpload.getString("permission_params_companycode", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int uploadtype = 0;
            try {
                SharedPreferences shareUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                // Any upload_type other than 1, or a read error, leaves uploadtype at 0; it is
                // sent only in the branch without plain files.
                if (shareUpload.getInt("upload_type", 0) == 1) {
                    uploadtype = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            //判断需要上传的文件
            if (s.contains("|f|i|l|e|s|p|a|t|h|")) {
                // The marker's '|' characters are written as [|] because split takes a regular
                // expression. split drops trailing empty strings, so a string with nothing after
                // the marker gives one element: plain files only, no image part.
                String[] urllist = s.split("[|]f[|]i[|]l[|]e[|]s[|]p[|]a[|]t[|]h[|]");
                if (urllist.length == 1) {

                } else if (urllist.length == 2) {
                    // With two elements, the image text becomes one "file" part typed image/jpg
                    // with no filename. More than two means the marker also occurred inside the
                    // data, and the upload stops with status 309.
                    builder.addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), urllist[1]));
                } else {
                    okhttpAsync.this.call.onFailure("{\"status\":309,\"msg\":\"上传出现错误\"}", codeWhat);
                    return;
                }
                // m and companyCode come after the image part and before the plain files.
                builder.addFormDataPart("m", requestM);
                builder.addFormDataPart("companyCode", companycode);
                // Each plain path is then added as its own "file" part, with the full path as its
                // filename.
                String[] pics = urllist[0].split(",");
                List<File> mfiles = new ArrayList<>();
                for (int i = 0; i < pics.length; i++) {
                    mfiles.add(new File(pics[i]));
                    builder.addFormDataPart("file", pics[i], RequestBody.create(MediaType.parse("*/*"), mfiles.get(i)));
                }
            } else {
                // Without plain files, the whole encoded string is one "file" part, followed by m,
                // uploadtype and companyCode.
                builder.addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), s));
                builder.addFormDataPart("m", requestM);
                builder.addFormDataPart("uploadtype", uploadtype + "");
                builder.addFormDataPart("companyCode", companycode);
            }

            MultipartBody requestBody = builder.build();
            // Posts to Utils.getUploadHost() with "://m" turned into "://f". The OkHttp results
            // are posted through the outer instance's uploadHandler.
            Request request = new Request.Builder().url(Utils.getUploadHost().replace("://m", "://f") +
                    "/mobileHandle/common/UploadHandlerNew.ashx")
                    .post(requestBody).build();
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(214748, TimeUnit.SECONDS)
                    .readTimeout(214748, TimeUnit.SECONDS)
                    .build();
            Call mHttpCall = mOkHttpClient.newCall(request);
            mHttpCall.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The raw IOException is passed on, not a JSON message.
                            okhttpAsync.this.call.onFailure(e, codeWhat);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        final String result = response.body().string();
                        if (response.code() == 200) {
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    okhttpAsync.this.call.onSuccess(result, codeWhat);
                                }
                            });
                        } else {
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    okhttpAsync.this.call.onFailure("{\"status\":500" + response.code() + ",\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                okhttpAsync.this.call.onFailure("{\"status\":500" + response.code() + ",\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * A simpler variant: every path is compressed, the results are joined with the first separator
     * only, with no file names, and the string is sent with m to UploadHandler.ashx.
     */
    class Async extends AsyncTask<List<String>, Integer, String> {

        private final HttpManagerIn call = HttpClientManager.this.call;
        private final int codeWhat = HttpClientManager.this.codeWhat;

        @Override
        protected String doInBackground(List<String>... params) {
            String files = "";
            for (int i = 0; i < params[0].size(); i++) {
                String file = BitmapAndStringAndFileUtils.compressPics(params[0].get(i));//压缩图片
                if (files != "") {
                    if (!file.equals("")) {
                        files += "---------------------------7da2137580612" + file.replace("+", "%2B");
                    }
                } else {
                    files = file.replace("+", "%2B");
                }
            }
            return files;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String requestM = "";
            try {
                //屏蔽图片压缩
                SharedPreferences shareUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                if (shareUpload.getInt("noCompressUpload", 0) != 1) {
                    SharedPreferences sharePre = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                    requestM = sharePre.getString("image_key_value", "");
                    SharedPreferences.Editor editor = sharePre.edit();
                    editor.putString("image_key_value", "");
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The single "file" part has no filename and the type image/jpg; m is the only other
            // field.
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), s))
                    .addFormDataPart("m", requestM).build();
            Request request = new Request.Builder().url(Utils.getUploadHost().replace("://m", "://f") +
                    "/mobileHandle/common/UploadHandler.ashx")
                    .post(requestBody).build();
            // This variant keeps the 300-second timeouts of the plain requests.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();
            Call mHttpCall = mOkHttpClient.newCall(request);
            mHttpCall.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Async.this.call.onFailure(e, codeWhat);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        final String result = response.body().string();
                        if (response.code() == 200) {
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Async.this.call.onSuccess(result, codeWhat);
                                }
                            });
                        } else {
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Async.this.call.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Async.this.call.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                            }
                        });
                    }
                }
            });
        }

    }

    /*
     * 七牛云图片上传
     * */
    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {

        /**
         * Compresses each image to bytes, fetches an upload token, pushes each byte array with its
         * own UploadManager, and reports the public URLs once the uploads have answered. Like the
         * other tasks, it keeps its own copy of call and codeWhat.
         */
        private final HttpManagerIn call = HttpClientManager.this.call;
        private final int codeWhat = HttpClientManager.this.codeWhat;

        @Override
        protected List<byte[]> doInBackground(List<String>... params) {
            List<byte[]> files = new ArrayList<>();
            for (int i = 0; i < params[0].size(); i++) {
                // qiNiuCompressPics returns the compressed bytes. The list keeps the input order,
                // which is also the order of the URLs in the result.
                files.add(BitmapAndStringAndFileUtils.qiNiuCompressPics(params[0].get(i)));//压缩图片
            }
            return files;
        }

        @Override
        protected void onPostExecute(final List<byte[]> bytes) {
            super.onPostExecute(bytes);
            // volleyIn receives the token reply. Its code argument is ignored, because results are
            // reported with codeWhat.
            HttpManagerIn volleyIn = new HttpManagerIn() {
                @Override
                public void onSuccess(String result, int code) {
                    // Utils.jsonIsTrue parses the reply; a status of 500 stops the task before
                    // anything is uploaded.
                    JSONObject obj = Utils.jsonIsTrue(result);
                    if (obj.getIntValue("status") == 500) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mQiNiuAsync.this.call.onFailure("{\"status\":500,\"msg\":\"七牛上传进行网络切换，请重新点击上传\"}", codeWhat);
                            }
                        });
                    } else {
                        // loadpath and position are arrays because the completion handlers must
                        // update them, and an anonymous class can capture only effectively final
                        // locals. loadpath[0] collects URLs, loadpath[1] a fail mark and
                        // loadpath[2] request ids; position[0] counts finished uploads.
                        String[] loadpath = new String[]{"", "", ""};
                        final int[] position = new int[]{0};
                        for (int i = 0; i < bytes.size(); i++) {
                            // Each file gets a random key of "ad" plus a UUID plus ".jpg". The URL
                            // for that key is added before the upload runs, so the list names
                            // every file in order whatever the outcome.
                            String key = "ad" + UUID.randomUUID().toString() + ".jpg";
                            loadpath[0] += "https://f.storage.example/" + key + ",";
                            //判断上传配置是否为空
                            if (MyApp.config == null)
                                MyApp.config = new Configuration.Builder()
                                        .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                                        .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                                        .connectTimeout(10)           // 链接超时
                                        .useHttps(true)               // 是否使用https上传域名
                                        .responseTimeout(60)          // 服务器响应超时
                                        .zone(FixedZone.zone0)   // 设置区域
                                        .build();
                            // MyApp.config is built once and then shared: 512 KB chunks, chunked
                            // upload from 1 MB, a 10 s connect timeout, a 60 s response timeout,
                            // HTTPS and zone0. A new UploadManager is still created for each file.
                            UploadManager uploadManager = new UploadManager(MyApp.config);
                            // The uptoken from the token reply authorizes every put; the final
                            // null passes no upload options.
                            uploadManager.put(bytes.get(i), key, obj.getString("uptoken"),
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                            // Counts every answer, successes and failures alike.
                                            position[0]++;
                                            if (info.isOK()) {
                                                Log.i("qiniu", "Upload Success");
                                                // Request ids are joined with '-'; the trailing '-'
                                                // is cut off when the result is built.
                                                loadpath[2] += info.reqId + "-";
                                            } else {
                                                if (loadpath.length == 3)
                                                    loadpath[1] = "fail";
                                                // A failed put marks the batch as failed, empties
                                                // the byte list and reports the URL list to
                                                // onFailure, trailing comma removed.
                                                bytes.clear();
                                                Log.i("qiniu", "Upload Fail");
                                                uploadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mQiNiuAsync.this.call.onFailure(loadpath[0].substring(0, loadpath[0].length() - 1), codeWhat);
                                                    }
                                                });
                                            }
                                            Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                            // When the count reaches the list size, the list is
                                            // emptied and the result built. With URLs u1 and u2
                                            // and ids r1 and r2, onSuccess receives "u1,u2|r1-r2".
                                            if (position[0] == bytes.size()) {
                                                bytes.clear();
                                                try {
                                                    if (loadpath[1].equals("fail")) {
                                                        uploadHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mQiNiuAsync.this.call.onFailure(new String("500"), codeWhat);
                                                            }
                                                        });
                                                    } else {
                                                        uploadHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    // The ids are added only when more than one
                                                                    // character was collected; a list that is just "-",
                                                                    // from a single empty id, counts as none, and only
                                                                    // the URLs are sent.
                                                                    if (loadpath[2].length() > 1) {
                                                                        mQiNiuAsync.this.call.onSuccess(loadpath[0].substring(0, loadpath[0].length() - 1)
                                                                                + "|" + loadpath[2].substring(0, loadpath[2].length() - 1), codeWhat);
                                                                    } else {
                                                                        mQiNiuAsync.this.call.onSuccess(loadpath[0].substring(0, loadpath[0].length() - 1), codeWhat);
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    uploadHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mQiNiuAsync.this.call.onFailure(loadpath[0].substring(0, loadpath[0].length() - 1), codeWhat);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }, null);
                        }
                    }
                }

                @Override
                public void onFailure(Object msg, int code) {
                    // A failed token request is passed on with the task's own code.
                    mQiNiuAsync.this.call.onFailure(msg, codeWhat);
                }
            };

            // volleyStringRequest_GET takes an absolute URL, so the token address is used as
            // written. Code 0 goes nowhere, because volleyIn reports with codeWhat.
            volleyStringRequest_GET("https://z1.storage.example/getuploadtoken", 0, volleyIn);
        }
    }

    public void _OkHttpPost(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        //标记是新的post方法
        map.put("isNews", "1");
        // OkHttp form POST with cookies to getHost() plus the path. isNews=1 has already been
        // written into the caller's own map, which stays changed. Only HTTP 200 succeeds.
        Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url).replace(" ", ""))
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures here always report status 402, timeouts included,
                        // with the exception's message appended directly.
                        callback.onFailure("{\"status\":402,\"msg\":\"请检查当前网络设置尝试刷新" + e.getMessage() + "\"}", code);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }


    //param map --> mapParam
    private RequestBody mapToParam(Map<String, String> map) {
        // Each value goes in as "" + value, so a null value is sent as the text "null". If add
        // throws, the key is added again with an empty value. FormBody URL-encodes names and
        // values.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ///如果value存在 乱码的现象 那么我们创建的requestbody肯定是失败的
            try {
                builder.add(entry.getKey(), "" + entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
                builder.add(entry.getKey(), "");
            }
        }
        return builder.build();
    }

    //param json --> mapParam
    private RequestBody mapToJson(Map<String, Object> map) {
        // Copies the entries into an org.json object. A null value is left out, since org.json
        // removes a key put with null, and a put that throws stores an empty string for that key
        // instead.
        FormBody.Builder builder = new FormBody.Builder();
        org.json.JSONObject json = new org.json.JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {

            /// 如果value存在 乱码的现象 那么我们创建的requestbody肯定是失败的
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    json.put(entry.getKey(), "");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
        RequestBody body;
        //若有带数组的，直接转json
        if (map.size() == 1 && map.containsKey("With_array")) {
            builder.build();
            // When With_array is the only key, its string, as
            // ok_http_netCodeRequest_POST_JSON_PAGE prepared it, is sent unchanged as the JSON
            // body, and the object built above is not used.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (String) map.get("With_array"));
        } else if (map.size() == 0) {
            builder.build();
            // An empty map sends an empty body with the JSON content type, not "{}".
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        } else {
            builder.build();
            // Otherwise the body is the JSON text of all entries; a With_array string next to
            // other keys becomes an ordinary string field.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        }
        return body;
    }

}
