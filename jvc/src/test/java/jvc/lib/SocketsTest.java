package jvc.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jvc.util.AppUtils;
import jvc.util.JSocket;
import jvc.util.compress.UnZipUtils;
import jvc.util.net.SocketUtils;
import jvc.util.net.TransshipmentServer;

import org.junit.Test;

/** The relay server and the socket clients, against peers on this machine. */
public class SocketsTest {
	private static class Client {
		final Socket socket;
		final BufferedReader in;
		final OutputStream out;

		Client(int port, String first) throws Exception {
			socket = new Socket("127.0.0.1", port);
			socket.setSoTimeout(20000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = socket.getOutputStream();
			send(first);
		}

		void send(String line) throws Exception {
			out.write((line + "\r\n").getBytes());
			out.flush();
		}
	}

	@Test
	public void transshipmentServerRelaysPairsAndRunsCommands() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		AppUtils.Psys.setProperty("jvc.TransshipmentServer.port", String.valueOf(port));
		TransshipmentServer.main(new String[0]);
		// The server keeps its users in a plain map, so the clients come on line one at a time:
		// carl's prompt follows his entry, and "to ann" finds ann once her entry is in.
		Client carl = new Client(port, "carl");
		assertEquals("input your command:", carl.in.readLine());
		Client ann = new Client(port, "ann bob");
		long end = System.currentTimeMillis() + 20000;
		for (carl.send("to ann hi"); !"input your command:".equals(carl.in.readLine()); carl.send("to ann hi")) {
			assertEquals("input your command:", carl.in.readLine());
			assertTrue("ann never came on line", System.currentTimeMillis() < end);
		}
		assertEquals("from carl hi", ann.in.readLine());
		ann.send("reply");
		assertEquals("reply", carl.in.readLine());
		carl.send("to ann hello world");
		assertEquals("input your command:", carl.in.readLine());
		assertEquals("from carl hello world", ann.in.readLine());

		Client bob = new Client(port, "bob ann");
		ann.socket.setSoTimeout(200);
		for (boolean got = false; !got;) {
			assertTrue("bob's data never reached ann", System.currentTimeMillis() < end);
			bob.send("data for ann");
			try {
				got = "data for ann".equals(ann.in.readLine());
			} catch (SocketTimeoutException e) {
				// the server read this data together with bob's first line and dropped it
			}
		}
		carl.send("to nobody x");
		assertEquals("nobodyNot on line:", carl.in.readLine());
		assertEquals("input your command:", carl.in.readLine());
		carl.send("to bob");
		assertEquals("Error:", carl.in.readLine());
		assertEquals("input your command:", carl.in.readLine());
		carl.send("quit");
		assertEquals(null, carl.in.readLine());
	}

	/** A peer on a free port (or the given one) that hands the accepted socket to the job once. */
	private interface Peer {
		Object serve(Socket s) throws Exception;
	}

	private static CompletableFuture<Object> peer(ServerSocket server, Peer job) {
		return CompletableFuture.supplyAsync(() -> {
			try (ServerSocket ss = server; Socket s = ss.accept()) {
				s.setSoTimeout(5000);
				return job.serve(s);
			} catch (Exception e) {
				return e;
			}
		});
	}

	private static byte[] read(InputStream in, int n) throws Exception {
		byte[] b = new byte[n];
		for (int i = 0; i < n;) i += in.read(b, i, n - i);
		return b;
	}

	@Test
	public void sendZipSendsTheRequestZippedAndReadsTheZippedAnswer() throws Exception {
		ServerSocket ss = new ServerSocket(0);
		CompletableFuture<Object> got = peer(ss, s -> {
			UnZipUtils request = new UnZipUtils(s.getInputStream());
			String req = new String(request.getResourceByte(request.fileList.get(0)));
			// the answer goes out in one write, and the rest of the request (the zip's directory) is
			// read before the socket closes: neither side then writes to a socket the other has closed
			ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(s.getOutputStream()));
			zip.putNextEntry(new ZipEntry("reply.txt"));
			zip.write(("re:" + req).getBytes());
			zip.finish();
			zip.flush();
			try {
				s.getInputStream().readAllBytes();
			} catch (IOException e) {
				// the client closed first, leaving the answer's directory unread
			}
			return req;
		});
		assertEquals("re:booking 7", SocketUtils.SendZip("127.0.0.1", ss.getLocalPort(), "booking 7"));
		assertEquals("booking 7", got.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void socketUtilsAndJSocketTalkToAPeer() throws Exception {
		ServerSocket ss = new ServerSocket(0);
		CompletableFuture<Object> got = peer(ss, s -> {
			String req = new String(read(s.getInputStream(), 6));
			s.getOutputStream().write(("re:" + req + ";END").getBytes());
			return req;
		});
		assertEquals("re:abcdef;END", SocketUtils.SendMessage2("127.0.0.1", ss.getLocalPort(), new String[] { "abc", "def" }, "END"));
		assertEquals("abcdef", got.get(5, TimeUnit.SECONDS));

		File f = File.createTempFile("jvc", ".bin");
		f.deleteOnExit();
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		ss = new ServerSocket(0);
		got = peer(ss, s -> s.getInputStream().readAllBytes());
		SocketUtils.sendFile(f.getPath(), "127.0.0.1", ss.getLocalPort());
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) got.get(5, TimeUnit.SECONDS));

		got = peer(new ServerSocket(6000, 1, java.net.InetAddress.getByName("127.0.0.1")), s -> read(s.getInputStream(), 7));
		SocketUtils.sendCheckOutCall("127.0.0.1", 300, 5);
		assertArrayEquals(new byte[] { 'A', 'T', 1, 0x2c, 0, 5, 2 }, (byte[]) got.get(5, TimeUnit.SECONDS));

		ss = new ServerSocket(0);
		got = peer(ss, s -> {
			s.getOutputStream().write("welcome".getBytes());
			String req = new String(read(s.getInputStream(), 4));
			s.getOutputStream().write(req.toUpperCase().getBytes());
			return req;
		});
		JSocket js = new JSocket("127.0.0.1", ss.getLocalPort());
		assertTrue(js.connect());
		assertEquals("welcome", new String(js.receive()));
		assertEquals("PING", js.send("ping"));
		js.close();
		assertEquals("ping", got.get(5, TimeUnit.SECONDS));
		int closed = ss.getLocalPort();
		assertFalse(new JSocket("127.0.0.1", closed).connect());
	}
}
