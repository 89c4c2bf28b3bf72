/*
 * Wraps a blocking TCP socket for simple request and reply exchanges. connect opens it to the
 * stored host and port, send writes bytes and then polls for a reply, and receive only polls.
 * Polling checks every CONNECT_PAUSE milliseconds until some bytes are available or TIMEOUT
 * milliseconds pass. It then reads just the bytes available at that moment.
 */
package jvc.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class JSocket {
    Socket socket = null;
	String host = "127.0.0.1";
	int CONNECT_PAUSE = 10;
	int TIMEOUT = 5000;
	int port = 80;

	public JSocket(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public boolean connect(String host, int port) {
		this.host = host;
		this.port = port;

		return connect();
	}

	public boolean connect() {
		boolean connected = true;
		try {
			socket = new Socket();
			socket.setSoTimeout(1);
			InetSocketAddress socketAddress = new InetSocketAddress(host, port);
			socket.connect(socketAddress);
		} catch (Exception e) {
			System.out.println(e.toString());
			connected = false;
		}
		return connected;
	}

	public void close() {
		try {
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTimeOUt(int TimeOut) {
		TIMEOUT = TimeOut;
	}

	/**
	 * Both directions use the platform default charset. The result is null only when the
	 * byte-level send hit an exception.
	 */
	public String send(String str) {
		byte[] b = send(str.getBytes());
		return b == null ? null : new String(b);
	}

	public byte[] receive() {
		byte[] b = null;
		try {
			InputStream input = socket.getInputStream();
			socket.setSoTimeout(TIMEOUT);
			long startTime = System.currentTimeMillis();
			do {
				Thread.sleep(CONNECT_PAUSE);
			} while (input.available() == 0
					&& (System.currentTimeMillis() - startTime <= TIMEOUT));
			// After a timeout with nothing available, the array is empty and the zero-length read
			// returns at once. The caller then gets byte[0], not null.
			b = new byte[input.available()];
			input.read(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public byte[] send(byte[] obj) {
		byte[] b = null;
		try {
			OutputStream output = socket.getOutputStream();
			output.write(obj);
			output.flush();

			InputStream input = socket.getInputStream();
			socket.setSoTimeout(TIMEOUT);
			long startTime = System.currentTimeMillis();
			do {
				Thread.sleep(CONNECT_PAUSE);
			} while (input.available() == 0
					&& (System.currentTimeMillis() - startTime <= TIMEOUT));
			b = new byte[input.available()];
			input.read(b);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return b;
	}

	public void sendstr(String obj) {
		try {
			OutputStream output = socket.getOutputStream();
			output.write(obj.getBytes());
			socket.setSoTimeout(5000);
			output.flush();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Runs a sample IRC-style exchange: it registers a nick, echoes the server's PING back as
	 * PONG, lists a channel and parses the user count. The +8 skips the eight characters of
	 * "#channel", and the count is the text between that and ":[+G]".
	 */
	public static void main(String[] arg) {
		JSocket s = new JSocket("203.0.113.10", 1168);
		s.connect();
		s.sendstr("NICK testuser\r\n");
		byte[] b = s.receive();
		String PONG = (new String(b)).replaceFirst("PING", "PONG");
		s.sendstr("USER testuser localhost * :testuser\r\n");
		s.sendstr(PONG);
		b = s.receive();
		  if (!((new String(b)).indexOf("MODE testuser")>=0)){ s.receive(); }
		s.sendstr("list #channel\r\n");
		b = s.receive();
		String msg= new String(b);		

		int count=0;
		if (msg!=null && msg.indexOf("#channel")!=-1)
		{
			 count=StringUtils.toInt(msg.substring(msg.lastIndexOf("#channel")+8,msg.lastIndexOf(":[+G]")).trim());			
		}
		
			System.out.print(count);
			s.close();
		
	}
}
