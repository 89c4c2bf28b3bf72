/*
 * Implements AppPrx on the Ice proxy base and adds static casts and proxy marshaling. Every public
 * call, blocking or not, funnels into one private core method per operation, which builds an
 * OutgoingAsync, marshals the arguments and invokes it. Blocking calls pass synchronous as true
 * and then wait in the matching end method. The public overloads only fill in defaults: no context
 * means a null map with explicitCtx false, and lambdas are wrapped into one
 * Functional_OnewayCallback. Operation names and the type id list are static constants shared by
 * all these paths.
 */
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

public final class AppPrxHelper extends ObjectPrxHelperBase implements AppPrx
{
    /**
     * With no context, explicitCtx is false, so the proxy's own context applies.
     */
    public void receive(Message msg)
    {
        receive(msg, null, false);
    }

    /**
     * Passing true marks the context as given by the caller, even when the map is null.
     */
    public void receive(Message msg, Map<String, String> __ctx)
    {
        receive(msg, __ctx, true);
    }

    /**
     * Shared blocking path: it starts the call with synchronous set and no callback, then
     * end_receive waits and throws any failure, so callers see an ordinary method call.
     */
    @SuppressWarnings("deprecation")
    private void receive(Message msg, Map<String, String> __ctx, boolean __explicitCtx)
    {
        end_receive(begin_receive(msg, __ctx, __explicitCtx, true, null));
    }

    /**
     * The caller finishes this call later with end_receive.
     */
    public AsyncResult begin_receive(Message msg)
    {
        return begin_receive(msg, null, false, false, null);
    }

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx)
    {
        return begin_receive(msg, __ctx, true, false, null);
    }

    public AsyncResult begin_receive(Message msg, Callback __cb)
    {
        return begin_receive(msg, null, false, false, __cb);
    }

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx, Callback __cb)
    {
        return begin_receive(msg, __ctx, true, false, __cb);
    }

    /**
     * Callback_App_receive is a OnewayCallback, so it fits the core method's CallbackBase
     * parameter directly.
     */
    public AsyncResult begin_receive(Message msg, Callback_App_receive __cb)
    {
        return begin_receive(msg, null, false, false, __cb);
    }

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx, Callback_App_receive __cb)
    {
        return begin_receive(msg, __ctx, true, false, __cb);
    }

    /**
     * The lambda overloads go through the adapter below; a missing sent callback is passed as
     * null.
     */
    public AsyncResult begin_receive(Message msg, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_receive(msg, null, false, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_receive(Message msg, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_receive(msg, null, false, false, __responseCb, __exceptionCb, __sentCb);
    }

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_receive(msg, __ctx, true, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_receive(Message msg, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_receive(msg, __ctx, true, false, __responseCb, __exceptionCb, __sentCb);
    }

    /**
     * Wraps the three lambdas in one Functional_OnewayCallback, so the core method needs only a
     * single CallbackBase.
     */
    private AsyncResult begin_receive(Message msg, Map<String, String> __ctx, boolean __explicitCtx,
                                      boolean __synchronous,
                                      Functional_VoidCallback __responseCb,
                                      Functional_GenericCallback1<Ice.Exception> __exceptionCb,
                                      Functional_BoolCallback __sentCb)
    {
        return begin_receive(msg, __ctx, __explicitCtx, __synchronous,
                             new Functional_OnewayCallback(__responseCb, __exceptionCb, __sentCb));
    }

    /**
     * Core of every receive call. The OutgoingAsync is created before the try, so it can be
     * returned even when preparing or marshaling fails.
     */
    private AsyncResult begin_receive(Message msg, Map<String, String> __ctx, boolean __explicitCtx,
                                      boolean __synchronous,
                                      CallbackBase __cb)
    {
        OutgoingAsync __result = getOutgoingAsync(__receive_name, __cb);
        try
        {
            // Marked Idempotent, which lets the Ice runtime retry the request after some failures,
            // so the server may see the same message more than once.
            __result.prepare(__receive_name, OperationMode.Idempotent, __ctx, __explicitCtx, __synchronous);
            // Arguments must be written between startWriteParams and endWriteParams; here that is
            // a single Message.
            BasicStream __os = __result.startWriteParams(FormatType.DefaultFormat);
            Message.__write(__os, msg);
            __result.endWriteParams();
            __result.invoke();
        }
        catch(Ice.Exception __ex)
        {
            // Ice exceptions from prepare, marshaling or invoke are stored in the result instead
            // of thrown, so they reach the callback or end_receive; other exceptions still
            // propagate out of begin.
            __result.abort(__ex);
        }
        return __result;
    }

    /**
     * The operation name ties the result to receive when the call is finished.
     */
    public void end_receive(AsyncResult __iresult)
    {
        __end(__iresult, __receive_name);
    }

    /**
     * receiveList mirrors receive step by step; only the operation name and the marshaled argument
     * differ.
     */
    public void receiveList(Message[] msgs)
    {
        receiveList(msgs, null, false);
    }

    public void receiveList(Message[] msgs, Map<String, String> __ctx)
    {
        receiveList(msgs, __ctx, true);
    }

    @SuppressWarnings("deprecation")
    private void receiveList(Message[] msgs, Map<String, String> __ctx, boolean __explicitCtx)
    {
        end_receiveList(begin_receiveList(msgs, __ctx, __explicitCtx, true, null));
    }

    public AsyncResult begin_receiveList(Message[] msgs)
    {
        return begin_receiveList(msgs, null, false, false, null);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx)
    {
        return begin_receiveList(msgs, __ctx, true, false, null);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Callback __cb)
    {
        return begin_receiveList(msgs, null, false, false, __cb);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, Callback __cb)
    {
        return begin_receiveList(msgs, __ctx, true, false, __cb);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Callback_App_receiveList __cb)
    {
        return begin_receiveList(msgs, null, false, false, __cb);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, Callback_App_receiveList __cb)
    {
        return begin_receiveList(msgs, __ctx, true, false, __cb);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_receiveList(msgs, null, false, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_receiveList(msgs, null, false, false, __responseCb, __exceptionCb, __sentCb);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb)
    {
        return begin_receiveList(msgs, __ctx, true, false, __responseCb, __exceptionCb, null);
    }

    public AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, Functional_VoidCallback __responseCb, Functional_GenericCallback1<Ice.Exception> __exceptionCb, Functional_BoolCallback __sentCb)
    {
        return begin_receiveList(msgs, __ctx, true, false, __responseCb, __exceptionCb, __sentCb);
    }

    private AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, boolean __explicitCtx,
                                          boolean __synchronous,
                                          Functional_VoidCallback __responseCb,
                                          Functional_GenericCallback1<Ice.Exception> __exceptionCb,
                                          Functional_BoolCallback __sentCb)
    {
        return begin_receiveList(msgs, __ctx, __explicitCtx, __synchronous,
                                 new Functional_OnewayCallback(__responseCb, __exceptionCb, __sentCb));
    }

    private AsyncResult begin_receiveList(Message[] msgs, Map<String, String> __ctx, boolean __explicitCtx,
                                          boolean __synchronous,
                                          CallbackBase __cb)
    {
        OutgoingAsync __result = getOutgoingAsync(__receiveList_name, __cb);
        try
        {
            __result.prepare(__receiveList_name, OperationMode.Idempotent, __ctx, __explicitCtx, __synchronous);
            BasicStream __os = __result.startWriteParams(FormatType.DefaultFormat);
            // The whole array goes out as one sequence through MsgSeqHelper, in a single request
            // rather than one per message.
            MsgSeqHelper.write(__os, msgs);
            __result.endWriteParams();
            __result.invoke();
        }
        catch(Ice.Exception __ex)
        {
            __result.abort(__ex);
        }
        return __result;
    }

    public void end_receiveList(AsyncResult __iresult)
    {
        // Expects a result from begin_receiveList, which is tied to a different operation name
        // than begin_receive.
        __end(__iresult, __receiveList_name);
    }

    /**
     * Asks the remote object whether it supports ::Demo::App before returning a typed proxy, and
     * yields null when it does not.
     */
    public static AppPrx checkedCast(ObjectPrx __obj)
    {
        return checkedCastImpl(__obj, ice_staticId(), AppPrx.class, AppPrxHelper.class);
    }

    /**
     * The context goes only with the type-check request.
     */
    public static AppPrx checkedCast(ObjectPrx __obj, Map<String, String> __ctx)
    {
        return checkedCastImpl(__obj, __ctx, ice_staticId(), AppPrx.class, AppPrxHelper.class);
    }

    /**
     * Checks and returns a proxy for the named facet of the same object.
     */
    public static AppPrx checkedCast(ObjectPrx __obj, String __facet)
    {
        return checkedCastImpl(__obj, __facet, ice_staticId(), AppPrx.class, AppPrxHelper.class);
    }

    public static AppPrx checkedCast(ObjectPrx __obj, String __facet, Map<String, String> __ctx)
    {
        return checkedCastImpl(__obj, __facet, __ctx, ice_staticId(), AppPrx.class, AppPrxHelper.class);
    }

    /**
     * No remote call: the proxy is simply retyped as App, so a target that lacks the type fails
     * only on a later call.
     */
    public static AppPrx uncheckedCast(ObjectPrx __obj)
    {
        return uncheckedCastImpl(__obj, AppPrx.class, AppPrxHelper.class);
    }

    public static AppPrx uncheckedCast(ObjectPrx __obj, String __facet)
    {
        return uncheckedCastImpl(__obj, __facet, AppPrx.class, AppPrxHelper.class);
    }

    /**
     * Type ids this proxy supports; ice_staticId reads index 0, so ::Demo::App must stay first.
     */
    public static final String[] __ids =
    {
        "::Demo::App",
        "::Ice::Object"
    };

    public static String ice_staticId()
    {
        return __ids[0];
    }

    /**
     * Writes the proxy reference, not an object, to the stream.
     */
    public static void __write(BasicStream __os, AppPrx v)
    {
        __os.writeProxy(v);
    }

    /**
     * Reads a proxy written by __write. A null proxy stays null; otherwise its state is copied
     * into a new AppPrxHelper, so the result has App's typed methods.
     */
    public static AppPrx __read(BasicStream __is)
    {
        ObjectPrx proxy = __is.readProxy();
        if(proxy != null)
        {
            AppPrxHelper result = new AppPrxHelper();
            result.__copyFrom(proxy);
            return result;
        }
        return null;
    }

    public static final long serialVersionUID = 0L;
    /**
     * Operation names sent with each request; they must match the names the server dispatches on.
     */
    private static final String __receive_name = "receive";

    private static final String __receiveList_name = "receiveList";
}
