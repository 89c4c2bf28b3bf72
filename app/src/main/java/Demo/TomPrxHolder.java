package Demo;

/**
 * Holds a Tom proxy for out-parameters.
 */
public final class TomPrxHolder
{
    public TomPrxHolder()
    {
    }

    public TomPrxHolder(TomPrx value)
    {
        this.value = value;
    }

    public TomPrx value;
}
