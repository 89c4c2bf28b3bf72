/*
 * Callback type for Tom's logoutClient call; subclasses implement OnewayCallback's handlers.
 */
package Demo;

import Ice.OnewayCallback;

public abstract class Callback_Tom_logoutClient extends OnewayCallback
{
}
