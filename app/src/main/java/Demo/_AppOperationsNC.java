package Demo;

/**
 * The operations of ::Demo::App without the dispatch's Current.
 */
public interface _AppOperationsNC
{
    void receive(Message msg);

    void receiveList(Message[] msgs);
}
