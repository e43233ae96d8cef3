package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * Stand-in for the ad network's server, which can't be had: a small HTTP server on this machine's
 * loopback for the banner library (net.cyneza.ad.banner). It takes form posts and answers JSON
 * {"code": 0, "data": ...}, or code 1 when appId or sign is missing.
 * POST /banner hands out the banners of its list in turn; POST /install takes an install log and
 * answers a new install id. Each request is printed and kept in {@link #received}.
 * Start: java stubs/adserver/AdServerStub.java [port], port 8787 by default, as in AdSettings.serverUrl.
 */
public class AdServerStub {
	/** aForm, title, link, and for an app: package name, app id, encoded app id. */
	private static final String[][] BANNERS = {
		{"b1", "Night walks: ten torch tips", "https://example.com/torch-tips"},
		{"b2", "Get Star Finder", "https://example.com/starfinder.apk", "com.example.starfinder", "1001", "MTAwMQ=="},
		{"b3", "Camping lamps on sale", "https://example.com/lamps"},
	};
	private static final String[] BANNER_KEYS = {"aForm", "title", "link", "packageName", "downAppId", "downAppIdEncode"};

	/** Path and fields of each request, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicInteger nextBanner = new AtomicInteger();
	private final AtomicInteger nextInstallId = new AtomicInteger(1);
	private final HttpServer server;

	public AdServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/banner", exchange -> answer(exchange, this::banner));
		server.createContext("/install", exchange -> answer(exchange, () -> String.valueOf(nextInstallId.getAndIncrement())));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String banner() {
		String[] banner = BANNERS[nextBanner.getAndIncrement() % BANNERS.length];
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < banner.length; i++) {
			json.append(i > 0 ? "," : "").append(quote(BANNER_KEYS[i])).append(':').append(quote(banner[i]));
		}
		return json.append('}').toString();
	}

	private void answer(HttpExchange exchange, Supplier<String> data) throws IOException {
		Map<String, String> fields = parseForm(exchange.getRequestBody());
		received.add(exchange.getRequestURI().getPath() + " " + fields);
		System.out.println(exchange.getRequestURI().getPath() + " " + fields);
		String body = isBlank(fields.get("appId")) || isBlank(fields.get("sign"))
				? "{\"code\":1,\"data\":\"appId and sign are required\"}"
				: "{\"code\":0,\"data\":" + data.get() + "}";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static boolean isBlank(String value) {
		return value == null || value.isEmpty() || value.equals("null");
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		AdServerStub stub = new AdServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
		System.out.println("ad server stand-in on http://localhost:" + stub.getPort());
	}
}
