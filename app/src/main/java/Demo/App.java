/*
 * Declares the servant type ::Demo::App, joining Ice.Object with both App operation interfaces.
 */
package Demo;

public interface App extends Ice.Object, _AppOperations, _AppOperationsNC
{
    public String ice_staticId = "::Demo::App";
    public long serialVersionUID = -81913185L;
}
