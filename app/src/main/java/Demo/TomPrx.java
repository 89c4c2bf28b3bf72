package Demo;

import Ice.AsyncResult;
import Ice.Callback;
import Ice.ObjectPrx;

import IceInternal.Functional_BoolCallback;
import IceInternal.Functional_GenericCallback1;
import IceInternal.Functional_VoidCallback;

import java.util.Map;

/**
 * Proxy for the Demo::Tom interface, the chat server object.
 **/
public interface TomPrx extends ObjectPrx
{
    public void addClient(Ice.Identity ident, String userId);

    public void addClient(Ice.Identity ident, String userId, Map<String, String> __ctx);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Callback __cb);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Callback __cb);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Callback_Tom_addClient __cb);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Callback_Tom_addClient __cb);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public void end_addClient(AsyncResult __result);

    public void addMsg(Ice.Identity ident, Message msg);

    public void addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Callback __cb);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, Callback __cb);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Callback_Tom_addMsg __cb);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, Callback_Tom_addMsg __cb);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public void end_addMsg(AsyncResult __result);

    public void logoutClient(Ice.Identity ident, String userId);

    public void logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Callback __cb);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Callback __cb);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Callback_Tom_logoutClient __cb);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Callback_Tom_logoutClient __cb);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb);

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb);

    public void end_logoutClient(AsyncResult __result);
}
