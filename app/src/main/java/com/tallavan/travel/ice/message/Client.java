/*
 * Runs the chat connection as an Ice.Application. run takes host, port and user id, builds a
 * communicator with IceSSL, creates a proxy with tcp, ssl and udp endpoints, and keeps it in the
 * static server field that sendMessage, connection and logout share. Once connected, it attaches
 * an adapter holding the AppI servant to the connection, registers with addClient, and blocks
 * until the communicator shuts down. Link state goes to AppApplication.isConnectICE and is
 * announced by broadcast unless isLogout is set.
 */
package com.tallavan.travel.ice.message;

import Demo.Callback_Tom_addClient;
import Demo.TomPrx;
import Demo.TomPrxHelper;

import Ice.Communicator;
import Ice.Connection;
import Ice.ConnectionCallback;
import Ice.Identity;
import Ice.InitializationData;
import Ice.LocalException;
import Ice.ObjectAdapter;
import Ice.Util;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.interfaces.OnSendCallback;
import com.tallavan.travel.receiver.IceService;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.util.Utils;

import java.util.UUID;

public class Client extends Ice.Application {
	
	/**
	 * 是否已退出登录
	 */
	public static boolean isLogout = false;

	/**
	 * Needs exactly three arguments: ip, port and id; any other count returns -1. Empty ip or port
	 * strings keep the IceService defaults, so {"", "", "u1"} connects to the default host and
	 * port as u1.
	 */
	@Override
	public int run(String[] args) {


		if (args != null && args.length == 3) {

			ip = TextUtils.isEmpty(args[0]) ? ip : args[0];
			port = TextUtils.isEmpty(args[1]) ? port : Utils.StringToInt(args[1]);
			id = args[2];

			return iceLink(ip, port, id);
		}

		return -1;
	}

	/**
	 * 链接
	 * @param ip
	 * @param port
	 * @return
	 */
	private int iceLink(String ip, int port, String id){
		// A null id, or a server that is already set, skips everything and returns -1. The method
		// returns 0 only after waitForShutdown returns.
		if(id != null){
			try {

				if(server == null){
					InitializationData initData = new InitializationData();
					initData.properties = Util.createProperties();
					initData.properties.setProperty("Ice.Trace.Network", "3");
					//open ssl package 
					initData.properties.setProperty("IceSSL.Trace.Security", "3");
					initData.properties.setProperty("IceSSL.KeystoreType", "BKS");
					initData.properties.setProperty("IceSSL.TruststoreType", "BKS");
					initData.properties.setProperty("IceSSL.Password", "password");
					
					initData.properties.setProperty("Ice.InitPlugins", "0");
					initData.properties.setProperty("Ice.Plugin.IceSSL", "IceSSL.PluginFactory");
					
					// Below API level 21, IceSSL is limited to TLS 1.0.
					if(Build.VERSION.SDK_INT < 21)
						initData.properties.setProperty("IceSSL.Protocols", "tls1_0");
					
					Communicator c  = Util.initialize(initData);
					IceSSL.Plugin plugin = (IceSSL.Plugin) c.getPluginManager().getPlugin("IceSSL");
					// Must follow Util.initialize, because Ice.InitPlugins=0 defers plugin
					// initialization until this call.
					c.getPluginManager().initializePlugins();
					
					_communicator = c;
					
					// All three endpoints share host and port; for host h and port 4063 the string
					// is "tom:tcp -h h -p 4063:ssl -h h -p 4063:udp -h h -p 4063".
					String s = "tom:tcp -h " + ip + " -p " + port + ":ssl -h " + ip + " -p " + port + ":udp -h " + ip + " -p " + port;
					Ice.ObjectPrx prx = _communicator.stringToProxy(s);
					// uncheckedCast does not contact the server and returns null only for a null
					// proxy; a null result posts the network-check toast.
					server = TomPrxHelper.uncheckedCast(prx);
					Log.w("yang", "  1");
					if(server == null){
						mHandler.sendEmptyMessage(0);
						Log.w("yang", "  2");
						return -1;
					}

					Log.w("yang", "  3");
					// ice_getConnection opens the connection if needed, so an unreachable server
					// throws here and is handled by the catch below.
					if(server.ice_getConnection() != null){
						server.ice_getConnection().setCallback(new ConnectionCallback() {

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
								AppApplication.iceConnectThread = null;
								AppApplication.isConnectICE = 0;
								sendLinkBroadcast("closed");
							}
						});

						Log.w("yang", "  4");
						ObjectAdapter adapter = communicator().createObjectAdapter("");
						if (ident == null) {
							ident = new Ice.Identity();
							ident.name = UUID.randomUUID().toString();
							ident.category = "";
						}

						Log.w("yang", "  5");
						adapter.add(AppI.getInstance(), ident);
						Log.w("yang", AppI.getInstance()+"   jjjjj");
						adapter.activate();
						server.ice_getConnection().setAdapter(adapter);
						// Registration is sent after the adapter is attached, so the server can
						// call AppI back as soon as it accepts the client.
						server.begin_addClient(ident, id, new Callback_Tom_addClient() {
							@Override
							public void exception(LocalException e) {
								Log.w("yang", "exception.....");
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

						// Blocks this thread until the communicator shuts down.
						communicator().waitForShutdown();
						return 0;
					}
				}
			}catch (Exception e){
				Log.w("yang", "Exception.....");
				AppApplication.isConnectICE = 0;
				if(_communicator != null){
					_communicator.destroy();
				}
				server = null;
			}
		}
		
		return -1;
	}

	private String id;
	private Identity ident;
	private String ip = IceService.HOST;
	private int port = IceService.PORT;

	/**
	 * 聊天消息发送
	 */
	public void sendMessage(String context, final int position, ChatMessage chatMessage, final OnSendCallback onSendCallback){
		// Without a server it only shows a toast and onSendCallback is not called; otherwise the
		// result arrives through Callback_Tom_addMsgI with the chat message's id and position.
		Demo.Message msg = new Demo.Message();
		msg.msg = chatMessage.getMsgContent();
		msg.srcUserId = chatMessage.getUserFrom();
		msg.toUserId = chatMessage.getUserTo();
		msg.context = context;

		if (server == null){
			ToastMsg.showToastMsg(AppApplication.getAppContext(),"未链接到聊天服务器");
		} else {
			server.begin_addMsg(
										   ident,
										   msg,
										   new Callback_Tom_addMsgI(chatMessage.getMsgId(), position, onSendCallback)
			);
		}
	}

	/**
	 * Static, so every Client instance shares one proxy.
	 */
	public static TomPrx server = null;
	private Communicator _communicator;

	/**
	 * Main-looper handler so iceLink can show the network-check toast (what 0) from a background
	 * thread.
	 */
	private Handler mHandler = new Handler(AppApplication.getAppContext().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastMsg.showToastMsg(AppApplication.getAppContext(), "请检查您网络的是否正常。", Gravity.CENTER);
			}
		}
	};

	/**
	 * 重连
	 */
	public void connection(){
		// Reconnects: with no server it shows the network toast; otherwise it force-closes the
		// current connection, waits 2 s and, if a user is logged in, clears server and calls
		// iceLink again, which blocks until shutdown. Exceptions are swallowed.
		try {
			Log.w("yang","重连 "+"connection.....");
			if(!TextUtils.isEmpty(id)) {
				if(server == null){
					mHandler.sendEmptyMessage(0);
				}else{
					if (server.ice_getConnection() != null) {
						server.ice_getConnection().close(true);//如果为false则是优雅关闭
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null){
						server = null;
						iceLink(ip, port, id);
					}
				}
			}
		}catch (Exception e){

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
	 * Runs only with a server and an identity. isLogout is set first to suppress later broadcasts,
	 * and the communicator is destroyed and server cleared whether or not logoutClient succeeds.
	 */
	public void logout() {
		Log.w("yang", "logout come ");
		if (server != null && ident != null){
			Log.w("yang", "logout " + "exec ");
			isLogout = true;
			try {
				server.logoutClient(ident, AppApplication.getLoginUser().etour.getUserId());
			}catch (Exception e){
				Log.w("yang", "logout exception", e);
			}finally{
				if (_communicator != null)
					_communicator.destroy();
				server = null;
			}
		}
	}
}
