package Demo;

/**
 * The operations of ::Demo::Tom as a servant sees them, with the dispatch's Current.
 */
public interface _TomOperations
{
    void addClient(Ice.Identity ident, String userId, Ice.Current __current);

    void addMsg(Ice.Identity ident, Message msg, Ice.Current __current);

    void logoutClient(Ice.Identity ident, String userId, Ice.Current __current);
}
