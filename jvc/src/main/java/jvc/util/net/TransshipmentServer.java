/*
 * Listens on the port set by jvc.TransshipmentServer.port and accepts clients on a background
 * thread. Each socket is handed to a Connection, which starts its own reader thread.
 */
package jvc.util.net;

import java.net.ServerSocket;
import java.net.Socket;

import jvc.util.AppUtils;

public class TransshipmentServer implements Runnable{
	ServerSocket serversocket;
    Thread serverThread;
    boolean isStop=false;
    public TransshipmentServer(){
    	int port = AppUtils.getPropertyInt("jvc.TransshipmentServer.port");
    	// A port of 0 leaves the server with no socket and no thread.
    	if( port ==0 )return;
    	try{
            serversocket=new ServerSocket(port);
    	}catch(Exception e){
    		System.err.println("Server could not listen on port "+port+": "+e);
    		return;
    	}
        try{
           serverThread=new Thread(this);
           System.out.println("Server started...");
           serverThread.start();
        }catch(Exception e){    	
        }
    }    

    public void run(){
        	while(!isStop && !serversocket.isClosed()){          
        try{        	
               Socket fromclient=serversocket.accept();
			  new Connection(fromclient);        
        }catch(Exception e1){
        	if(!isStop) e1.printStackTrace();
        }
          }
    }
    public void stop(){
         try{
             // isStop is set before closing, so the exception that close causes in the pending
             // accept is not printed.
             isStop=true;
             serversocket.close();
         }catch(Exception e){}
    }
    
    public static void main(String[] args) {
    	new TransshipmentServer();
	}
}
