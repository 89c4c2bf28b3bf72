/*
 * Callback type for Tom's addClient call; subclasses implement OnewayCallback's handlers.
 */
package Demo;

import Ice.OnewayCallback;

public abstract class Callback_Tom_addClient extends OnewayCallback
{
}
