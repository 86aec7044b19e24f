/*
 * Stand-in for the app's web servers, which cannot be reached here: www.music-shop.example (the
 * order and the payment status), www.vipmusic.example (the purchase statistic, the VIP data) and
 * update.example (the update check). It is an HTTP proxy on 127.0.0.1: start() points the JVM at
 * it through http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort; for https it speaks
 * TLS with the key in the store named by javax.net.ssl.trustStore(Password), which the app then
 * trusts (the build makes it, see pom.xml). Billing cannot be had: every payment stays unpaid (status
 * code 0); only a test may set paid. It has no VIP data: the VIP data answer is an error, not data.
 * The update check offers the newest version it holds to an app whose version is older. Other
 * pages get 404.
 */
package server;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ShopServer {

	/** Set by tests only: the payment status then answers paid. */
	public static volatile boolean paid;
	/** The newest version of the app that the update check offers, with its download. */
	public static volatile String newestVersion = "1.0";
	/** Each request received: "METHOD url" and, for a form, " body". */
	public static final List<String> requests = new CopyOnWriteArrayList<>();

	private static final AtomicInteger orders = new AtomicInteger();
	private static ServerSocket server;
	private static SSLContext tls;

	/** Starts the server (once) and makes it this JVM's proxy for http and https. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			tls = tls();
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket socket = server.accept();
						new Thread(() -> serve(socket)).start();
					} catch (Exception e) {
						return;
					}
				}
			}, "ShopServer");
			accept.setDaemon(true);
			accept.start();
		}
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
		}
	}

	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(Socket socket) {
		try {
			String[] line = readLine(socket.getInputStream()).split(" ");
			Map<String, String> headers = readHeaders(socket.getInputStream());
			if (line[0].equals("CONNECT")) {
				// https: open the tunnel, then read the request inside TLS.
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				String host = line[1].split(":")[0];
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, 443, true);
				ssl.setUseClientMode(false);
				socket = ssl;
				line = readLine(socket.getInputStream()).split(" ");
				headers = readHeaders(socket.getInputStream());
				line[1] = "https://" + host + line[1];
			}
			String body = "";
			if (headers.containsKey("content-length")) {
				byte[] bytes = socket.getInputStream().readNBytes(Integer.parseInt(headers.get("content-length")));
				body = new String(bytes, StandardCharsets.UTF_8);
			}
			requests.add(line[0] + " " + line[1] + (body.isEmpty() ? "" : " " + body));
			String answer = answer(line[1], URLDecoder.decode(body, "UTF-8"));
			byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
			OutputStream os = socket.getOutputStream();
			os.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
					+ "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			os.write(out);
			os.flush();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String answer(String url, String form) {
		String m = param(url, "m");
		switch (m) {
		case "version_update_check":
			boolean older = compare(param(url, "version"), newestVersion) < 0;
			return "{\"data\":{\"show_update\":\"" + (older ? 1 : 0) + "\",\"url\":\"http://update.example/tuner-"
					+ newestVersion + ".apk\",\"titletxt\":\"Version " + newestVersion + "\",\"info\":\"What is new in "
					+ newestVersion + "\",\"leftbtntxt\":\"Later\",\"rightbtntxt\":\"Download\",\"app\":\"tuner\"}}";
		case "ping_pay_android":
			// The charge for the order; the payment entry takes it.
			return "{\"object\":\"charge\",\"order_no\":\"" + orders.incrementAndGet() + "\",\"channel\":\""
					+ param("?" + form, "channel") + "\",\"paid\":false}";
		case "payment_success":
			return "{\"code\":" + (paid ? 1 : 0) + "}";
		case "send_product_id":
			return "{\"code\":1}";
		case "getVipData":
			return "{\"errno\":\"1\",\"errmsg\":\"no VIP data\"}";
		default:
			return null;
		}
	}

	/** Compares dotted version numbers part by part, e.g. 1.9 before 1.10; a missing part counts 0. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String param(String url, String name) {
		int query = url.indexOf('?');
		for (String pair : url.substring(query + 1).split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static String readLine(InputStream in) throws Exception {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private static Map<String, String> readHeaders(InputStream in) throws Exception {
		Map<String, String> headers = new HashMap<>();
		String line;
		while (!(line = readLine(in)).isEmpty()) {
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return headers;
	}
}
