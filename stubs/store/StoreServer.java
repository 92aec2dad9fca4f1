/*
 * Stand-in for the music store's site, which can't be had here: a small HTTP server on a free
 * loopback port. start() points the JVM's proxy setting (http.proxyHost, http.proxyPort) at it, so
 * the app keeps its own address. It answers from catalogue.txt beside this file, an artist and a
 * title a line, each song's id being its place there:
 * - the search page (/s/...?keywords=..&page=..): the songs whose artist or title holds the
 *   keywords, 50 to a page, in the HTML that RingtoneActivity.getList reads;
 * - a song's sample link (.../gp/dmusic/media/sample.m3u/<id>): one line, the address of its audio;
 * - that address (/audio/<id>.mp3): the song's audio bytes.
 */
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreServer {
	private static final int PAGE_SIZE = 50;
	private static final Pattern SAMPLE = Pattern.compile(".*/gp/dmusic/media/sample\\.m3u/(\\d+)");
	private static final Pattern AUDIO = Pattern.compile("/audio/(\\d+)\\.mp3");

	private final List<String[]> catalogue = new ArrayList<String[]>();
	private final HttpServer server;

	private StoreServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/store/catalogue.txt"))) {
			if (!line.startsWith("#")) {
				catalogue.add(line.split("\t", 2));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the store on a free loopback port and points the JVM's HTTP proxy at it. */
	public static StoreServer start() throws IOException {
		StoreServer store = new StoreServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(store.server.getAddress().getPort()));
		return store;
	}

	/** Stops answering; the proxy setting stays, so requests fail as with the site down. */
	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher sample = SAMPLE.matcher(path);
		Matcher audio = AUDIO.matcher(path);
		byte[] body = null;
		if (path.startsWith("/s/")) {
			body = searchPage(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
		} else if (sample.matches() && song(sample.group(1)) != null) {
			String host = exchange.getRequestHeaders().getFirst("Host");
			body = ("http://" + host + "/audio/" + sample.group(1) + ".mp3\n").getBytes(StandardCharsets.UTF_8);
		} else if (audio.matches() && song(audio.group(1)) != null) {
			String[] song = song(audio.group(1));
			// stands for the song's audio: its own bytes, made from its id, artist and title
			body = ("ID3 " + audio.group(1) + " " + song[0] + " - " + song[1] + "\n").repeat(64)
					.getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private String[] song(String id) {
		int index = Integer.parseInt(id) - 1;
		return index >= 0 && index < catalogue.size() ? catalogue.get(index) : null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	private String searchPage(Map<String, String> params) {
		String keywords = params.getOrDefault("keywords", "").toLowerCase();
		int page = Integer.parseInt(params.getOrDefault("page", "1"));
		List<Integer> found = new ArrayList<Integer>();
		for (int i = 0; i < catalogue.size(); i++) {
			String[] song = catalogue.get(i);
			if ((song[0] + " " + song[1]).toLowerCase().contains(keywords)) {
				found.add(i + 1);
			}
		}
		int first = Math.min((page - 1) * PAGE_SIZE, found.size());
		int last = Math.min(page * PAGE_SIZE, found.size());
		StringBuilder html = new StringBuilder("<html><body><table>\n");
		html.append("<tr><td class=\"tiny\">Showing ").append(last == first ? 0 : first + 1).append(" - ")
				.append(last).append(" of ").append(found.size()).append(" Items</td></tr>\n");
		for (int id : found.subList(first, last)) {
			html.append("<tr><td class=\"sample\"><a href=\"/gp/dmusic/media/sample.m3u/").append(id)
					.append("\">Listen</a>&nbsp;</td><td><a href=\"/gp/product/").append(id).append("\">")
					.append(catalogue.get(id - 1)[1]).append("</a></td></tr>\n");
		}
		return html.append("</table></body></html>\n").toString();
	}
}
