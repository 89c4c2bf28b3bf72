/*
 * Keeps one shared connection to the remote "tom" object over Ice and tracks its state for the
 * rest of the app. init stores host, port and id and builds a main-looper handler; start creates a
 * communicator with the IceSSL plugin and calls connection, which builds the proxy through
 * updateProxy. setConnectListener then registers the client with addClient and attaches an object
 * adapter holding the AppI servant to the same connection so the server can call back. Connection
 * state is written to AppApplication.isConnectICE and announced by broadcast, and sendMessage and
 * logout use the same proxy and identity. Setting the host, timeout or delivery mode clears _proxy
 * so the next updateProxy rebuilds it.
 */
package com.tallavan.travel.ice;

import Demo.Callback_Tom_addClient;
import Demo.TomPrx;
import Demo.TomPrxHelper;

import Ice.AsyncResult;
import Ice.Callback_Object_ice_flushBatchRequests;
import Ice.Communicator;
import Ice.Connection;
import Ice.ConnectionCallback;
import Ice.Identity;
import Ice.InitializationData;
import Ice.LocalException;
import Ice.ObjectAdapter;
import Ice.Util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.ice.message.AppI;
import com.tallavan.travel.ice.message.Callback_Tom_addMsgI;
import com.tallavan.travel.interfaces.OnSendCallback;
import com.tallavan.travel.receiver.IceService;
import com.tallavan.travel.util.ToastMsg;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class IceApplication {

	/**
	 * Values for Message.what passed through _uiHandler and forwarded to _handler; sendMessage
	 * also posts MSG_SENDING to the caller's handler when there is no proxy.
	 */
	public final static int MSG_WAIT = 0;
	public final static int MSG_READY = 1;
	public final static int MSG_EXCEPTION = 2;
	public final static int MSG_RESPONSE = 3;
	public final static int MSG_SENDING = 4;// 正在发送消息
	public final static int MSG_SENT = 5;// 已发送消息
	public final static int MSG_CONNECT = 6;//断开重新连接
	/**
	 * Set to true by logout; while it is true, sendLinkBroadcast sends nothing.
	 */
	public static boolean isLogout = false;

	private IceApplication(Context context){
		this.context = context;
	}

	private Context context;
	/**
	 * Lazily created single instance; only the context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static IceApplication getIntance(Context context) {
		if (iceApplication == null) {
			iceApplication = new IceApplication(context);
		}
		return iceApplication;
	}

	private String id;
	private Identity ident;

	/**
	 * An empty ip keeps the current _host (IceService.HOST by default), while port and id are
	 * always replaced. Call this before start, because start's failure path posts to _uiHandler,
	 * which is created here.
	 */
	public void init(String ip, int port, String id) {
		if (!TextUtils.isEmpty(ip)) {
			_host = ip;
		}
		this.port = port;
		this.id = id;
		_initialized = false;

		_uiHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				if (m.what == MSG_READY) {
					MessageReady ready = (MessageReady) m.obj;
					_communicator = ready.communicator;
					// Only the first MSG_READY that carries a communicator after init triggers
					// connection; later ready messages just record the communicator and its
					// exception.
					if (!_initialized && _communicator != null) {
						connection();
					}
					_initialized = true;
					_ex = ready.ex;
				} else if (m.what == MSG_EXCEPTION || m.what == MSG_RESPONSE) {
					_result = null;
				} else if (m.what == MSG_CONNECT) {
					setConnectListener();
				}

				// A copy is needed because the looper recycles m once handleMessage returns; the
				// copy is forwarded at once or queued until setHandler attaches a handler.
				Message copy = new Message();
				copy.copyFrom(m);
				if (_handler != null) {
					_handler.sendMessage(copy);
				} else {
					_queue.add(copy);
				}
			}
		};

	}

	/**
	 * On failure the LocalException is reported as MSG_READY with a null communicator, so the UI
	 * handler records the error and does not connect.
	 */
	public void start() {
		// Initialize the communicator.
		try {
			InitializationData initData = new InitializationData();
			initData.properties = Util.createProperties();
			initData.properties.setProperty("Ice.Trace.Network", "3");
			// open ssl package
			initData.properties.setProperty("IceSSL.Trace.Security", "3");
			initData.properties.setProperty("IceSSL.KeystoreType", "BKS");
			initData.properties.setProperty("IceSSL.TruststoreType", "BKS");
			initData.properties.setProperty("IceSSL.Password", "password");

			// Plugin loading is deferred, so IceSSL is created by Util.initialize but only
			// initialized by the explicit initializePlugins call below; that call must come before
			// any proxy is used.
			initData.properties.setProperty("Ice.InitPlugins", "0");
			initData.properties.setProperty("Ice.Plugin.IceSSL",
					"IceSSL.PluginFactory");

			// Below API level 21, IceSSL is limited to TLS 1.0.
			if (Build.VERSION.SDK_INT < 21) {
				initData.properties.setProperty("IceSSL.Protocols", "tls1_0");
			}
			Communicator c = Util.initialize(initData);
			IceSSL.Plugin plugin = (IceSSL.Plugin) c.getPluginManager()
					.getPlugin("IceSSL");
			c.getPluginManager().initializePlugins();
			_communicator = c;
			if (_communicator != null) {
				connection();
			}
		} catch (Ice.LocalException ex) {
			_uiHandler.sendMessage(Message.obtain(_uiHandler, MSG_READY,
					new MessageReady(null, ex)));
		}

	}

    public void connection(){
		updateProxy();
    }

	/**
	 * Does nothing while a proxy exists or id is empty. For _host "srv" and port 4063 the proxy
	 * string is "tom:tcp -h srv -p 4063".
	 */
	private void updateProxy() {
		if (_proxy == null && !TextUtils.isEmpty(id)) {
			Log.w("yang", "updateProxy");
			try {
				String s = "tom:tcp -h " + _host + " -p " + port;
				Ice.ObjectPrx prx = _communicator.stringToProxy(s);
				Log.w("yang", "stringToProxy");
				// The current DeliveryMode (TWOWAY by default) transforms the proxy; a _timeout of
				// 0 keeps the default invocation timeout.
				prx = _mode.apply(prx);
				if (_timeout != 0) {
					prx = prx.ice_invocationTimeout(_timeout);
				}

				Log.w("yang", "apply");
				Ice.ObjectPrx finalPrx = prx;
				// checkedCast contacts the server, so an unreachable server ends up in the catch
				// below, which sets isConnectICE to 0 and broadcasts "Exception". A null result
				// leads setConnectListener to broadcast "_proxy".
				_proxy = TomPrxHelper.checkedCast(finalPrx);
				setConnectListener();
			} catch (Exception ex) {
				AppApplication.isConnectICE = 0;
				Log.w("yang", "Exception...");
				ex.printStackTrace();
				sendLinkBroadcast("Exception");
			}
		}
	}

	private void sendLinkBroadcast(String tag) {
		if (!isLogout){
			Log.w("yang", "Client.....");
			Intent intent = new Intent();
			intent.putExtra("tag", tag);
			intent.setAction("com.tallavan.travel.receiver.icelinkreceiver");
			AppApplication.getAppContext().sendBroadcast(intent);
		}
	}

	/**
	 * Needs a proxy with a live connection; otherwise it only broadcasts "_proxy". The identity is
	 * created once and reused, so addClient, sendMessage and logoutClient all send the same one.
	 */
	private void setConnectListener(){
		Log.w("yang", "1");
		if(  _proxy != null && _proxy.ice_getConnection() != null){


			Log.w("yang", "  4");
			// An adapter created with an empty name has no endpoints of its own and is reached
			// only through the connection it is attached to below.
			adapter = _communicator.createObjectAdapter("");
			if (ident == null) {
				ident = Util.stringToIdentity(UUID.randomUUID()
						.toString());
			}

			Log.w("yang", "  5");

			// Asynchronous registration of this identity and id. A response marks the link as up;
			// an exception drops _proxy so the next updateProxy builds a new one.
			_proxy.begin_addClient(ident, id,new Callback_Tom_addClient() {
				@Override
				public void exception(LocalException e) {
					Log.w("yang", "exception.....");
					_proxy = null;
					AppApplication.isConnectICE = 0;
					sendLinkBroadcast("exception");
				}

				@Override
				public void response() {
					Log.w("yang", "response....." + isLogout);
					AppApplication.isConnectICE = 1;
					sendLinkBroadcast("response");
				}
			});

			// The servant is attached to the outgoing connection so the server can invoke AppI on
			// it without opening a connection back to the device.
			adapter.add(AppI.getInstance(), ident);
			Log.w("yang", AppI.getInstance() + "   AppI");
			adapter.activate();
			_proxy.ice_getConnection().setAdapter(adapter);

			// heartbeat marks the link as up. closed clears _proxy and
			// AppApplication.iceConnectThread so the next connection starts over.
			_proxy.ice_getConnection().setCallback(new ConnectionCallback() {

				@Override
				public void heartbeat(Connection connection) {
					AppApplication.isConnectICE = 1;
					Log.w("yang", "  ------  心跳 ---------  ");
					Log.w("yang", "heartbeat.....");
					sendLinkBroadcast("heartbeat");
				}

				@Override
				public void closed(Connection connection) {
					Log.w("yang", "关闭链接");
					_proxy = null;
					AppApplication.isConnectICE = 0;
					AppApplication.iceConnectThread = null;
					sendLinkBroadcast("closed");
				}
			});

			// Blocks the calling thread until the communicator is shut down or destroyed, for
			// example by logout.
			_communicator.waitForShutdown();

		}else{
			sendLinkBroadcast("_proxy");
		}
	}

	/**
	 * A handler attached before initialization gets MSG_WAIT and the queue stays as it is. After
	 * initialization, queued messages are replayed in arrival order.
	 */
	void setHandler(Handler handler) {
		if (_handler != handler) {
			_handler = handler;
			if (_handler != null) {
				if (!_initialized) {
					_handler.sendMessage(_handler.obtainMessage(MSG_WAIT));
				} else {
					while (!_queue.isEmpty()) {
						_handler.sendMessage(_queue.remove(0));
					}
				}
			}
		}
	}

	/**
	 * Each setter clears _proxy so the next updateProxy rebuilds it with the new value.
	 */
	void setHost(String host) {
		_host = host;
		_proxy = null;
	}

	void setTimeout(int timeout) {
		_timeout = timeout;
		_proxy = null;
	}

	void setDeliveryMode(DeliveryMode mode) {
		_mode = mode;
		_proxy = null;
	}

	/**
	 * Only failures are reported, as MSG_EXCEPTION; success posts nothing.
	 */
	void flush() {
		if (_proxy != null) {
			_proxy.begin_ice_flushBatchRequests(new Callback_Object_ice_flushBatchRequests() {
				@Override
				public void exception(LocalException ex) {
					_uiHandler.sendMessage(_uiHandler.obtainMessage(MSG_EXCEPTION, ex));
				}
			});
		}
	}

	void shutdown() {
		try {
			updateProxy();
			TomPrx prx = _proxy;
		} catch (LocalException ex) {
			_uiHandler.sendMessage(_uiHandler.obtainMessage(MSG_EXCEPTION, ex));
		}
	}


	private LocalException _ex;
	private boolean _initialized;
	private Communicator _communicator;
	private Handler _uiHandler;

	private String _host = IceService.HOST;
	private int port = IceService.PORT;
	private DeliveryMode _mode = DeliveryMode.TWOWAY;
	private int _timeout;
	/**
	 * Null means not connected. The exception and closed callbacks, the setters and logout clear
	 * it.
	 */
	TomPrx _proxy = null;
	private AsyncResult _result;
	private DeliveryMode _resultMode;

	private Handler _handler;
	/**
	 * Holds UI messages that arrive while no _handler is attached.
	 */
	private List<Message> _queue = new LinkedList<Message>();

	/**
	 * Result of communicator startup: a null communicator and a set exception mean it failed.
	 */
	static class MessageReady {
		MessageReady(Communicator c, LocalException e) {
			communicator = c;
			ex = e;
		}

		Communicator communicator;
		LocalException ex;
	}

	ObjectAdapter adapter;


	/**
	 * Copies content, sender, recipient, message id and the caller's context into a Demo.Message.
	 * Without a proxy it only shows a toast and onSendCallback is never called; otherwise
	 * Callback_Tom_addMsgI later reports the result with the chat message's id and position.
	 */
	public void sendMessage(String context, final int position, ChatMessage chatMessage, final OnSendCallback onSendCallback) {
		Demo.Message msg = new Demo.Message();
		msg.msg = chatMessage.getMsgContent();
		msg.srcUserId = chatMessage.getUserFrom();
		msg.toUserId = chatMessage.getUserTo();
		msg.msgId = chatMessage.getMessageId();
		msg.context = context;
		if (_proxy == null) {
			ToastMsg.showToastMsg(AppApplication.getAppContext(), "未链接到聊天服务器");
		} else {
			if (ident == null) {
				ident = new Identity();
				ident.name = UUID.randomUUID().toString();
				ident.category = "";
			}
			_proxy.begin_addMsg(ident, msg, new Callback_Tom_addMsgI(chatMessage.getMsgId(), position, onSendCallback));
		}
	}


	/**
	 * Same as the method above, except that it also posts MSG_SENDING to mhandler when there is no
	 * proxy.
	 */
	public void sendMessage(String context, final int position, ChatMessage chatMessage, final OnSendCallback onSendCallback, Handler mhandler) {
		Demo.Message msg = new Demo.Message();
		msg.msg = chatMessage.getMsgContent();
		msg.srcUserId = chatMessage.getUserFrom();
		msg.toUserId = chatMessage.getUserTo();
		msg.msgId = chatMessage.getMessageId();
		msg.context = context;
		if (_proxy == null) {
			android.os.Message m = new android.os.Message();
			m.what = MSG_SENDING;
			mhandler.sendMessage(m);
			ToastMsg.showToastMsg(AppApplication.getAppContext(), "未链接到聊天服务器");
		} else {
			if (ident == null) {
				ident = new Identity();
				ident.name = UUID.randomUUID().toString();
				ident.category = "";
			}
			_proxy.begin_addMsg(ident, msg, new Callback_Tom_addMsgI(chatMessage.getMsgId(), position, onSendCallback));
		}
	}

	/**
	 * Runs only with a proxy, an identity and a logged-in user. isLogout is set first so that
	 * later link broadcasts are suppressed. logoutClient is a blocking call, and the communicator
	 * is destroyed and the proxy cleared whether or not it succeeds.
	 */
	public void logout() {
		Log.w("yang", "logout come ");
		if (_proxy != null && ident != null && AppApplication.getLoginUser() != null){
			Log.w("yang", "logout " + "exec ");
			isLogout = true;
			try {
				_proxy.logoutClient(ident, AppApplication.getLoginUser().etour.getUserId());
			}catch (Exception e){
				Log.w("yang", "logout failed", e);
			} finally {
				if (_communicator != null)
				{
					_communicator.destroy();
					_communicator = null;
				}
				_proxy = null;
			}
		}
	}

	private static IceApplication iceApplication;
}
