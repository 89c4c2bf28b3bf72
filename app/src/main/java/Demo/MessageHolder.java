/*
 * Holder box for one Message, set at construction or later.
 */
package Demo;

import Ice.Holder;

public final class MessageHolder extends Holder<Message>
{
    public MessageHolder()
    {
    }

    public MessageHolder(Message value)
    {
        super(value);
    }
}
