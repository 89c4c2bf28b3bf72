/*
 * Typed callback for begin_receive; subclasses implement OnewayCallback's handlers.
 */
package Demo;

import Ice.OnewayCallback;

public abstract class Callback_App_receive extends OnewayCallback
{
}
