package Demo;

import Ice.AsyncResult;
import Ice.Callback;
import Ice.FormatType;
import Ice.ObjectPrx;
import Ice.ObjectPrxHelperBase;
import Ice.OperationMode;

import IceInternal.BasicStream;
import IceInternal.CallbackBase;
import IceInternal.Functional_BoolCallback;
import IceInternal.Functional_GenericCallback1;
import IceInternal.Functional_OnewayCallback;
import IceInternal.Functional_VoidCallback;
import IceInternal.OutgoingAsync;

import java.util.Map;

/**
 * Client proxy for ::Demo::Tom; every public overload of an operation funnels into one private
 * begin_ method.
 */
public final class TomPrxHelper extends ObjectPrxHelperBase implements TomPrx
{
    public void addClient(Ice.Identity ident, String userId)
    {
        addClient(ident, userId, null, false);
    }

    public void addClient(Ice.Identity ident, String userId, Map<String, String> __ctx)
    {
        addClient(ident, userId, __ctx, true);
    }

    private void addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, boolean __explicitCtx)
    {
        end_addClient(begin_addClient(ident, userId, __ctx, __explicitCtx, true, null));
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId)
    {
        return begin_addClient(ident, userId, null, false, false, null);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx)
    {
        return begin_addClient(ident, userId, __ctx, true, false, null);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Callback __cb)
    {
        return begin_addClient(ident, userId, null, false, false, __cb);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Callback __cb)
    {
        return begin_addClient(ident, userId, __ctx, true, false, __cb);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Callback_Tom_addClient __cb)
    {
        return begin_addClient(ident, userId, null, false, false, __cb);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Callback_Tom_addClient __cb)
    {
        return begin_addClient(ident, userId, __ctx, true, false, __cb);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_addClient(ident, userId, null, false, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_addClient(ident, userId, null, false, false, __responseCb, __exceptionCb, __sentCb);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_addClient(ident, userId, __ctx, true, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_addClient(ident, userId, __ctx, true, false, __responseCb, __exceptionCb, __sentCb);
    }

    private AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, boolean __explicitCtx,
                                   boolean __synchronous, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb,
                                   Functional_BoolCallback __sentCb)
    {
        return begin_addClient(ident, userId, __ctx, __explicitCtx, __synchronous,
                            new Functional_OnewayCallback(__responseCb, __exceptionCb, __sentCb));
    }

    private AsyncResult begin_addClient(Ice.Identity ident, String userId, Map<String, String> __ctx, boolean __explicitCtx,
                                   boolean __synchronous, CallbackBase __cb)
    {
        OutgoingAsync __result = getOutgoingAsync(__addClient_name, __cb);
        try
        {
            __result.prepare(__addClient_name, OperationMode.Normal, __ctx, __explicitCtx, __synchronous);
            BasicStream __os = __result.startWriteParams(FormatType.DefaultFormat);
            ident.__write(__os);
            __os.writeString(userId);
            __result.endWriteParams();
            __result.invoke();
        }
        catch(Ice.Exception __ex)
        {
            __result.abort(__ex);
        }
        return __result;
    }

    public void end_addClient(AsyncResult __iresult)
    {
        __end(__iresult, __addClient_name);
    }

    public void addMsg(Ice.Identity ident, Message msg)
    {
        addMsg(ident, msg, null, false);
    }

    public void addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx)
    {
        addMsg(ident, msg, __ctx, true);
    }

    private void addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, boolean __explicitCtx)
    {
        end_addMsg(begin_addMsg(ident, msg, __ctx, __explicitCtx, true, null));
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg)
    {
        return begin_addMsg(ident, msg, null, false, false, null);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx)
    {
        return begin_addMsg(ident, msg, __ctx, true, false, null);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Callback __cb)
    {
        return begin_addMsg(ident, msg, null, false, false, __cb);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, Callback __cb)
    {
        return begin_addMsg(ident, msg, __ctx, true, false, __cb);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Callback_Tom_addMsg __cb)
    {
        return begin_addMsg(ident, msg, null, false, false, __cb);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, Callback_Tom_addMsg __cb)
    {
        return begin_addMsg(ident, msg, __ctx, true, false, __cb);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_addMsg(ident, msg, null, false, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_addMsg(ident, msg, null, false, false, __responseCb, __exceptionCb, __sentCb);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_addMsg(ident, msg, __ctx, true, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_addMsg(ident, msg, __ctx, true, false, __responseCb, __exceptionCb, __sentCb);
    }

    private AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, boolean __explicitCtx,
                                   boolean __synchronous, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb,
                                   Functional_BoolCallback __sentCb)
    {
        return begin_addMsg(ident, msg, __ctx, __explicitCtx, __synchronous,
                            new Functional_OnewayCallback(__responseCb, __exceptionCb, __sentCb));
    }

    private AsyncResult begin_addMsg(Ice.Identity ident, Message msg, Map<String, String> __ctx, boolean __explicitCtx,
                                   boolean __synchronous, CallbackBase __cb)
    {
        OutgoingAsync __result = getOutgoingAsync(__addMsg_name, __cb);
        try
        {
            __result.prepare(__addMsg_name, OperationMode.Normal, __ctx, __explicitCtx, __synchronous);
            BasicStream __os = __result.startWriteParams(FormatType.DefaultFormat);
            ident.__write(__os);
            Message.__write(__os, msg);
            __result.endWriteParams();
            __result.invoke();
        }
        catch(Ice.Exception __ex)
        {
            __result.abort(__ex);
        }
        return __result;
    }

    public void end_addMsg(AsyncResult __iresult)
    {
        __end(__iresult, __addMsg_name);
    }

    public void logoutClient(Ice.Identity ident, String userId)
    {
        logoutClient(ident, userId, null, false);
    }

    public void logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx)
    {
        logoutClient(ident, userId, __ctx, true);
    }

    private void logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, boolean __explicitCtx)
    {
        end_logoutClient(begin_logoutClient(ident, userId, __ctx, __explicitCtx, true, null));
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId)
    {
        return begin_logoutClient(ident, userId, null, false, false, null);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx)
    {
        return begin_logoutClient(ident, userId, __ctx, true, false, null);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Callback __cb)
    {
        return begin_logoutClient(ident, userId, null, false, false, __cb);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Callback __cb)
    {
        return begin_logoutClient(ident, userId, __ctx, true, false, __cb);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Callback_Tom_logoutClient __cb)
    {
        return begin_logoutClient(ident, userId, null, false, false, __cb);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Callback_Tom_logoutClient __cb)
    {
        return begin_logoutClient(ident, userId, __ctx, true, false, __cb);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_logoutClient(ident, userId, null, false, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_logoutClient(ident, userId, null, false, false, __responseCb, __exceptionCb, __sentCb);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_logoutClient(ident, userId, __ctx, true, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_logoutClient(ident, userId, __ctx, true, false, __responseCb, __exceptionCb, __sentCb);
    }

    private AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, boolean __explicitCtx,
                                   boolean __synchronous, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb,
                                   Functional_BoolCallback __sentCb)
    {
        return begin_logoutClient(ident, userId, __ctx, __explicitCtx, __synchronous,
                            new Functional_OnewayCallback(__responseCb, __exceptionCb, __sentCb));
    }

    private AsyncResult begin_logoutClient(Ice.Identity ident, String userId, Map<String, String> __ctx, boolean __explicitCtx,
                                   boolean __synchronous, CallbackBase __cb)
    {
        OutgoingAsync __result = getOutgoingAsync(__logoutClient_name, __cb);
        try
        {
            __result.prepare(__logoutClient_name, OperationMode.Normal, __ctx, __explicitCtx, __synchronous);
            BasicStream __os = __result.startWriteParams(FormatType.DefaultFormat);
            ident.__write(__os);
            __os.writeString(userId);
            __result.endWriteParams();
            __result.invoke();
        }
        catch(Ice.Exception __ex)
        {
            __result.abort(__ex);
        }
        return __result;
    }

    public void end_logoutClient(AsyncResult __iresult)
    {
        __end(__iresult, __logoutClient_name);
    }

    public static TomPrx checkedCast(ObjectPrx __obj)
    {
        return checkedCastImpl(__obj, ice_staticId(), TomPrx.class, TomPrxHelper.class);
    }

    public static TomPrx checkedCast(ObjectPrx __obj, Map<String, String> __ctx)
    {
        return checkedCastImpl(__obj, __ctx, ice_staticId(), TomPrx.class, TomPrxHelper.class);
    }

    public static TomPrx checkedCast(ObjectPrx __obj, String __facet)
    {
        return checkedCastImpl(__obj, __facet, ice_staticId(), TomPrx.class, TomPrxHelper.class);
    }

    public static TomPrx checkedCast(ObjectPrx __obj, String __facet, Map<String, String> __ctx)
    {
        return checkedCastImpl(__obj, __facet, __ctx, ice_staticId(), TomPrx.class, TomPrxHelper.class);
    }

    public static TomPrx uncheckedCast(ObjectPrx __obj)
    {
        return uncheckedCastImpl(__obj, TomPrx.class, TomPrxHelper.class);
    }

    public static TomPrx uncheckedCast(ObjectPrx __obj, String __facet)
    {
        return uncheckedCastImpl(__obj, __facet, TomPrx.class, TomPrxHelper.class);
    }

    public static final String[] __ids =
    {
        "::Demo::Tom",
        "::Ice::Object"
    };

    public static String ice_staticId()
    {
        return __ids[0];
    }

    public static void __write(BasicStream __os, TomPrx v)
    {
        __os.writeProxy(v);
    }

    public static TomPrx __read(BasicStream __is)
    {
        ObjectPrx proxy = __is.readProxy();
        if(proxy != null)
        {
            TomPrxHelper result = new TomPrxHelper();
            result.__copyFrom(proxy);
            return result;
        }
        return null;
    }

    public static final long serialVersionUID = 0L;

    private static final String __addClient_name = "addClient";

    private static final String __addMsg_name = "addMsg";

    private static final String __logoutClient_name = "logoutClient";
}
