package Demo;

import IceInternal.BasicStream;

/**
 * Marshals the MsgSeq sequence; a null array is written as an empty one.
 */
public final class MsgSeqHelper
{
    public static void write(BasicStream __os, Message[] __v)
    {
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.length);
            for(Message __elem : __v)
            {
                Message.__write(__os, __elem);
            }
        }
    }

    public static Message[] read(BasicStream __is)
    {
        // Each message takes at least five size bytes on the wire.
        final int __len = __is.readAndCheckSeqSize(5);
        Message[] __v = new Message[__len];
        for(int __i = 0; __i < __len; __i++)
        {
            __v[__i] = Message.__read(__is, null);
        }
        return __v;
    }
}
