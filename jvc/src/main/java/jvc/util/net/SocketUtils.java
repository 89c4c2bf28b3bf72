/*
 * Client-side socket helpers. Each Send method opens a socket, writes a payload either as plain
 * bytes or zipped into one entry named "data", and reads the reply. Reading stops at an end
 * marker, after one block, or after 100 reads. Exceptions are printed, and the method returns the
 * text gathered so far, or null if connecting failed. The hex helpers build the fixed binary frame
 * that sendCheckOutCall writes.
 */
package jvc.util.net;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jvc.util.FileUtils;
import jvc.util.compress.UnZipUtils;

public class SocketUtils {

	public static String SendOne(String ip, int port, String data,String endFlag) {
		String re = null;
		Socket socket = null;
		try {
			socket = new Socket(ip, port);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			sendzip(data, out);
			boolean isEnd = false;
			int icount = 0;
			re = "";
			// The post-increment allows at most 100 reads. Each block is checked for endFlag on
			// its own, and a null endFlag stops after the first block.
			while (isEnd == false && icount++ < 100) {
				String sBlock = response(in);
				re += sBlock;
				if(endFlag == null)isEnd = true;
				else{
					if (sBlock.indexOf(endFlag) > -1)isEnd = true;
					else isEnd = false;
				}
			}
			in.close();
			out.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) try { socket.close(); } catch (Exception e) {}
		}
		return re;
	}

	/**
	 * Sends every string unzipped and in array order, then reads the reply the same way as
	 * SendOne.
	 */
	public static String SendMessage2(String ip, int port, String[] data,String endFlag) {
		String re = null;
		Socket socket = null;
		try {
			socket = new Socket(ip, port);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			for (int i = 0; i < data.length; i++) {
				System.out.println(i);
				send(data[i], out);
			}
			
			boolean isEnd = false;
			int icount = 0;
			re = "";
			while (isEnd == false && icount++ < 100) {
				String sBlock = response(in);
				re += sBlock;
				if(endFlag == null)isEnd = true;
				else{
					if (sBlock.indexOf(endFlag) > -1)isEnd = true;
					else isEnd = false;
				}
			}
			in.close();
			out.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) try { socket.close(); } catch (Exception e) {}
		}
		return re;
	}

	public static String SendZip(String ip, int port, String data) {
		String re = null;
		Socket socket = null;
		try {
			socket = new Socket(ip, port);
			// A read that waits longer than 2 seconds throws, and the catch then returns the ""
			// set before reading.
			socket.setSoTimeout(2000);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			sendzip(data, out);
			boolean isEnd = false;
			int icount = 0;
			re = "";
			while (isEnd == false && icount++ < 100) {
				String sBlock = responsezip(in);
				re += sBlock;
				// Setting isEnd unconditionally makes this loop read exactly one zipped reply.
				isEnd = true;
			}
			in.close();
			out.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) try { socket.close(); } catch (Exception e) {}
		}
		return re;
	}

	public static void send(String s, OutputStream out) throws Exception {
		byte[] buffer = s.getBytes();
		out.write(buffer);
		out.flush();
	}

	/**
	 * finish() completes the archive without closing it, because closing a ZipOutputStream also
	 * closes the socket stream that the reply must come back on.
	 */
	public static void sendzip(String s, OutputStream out) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("data"));
		zip.write(s.getBytes());
		zip.closeEntry();
		zip.finish();
		zip.flush();
	}

	/**
	 * Takes the first name in jr.fileList and decodes the bytes getResourceByte returns for it as
	 * platform-default-charset text. An empty list gives "".
	 */
	public static String responsezip(InputStream in) throws Exception {
		UnZipUtils jr = new UnZipUtils(in);
		if( jr.fileList.size()!=0 ){
		  BufferedReader fin = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(jr.getResourceByte(jr.fileList.toArray()[0].toString()))));
		  String str="";
		  char[] cbuf=new char[1024];
		  while(true){
		    int n=fin.read(cbuf);
		    if(n==-1){break;}
		    str+=new String(cbuf,0,n);
		  }
		  return str;
		}
		return "";
	}

	public static String response(InputStream in) throws Exception {
		byte[] buffer = new byte[1024];
		// A single read of at most 1024 bytes. At end of stream it returns "", so after the peer
		// closes, the SendOne loop keeps receiving empty blocks until its 100-read limit.
		int n = in.read(buffer);
		if (n > 0) {
			return new String(buffer, 0, n);
		} else {
			return "";
		}
	}

	public static void sendFile(String fileName, String ip, int port) {
		Socket socket = null;
		try {
			socket = new Socket(ip, port);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] b = FileUtils.readFile(fileName);
			out.write(b);
			in.close();
			out.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) try { socket.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Each pair of hex digits becomes one byte, so "4154" gives {0x41, 0x54}. A trailing odd digit
	 * is dropped, and a non-hex pair makes the method return null.
	 */
	public static byte[] toBytes(String data){
		try{
		    byte[] bs =new byte[data.length()/2];
			// The byte cast wraps values above 127, so "ff" becomes -1.
			for(int i =0 ;i <data.length()/2;i++)bs[i] = (byte)Integer.parseInt(data.substring(i*2,(i+1)*2),16);
			return bs;	    
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static String formatLen(String str,int len,String chr){//str=字符串，len=长度,chr=填充的字符
		// Pads on the left with chr up to len, or keeps only the rightmost len characters. So
		// ("abc",5,"0") gives "00abc" and ("12345",3,"0") gives "345".
		if(str.length()<=len){
			while(str.length()<len)str=chr+str;
	    }else{
	    	str = str.substring(str.length()-(len));
	    }
		return str;
	}
	public static String intToHex(int value,int len){
		// For example, 300 gives "12c", which is padded to "012c". A negative value such as -1
		// gives "ffffffff", which is cut to "ffff".
		return formatLen(Integer.toHexString(value),len,"0");
	}
	
	public static void sendCheckOutCall(String host,int storeId,int tableId) throws Exception {
		int port = 6000;
		Socket socket = new Socket(host,port);
		try {
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();
		// Writes a 7-byte frame. With storeId 1 and tableId 2 the hex is "41540001000202", which
		// is sent as 41 54 00 01 00 02 02.
		out.write(toBytes("4154"+intToHex(storeId,4)+intToHex(tableId,4)+"02"));
		out.flush();
		int b = 0;
		// Prints each reply byte and blocks until the peer closes the connection.
		while(b!=-1){
			b = in.read();
			System.out.println(b);
		}
		} finally {
		socket.close();
		}
	}

	public static void main(String[] args) throws Exception {
		// Sends a sample zipped GET request and reads the reply until a block contains "}".
		String data = SocketUtils.SendOne("203.0.113.2", 9610, "GET /api/pay/?spId=YOUR_SP_ID&amount=1&spOrderId=1450422089320&userId=100000000&time=1450422089320&sign=YOUR_SIGN\r\nAccept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, */*\r\nAccept-Encoding: gzip, deflate\r\n","}");
		System.out.println(data);

	}
}
