/*
 * Declares the servant type ::Demo::Tom, joining Ice.Object with both Tom operation interfaces.
 */
package Demo;

public interface Tom extends Ice.Object, _TomOperations, _TomOperationsNC
{
    public String ice_staticId = "::Demo::Tom";
    public long serialVersionUID = 1313008552L;
}
