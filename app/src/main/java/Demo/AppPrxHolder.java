/*
 * Mutable box holding one AppPrx in its public value field.
 */
package Demo;

public final class AppPrxHolder
{
    public AppPrxHolder()
    {
    }

    public AppPrxHolder(AppPrx value)
    {
        this.value = value;
    }

    public AppPrx value;
}
