package Demo;

/**
 * The operations of ::Demo::Tom without the dispatch's Current.
 */
public interface _TomOperationsNC
{
    void addClient(Ice.Identity ident, String userId);

    void addMsg(Ice.Identity ident, Message msg);

    void logoutClient(Ice.Identity ident, String userId);
}
