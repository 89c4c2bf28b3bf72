/*
 * Holder box for a Message array, the form MsgSeqHelper writes.
 */
package Demo;

import Ice.Holder;

public final class MsgSeqHolder extends Holder<Message[]>
{
    public MsgSeqHolder()
    {
    }

    public MsgSeqHolder(Message[] value)
    {
        super(value);
    }
}
