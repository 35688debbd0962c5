// Stand-in for the VIM / PIM REST servers (not the real servers): a JDK HttpServer on 127.0.0.1
// that serves each request path from a file in a folder (exact path, then path + ".json").
// .gz files go out as application/octet-stream, the rest as application/json, missing -> 404.
// Every request (method, path, query, X-Auth-Token, body) is printed and kept in requests().
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RestStandIn {

	private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;

	/** The logged requests, oldest first: "METHOD path?query token=... body=...". */
	public static List<String> requests() {
		return REQUESTS;
	}

	/** Starts the server once; a second call is a no-op. */
	public static synchronized void start(String dir, int port) throws IOException {
		if (server != null) {
			return;
		}
		final File root = new File(dir);
		root.mkdirs();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", ex -> handle(root, ex));
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		server = s;
		System.out.println("REST stand-in on 127.0.0.1:" + port + " serving " + root.getAbsolutePath());
	}

	private static void handle(File root, HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			String line = ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
					+ " token=" + ex.getRequestHeaders().getFirst("X-Auth-Token") + " body=" + body;
			REQUESTS.add(line);
			System.out.println("REST " + line);

			File f = new File(root, path);
			if (!f.isFile()) {
				f = new File(root, path + ".json");
			}
			if (!f.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] data = Files.readAllBytes(f.toPath());
			ex.getResponseHeaders().set("Content-Type",
					f.getName().endsWith(".gz") ? "application/octet-stream" : "application/json");
			ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** args[0] folder, optional args[1] port (default 8089). */
	public static void main(String[] args) throws IOException {
		start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8089);
	}
}
