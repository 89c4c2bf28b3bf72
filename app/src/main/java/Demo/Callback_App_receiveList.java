/*
 * Typed callback for begin_receiveList; subclasses implement OnewayCallback's handlers.
 */
package Demo;

import Ice.OnewayCallback;

public abstract class Callback_App_receiveList extends OnewayCallback
{
}
