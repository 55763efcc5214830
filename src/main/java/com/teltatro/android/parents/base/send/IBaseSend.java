/*
 * Contract for a request that posts itself and delivers the typed response to a handler.
 */
package com.teltatro.android.parents.base.send;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.handler.ApiReceiveHandler;

public interface IBaseSend {
     <T extends BaseReceive> void doApiPost(ApiReceiveHandler<T> handler);
}
