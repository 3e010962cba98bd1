/*
 * Wraps one shared OkHttp client in blocking helpers. run and download fetch a URL; sendRequest
 * turns an object into a JSON body and hands it to sendRequestByPost, which posts it and parses
 * the reply with the shared Gson. Every network call goes through execute, which turns any non-2xx
 * status into an IOException, so callers only see the bodies of successful replies. Each call
 * blocks the calling thread until the whole body is read into memory.
 */
package com.torrevan.joycampus.common.net;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrevan.joycampus.common.GlobalParams;

import java.io.IOException;
import java.net.URL;

import okio.BufferedSource;
import okio.Okio;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public final class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every call, so its connection pool and threads are reused rather than
     * built per request.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private HttpUtil() {
    }

    /**
     * GET, the body as a String.
     */
    public static String run(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return execute(request).body().string();
    }

    /**
     * GET, the body as bytes; a file:// URL (a file the LeanCloud store keeps) is read from disk.
     */
    public static byte[] download(String url) throws IOException {
        // file: URLs are read through java.net.URL because the OkHttp client only speaks HTTP and
        // HTTPS; the try block closes the stream.
        if (url.startsWith("file:")) {
            try (BufferedSource source = Okio.buffer(Okio.source(new URL(url).openStream()))) {
                return source.readByteArray();
            }
        }
        Request request = new Request.Builder().url(url).build();
        return execute(request).body().bytes();
    }

    /**
     * POSTs the request object as JSON and parses the JSON reply into resultClass.
     */
    public static <T> T sendRequest(Object requestBean, String url, Class<T> resultClass) throws IOException {
        RequestBody body = RequestBody.create(JSON, GlobalParams.mGson.toJson(requestBean));
        return sendRequestByPost(body, url, resultClass);
    }

    /**
     * POSTs the given body and parses the JSON reply into resultClass.
     */
    public static <T> T sendRequestByPost(RequestBody body, String url, Class<T> resultClass) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        String result = execute(request).body().string();
        return GlobalParams.mGson.fromJson(result, resultClass);
    }

    private static Response execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // The body is closed before throwing so the connection is released. Successful bodies
            // are closed when string() or bytes() reads them.
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        return response;
    }
}
