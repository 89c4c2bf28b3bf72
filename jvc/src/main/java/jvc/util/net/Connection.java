/*
 * Relays text between TCP clients by name. Each accepted socket gets a Connection whose
 * constructor starts a StreamIn thread that reads from the client. All connections share the
 * static users map, which maps a name to the Customer holding that client's output stream. A first
 * line of "name target" jumps straight to raw byte forwarding, while a bare name first runs a
 * command loop. When the thread ends, run removes the name from the map.
 */
package jvc.util.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Connection extends Thread {
	/**
	 * Shared by every connection; registering a name already present replaces the earlier
	 * Customer.
	 */
	static Map users = Collections.synchronizedMap(new HashMap());
	Customer cus=new Customer();
	Socket netClient;
	InputStream streamfromClient;
	OutputStream streamtoClient;

	public Connection(Socket client) {
		if (users == null)
			users = new HashMap();
		this.netClient = client;
		try {
			streamfromClient = netClient.getInputStream();
			streamtoClient= netClient.getOutputStream();
		} catch (IOException e) {
			try {
				netClient.close();
			} catch (IOException e1) {
			}
		}
		StreamIn si = new StreamIn();
		si.start();
	}
	class Customer {
		String custname;
		String toCus;
		OutputStream output;
	}
	class StreamIn extends Thread{
		// A first line of "name target" sets up a direct relay; otherwise the client enters command mode
		private void MainControl() throws Exception{
			BufferedReader reader = new BufferedReader(new InputStreamReader( streamfromClient ));
			String s;
			s = reader.readLine();
			if( s == null ) return;
			if( s.indexOf(" ")>0){
				String[] arr = s.split(" ");
				if( arr.length>1 ){
					cus.custname = arr[0];
					cus.toCus = arr[1];
					cus.output =  streamtoClient;
					users.put( cus.custname , cus );
					return;
				}	
			}
			cus.custname = s ;
			cus.output = streamtoClient;
			users.put( s , cus );
			
			while( true ){
				streamtoClient.write("input your command:\r\n".getBytes());
				s = reader.readLine();
				if( s == null ) break;
				// The limit of 3 keeps spaces inside the message, so "to bob hi there" gives
				// cmd[2] = "hi there".
				String[] cmd = ( s ).split(" ", 3);
				if(cmd[0].equalsIgnoreCase("quit")){
					users.remove(cus.custname);
					netClient.close();
					break;
				}
				if(cmd[0].equalsIgnoreCase("to")){
					if(cmd.length<3){
						streamtoClient.write("Error:\r\n".getBytes());
						continue;
					}
					Customer c = (Customer)users.get(cmd[1]);
					if(c==null){
						streamtoClient.write((cmd[1]+"Not on line:\r\n").getBytes());
						continue;
					}
					// Points the recipient's toCus back at the sender, so any raw bytes the
					// recipient later forwards in run go to this client.
					c.toCus = cus.custname;
					c.output.write(("from "+cus.custname+" "+cmd[2]+"\r\n").getBytes());
				}
			}
			
		}

		@Override
		public void run() {
			try{
				MainControl();
				byte[] buffer = new byte[100*1024];
				int size=buffer.length;
				// Only a read returning -1 (end of stream) ends this loop.
				while( size!=-1 || size>= buffer.length){
					size = streamfromClient.read(buffer);
					if( size>0 ){
						Customer c = (Customer)users.get(cus.toCus);
						if( c != null ){
							c.output.write(buffer, 0, size);
						}
					}
				}
			}catch(Exception e){
			}finally{
				// Removing the name makes later "to" commands for it answer "Not on line".
				users.remove(cus.custname);
				try{ netClient.close(); }catch(IOException e1){ }
			}
		}
	}
}
