/*
 * Client-side calls to the App object's two operations, receive and receiveList, each offered as a
 * blocking method and as begin/end asynchronous pairs. The begin forms differ only in whether they
 * take a request context and in how completion is reported: no callback, an Ice Callback, a typed
 * Callback_App_* object, or response and exception lambdas. Every AsyncResult from a begin form
 * goes to the matching end method, which finishes the call and surfaces any failure.
 */
package Demo;

import Ice.AsyncResult;
import Ice.Callback;
import Ice.ObjectPrx;

import IceInternal.Functional_BoolCallback;
import IceInternal.Functional_GenericCallback1;
import IceInternal.Functional_VoidCallback;

import java.util.Map;

/**
 * Proxy for the Demo::App interface.
 **/
public interface AppPrx extends ObjectPrx
{
    /**
     * Blocks until the call completes and uses the proxy's own context.
     */
    public void receive(Message msg);

    /**
     * The given map is sent as this call's request context.
     */
    public void receive(Message msg, Map<String, String> __ctx);

    /**
     * No callback; completion is observed through the returned AsyncResult and end_receive.
     */
    public AsyncResult begin_receive(Message msg);

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx);

    public AsyncResult begin_receive(Message msg, Callback __cb);

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx, Callback __cb);

    public AsyncResult begin_receive(Message msg, Callback_App_receive __cb);

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx, Callback_App_receive __cb);

    /**
     * The response lambda runs on success and the exception lambda on failure.
     */
    public AsyncResult begin_receive(Message msg, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    /**
     * The extra callback is told when the request has been sent.
     */
    public AsyncResult begin_receive(Message msg, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    /**
     * Takes a result from begin_receive, waits for completion and throws the call's exception if
     * it failed.
     */
    public void end_receive(AsyncResult __result);

    /**
     * Same pattern as receive, but one request carries a whole array of messages.
     */
    public void receiveList(Message[] msgs);

    public void receiveList(Message[] msgs, Map<String, String> __ctx);

    public AsyncResult begin_receiveList(Message[] msgs);

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx);

    public AsyncResult begin_receiveList(Message[] msgs, Callback __cb);

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, Callback __cb);

    public AsyncResult begin_receiveList(Message[] msgs, Callback_App_receiveList __cb);

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, Callback_App_receiveList __cb);

    public AsyncResult begin_receiveList(Message[] msgs, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_receiveList(Message[] msgs, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public void end_receiveList(AsyncResult __result);
}
