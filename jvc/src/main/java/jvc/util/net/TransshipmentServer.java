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
    	if( port ==0 )return;
    	try{
            serversocket=new ServerSocket(port);
    	}catch(Exception e){
    	}
        try{
           serverThread=new Thread(this);
           System.out.println("Server started...");
           serverThread.start();
        }catch(Exception e){    	
        }
    }    

    public void run(){
        try{        	
        	while(!isStop){          
               Socket fromclient=serversocket.accept();
			  new Connection(fromclient);        
          }
        }catch(Exception e1){
        }
    }
    public void stop(){
         try{
             isStop=true;
             serversocket.close();
         }catch(Exception e){}
    }
    
    public static void main(String[] args) {
    	new TransshipmentServer();
	}
}
