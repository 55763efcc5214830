/*
 * Base of every API request. The subclass names its endpoint as "action.method" through apiMethod.
 * The action is put into the API root URL, and the method goes into the shared SendDataContainer.
 * createContainerEnd, implemented by subclasses, fills that container's params before
 * Api.doApiPost sends the request. isAsync defaults to true.
 */
package com.teltatro.android.parents.base.send;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.common.Api;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.model.entity.extend.ActionAndMethod;
import com.teltatro.android.parents.model.send.SendDataContainer;

public abstract class BaseSend implements IBaseSend {
    private boolean isAsync = true;

    public boolean isAsync() {
        return isAsync;
    }

    public void setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }

    protected SendDataContainer sendData = new SendDataContainer();
    /**
     * This initializer runs while the base class is being constructed, before subclass fields are
     * set, so a subclass's apiMethod must not depend on its own instance state.
     */
    protected String method = getActionAndMethod().method;

    public BaseSend() {
        sendData.method = method;
    }

    public abstract String apiMethod();

    public String apiRoot() {
        // Substitutes the parsed action into the "@actionName@" placeholder of the configured API
        // root.
        String result = Config.apiRoot.replaceAll("@actionName@", getActionAndMethod().action);
        return result;
    }

    private ActionAndMethod actionAndMethod;

    /**
     * Parses apiMethod once and caches the result. "course.join" gives action "course" and method
     * "join". "course" alone sets only the action. Anything after a second dot is ignored.
     */
    private ActionAndMethod getActionAndMethod() {
        if (actionAndMethod == null) {
            actionAndMethod = new ActionAndMethod();
            String[] temp = apiMethod().split("\\.");
            if (temp != null) {
                int lenght = temp.length;
                if (lenght == 1) {
                    actionAndMethod.action = temp[0];
                } else if (lenght > 1) {
                    actionAndMethod.action = temp[0];
                    actionAndMethod.method = temp[1];
                }
            }
        }
        return actionAndMethod;
    }

    @Override
    public <T extends BaseReceive> void doApiPost(ApiReceiveHandler<T> handler) {
        Api.doApiPost(this, handler);
    }

    /**
     * Posts through the handler held by the Parallel group, so the response is reported into that
     * group.
     */
    public <T extends BaseReceive> void doApiPost(Parallel parallel) {
        Api.doApiPost(this, parallel.mParallelApiReceiveHandler);
    }

    protected abstract void createContainer();

    public abstract SendDataContainer createContainerEnd();

    /**
     * Params keep the order in which they are added, so the order of calls in createContainer and
     * createContainerEnd decides the order sent.
     */
    public void addParam(Object e) {
        sendData.params.add(e);
    }
}
