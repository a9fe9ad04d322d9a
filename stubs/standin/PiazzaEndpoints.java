// Stands in for the recharge pages with their billing (which answers unpaid) and for the web sign-in codes the scan screen confirms.
package standin;

import static standin.WebServer.number;
import static standin.WebServer.value;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * mobilelist.php, mobilepay.php: the recharge page of userid (the amount: upoint, money); its pay
 * link goes to phonepay.php, where billing answers unpaid (result=fail). qrlogin.php: code (a
 * World.scanCodes code) confirmed by user_id with password.
 */
class PiazzaEndpoints {

	static boolean knows(String path) {
		return path.endsWith("/mobilelist.php") || path.endsWith("/mobilepay.php") || path.endsWith("/phonepay.php")
				|| path.endsWith("/qrlogin.php");
	}

	static void answer(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		if (path.endsWith("/qrlogin.php")) {
			WebServer.text(ex, 200, scan(q));
		} else if (path.endsWith("/phonepay.php") && q.get("result") == null) {
			// 没有付款通道：一律未付
			ex.getResponseHeaders().set("Location", "http://u.media-portal.example/phonepay.php?result=fail&code=-1");
			WebServer.send(ex, 302, "text/html; charset=UTF-8", new byte[0]);
		} else if (path.endsWith("/phonepay.php")) {
			WebServer.html(ex, "<html><body>未付款</body></html>");
		} else {
			World.Account a = World.account(number(q.get("userid")));
			String money = value(q.get("money"));
			WebServer.html(ex, a == null ? "<html><body>用户不存在</body></html>"
					: "<html><body>" + a.nick + " 余额 " + a.valuesum + " U点<br/>"
							+ (money.length() == 0 ? "" : "充值 " + money + " 元 = " + value(q.get("upoint")) + "00 U点<br/>")
							+ "<a href=\"http://u.media-portal.example/phonepay.php?userid=" + a.uid + "&money=" + money
							+ "\">手机充值卡支付</a></body></html>");
		}
	}

	/** The code's sign-in confirmed by the account: {"result":"succ"}, otherwise "fail". */
	private static String scan(Map<String, String> q) {
		String code = value(q.get("code"));
		World.Account a = World.account(number(q.get("user_id")));
		boolean ok = a != null && a.password.equals(q.get("password")) && Long.valueOf(0).equals(World.scanCodes.get(code));
		if (ok) {
			World.scanCodes.put(code, a.uid);
		}
		return "{\"result\":\"" + (ok ? "succ" : "fail") + "\"}";
	}
}
