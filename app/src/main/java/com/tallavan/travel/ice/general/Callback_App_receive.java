package com.tallavan.travel.ice.general;

/**
 * App.receive returns nothing, so this callback takes no result arguments; it is Demo's own
 * callback type, so a proxy's begin_receive takes it.
 */
public abstract class Callback_App_receive extends Demo.Callback_App_receive
{
}
