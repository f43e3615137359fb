// Stand-in for the app's backend hosts: the API (https://api.example/, CurrentApi), the Qiniu upload host
// (http://up.qiniu.com), the image hosts (images.example, cdn.example, image-cdn.example, img-cdn.example) and the
// HTML pages the WebViews load (www.app.example, Task/Step pages). One JDK HttpServer on 127.0.0.1:80 and one
// HttpsServer on 127.0.0.1:443 (stubs/server/server.p12) dispatch on the request path only, never on the Host header;
// the host names reach them through the hosts file stubs/server/hosts (-Djdk.net.hosts.file).
// Files are read from stubs/server under the working directory, or from -Dstubserver.dir.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	static final String STARTED = "stubserver.started";
	static final char[] PASSWORD = "weijianzhi".toCharArray();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Pattern STEP_PAGE = Pattern.compile("(?i)task/step/id/([^/]+)");

	/** One call of the API: the request in, a reply or any object sent as JSON with status 200. */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	static class Part {
		String filename, type;
		byte[] data;
	}

	static class Req {
		String method, path;
		final Map<String, String> p = new HashMap<>();
		final Map<String, Part> files = new HashMap<>();

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		boolean has(String key) {
			return p.containsKey(key);
		}

		int page(String key) {
			try {
				return Math.max(1, Integer.parseInt(get(key).trim()));
			} catch (NumberFormatException e) {
				return 1;
			}
		}
	}

	static class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** Thrown by a handler to answer with something other than 200 (e.g. 401 for a bad token). */
	static class HttpError extends RuntimeException {
		final Reply reply;

		HttpError(Reply reply) {
			super(reply.code + "");
			this.reply = reply;
		}
	}

	final State state;
	final File dir;
	/** Lower-case path (no leading slash) -> handler. The legacy /v1/ API can register here from the same state. */
	final Map<String, Handler> routes = new HashMap<>();
	/** Lower-case paths whose next request fails (HTTP 503), as a lost connection would: POST Stub/Fail (path). */
	final Set<String> failNext = new HashSet<>();

	StubServer(File dir) throws IOException {
		this.dir = dir;
		this.state = State.load(new File(dir, "seed.json"));
		new CurrentApi(state, routes);
		new LegacyApi(state, routes);
		routes.put("stub/fail", r -> {
			failNext.add(r.get("path").toLowerCase(Locale.ROOT));
			return Collections.singletonMap("msg", "ok");
		});
	}

	static File dir() {
		return new File(System.getProperty("stubserver.dir", "stubs/server")).getAbsoluteFile();
	}

	/**
	 * Starts the stand-in once per JVM (the guard is a system property, since test classes are loaded again in
	 * every Robolectric sandbox). Its threads are daemons and it is never stopped.
	 */
	public static void ensureStarted() {
		// Claimed atomically; no lock is held while starting (starting needs the system properties' lock itself).
		if (System.getProperties().putIfAbsent(STARTED, "starting") != null) {
			while ("starting".equals(System.getProperty(STARTED))) sleep(20);
			if (System.getProperty(STARTED) == null) throw new IllegalStateException("stand-in server did not start");
			return;
		}
		Exception[] failure = new Exception[1];
		// Threads inherit the daemon flag, so the servers' dispatcher threads made here are daemons too.
		Thread starter = new Thread(() -> {
			try {
				new StubServer(dir()).listen();
			} catch (Exception e) {
				failure[0] = e;
			}
		}, "stubserver-start");
		starter.setDaemon(true);
		starter.start();
		while (starter.isAlive()) sleep(20);
		if (failure[0] != null) {
			System.clearProperty(STARTED);
			throw new IllegalStateException("stand-in server did not start (ports 80 and 443 need root)", failure[0]);
		}
		System.setProperty(STARTED, "true");
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("stand-in server on http://127.0.0.1:80 and https://127.0.0.1:443, files in " + dir());
		Thread.currentThread().join();
	}

	void listen() throws Exception {
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		InetAddress local = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::exchange);
			server.setExecutor(pool);
			server.start();
		}
	}

	/** Conscrypt's TLS when it is on the classpath (inside Robolectric it is the first provider and SunJSSE's server fails). */
	SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ctx;
		try {
			Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
			ctx = SSLContext.getInstance("TLS", conscrypt);
		} catch (ClassNotFoundException e) {
			ctx = SSLContext.getInstance("TLS");
		}
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = dispatch(parse(ex));
		} catch (HttpError e) {
			reply = e.reply;
		} catch (Exception e) {
			e.printStackTrace();
			reply = json(500, CurrentApi.fail("服务器内部错误: " + e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		// No kept-alive connections: a client's pooled connection that the server closes when idle fails the next POST, which loopj does not retry.
		ex.getResponseHeaders().set("Connection", "close");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head) out.write(reply.body);
		}
	}

	Reply dispatch(Req r) throws Exception {
		Handler h = routes.get(r.path.toLowerCase(Locale.ROOT));
		synchronized (state) {
			if (failNext.remove(r.path.toLowerCase(Locale.ROOT))) return json(503, Collections.singletonMap("error", "unavailable"));
			if (h != null) {
				Object o = h.handle(r);
				return o instanceof Reply ? (Reply) o : json(200, o);
			}
			if (r.path.isEmpty() && "POST".equals(r.method)) return upload(r);
			Reply page = page(r.path);
			if (page != null) return page;
			byte[] data = state.media.get(r.path);
			if (data != null) return new Reply(200, state.mediaType.get(r.path), data);
		}
		return json(404, Collections.singletonMap("error", "no such resource: /" + r.path));
	}

	// ---- upload host (Qiniu form upload: multipart fields token, key, file) ----

	Reply upload(Req r) throws Exception {
		String token = r.get("token");
		if (!state.uploadTokenValid(token)) return json(401, Collections.singletonMap("error", token.isEmpty() ? "token not specified" : "bad token"));
		Part file = r.files.get("file");
		if (file == null || file.data.length == 0) return json(400, Collections.singletonMap("error", "file is empty"));
		String hash = etag(file.data);
		String key = r.has("key") ? r.get("key") : hash;
		String type = file.type;
		if (type == null || type.startsWith("application/octet-stream")) {
			String k = key.toLowerCase(Locale.ROOT);
			type = k.endsWith(".png") ? "image/png" : k.endsWith(".gif") ? "image/gif" : k.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
		}
		// Uploaded files are kept only in this process's memory and are gone when the JVM exits,
		// whereas Qiniu keeps the files it stores.
		state.putMedia(key, file.data, type);
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("key", key);
		answer.put("hash", hash);
		return json(200, answer);
	}

	/** Qiniu's etag: urlsafe base64 of 0x16+SHA1(data) up to one 4 MB block, else 0x96+SHA1(SHA1 of each block). */
	static String etag(byte[] data) throws Exception {
		int block = 4 << 20;
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte prefix = 0x16;
		byte[] digest;
		if (data.length <= block) {
			digest = sha1.digest(data);
		} else {
			prefix = (byte) 0x96;
			MessageDigest all = MessageDigest.getInstance("SHA-1");
			for (int off = 0; off < data.length; off += block) all.update(sha1.digest(Arrays.copyOfRange(data, off, Math.min(data.length, off + block))));
			digest = all.digest();
		}
		byte[] out = new byte[21];
		out[0] = prefix;
		System.arraycopy(digest, 0, out, 1, 20);
		return Base64.getUrlEncoder().encodeToString(out);
	}

	// ---- HTML pages ----

	Reply page(String path) {
		Matcher m = STEP_PAGE.matcher(path);
		if (m.matches() && state.task(m.group(1)) != null) {
			State.Task t = state.task(m.group(1));
			StringBuilder body = new StringBuilder("<p>" + esc(t.intro_language) + "</p><p>奖励：" + esc(t.amount) + "元 + " + t.point
					+ "微币</p><ol>");
			for (State.Step st : t.steps) body.append("<li>").append(esc(st.action_desc)).append("</li>");
			return html(t.title, body.append("</ol>").toString());
		}
		Map<String, String> p = state.pages.get(path);
		return p == null ? null : html(p.get("title"), p.get("body"));
	}

	static Reply html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(UTF_8));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- helpers ----

	static Reply json(int code, Object o) {
		return new Reply(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
	}

	/** A solid 32x32 PNG of the colour rgb. */
	static byte[] png(int rgb) {
		int size = 32;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < size; y++) {
					z.write(0);
					for (int x = 0; x < size; x++) z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(ISO_8859_1));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Parameters from the query and the body (form or multipart), under their keys as sent. */
	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
		String path = ex.getRequestURI().getPath();
		r.path = path == null ? "" : path.replaceFirst("^/+", "");
		form(r, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if (lower.startsWith("multipart/form-data")) multipart(r, body, boundary(type, lower.indexOf("boundary=")));
		else if (lower.isEmpty() || lower.contains("x-www-form-urlencoded")) form(r, new String(body, UTF_8));
		return r;
	}

	static String boundary(String type, int at) {
		if (at < 0) return "";
		String b = type.substring(at + 9).trim();
		return b.startsWith("\"") ? b.substring(1, Math.max(1, b.indexOf('"', 1))) : b.split(";")[0].trim();
	}

	static void form(Req r, String text) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
			put(r, k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	static void put(Req r, String k, String v) {
		r.p.put(k, v);
	}

	static void multipart(Req r, byte[] body, String boundary) {
		String s = new String(body, ISO_8859_1), delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0 && !boundary.isEmpty()) {
			int start = pos + delim.length();
			int next = s.indexOf("\r\n" + delim, start);
			if (s.startsWith("--", start) || next < 0) break;
			String part = s.substring(start + 2, next);
			int split = part.indexOf("\r\n\r\n");
			String head = split < 0 ? part : part.substring(0, split);
			byte[] data = split < 0 ? new byte[0] : part.substring(split + 4).getBytes(ISO_8859_1);
			String name = header(head, "(?:^|[;\\s])name=\"([^\"]*)\""), filename = header(head, "filename=\"([^\"]*)\"");
			if (name != null && (filename != null || name.equals("file"))) {
				Part f = new Part();
				f.filename = filename;
				f.type = header(head, "(?im)^content-type:\\s*(\\S+)");
				f.data = data;
				r.files.put(name, f);
			} else if (name != null) {
				put(r, name, new String(data, UTF_8));
			}
			pos = next + 2;
		}
	}

	static String header(String head, String regex) {
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
