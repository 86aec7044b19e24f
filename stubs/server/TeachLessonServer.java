/*
 * Stand-in for the lesson server behind CommonConstant.GET_TOOL_TEARCH_URL, which cannot be had here: a small
 * HTTP server on 127.0.0.1 answering GET .../codeindex.php?...&type=N with the lesson groups of instrument type N
 * (0 piano, 1 the others) from its data file stubs/server/teach_lessons.json. The app keeps its host; a run or
 * test sends the request here by the JVM proxy setting http.proxyHost=127.0.0.1, http.proxyPort=this port.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=server.TeachLessonServer -Dexec.args=PORT
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TeachLessonServer {

	public static final File DATA = new File("stubs/server/teach_lessons.json");

	/** Starts serving on 127.0.0.1:port (0 picks a free port: see getAddress()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/codeindex.php", exchange -> {
			String type = null;
			String query = exchange.getRequestURI().getQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("type=")) {
					type = pair.substring(5);
				}
			}
			JsonArray lessons = new JsonArray();
			for (JsonElement group : JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()),
					StandardCharsets.UTF_8)).getAsJsonArray()) {
				if (group.getAsJsonObject().get("type").getAsString().equals(type)) {
					lessons.add(group);
				}
			}
			byte[] body = lessons.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Lesson server stand-in on " + server.getAddress());
	}
}
