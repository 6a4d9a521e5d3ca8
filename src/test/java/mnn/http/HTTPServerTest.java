package mnn.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import mnn.http.server.HTTPServer;
import mnn.util.log.Logger;

/**
 * HTTPServer started through HTTPServer.exec on 127.0.0.1 and a free port; its working folder is
 * the project folder, the files it serves lie in target/http-root. The clients (C2, C3) run as
 * their own processes, each in its own folder under target/http-clients.
 */
public class HTTPServerTest {
	private static final StringBuffer LOG = new StringBuffer();
	private static final File ROOT = new File("target/http-root");
	private static final byte[] GIF = "GIF89a-test-bytes\u0000\u0001\u00ff".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		ROOT.mkdirs();
		for (int i = 1; i <= 3; i++) {
			Files.write(new File(ROOT, i + ".gif").toPath(), Arrays.copyOf(GIF, GIF.length + i));
		}
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HTTPServer.exec(new Logger() {
			public void emit(String msg) { LOG.append(msg); }
			public void lock() {}
			public void unlock() {}
		}, new String[] { "-ip", "127.0.0.1", "-port", String.valueOf(port) });
		for (int i = 0; i < 100 && !LOG.toString().contains("Server ready"); i++) {
			Thread.sleep(50);
		}
	}

	private static String request(String req) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(10000);
			s.getOutputStream().write(req.getBytes("ISO-8859-1"));
			s.getOutputStream().flush();
			s.shutdownOutput();
			return new String(s.getInputStream().readAllBytes(), "ISO-8859-1");
		}
	}

	@Test
	public void getAndHeadServeTheFileWithItsType() throws Exception {
		String get = request("GET /target/http-root/2.gif HTTP/1.0\r\n\r\n");
		assertTrue(get, get.startsWith("HTTP/1.0 200 OK\r\n"));
		assertTrue(get.contains("Content-Type: image/gif\r\n"));
		String body = get.substring(get.indexOf("\r\n\r\n") + 4);
		assertArrayEquals(Arrays.copyOf(GIF, GIF.length + 2), body.getBytes("ISO-8859-1"));

		String head = request("HEAD /target/http-root/2.gif HTTP/1.0\r\n\r\n");
		assertTrue(head.startsWith("HTTP/1.0 200 OK\r\n"));
		assertTrue(head.endsWith("\r\n\r\n"));
	}

	@Test
	public void missingOutsideAndOtherMethodsAre404() throws Exception {
		File outside = File.createTempFile("mnn-outside", ".gif");
		outside.deleteOnExit();
		String up = "../../../../../../../../../../../../../../../../../../../../";
		assertTrue(request("GET /target/http-root/9.gif HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 404 Not Found"));
		assertTrue(request("GET /target/http-root/ HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 404 Not Found"));
		assertTrue(request("GET /" + up + outside.getCanonicalPath().substring(1) + " HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 404 Not Found"));
		assertTrue(request("PUT /target/http-root/1.gif HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 404 Not Found"));
	}

	@Test
	public void postFormFieldsAreParsed() throws Exception {
		String form = "name=Anna+Verdi&city=Roma%21";
		String res = request("POST /target/http-root/1.gif?x=1 HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: "
				+ form.length() + "\r\n\r\n" + form);
		assertTrue(res.startsWith("HTTP/1.0 200 OK"));
		String log = LOG.toString();
		assertTrue(log, log.contains("request get:  1: {x}:={1};"));
		assertTrue(log, log.contains("request post: 2: ") && log.contains("{name}:={Anna Verdi};") && log.contains("{city}:={Roma!};"));

		// a body shorter than its Content-Length is read up to its end, and the server goes on
		res = request("POST /target/http-root/1.gif HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: 2147483647\r\n\r\nname=Eva");
		assertTrue(res, res.startsWith("HTTP/1.0 200 OK"));
		assertTrue(LOG.toString().contains("request post: 1: {name}:={Eva};"));
		assertTrue(request("GET /target/http-root/1.gif HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 200 OK"));
	}

	@Test
	public void eachClientFetchesTheServersFilesIntoItsOwnFolder() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String cp = new File("target/classes").getAbsolutePath();
		for (String client : new String[] { "mnn.http.client.WebClient", "mnn.http.getter.HTTPGetter", "mnn.http.client.HTTPClient" }) {
			File dir = new File("target/http-clients/" + client);
			dir.mkdirs();
			for (File f : dir.listFiles()) f.delete();
			Process p = new ProcessBuilder(java, "-cp", cp, client, "-url", "http://127.0.0.1:" + port + "/target/http-root/")
					.directory(dir).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream is = p.getInputStream()) {
				is.transferTo(out);
			}
			assertEquals(0, p.waitFor());
			String text = out.toString("UTF-8");
			assertTrue(text, text.contains("Writing 1.gif\n") && text.contains("Writing 3.gif\n"));
			assertTrue(text, text.contains("Writing 4.gifERROR\n") && text.contains("Writing 89.gifERROR\n"));
			assertTrue(text, text.endsWith("END\n"));
			assertEquals(3, dir.list().length);
			for (int i = 1; i <= 3; i++) {
				assertArrayEquals(Files.readAllBytes(new File(ROOT, i + ".gif").toPath()), Files.readAllBytes(new File(dir, i + ".gif").toPath()));
			}
		}
	}
}
