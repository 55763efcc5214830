package com.teltatro.android.parents.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

/**
 * Http请求，POST方式
 */
public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();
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
