/*
 * Callback type for Tom's addMsg call; subclasses implement OnewayCallback's handlers.
 */
package Demo;

import Ice.OnewayCallback;

public abstract class Callback_Tom_addMsg extends OnewayCallback
{
}
