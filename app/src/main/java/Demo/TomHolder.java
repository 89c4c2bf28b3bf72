/*
 * Holds one Tom reference, set directly or through patch, which accepts only null or a Tom.
 */
package Demo;

import Ice.ObjectHolderBase;

import IceInternal.Ex;

public final class TomHolder extends ObjectHolderBase<Tom>
{
    public TomHolder()
    {
    }

    public TomHolder(Tom value)
    {
        this.value = value;
    }

    public void patch(Ice.Object v)
    {
        if(v == null || v instanceof Tom)
        {
            value = (Tom)v;
        }
        else
        {
            // Any other object type raises an exception naming the expected Tom type id.
            Ex.throwUOE(type(), v);
        }
    }

    public String
    type()
    {
        return _TomDisp.ice_staticId();
    }
}
