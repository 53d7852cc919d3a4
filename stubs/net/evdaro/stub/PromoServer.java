// Stands in for the promo server that PromoDownloadTask and BannerDownloadTask read: a small HTTP
// server on 127.0.0.1 that serves what it keeps. GET /promo.php answers the kept promo list (JSON:
// version_code, time_created, promos); POST /promo.php replaces it with the posted body. GET
// /banner/<name> answers a kept PNG picture; POST /banner/<name> keeps the posted bytes under that
// name. The list and pictures may also come from a JSON file and the .png files beside it.
package net.evdaro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PromoServer {
	private final HttpServer server;
	private volatile byte[] promos = null;
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();

	/** Listens on 127.0.0.1 at the given port (0 picks a free one). */
	public PromoServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/promo.php", this::handlePromos);
		server.createContext("/banner/", this::handleBanner);
	}

	/** http://127.0.0.1:port, the base of the promo list and the pictures' URLs. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Keeps the promo list JSON. */
	public void setPromos(String json) {
		promos = json.getBytes(StandardCharsets.UTF_8);
	}

	/** Keeps a picture, served at /banner/<name>. */
	public void putPicture(String name, byte[] png) {
		pictures.put(name, png);
	}

	/** Keeps the promo list from a JSON file and every .png file in its folder as a picture. */
	public void load(File json) throws IOException {
		promos = Files.readAllBytes(json.toPath());
		File[] files = json.getAbsoluteFile().getParentFile().listFiles();
		for (File f : files)
			if (f.getName().endsWith(".png"))
				pictures.put(f.getName(), Files.readAllBytes(f.toPath()));
	}

	private void handlePromos(HttpExchange ex) throws IOException {
		if ("POST".equals(ex.getRequestMethod())) {
			promos = readBody(ex);
			send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else if (promos == null)
			send(ex, 404, "text/plain", "no promos".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "application/json", promos);
	}

	private void handleBanner(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/banner/".length());
		if ("POST".equals(ex.getRequestMethod())) {
			pictures.put(name, readBody(ex));
			send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else {
			byte[] png = pictures.get(name);
			if (png == null)
				send(ex, 404, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "image/png", png);
		}
	}

	private static byte[] readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Arguments: [port, default 8088] [promo list JSON file]. Runs until killed. */
	public static void main(String[] args) throws IOException {
		PromoServer s = new PromoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		if (args.length > 1)
			s.load(new File(args[1]));
		s.start();
		System.out.println("Promo server at " + s.baseUrl() + "/promo.php");
	}
}
