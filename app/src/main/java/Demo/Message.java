package Demo;

import IceInternal.BasicStream;

/**
 * The ::Demo::Message struct: one chat message as it travels between the clients and the server.
 * context carries the session JSON that the receiving client stores.
 */
public class Message implements java.lang.Cloneable, java.io.Serializable
{
    public String msg;

    public String srcUserId;

    public String toUserId;

    public String msgId;

    public String context;

    public Message()
    {
        msg = "";
        srcUserId = "";
        toUserId = "";
        msgId = "";
        context = "";
    }

    public Message(String msg, String srcUserId, String toUserId, String msgId, String context)
    {
        this.msg = msg;
        this.srcUserId = srcUserId;
        this.toUserId = toUserId;
        this.msgId = msgId;
        this.context = context;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        if(!(rhs instanceof Message))
        {
            return false;
        }
        Message r = (Message)rhs;
        return java.util.Objects.equals(msg, r.msg) && java.util.Objects.equals(srcUserId, r.srcUserId)
            && java.util.Objects.equals(toUserId, r.toUserId) && java.util.Objects.equals(msgId, r.msgId)
            && java.util.Objects.equals(context, r.context);
    }

    public int hashCode()
    {
        return java.util.Objects.hash("::Demo::Message", msg, srcUserId, toUserId, msgId, context);
    }

    public Message clone()
    {
        try
        {
            return (Message)super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            throw new AssertionError(ex);
        }
    }

    public void __write(BasicStream __os)
    {
        __os.writeString(msg);
        __os.writeString(srcUserId);
        __os.writeString(toUserId);
        __os.writeString(msgId);
        __os.writeString(context);
    }

    public void __read(BasicStream __is)
    {
        msg = __is.readString();
        srcUserId = __is.readString();
        toUserId = __is.readString();
        msgId = __is.readString();
        context = __is.readString();
    }

    /**
     * A null message is written as a default one, since a struct has no null on the wire.
     */
    static public void __write(BasicStream __os, Message __v)
    {
        if(__v == null)
        {
            __nullMarshalValue.__write(__os);
        }
        else
        {
            __v.__write(__os);
        }
    }

    static public Message __read(BasicStream __is, Message __v)
    {
        if(__v == null)
        {
            __v = new Message();
        }
        __v.__read(__is);
        return __v;
    }

    private static final Message __nullMarshalValue = new Message();

    public static final long serialVersionUID = 1L;
}
