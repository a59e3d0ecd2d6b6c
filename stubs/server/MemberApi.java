/*
 * Member centre of the stub news server: SMS codes (getVerifiCode, the code answered as the whole body) and
 * amuc/api/member/{register, Login, loginByOther, ForgetPassword, modify, uploadPortrait}, register and
 * ForgetPassword only with the code last issued to the phone, with the portraits
 * served under amuc/api/member/portrait/. Members are kept in memory with their password hashes (the app sends
 * MD5), seeded from data/account/members.json; replies are the JSON objects the app's callers parse.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MemberApi {

	private static final String[] SEX = { "未知", "男", "女" };

	/** One member; sex is 0 unknown, 1 男, 2 女; other is "type:oid" for a platform login. */
	static class Member {
		String id, mobile = "", email = "", password = "", name = "", birthday = "", region = "", address = "",
				head = "", other;
		int sex;
	}

	/** Members by id. */
	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** Portrait files by name. */
	final Map<String, byte[]> portraits = new LinkedHashMap<String, byte[]>();
	/** The last code issued to each phone number; register and ForgetPassword take it as "verifiCode". */
	final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final Random random = new Random();
	private int lastId;

	MemberApi(NewsServer server) throws IOException {
		for (Object o : JSON.parseArray(server.read("account/members.json"))) {
			JSONObject seed = (JSONObject) o;
			Member m = new Member();
			m.id = String.valueOf(++lastId);
			m.mobile = seed.getString("mobile");
			m.password = seed.getString("password");
			m.name = seed.getString("name");
			m.email = seed.getString("email");
			m.birthday = seed.getString("birthday");
			m.sex = seed.getIntValue("sex");
			m.region = seed.getString("region");
			m.address = seed.getString("address");
			members.put(m.id, m);
		}
		server.http.createContext("/getVerifiCode", this::code);
		server.http.createContext("/amuc/api/member/", this::member);
	}

	/** Issues a six-digit code to an 11-digit phone number; an empty body for anything else. */
	private synchronized void code(HttpExchange exchange) throws IOException {
		String phone = NewsServer.query(exchange.getRequestURI().getRawQuery()).getOrDefault("phoneNo", "");
		String code = "";
		if (phone.matches("1\\d{10}")) {
			code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
		}
		NewsServer.send(exchange, code);
	}

	private synchronized void member(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/amuc/api/member/".length());
		if (action.startsWith("portrait/")) {
			byte[] file = portraits.get(action.substring("portrait/".length()));
			if (file == null) {
				NewsServer.notFound(exchange);
			} else {
				NewsServer.send(exchange, file);
			}
			return;
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> form = NewsServer.query(exchange.getRequestURI().getRawQuery());
		List<Object[]> parts = TipApi.multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
		byte[] data = null;
		for (Object[] part : parts) {
			data = "data".equals(part[0]) ? (byte[]) part[2] : data;
		}
		if (parts.isEmpty()) {
			form.putAll(NewsServer.query(new String(body, StandardCharsets.UTF_8)));
		}
		JSONObject reply;
		switch (action) {
		case "register":
			reply = register(form);
			break;
		case "Login":
			reply = login(form);
			break;
		case "loginByOther":
			reply = loginByOther(form);
			break;
		case "ForgetPassword":
			reply = forgetPassword(form);
			break;
		case "modify":
			reply = modify(form);
			break;
		case "uploadPortrait":
			reply = uploadPortrait(form.get("uid"), data, NewsServer.base(exchange) + "amuc/api/member/portrait/");
			break;
		default:
			NewsServer.notFound(exchange);
			return;
		}
		NewsServer.send(exchange, reply.toJSONString());
	}

	private JSONObject register(Map<String, String> form) {
		String mobile = form.getOrDefault("mobile", "");
		if (mobile.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
			return result("0", "手机号和密码不能为空");
		}
		if (byMobile(mobile) != null) {
			return result("0", "该手机号已注册");
		}
		if (!form.getOrDefault("verifiCode", "").equals(codes.get(mobile))) {
			return result("0", "验证码不正确");
		}
		codes.remove(mobile);
		Member m = new Member();
		m.id = String.valueOf(++lastId);
		m.mobile = mobile;
		m.email = form.getOrDefault("email", "");
		m.password = form.get("password");
		m.name = form.getOrDefault("nickname", "");
		members.put(m.id, m);
		return result("1", "注册成功");
	}

	private JSONObject login(Map<String, String> form) {
		Member m = byMobile(form.getOrDefault("mobile", ""));
		if (m == null) {
			return result("0", "该手机号未注册");
		}
		if (!m.password.equals(form.get("password"))) {
			return result("0", "密码错误");
		}
		JSONObject member = new JSONObject(true);
		member.put("id", m.id);
		member.put("mobile", m.mobile);
		member.put("email", m.email);
		member.put("name", m.name);
		member.put("head", m.head);
		member.put("birthday", m.birthday);
		member.put("sex", SEX[m.sex]);
		member.put("region", m.region);
		member.put("address", m.address);
		JSONObject reply = result("1", "登录成功");
		reply.put("member", member);
		return reply;
	}

	/** Finds or creates the member of a platform account; "code" is the member's id and "msg" is "". */
	private JSONObject loginByOther(Map<String, String> form) {
		String oid = form.getOrDefault("oid", "");
		if (oid.isEmpty()) {
			return result("0", "缺少第三方账号");
		}
		String other = form.getOrDefault("type", "") + ":" + oid;
		for (Member m : members.values()) {
			if (other.equals(m.other)) {
				return result(m.id, "");
			}
		}
		Member m = new Member();
		m.id = String.valueOf(++lastId);
		m.other = other;
		m.name = form.getOrDefault("name", "");
		members.put(m.id, m);
		return result(m.id, "");
	}

	private JSONObject forgetPassword(Map<String, String> form) {
		Member m = byMobile(form.getOrDefault("mobile", ""));
		if (m == null || form.getOrDefault("password", "").isEmpty()) {
			JSONObject reply = result("0", "");
			reply.put("errorInfo", m == null ? "该手机号未注册" : "密码不能为空");
			return reply;
		}
		if (!form.getOrDefault("verifiCode", "").equals(codes.get(m.mobile))) {
			JSONObject reply = result("0", "");
			reply.put("errorInfo", "验证码不正确");
			return reply;
		}
		codes.remove(m.mobile);
		m.password = form.get("password");
		return result("1", "修改成功");
	}

	private JSONObject modify(Map<String, String> form) {
		Member m = members.get(form.get("uid"));
		if (m == null) {
			return result("0", "用户不存在");
		}
		m.name = form.getOrDefault("nickname", m.name);
		m.email = form.getOrDefault("email", m.email);
		m.mobile = form.getOrDefault("mobile", m.mobile);
		m.birthday = form.getOrDefault("birthday", m.birthday);
		m.region = form.getOrDefault("region", m.region);
		m.address = form.getOrDefault("address", m.address);
		m.password = form.getOrDefault("password", m.password);
		try {
			int sex = Integer.parseInt(form.getOrDefault("sex", String.valueOf(m.sex)));
			m.sex = sex >= 0 && sex < SEX.length ? sex : 0;
		} catch (NumberFormatException e) {
			return result("0", "性别有误");
		}
		return result("1", "修改成功");
	}

	/** Stores the portrait; "msg" is its new address. */
	private JSONObject uploadPortrait(String uid, byte[] data, String base) {
		Member m = uid == null ? null : members.get(uid);
		if (m == null) {
			return result("0", "用户不存在");
		}
		if (data == null || data.length == 0) {
			return result("0", "没有图片");
		}
		String name = uid + "_" + (portraits.size() + 1) + ".jpg";
		portraits.put(name, data);
		m.head = base + name;
		return result("1", m.head);
	}

	private Member byMobile(String mobile) {
		for (Member m : members.values()) {
			if (!mobile.isEmpty() && mobile.equals(m.mobile)) {
				return m;
			}
		}
		return null;
	}

	private static JSONObject result(String code, String msg) {
		JSONObject reply = new JSONObject(true);
		reply.put("code", code);
		reply.put("msg", msg);
		return reply;
	}
}
