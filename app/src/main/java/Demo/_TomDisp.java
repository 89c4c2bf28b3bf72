package Demo;

import IceInternal.BasicStream;
import IceInternal.Incoming;

/**
 * Servant base for ::Demo::Tom: unmarshals each request and calls the servant's operation.
 */
public abstract class _TomDisp extends Ice.ObjectImpl implements Tom
{
    protected void ice_copyStateFrom(Ice.Object __obj) throws java.lang.CloneNotSupportedException
    {
        throw new java.lang.CloneNotSupportedException();
    }

    public static final String[] __ids =
    {
        "::Demo::Tom",
        "::Ice::Object"
    };

    public boolean ice_isA(String s)
    {
        return java.util.Arrays.binarySearch(__ids, s) >= 0;
    }

    public boolean ice_isA(String s, Ice.Current __current)
    {
        return java.util.Arrays.binarySearch(__ids, s) >= 0;
    }

    public String[] ice_ids()
    {
        return __ids;
    }

    public String[] ice_ids(Ice.Current __current)
    {
        return __ids;
    }

    public String ice_id()
    {
        return __ids[0];
    }

    public String ice_id(Ice.Current __current)
    {
        return __ids[0];
    }

    public static String ice_staticId()
    {
        return __ids[0];
    }

    public final void addClient(Ice.Identity ident, String userId)
    {
        addClient(ident, userId, null);
    }

    public final void addMsg(Ice.Identity ident, Message msg)
    {
        addMsg(ident, msg, null);
    }

    public final void logoutClient(Ice.Identity ident, String userId)
    {
        logoutClient(ident, userId, null);
    }

    public static Ice.DispatchStatus ___addClient(Tom __obj, Incoming __inS, Ice.Current __current)
    {
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        BasicStream __is = __inS.startReadParams();
        Ice.Identity ident = new Ice.Identity();
        ident.__read(__is);
        String userId = __is.readString();
        __inS.endReadParams();
        __obj.addClient(ident, userId, __current);
        __inS.__writeEmptyParams();
        return Ice.DispatchStatus.DispatchOK;
    }

    public static Ice.DispatchStatus ___addMsg(Tom __obj, Incoming __inS, Ice.Current __current)
    {
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        BasicStream __is = __inS.startReadParams();
        Ice.Identity ident = new Ice.Identity();
        ident.__read(__is);
        Message msg = Message.__read(__is, null);
        __inS.endReadParams();
        __obj.addMsg(ident, msg, __current);
        __inS.__writeEmptyParams();
        return Ice.DispatchStatus.DispatchOK;
    }

    public static Ice.DispatchStatus ___logoutClient(Tom __obj, Incoming __inS, Ice.Current __current)
    {
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        BasicStream __is = __inS.startReadParams();
        Ice.Identity ident = new Ice.Identity();
        ident.__read(__is);
        String userId = __is.readString();
        __inS.endReadParams();
        __obj.logoutClient(ident, userId, __current);
        __inS.__writeEmptyParams();
        return Ice.DispatchStatus.DispatchOK;
    }

    private final static String[] __all =
    {
        "addClient",
        "addMsg",
        "ice_id",
        "ice_ids",
        "ice_isA",
        "ice_ping",
        "logoutClient",
    };

    public Ice.DispatchStatus __dispatch(Incoming in, Ice.Current __current)
    {
        int pos = java.util.Arrays.binarySearch(__all, __current.operation);
        if(pos < 0)
        {
            throw new Ice.OperationNotExistException(__current.id, __current.facet, __current.operation);
        }

        switch(pos)
        {
            case 0:
            {
                return ___addClient(this, in, __current);
            }
            case 1:
            {
                return ___addMsg(this, in, __current);
            }
            case 2:
            {
                return ___ice_id(this, in, __current);
            }
            case 3:
            {
                return ___ice_ids(this, in, __current);
            }
            case 4:
            {
                return ___ice_isA(this, in, __current);
            }
            case 5:
            {
                return ___ice_ping(this, in, __current);
            }
            case 6:
            {
                return ___logoutClient(this, in, __current);
            }
        }

        throw new Ice.OperationNotExistException(__current.id, __current.facet, __current.operation);
    }

    protected void __writeImpl(BasicStream __os)
    {
        __os.startWriteSlice(ice_staticId(), -1, true);
        __os.endWriteSlice();
    }

    protected void __readImpl(BasicStream __is)
    {
        __is.startReadSlice();
        __is.endReadSlice();
    }

    public static final long serialVersionUID = 0L;
}
