/*
 * Stand-in for the chat server, which can't be had here: an Ice 3.6 server on this machine serving
 * the object "tom" (::Demo::Tom). A client registers with addClient on a bidirectional connection;
 * the server keeps its App servant (on that connection) under the user id. addMsg is answered at
 * once and the message handed on with App.receive when the recipient is online, else (or when
 * that receive fails) stored; a user's stored messages go out with App.receiveList once it has
 * registered, after addClient has answered. logoutClient forgets the user. Heartbeats (ACM) go to
 * every client.
 */
package stubs.chat;

import Demo.AppPrx;
import Demo.AppPrxHelper;
import Demo.Message;
import Demo._TomDisp;
import Ice.Current;
import Ice.Identity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChatServer {

    private final Ice.Communicator communicator;
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, AppPrx> online = new HashMap<>();
    private final Map<String, List<Message>> stored = new HashMap<>();

    public ChatServer(String host, int port) {
        Ice.InitializationData init = new Ice.InitializationData();
        init.properties = Ice.Util.createProperties();
        init.properties.setProperty("Ice.ACM.Server.Heartbeat", "3");
        init.properties.setProperty("Ice.ACM.Server.Timeout", "4");
        init.properties.setProperty("Ice.ACM.Server.Close", "0");
        communicator = Ice.Util.initialize(init);
        Ice.ObjectAdapter adapter = communicator.createObjectAdapterWithEndpoints("Tom", "tcp -h " + host + " -p " + port);
        adapter.add(new Tom(), Ice.Util.stringToIdentity("tom"));
        adapter.activate();
    }

    public void stop() {
        later.shutdownNow();
        communicator.destroy();
    }

    /** Stores messages for a user; a failed App proxy is no longer taken as the user's. */
    private synchronized void store(String userId, AppPrx failed, List<Message> messages) {
        if (failed != null && online.get(userId) == failed) {
            online.remove(userId);
        }
        stored.computeIfAbsent(userId, k -> new ArrayList<>()).addAll(messages);
    }

    private class Tom extends _TomDisp {

        @Override
        public void addClient(Identity ident, String userId, Current current) {
            AppPrx app = AppPrxHelper.uncheckedCast(current.con.createProxy(ident));
            List<Message> waiting;
            synchronized (ChatServer.this) {
                online.put(userId, app);
                waiting = stored.remove(userId);
            }
            if (waiting != null) {
                // The client puts its servant on the connection after sending addClient.
                later.schedule(() -> app.begin_receiveList(waiting.toArray(new Message[0]), () -> {
                }, e -> store(userId, app, waiting)), 300, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void addMsg(Identity ident, Message msg, Current current) {
            AppPrx to;
            synchronized (ChatServer.this) {
                to = online.get(msg.toUserId);
            }
            if (to == null) {
                store(msg.toUserId, null, List.of(msg));
            } else {
                to.begin_receive(msg, () -> {
                }, e -> store(msg.toUserId, to, List.of(msg)));
            }
        }

        @Override
        public void logoutClient(Identity ident, String userId, Current current) {
            synchronized (ChatServer.this) {
                AppPrx app = online.get(userId);
                if (app != null && app.ice_getIdentity().equals(ident)) {
                    online.remove(userId);
                }
            }
        }
    }
}
