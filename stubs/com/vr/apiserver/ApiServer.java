/*
 * Stands in for the app's API server (RemoteApi, default http://203.0.113.4:8090) so that runs
 * and tests can point the app at this machine with -Dvr.server=http://HOST:PORT.
 * Everything it answers comes from its data folder and the request:
 *   /version/getversioninfo           version.json
 *   /videoinfo/getvideolist           videolist.json, pagesize elements from offset pageindex
 *   /message/createmessage            one decoded line appended to messages.txt
 *   /ViewRecord/CreateViewRecord      one decoded line appended to viewrecords.txt
 *   /VideoRecord/CreateVideoRecord    one decoded line appended to videorecords.txt
 *   any other path                    that file of the data folder, or 404
 * In the two JSON files, {server} is replaced by http:// plus the Host the request was sent to.
 */
package com.vr.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ApiServer {

	/** Record files by request path; the app's paths are matched exactly. */
	private static final Map<String, String> RECORDS = new HashMap<String, String>();
	static {
		RECORDS.put("/message/createmessage", "messages.txt");
		RECORDS.put("/ViewRecord/CreateViewRecord", "viewrecords.txt");
		RECORDS.put("/VideoRecord/CreateVideoRecord", "videorecords.txt");
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ApiServer on port " + server.getAddress().getPort() + ", data " + new File(args[1]).getAbsolutePath());
	}

	/** Port 0 takes a free port (server.getAddress().getPort()); stop with server.stop(0). */
	public static HttpServer start(int port, final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, dataDir);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File dataDir) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if (path.equals("/version/getversioninfo")) {
			send(exchange, 200, "application/json; charset=utf-8", read(new File(dataDir, "version.json")).replace("{server}", base));
		} else if (path.equals("/videoinfo/getvideolist")) {
			List<String> videos = elements(read(new File(dataDir, "videolist.json")).replace("{server}", base));
			int from = Math.min(videos.size(), number(query.get("pageindex"), 0));
			int to = Math.min(videos.size(), from + number(query.get("pagesize"), videos.size()));
			send(exchange, 200, "application/json; charset=utf-8", "[" + String.join(",", videos.subList(from, to)) + "]");
		} else if (RECORDS.containsKey(path)) {
			StringBuilder line = new StringBuilder();
			for (Map.Entry<String, String> e : query.entrySet()) {
				line.append(line.length() > 0 ? "\t" : "").append(e.getKey()).append('=')
						.append(e.getValue().replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n"));
			}
			synchronized (ApiServer.class) {
				Files.write(new File(dataDir, RECORDS.get(path)).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			// RemoteApi.createMessage takes the reply "0" as failure, so success answers "1".
			send(exchange, 200, "text/plain; charset=utf-8", "1");
		} else {
			File file = new File(dataDir, path);
			if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
				send(exchange, 404, "text/plain; charset=utf-8", "not found");
				return;
			}
			String type = URLConnection.guessContentTypeFromName(file.getName());
			exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		}
	}

	/** Query parameters in order, decoded as URLEncoder encoded them. */
	private static Map<String, String> decode(String rawQuery) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}

	private static int number(String text, int missing) {
		return text == null || text.isEmpty() ? missing : Math.max(0, Integer.parseInt(text));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The top-level elements of a JSON array, as text. */
	private static List<String> elements(String json) {
		List<String> list = new ArrayList<String>();
		int depth = 0;
		int start = -1;
		boolean inString = false;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '[' || c == '{') {
				if (++depth == 1) {
					start = i + 1;
				}
			} else if ((c == ',' && depth == 1) || ((c == ']' || c == '}') && --depth == 0)) {
				String element = json.substring(start, i).trim();
				if (!element.isEmpty()) {
					list.add(element);
				}
				start = i + 1;
			}
		}
		return list;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
