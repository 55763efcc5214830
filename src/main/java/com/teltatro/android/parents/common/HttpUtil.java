/*
 * Sends POST requests through two static loopj clients that every caller in the process shares.
 * post returns at once and reports later through responseHandler. syncPost blocks the calling
 * thread until the request and the handler callbacks have finished.
 */
package com.teltatro.android.parents.common;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Http请求，POST方式
 */
public class HttpUtil {
    /**
     * Each request gets its own HttpContext: the client's single shared one lets parallel posts read each
     * other's connection from it (failing at random with "Connection has been shut down").
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Ignores the httpContext supplied by the library and passes a fresh BasicHttpContext;
            // every other argument goes through to the library's normal request creation.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
        }
    };
    /**
     * SyncHttpClient runs the request on the caller's thread, so syncPost must not be called on
     * the main thread, where Android refuses network access.
     */
    private static final SyncHttpClient syncClient = new SyncHttpClient();

    /**
     * 异步POST，结果在responseHandler中返回
     */
    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(url, params, responseHandler);
    }

    /**
     * 同步POST，在当前线程中完成请求和responseHandler的回调
     */
    public static void syncPost(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        syncClient.post(url, params, responseHandler);
    }
}
