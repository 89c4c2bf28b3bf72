/*
 * Initialises the shared AppApplication.iceApplication with ip, port and registerId on the
 * constructing thread. run only calls start, so construction alone already replaces and
 * initialises the shared instance.
 */
package com.tallavan.travel.tasks;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.ice.IceApplication;

public class IceConnectThread extends Thread {
	private String ip;
	private int port;
	private String registerId;

	public IceConnectThread(String ip, int port, String registerId) {
		super();
		this.ip = ip;
		this.port = port;
		this.registerId = registerId;
		AppApplication.iceApplication = IceApplication
				.getIntance(AppApplication.getAppContext());
		AppApplication.iceApplication.init(ip, port, registerId);
	}

	@Override
	public void run() {
		AppApplication.iceApplication.start();
	}

}
