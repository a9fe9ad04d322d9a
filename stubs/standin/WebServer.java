// Stands in for the web servers the code fetches from (room lists, hot anchors, gifts, images, uploads, sso, password change, feedback, stats, word list, update).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One handler on 127.0.0.1 at every port the code's URLs name; it answers by path (and by host
 * where two servers differ), from World. Host names reach it through standin.Loopback, the fixed
 * address in NetUtil through the http proxy setting (pom.xml argLine).
 */
public class WebServer implements HttpHandler {

	/** 80: most hosts and the http proxy; 10082: get_public.fcgi; 18020: get_hot_anchors.fcgi */
	public static final int[] PORTS = { 80, 10082, 18020 };

	/** get_public.fcgi chk key: md5(type + entry + [search] + key) */
	private static final String CHK_KEY = "123456";
	/** the old room list's server keeps its own key */
	private static final String CHK_KEY_TLS = "YOUR_CHK_KEY";
	private static final String SSO_SALT = "CHK_SALT_PLACEHOLDER";
	private static final String UPLOAD_SALT = "SALT_PLACEHOLDER";
	private static final String STAT_SALT = "YOUR_SIGN_SALT";
	private static final String FCGI_CHARSET = "GB2312";
	private static final String GIFT_IMAGE_DIR = "http://gift.api.vendor.example/images/";

	private static List<HttpServer> servers = new ArrayList<HttpServer>();

	/** Listens on every port, waiting while another process holds one. */
	public static synchronized void start() throws IOException {
		if (!servers.isEmpty()) {
			return;
		}
		WebServer handler = new WebServer();
		long deadline = System.currentTimeMillis() + 15 * 60 * 1000;
		for (int port : PORTS) {
			HttpServer server = null;
			while (server == null) {
				try {
					server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				} catch (BindException e) {
					if (System.currentTimeMillis() > deadline) {
						stop();
						throw e;
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException ie) {
						stop();
						throw new IOException(ie);
					}
				}
			}
			server.createContext("/", handler);
			server.start();
			servers.add(server);
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String raw = ex.getRequestURI().getRawQuery();
			Map<String, String> q = query(raw, "UTF-8");
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "");
			if (path.endsWith("/get_public.fcgi")) {
				send(ex, 200, "text/plain; charset=" + FCGI_CHARSET, publicList(host, raw).getBytes(FCGI_CHARSET));
			} else if (path.endsWith("/get_hot_anchors.fcgi")) {
				text(ex, 200, hotAnchors(q));
			} else if (path.endsWith("/get_listinfo.fcgi")) {
				String xml = roomXml(q);
				text(ex, xml == null ? 404 : 200, xml == null ? "" : xml);
			} else if (path.endsWith("/getgiftlist.php")) {
				text(ex, 200, giftList(q));
			} else if (path.endsWith("/category.xml")) {
				text(ex, 200, giftXml());
			} else if (path.endsWith("/response.api.php")) {
				text(ex, 200, feedback(q));
			} else if (path.endsWith("/upload.php")) {
				text(ex, 200, upload(q, ex));
			} else if (path.endsWith("/clientsso.php")) {
				text(ex, 200, weiboSso(q));
			} else if (path.endsWith("/modify_pwd.php")) {
				text(ex, 200, modifyPassword(q));
			} else if (path.endsWith("/ios_reg.php")) {
				register(ex, q);
			} else if (path.endsWith("/e.gig")) {
				World.stats.add(URLDecoder.decode(raw == null ? "" : raw, "UTF-8"));
				text(ex, 200, "1");
			} else if (path.endsWith("/egg.api.php")) {
				text(ex, 200, EggEndpoints.answer(q));
			} else if (path.endsWith("/store.api.php")) {
				text(ex, 200, StoreEndpoints.answer(q));
			} else if (path.endsWith("/space.api.php")) {
				text(ex, 200, StageEndpoints.answer(query(raw + "&" + new String(fileOf(ex), "UTF-8"), "UTF-8")));
			} else if (path.endsWith("/extend.php")) {
				text(ex, 200, validUser(q, raw));
			} else if (path.endsWith(".ucw")) {
				StringBuilder sb = new StringBuilder();
				for (String w : World.words) {
					sb.append(w).append('\n');
				}
				text(ex, 200, sb.toString());
			} else if (path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (path.contains("/uploadimg/")) {
				World.Upload u = World.uploaded(path.substring(path.lastIndexOf('/') + 1));
				if (u == null) {
					text(ex, 404, "");
				} else {
					send(ex, 200, "image/png", u.data);
				}
			} else if (path.endsWith(".png") || path.endsWith(".gif")) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "image/gif", image(path));
			} else if (PiazzaEndpoints.knows(path)) {
				PiazzaEndpoints.answer(ex, path, q);
			} else if (HallEndpoints.knows(path)) {
				HallEndpoints.answer(ex, path, q);
			} else {
				text(ex, 404, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			text(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	// ===================房间列表 get_public.fcgi==========================

	/** type 1 themes, 2 rooms, 3 live counts, 5 search by id, 6 search by name or number. */
	private String publicList(String host, String raw) throws Exception {
		Map<String, String> rawQ = query(raw, null);
		String type = value(rawQ.get("type"));
		String entry = value(rawQ.get("entry"));
		String search = "5".equals(type) ? value(rawQ.get("search_id")) : "6".equals(type) ? value(rawQ.get("search_name")) : "";
		String key = host.equals("tls.api.vendor.example") ? CHK_KEY_TLS : CHK_KEY;
		JSONObject json = new JSONObject();
		if (!md5(type + entry + search + key).equalsIgnoreCase(value(rawQ.get("chk")))) {
			return json.put("result", "chk error").put("count", 0).toString();
		}
		search = URLDecoder.decode(search, FCGI_CHARSET);
		JSONArray arr = new JSONArray();
		if ("1".equals(type)) {
			for (World.Theme t : World.themes) {
				arr.put(new JSONObject().put("disp_order", t.order).put("father_id", t.father).put("if_hide", t.hide)
						.put("node_level", t.level).put("node_id", t.id).put("node_name", t.name).put("root_id", t.root));
			}
			return json.put("result", "succ").put("count", arr.length()).put("node", arr).toString();
		}
		if (!"2".equals(type) && !"3".equals(type) && !"5".equals(type) && !"6".equals(type)) {
			return json.put("result", "type error").put("count", 0).toString();
		}
		for (World.Room r : World.rooms) {
			if ("5".equals(type) && !String.valueOf(r.id).equals(search)
					|| "6".equals(type) && (search.length() == 0 || !r.name.contains(search) && !String.valueOf(r.id).equals(search))) {
				continue;
			}
			JSONObject o = new JSONObject().put("id", r.id);
			if (!"3".equals(type)) {
				o.put("max_user", r.maxUser).put("name", r.name).put("node", r.node).put("pic", r.pic).put("property", r.property);
			}
			if (!"2".equals(type)) {
				o.put("cur_user", r.users.size()).put("ip", wireIp(r.ip)).put("lock", r.lock).put("port", wirePort(r.port));
			}
			arr.put(o);
		}
		return json.put("result", "succ").put("count", arr.length()).put("room", arr).toString();
	}

	/** The address as the room list sends it: the IPv4 bytes read as a little-endian number, e.g. 127.0.0.1 is "16777343". */
	private static String wireIp(String ip) {
		String[] b = ip.split("\\.");
		long n = 0;
		for (int i = 3; i >= 0; i--) {
			n = n * 256 + Integer.parseInt(b[i]);
		}
		return String.valueOf(n);
	}

	/** The port as the room list sends it: in network byte order, e.g. 7101 (0x1BBD) is 48411 (0xBD1B). */
	private static int wirePort(int port) {
		return (port & 0xff) << 8 | (port >> 8 & 0xff);
	}

	/** One room as XML for get_listinfo.fcgi, or null if unknown. */
	private String roomXml(Map<String, String> q) {
		World.Room r = World.room(number(q.get("room_id")));
		if (r == null) {
			return null;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><room><id>" + r.id + "</id><name>" + r.name + "</name><ip>" + r.ip
				+ "</ip><port>" + r.port + "</port></room>";
	}

	// ===================热门主播==========================

	/** The anchors now in their rooms, most applauded first; product must be 13. */
	private String hotAnchors(Map<String, String> q) throws JSONException {
		JSONObject json = new JSONObject();
		if (!"13".equals(q.get("product"))) {
			return json.put("result", "product error").put("count", 0).toString();
		}
		List<World.Anchor> list = new ArrayList<World.Anchor>();
		for (World.Anchor a : World.anchors) {
			World.Room r = World.room(a.roomId);
			if (r != null && r.users.contains(a.uid) && World.account(a.uid) != null) {
				list.add(a);
			}
		}
		Collections.sort(list, new Comparator<World.Anchor>() {
			@Override
			public int compare(World.Anchor a, World.Anchor b) {
				return b.applaud - a.applaud;
			}
		});
		JSONArray arr = new JSONArray();
		for (World.Anchor a : list) {
			arr.put(new JSONObject().put("uid", a.uid).put("nick", World.account(a.uid).nick)
					.put("pic", "http://img.example/hot/" + a.uid + ".png").put("room_id", a.roomId).put("mic", a.mic)
					.put("applaud", a.applaud).put("width", a.width).put("height", a.height));
		}
		return json.put("result", "succ").put("count", arr.length()).put("anchor", arr).toString();
	}

	// ===================礼物==========================

	/** Every gift category of a known hall; an unknown hall gets none. */
	private String giftList(Map<String, String> q) throws Exception {
		JSONArray arr = new JSONArray();
		if (World.room(number(q.get("hall_id"))) == null) {
			return arr.toString();
		}
		for (World.GiftType t : World.giftTypes) {
			JSONArray items = new JSONArray();
			for (World.Gift g : World.giftsOf(t.id)) {
				items.put(new JSONObject().put("gift_id", g.id).put("gift_name", g.name).put("gift_image", GIFT_IMAGE_DIR)
						.put("gift_desc", g.desc).put("gift_price", g.price).put("gift_unit", g.unit)
						.put("ap_pic_md5", md5(image("/images/" + g.id + "_a_p.png")))
						.put("at_pic_md5", md5(image("/images/" + g.id + "_a_t.png"))).put("gift_property", g.property));
			}
			arr.put(new JSONObject().put("category_id", t.id).put("category_name", t.name).put("category_type", t.type)
					.put("gift_item", items));
		}
		return arr.toString();
	}

	private String giftXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><categories>");
		for (World.GiftType t : World.giftTypes) {
			sb.append("<category id=\"").append(t.id).append("\" name=\"").append(t.name).append("\" type=\"").append(t.type)
					.append("\">");
			for (World.Gift g : World.giftsOf(t.id)) {
				sb.append("<gift id=\"").append(g.id).append("\" name=\"").append(g.name).append("\" price=\"").append(g.price)
						.append("\" unit=\"").append(g.unit).append("\" image=\"").append(GIFT_IMAGE_DIR).append("\"/>");
			}
			sb.append("</category>");
		}
		return sb.append("</categories>").toString();
	}

	// ===================用户==========================

	/** Feedback of a known user: {"type":"1"} when stored. */
	private String feedback(Map<String, String> q) throws JSONException {
		String content = value(q.get("content")).trim();
		boolean ok = "response".equals(q.get("ac")) && World.account(number(q.get("uid"))) != null && content.length() > 0;
		if (ok) {
			World.feedbacks.add(q.get("uid") + "|" + content);
		}
		return new JSONObject().put("type", ok ? "1" : "0").toString();
	}

	/** Photo upload: code = md5(uid + size + name + salt), size the body's length. */
	private String upload(Map<String, String> q, HttpExchange ex) throws Exception {
		String name = value(q.get("name"));
		String uid = value(q.get("uid"));
		byte[] data = fileOf(ex);
		boolean ok = World.account(number(uid)) != null && name.startsWith(uid + "_") && name.endsWith(".png")
				&& String.valueOf(data.length).equals(q.get("size")) && data.length > 0
				&& md5(uid + q.get("size") + name + UPLOAD_SALT).equalsIgnoreCase(value(q.get("code")));
		if (ok) {
			World.upload(name, number(uid), data);
		}
		return "num=" + (ok ? 1 : 0) + "&count=" + World.uploads.size();
	}

	/** Weibo account to hall account: <user_id/> and <password/> on success. */
	private String weiboSso(Map<String, String> q) throws Exception {
		String name = value(q.get("username"));
		String pwd = value(q.get("password"));
		World.Account a = World.weiboAccount(name);
		if (!md5(name + pwd + SSO_SALT).equalsIgnoreCase(value(q.get("chk")))) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><error>chk</error></result>";
		}
		if (a == null || !pwd.equals(a.weiboPassword)) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><error>password</error></result>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><user_id>" + a.uid + "</user_id><password>" + a.password
				+ "</password></result>";
	}

	/** Password change: chk = md5(uid + oldpwd + newpwd + salt); {"type":"1"} when the old password matched. */
	private String modifyPassword(Map<String, String> q) throws Exception {
		String uid = value(q.get("uid"));
		String oldPwd = value(q.get("oldpwd"));
		String newPwd = value(q.get("newpwd"));
		World.Account a = World.account(number(uid));
		boolean ok = a != null && newPwd.length() > 0 && md5(uid + oldPwd + newPwd + SSO_SALT).equalsIgnoreCase(value(q.get("chk")));
		synchronized (World.class) {
			ok = ok && a.password.equals(oldPwd);
			if (ok) {
				a.password = newPwd;
			}
		}
		return new JSONObject().put("type", ok ? "1" : "0").toString();
	}

	/** The sign-up page; a filled form makes the account and goes on to reg_ok.php?user_id&nick&password. */
	private void register(HttpExchange ex, Map<String, String> q) throws IOException {
		String name = value(q.get("user_name")).trim();
		String pwd = value(q.get("user_pwd"));
		if (name.length() == 0 || pwd.length() < 6 || World.account(name) != null) {
			html(ex, "<html><body><form action=\"ios_reg.php\">"
					+ "<input type=\"hidden\" name=\"pid\" value=\"" + value(q.get("pid")) + "\"/>"
					+ "<input name=\"user_name\"/><input type=\"password\" name=\"user_pwd\"/>"
					+ "<input type=\"submit\" value=\"注册\"/></form></body></html>");
			return;
		}
		World.Account a = World.register(name, pwd);
		ex.getResponseHeaders().set("Location", "http://passport.ktvapp.example/reg_ok.php?user_id=" + a.uid + "&nick="
				+ java.net.URLEncoder.encode(a.nick, "UTF-8") + "&password=" + java.net.URLEncoder.encode(pwd, "UTF-8"));
		send(ex, 302, "text/html", new byte[0]);
	}

	/** Online-time report: m = md5 of the query before m plus the salt. */
	private String validUser(Map<String, String> q, String raw) throws Exception {
		String signed = URLDecoder.decode(raw.substring(0, Math.max(0, raw.lastIndexOf("&m="))), "UTF-8");
		if (!md5(signed + STAT_SALT).equalsIgnoreCase(value(q.get("m")))) {
			return "0";
		}
		World.stats.add(signed);
		return "1";
	}

	// ===================文件==========================

	/** A solid-colour placeholder, its colour taken from the path; hot anchors' pictures at their size. */
	static byte[] image(String path) throws IOException {
		int w = 16;
		int h = 16;
		if (path.startsWith("/hot/")) {
			World.Anchor a = World.anchor(number(path.substring(5, path.length() - 4)));
			if (a != null) {
				w = a.width;
				h = a.height;
			}
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() & 0xffffff).getRGB();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, path.endsWith(".gif") ? "gif" : "png", out);
		return out.toByteArray();
	}

	/**
	 * The download is a zip holding only a plain-text manifest, whereas an Android package that
	 * the system can install needs a binary-compiled manifest and a signature, so this file can be
	 * opened as a zip but not installed.
	 */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write("<manifest package=\"com.sina.show.ktv\"/>".getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	/** The posted file: the request body. */
	private static byte[] fileOf(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ===================工具==========================

	private static Map<String, String> query(String raw, String charset) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				String v = pair.substring(i + 1);
				map.put(pair.substring(0, i), charset == null ? v : URLDecoder.decode(v, charset));
			}
		}
		return map;
	}

	static String value(String s) {
		return s == null ? "" : s;
	}

	static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String md5(String s) throws IOException {
		return md5(s.getBytes("UTF-8"));
	}

	static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void text(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "text/plain; charset=UTF-8", body.getBytes("UTF-8"));
	}

	static void html(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8", body.getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
