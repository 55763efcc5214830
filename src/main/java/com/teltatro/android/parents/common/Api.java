/*
 * Sends one BaseSend request as a form POST and routes the HTTP library's text callbacks to an
 * ApiReceiveHandler. The sender's container is turned into JSON, URL-encoded and placed in a
 * single "clientData" parameter, and sender.isAsync() chooses between the async and sync post.
 * Both public overloads end in the private one, and they differ only in where the response type
 * comes from. A parallel handler supplies mParallel.mReceiveClass up front. A plain handler passes
 * null, so the type is read from handler.getReceiveClass() when the response arrives.
 */
package com.teltatro.android.parents.common;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.base.send.BaseSend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApiReceiveHandler;
import com.teltatro.android.parents.model.send.SendDataContainer;

import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.apache.http.Header;

public class Api {
    public static <T extends BaseSend, V extends BaseReceive> void doApiPost(T sender, ParallelApiReceiveHandler<V> handler) {
        // Reads the response type from the parallel descriptor now, so it is fixed before the
        // request starts.
        doApiPost(sender, handler, handler.mParallel.mReceiveClass);
    }

    public static <T extends BaseSend, V extends BaseReceive> void doApiPost(T sender, ApiReceiveHandler<V> handler) {
        // A null type tells the private overload to ask the handler for its receive class at parse
        // time.
        doApiPost(sender, handler, null);
    }

    /**
     * Percent-encodes the text as UTF-8; if encoding throws, the exception is swallowed and an
     * empty string is returned, so clientData is then sent empty.
     */
    private static String replaceHttpSpecialCharacter(String input) {
        String s = "";
        try {
            s = URLEncoder.encode(input, "utf-8");
        } catch (Exception ex) {
        }
        return s;
    }

    private static <T extends BaseSend, V extends BaseReceive> void doApiPost(T sender, final ApiReceiveHandler<V> handler,
                                                                              final Type type) {
        // No request is made for a null sender. onFinish runs before onFailure here, which is the
        // reverse of the order the HTTP callbacks normally follow.
        if (sender == null) {
            handler.onFinish();
            handler.onFailure("空发送", new Throwable("空发送"));
            return;
        }
        SendDataContainer sendUtil = sender.createContainerEnd();
        RequestParams params = new RequestParams();
        String json = Util.toJson(sendUtil);
        // The whole JSON body is encoded here, before RequestParams receives it as the clientData
        // value.
        json = replaceHttpSpecialCharacter(json);
        params.put("clientData", json);
        TextHttpResponseHandler res = new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                handler.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onFailure(responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty body, or a parse that throws, still reaches handler.onSuccess, only
                // with receive left null, so every onSuccess must handle null.
                V receive = null;
                if (!Util.stringIsEmpty(responseString)) {
                    try {
                        // A type given by the caller takes precedence; otherwise the handler
                        // decides the class.
                        if (type == null) {
                            Type receiveClass = handler.getReceiveClass();
                            receive = Util.fromJson(responseString, receiveClass);
                        } else {
                            receive = Util.fromJson(responseString, type);
                        }
                    } catch (Exception ex) {
                        Util.doException(ex);
                    }
                }
                handler.onSuccess(receive);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                handler.onFinish();
            }
        };
        // Both branches share the same callback object, so handlers see the same sequence of calls
        // in either mode.
        if (sender.isAsync()) {//异步
            HttpUtil.post(sender.apiRoot(), params, res);
        } else {
            HttpUtil.syncPost(sender.apiRoot(), params, res);
        }
    }
}
