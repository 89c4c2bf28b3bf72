/*
 * Holds one App reference, set directly or through patch, which accepts only null or an App.
 */
package Demo;

import Ice.ObjectHolderBase;

import IceInternal.Ex;

public final class AppHolder extends ObjectHolderBase<App>
{
    public AppHolder()
    {
    }

    public AppHolder(App value)
    {
        this.value = value;
    }

    public void patch(Ice.Object v)
    {
        if(v == null || v instanceof App)
        {
            value = (App)v;
        }
        else
        {
            // Any other object type raises an exception naming the expected App type id.
            Ex.throwUOE(type(), v);
        }
    }

    public String
    type()
    {
        return _AppDisp.ice_staticId();
    }
}
