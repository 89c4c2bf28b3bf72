package Demo;

/**
 * The operations of ::Demo::App as a servant sees them, with the dispatch's Current.
 */
public interface _AppOperations
{
    void receive(Message msg, Ice.Current __current);

    void receiveList(Message[] msgs, Ice.Current __current);
}
