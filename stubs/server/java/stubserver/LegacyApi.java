// Stand-in for the app's legacy backend API (the /v1/ paths of api/RequestFactory and the literal
// http(s)://api.{taskapp,taskhub,parttime,jobportal,jobapp,jobboard}.example/v1/... addresses), answered from the
// same in-memory State as CurrentApi: the same users, tasks, balances, withdrawals and media, plus the legacy-only
// data of seed.json's "legacy" section (State.legacy). Envelope {"msg":"ok","data":..} with HTTP 200; any other msg
// is the error text the screens show. A user is identified by uid plus ukey (the key issued by v1/reg, sent in the
// app's encrypt.Encrypt wire form); the task detail pages task/id/<tid> are added to State.pages.
package stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.State.*;
import stubserver.StubServer.Handler;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Req;

import static stubserver.CurrentApi.list;
import static stubserver.CurrentApi.money;
import static stubserver.CurrentApi.obj;

class LegacyApi {
	static final int PAGE = 10;
	static final byte[] KEY = "weijianzhi".getBytes(StandardCharsets.UTF_8);
	static final BigDecimal REWARD = new BigDecimal("0.10");
	/** Question types a user answers (text, choice, photo, recording, video, file); the others only show something. */
	static final Set<String> ANSWERED = new HashSet<>(Arrays.asList("1", "3", "4", "5", "6", "7", "9"));

	/** seed.json "legacy" (filled by Gson) and the legacy run-time state. */
	static class Seed {
		List<Group> groups = new ArrayList<>();
		List<String> top = new ArrayList<>(), apply = new ArrayList<>(), ended = new ArrayList<>();
		Map<String, String> districts = new HashMap<>(), images = new HashMap<>();
		Map<String, List<Map<String, String>>> models = new HashMap<>();
		List<Map<String, String>> pushes = new ArrayList<>();
		List<Micro> micros = new ArrayList<>();
		Map<String, Map<String, String>> profiles = new HashMap<>();
		transient List<UserTask> userTasks = new ArrayList<>();
		/** uid/tid of an application -> "pending" */
		transient Map<String, String> applied = new HashMap<>();
		transient Set<String> deletedPushes = new HashSet<>();
	}

	static class Group {
		String id, tname, sinfo, picurl;
		List<String> tasks = new ArrayList<>();
	}

	static class Micro {
		String id, type, uid, title = "", content, pricing = "", fileurl = "", addtime, tel = "", address = "";
		Set<String> praise = new LinkedHashSet<>();
		int reward;
	}

	/** A task taken in the legacy screens (v1/createusertask): status "2" unfinished, "5" submitted, waiting for review. */
	static class UserTask {
		String utid, uid, tid, status = "2", addtime, title = "", location = "", coordinate = "";
		JsonObject content;
	}

	final State s;
	final Seed legacy;

	void on(String name, Handler h) {
		routes.put(("v1/" + name).toLowerCase(Locale.ROOT), h);
	}

	final Map<String, Handler> routes;

	LegacyApi(State state, Map<String, Handler> routes) {
		this.s = state;
		this.legacy = state.legacy;
		this.routes = routes;
		for (Map.Entry<String, String> e : legacy.images.entrySet()) s.putMedia(e.getKey(), StubServer.png(Integer.parseInt(e.getValue(), 16)), "image/png");
		for (Task t : s.tasks) {
			s.pages.put("task/id/" + t.id, Map.of("title", t.title, "body", "<p>" + StubServer.esc(t.intro_language) + "</p><p>奖励：" + t.amount + "元 + "
					+ t.point + "积分</p>"));
		}
		account();
		tasks();
		wallet();
		micro();
	}

	// ---- envelope and credentials ----

	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = obj("msg", "ok");
		if (data != null) m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String msg) {
		return obj("msg", msg);
	}

	/** The ukey of the app's wire form: URL-safe base64 of the key's bytes XOR "weijianzhi" (encrypt.Encrypt.getEncrypt). */
	static String ukey(String wire) {
		try {
			byte[] b = Base64.getUrlDecoder().decode(wire.trim());
			for (int i = 0; i < b.length; i++) b[i] ^= KEY[i % KEY.length];
			return new String(b, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** The user of uid + ukey; a missing, unknown or revoked key gets the screens' error answer. */
	User user(Req r) {
		String key = ukey(r.get("ukey"));
		User u = key.isEmpty() ? null : s.userOfToken(key);
		if (u == null || !u.id.equals(r.get("uid").trim())) throw new HttpError(StubServer.json(200, fail("登录信息已失效，请重新登录")));
		return u;
	}

	/** The user, or null when no key is sent (IndexFragment sends " " when logged out). */
	User opt(Req r) {
		return r.get("ukey").trim().isEmpty() ? null : user(r);
	}

	String image(String key) {
		return key == null || key.isEmpty() ? "null" : s.settings.get("imageHost") + key;
	}

	static String time(long millis) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(State.TIME);
	}

	static <T> List<T> from(List<T> all, Req r) {
		int start;
		try {
			start = Math.max(0, Integer.parseInt(r.get("startid").trim()));
		} catch (NumberFormatException e) {
			start = 0;
		}
		return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + PAGE)));
	}

	// ---- account: SMS, register/bind, password, profile, Alipay ----

	void account() {
		// Asked again while a code is still valid, the same code is sent again.
		on("sendMessage", r -> {
			String tel = r.get("tel").trim();
			if (CurrentApi.badTel(tel) != null) return fail(CurrentApi.badTel(tel));
			Tok live = s.sms.get("v1:" + tel);
			return ok(obj("code", live != null && live.live() ? live.value : s.issueSms("v1", tel)));
		});
		// A new phone number registers; a registered one binds this device to the account with its password.
		on("reg", r -> {
			String tel = r.get("tel").trim(), password = r.get("password");
			if (CurrentApi.badTel(tel) != null) return fail(CurrentApi.badTel(tel));
			if (!s.checkSms("v1", tel, r.get("pincode").trim())) return fail("验证码错误或已过期");
			User u = s.userByTel(tel);
			if (u != null && !u.password.equals(password)) return fail("该手机号已注册，请输入正确的密码");
			if (u == null) {
				if (password.length() < 6) return fail("请输入6位以上密码");
				String nick = r.get("username").trim();
				u = s.addUser(tel, password, nick.isEmpty() ? "用户" + tel.substring(7) : nick);
			}
			return ok(obj("ukey", s.issueToken(u), "uid", u.id, "username", u.nick_name, "tel", u.tel, "uptoken", s.issueUploadToken(u)));
		});
		on("editpassword", r -> {
			User u = user(r);
			if (!u.password.equals(r.get("oldpassword"))) return fail("原密码错误");
			if (r.get("newpassword").length() < 6) return fail("请输入6位以上密码");
			if (!s.checkSms("v1", u.tel, r.get("pincode").trim())) return fail("验证码错误或已过期");
			u.password = r.get("newpassword");
			s.revokeTokens(u);
			return ok(null);
		});
		on("getUserData", r -> {
			User u = user(r);
			return ok(obj("avatar", image(u.avatar), "alipayuser", u.alipayuser.isEmpty() ? "null" : u.alipayuser, "alipayname",
					u.alipayname.isEmpty() ? "null" : u.alipayname));
		});
		on("editUserAlipay", r -> {
			User u = user(r);
			if (!s.checkSms("v1", u.tel, r.get("key").trim())) return fail("验证码错误或已过期");
			if (r.get("alipayuser").trim().isEmpty() || r.get("alipayname").trim().isEmpty()) return fail("请填写支付宝账号和姓名");
			u.alipayuser = r.get("alipayuser").trim();
			u.alipayname = r.get("alipayname").trim();
			return ok(null);
		});
		on("getUserDetailData", r -> {
			User u = user(r);
			Map<String, String> p = legacy.profiles.getOrDefault(u.id, Collections.emptyMap());
			return ok(obj("name", p.getOrDefault("name", ""), "age", p.getOrDefault("age", ""), "qq", p.getOrDefault("qq", ""), "sex",
					u.sex.equals("M") ? "男" : u.sex.equals("W") ? "女" : ""));
		});
		// sex "1" male, "2" female, "" unchanged (shared with the current API's profile).
		on("editUserDetailData", r -> {
			User u = user(r);
			String age = r.get("age").trim(), qq = r.get("qq").trim(), sex = r.get("sex").trim();
			if (!age.matches("\\d{0,3}")) return fail("年龄格式不正确");
			if (!qq.matches("\\d{0,12}")) return fail("QQ号格式不正确");
			if (!sex.matches("[12]?")) return fail("性别参数错误");
			if (!sex.isEmpty()) u.sex = sex.equals("1") ? "M" : "W";
			legacy.profiles.put(u.id, new HashMap<>(Map.of("name", r.get("name").trim(), "age", age, "qq", qq)));
			return ok(null);
		});
		// The new avatar (a multipart "file") goes to the media store; the current screens show it too.
		on("fileUpload", r -> {
			User u = user(r);
			StubServer.Part f = r.files.get("file");
			if (f == null || f.data.length == 0) return fail("请选择图片");
			String key = "avatar/" + u.id + "-" + s.nextId() + ".jpg";
			s.putMedia(key, f.data, "image/jpeg");
			u.avatar = key;
			return ok(obj("avatar", image(key)));
		});
		on("getPushList", r -> {
			User u = user(r);
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> p : legacy.pushes) {
				if (p.get("uid").equals(u.id) && !legacy.deletedPushes.contains(p.get("id")))
					rows.add(0, obj("id", p.get("id"), "title", p.get("title"), "content", p.get("content"), "addtime", p.get("addtime")));
			}
			return ok(rows.isEmpty() ? "" : obj("list", rows));
		});
		on("pushDelete", r -> {
			User u = user(r);
			for (Map<String, String> p : legacy.pushes) {
				if (p.get("id").equals(r.get("mid")) && p.get("uid").equals(u.id) && legacy.deletedPushes.add(p.get("id"))) return ok(null);
			}
			return fail("消息不存在或已删除");
		});
		// type 1 product suggestion (with the phone model), 2 cooperation; anyone may send it.
		on("feedbacksubmit", r -> {
			if (r.get("name").trim().isEmpty() || r.get("content").trim().isEmpty()) return fail("请填写完整信息~");
			if (CurrentApi.badTel(r.get("tel").trim()) != null) return fail(CurrentApi.badTel(r.get("tel").trim()));
			if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式不正确");
			if (!r.get("type").matches("[12]")) return fail("反馈类型错误");
			s.feedback.add(obj("user_id", r.get("uid"), "type", r.get("type").equals("1") ? "suggest" : "cooper", "name", r.get("name"), "tel",
					r.get("tel"), "email", r.get("email"), "PhoneModel", r.get("model"), "content", r.get("content"), "time", s.now()));
			return ok(null);
		});
	}

	// ---- tasks ----

	Group group(String id) {
		for (Group g : legacy.groups) if (g.id.equals(id)) return g;
		return null;
	}

	boolean grouped(Task t) {
		for (Group g : legacy.groups) if (g.tasks.contains(t.id)) return true;
		return false;
	}

	List<Task> members(Group g) {
		List<Task> list = new ArrayList<>();
		for (String id : g.tasks) if (s.task(id) != null) list.add(s.task(id));
		return list;
	}

	UserTask userTask(User u, String tid) {
		for (UserTask ut : legacy.userTasks) if (ut.uid.equals(u.id) && ut.tid.equals(tid)) return ut;
		return null;
	}

	/** A task or a group as the task lists show it; a group (isfather "0") opens its sub-tasks. */
	Map<String, Object> row(Task t, Group g) {
		if (g != null) {
			BigDecimal bonus = BigDecimal.ZERO, total = BigDecimal.ZERO;
			int click = 0;
			for (Task m : members(g)) {
				bonus = bonus.add(new BigDecimal(m.amount));
				total = total.add(new BigDecimal(m.amount).multiply(new BigDecimal(s.applicants(m))));
				click += s.applicants(m);
			}
			return obj("id", g.id, "tname", g.tname, "sinfo", g.sinfo, "picurl", image(g.picurl), "micropic", image(g.picurl), "isfather", "0", "bonus",
					money(bonus), "totalbonus", money(total), "click", String.valueOf(click));
		}
		int click = s.applicants(t);
		return obj("id", t.id, "tname", t.title, "sinfo", t.intro_language, "picurl", image(t.logo_url), "micropic", image(t.logo_url), "isfather", "1",
				"bonus", t.amount, "point", String.valueOf(t.point), "totalbonus", money(new BigDecimal(t.amount).multiply(new BigDecimal(click))), "click",
				String.valueOf(click));
	}

	/** gettaskinfo's data: the question pages and the task's state for this user. */
	Map<String, Object> info(Task t, User u) {
		List<Object> model = new ArrayList<>();
		for (Map<String, String> m : legacy.models.getOrDefault(t.id, Collections.emptyList())) {
			Map<String, Object> page = obj("value", "", "field", "", "unique", "0", "desc", "", "check", "0", "type", "null", "tip", "", "photo", "");
			page.putAll(m);
			model.add(page);
		}
		boolean pending = u != null && legacy.applied.containsKey(u.id + "/" + t.id);
		String status = legacy.ended.contains(t.id) ? "2" : pending ? "5" : "1";
		return obj("id", t.id, "model", model, "status", status, "tname", t.title, "bonus", t.amount, "point", String.valueOf(t.point), "examine",
				legacy.apply.contains(t.id) ? "2" : "1");
	}

	void tasks() {
		on("gettoptasklist", r -> {
			opt(r);
			List<Object> rows = new ArrayList<>();
			for (String id : legacy.top) {
				if (group(id) != null) rows.add(row(null, group(id)));
				else if (s.task(id) != null) rows.add(row(s.task(id), null));
			}
			return ok(rows);
		});
		// The newest tasks first (highest id), five of them.
		on("getnewtasklist", r -> {
			opt(r);
			List<Task> list = new ArrayList<>();
			for (Task t : s.tasks) if (!t.hidden) list.add(t);
			list.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
			List<Object> rows = new ArrayList<>();
			for (Task t : list.subList(0, Math.min(5, list.size()))) rows.add(row(t, null));
			return ok(rows);
		});
		// All: the groups, then the tasks in no group. Nearby ("location" = the district of the Baidu fix): the tasks there.
		on("gettasklist", r -> {
			opt(r);
			String location = r.get("location").trim();
			if (r.has("location") && location.isEmpty()) return fail("定位失败，无法获取附近的任务");
			List<Map<String, Object>> rows = new ArrayList<>();
			if (!r.has("location")) for (Group g : legacy.groups) rows.add(row(null, g));
			for (Task t : s.tasks) {
				if (t.hidden || (r.has("location") ? !location.equals(legacy.districts.get(t.id)) : grouped(t))) continue;
				rows.add(row(t, null));
			}
			List<Map<String, Object>> page = from(rows, r);
			return ok(page.isEmpty() ? "1" : page);
		});
		on("getsubtasklist", r -> {
			opt(r);
			Group g = group(r.get("tid"));
			if (g == null || members(g).isEmpty()) return ok("1");
			List<Object> rows = new ArrayList<>();
			for (Task t : members(g)) rows.add(row(t, null));
			return ok(rows);
		});
		on("gettaskinfo", r -> {
			User u = opt(r);
			Task t = s.task(r.get("tid"));
			if (t == null || t.hidden) return fail("任务不存在");
			return ok(info(t, u));
		});
		on("applytask", r -> {
			User u = user(r);
			Task t = s.task(r.get("tid"));
			if (t == null || t.hidden) return fail("任务不存在");
			if (legacy.ended.contains(t.id)) return fail("任务已经结束，请期待下次任务发布");
			if (!legacy.apply.contains(t.id)) return fail("该任务无需申请，可直接领取");
			if (legacy.applied.putIfAbsent(u.id + "/" + t.id, "pending") != null) return fail("您已申请过该任务，请等待审核");
			return ok(null);
		});
		// Taking a task gives its utid; an unfinished one is handed back again.
		on("createusertask", r -> {
			User u = user(r);
			Task t = s.task(r.get("tid"));
			if (t == null || t.hidden) return fail("任务不存在");
			if (legacy.ended.contains(t.id)) return fail("任务已经结束，请期待下次任务发布");
			if (legacy.applied.containsKey(u.id + "/" + t.id)) return fail("任务申请审核中，请耐心等待");
			if (legacy.apply.contains(t.id)) return fail("该任务需要先申请");
			UserTask ut = userTask(u, t.id);
			if ((ut != null && !ut.status.equals("2")) || s.taskState(u, t).equals("done")) return fail("您已经做过这个任务了");
			if (ut == null) {
				ut = new UserTask();
				ut.utid = s.nextId();
				ut.uid = u.id;
				ut.tid = t.id;
				ut.addtime = s.now();
				legacy.userTasks.add(ut);
			}
			return ok(obj("utid", ut.utid));
		});
		// Every answered page that the model marks check "1" must have an answer in content.
		on("taskSubmit", r -> {
			User u = user(r);
			UserTask ut = null;
			for (UserTask x : legacy.userTasks) if (x.utid.equals(r.get("utid").trim()) && x.uid.equals(u.id)) ut = x;
			if (ut == null) return fail("任务不存在，请重新领取");
			if (!ut.status.equals("2")) return fail("该任务已提交，请等待审核");
			JsonObject content;
			try {
				content = JsonParser.parseString(r.get("content")).getAsJsonObject();
			} catch (RuntimeException e) {
				return fail("提交内容格式错误");
			}
			for (Map<String, String> m : legacy.models.getOrDefault(ut.tid, Collections.emptyList())) {
				String field = m.getOrDefault("field", "");
				boolean answered = content.has(field) && !content.get(field).isJsonNull() && !content.get(field).getAsString().trim().isEmpty();
				if ("1".equals(m.get("check")) && ANSWERED.contains(m.get("type")) && !answered) return fail("请完成：" + m.get("tip"));
			}
			ut.content = content;
			ut.title = r.get("title");
			ut.location = r.get("location");
			ut.coordinate = r.get("coordinate");
			ut.status = "5";
			ut.addtime = s.now();
			return obj("msg", "提交成功");
		});
		// The user's tasks: those taken here (2 unfinished, 5 waiting) and those of the current API (done 3, reject 4, wait 5, in 2).
		on("getUserTaskList", r -> {
			User u = user(r);
			List<Object> rows = new ArrayList<>();
			for (Task t : s.tasks) {
				UserTask ut = userTask(u, t.id);
				String state = s.taskState(u, t), status = ut != null ? ut.status : Map.of("done", "3", "reject", "4", "wait", "5", "in", "2").getOrDefault(state, "");
				if (status.isEmpty()) continue;
				rows.add(obj("tname", t.title, "bonus", t.amount, "point", String.valueOf(t.point), "addtime", ut != null ? ut.addtime : time(s.lastTime(u, t)),
						"sinfo", t.intro_language, "status", status));
			}
			return rows.isEmpty() ? ok(null) : ok(rows);
		});
	}

	// ---- points, commission, ranking, cash-out ----

	/** Tasks the user has finished (every step passed), with when. */
	List<Task> done(User u) {
		List<Task> list = new ArrayList<>();
		for (Task t : s.tasks) if (s.taskState(u, t).equals("done")) list.add(t);
		return list;
	}

	BigDecimal withdrawn(User u, String statuses) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Withdraw w : s.withdrawals) if (w.user_id.equals(u.id) && w.status.matches(statuses)) sum = sum.add(new BigDecimal(w.amount));
		return sum;
	}

	/** Earnings of the last seven days: the rewards of tasks finished in them. */
	BigDecimal week(User u) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Task t : done(u)) if (s.lastTime(u, t) >= System.currentTimeMillis() - 7 * State.DAY) sum = sum.add(new BigDecimal(t.amount));
		return sum;
	}

	void wallet() {
		on("getuserpointlist", r -> {
			User u = user(r);
			List<Object> rows = new ArrayList<>();
			for (Task t : done(u)) rows.add(obj("tname", t.title, "point", String.valueOf(t.point), "addtime", time(s.lastTime(u, t))));
			return ok(obj("point", String.valueOf(u.points), "list", rows));
		});
		// bonus: the balance; checkoutAmount: paid out; checkoutTotal: every withdrawal not refused.
		on("getuserbonuslist", r -> {
			User u = user(r);
			List<Object> rows = new ArrayList<>();
			for (Task t : done(u)) rows.add(obj("tname", t.title, "bonus", t.amount, "addtime", time(s.lastTime(u, t))));
			return ok(obj("bonus", money(u.balance), "checkoutAmount", money(withdrawn(u, "4")), "checkoutTotal", money(withdrawn(u, "[124]")), "list",
					rows));
		});
		on("getrankinglist", r -> {
			User me = user(r);
			List<User> users = new ArrayList<>(s.users);
			users.sort((a, b) -> week(b).compareTo(week(a)));
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < users.size(); i++) rows.add(obj("rank", String.valueOf(i + 1), "name", users.get(i).nick_name, "amount", money(week(users.get(i)))));
			List<Object> page = from(rows, r);
			return ok(obj("userInfo", obj("bonus_total", money(week(me)), "rank", String.valueOf(users.indexOf(me) + 1)), "list", page.isEmpty() ? null : page));
		});
		// The whole balance to the bound Alipay account, once no task taken here is left unfinished.
		on("checkout", r -> {
			User u = user(r);
			for (UserTask ut : legacy.userTasks) {
				if (ut.uid.equals(u.id) && ut.status.equals("2")) return obj("msg", "error", "data", info(s.task(ut.tid), u));
			}
			if (u.alipayuser.isEmpty()) return fail("请先绑定支付宝账号");
			if (u.balance.signum() <= 0) return fail("余额不足，暂时不能提现");
			Withdraw w = new Withdraw();
			w.user_id = u.id;
			w.amount = money(u.balance);
			w.apply_time = s.now();
			w.status = "1";
			w.desc = "提现到支付宝 " + u.alipayuser;
			s.withdrawals.add(0, w);
			u.balance = BigDecimal.ZERO.setScale(2);
			return ok(null);
		});
	}

	// ---- micro posts: jokes (1), dreams (2), ideas (3) ----

	Micro micro(String id) {
		for (Micro m : legacy.micros) if (m.id.equals(id)) return m;
		return null;
	}

	void micro() {
		on("gettmlist", r -> {
			User u = opt(r);
			List<Micro> list = new ArrayList<>();
			for (Micro m : legacy.micros) if (m.type.equals(r.get("type"))) list.add(0, m);
			List<Object> rows = new ArrayList<>();
			for (Micro m : from(list, r)) {
				rows.add(obj("id", m.id, "title", m.title, "content", m.content, "addtime", m.addtime, "fileurl", image(m.fileurl), "praise",
						String.valueOf(m.praise.size()), "praised", u != null && m.praise.contains(u.id) ? "2" : "1", "pricing", m.pricing, "reward",
						String.valueOf(m.reward)));
			}
			return ok(rows.isEmpty() ? null : rows);
		});
		// atype 1 likes a post; 2 rewards (joke) or sponsors (idea) it with 0.10 of the balance, paid to its author.
		on("tmaction", r -> {
			User u = user(r);
			Micro m = micro(r.get("mid"));
			if (m == null) return fail("内容不存在");
			if (r.get("atype").equals("1")) return m.praise.add(u.id) ? ok(null) : fail("您已赞过~");
			if (!r.get("atype").equals("2")) return fail("操作类型错误");
			if (u.balance.compareTo(REWARD) < 0) return fail("余额不足");
			u.balance = u.balance.subtract(REWARD);
			User author = s.user(m.uid);
			if (author != null) author.balance = author.balance.add(REWARD);
			m.reward++;
			return ok(null);
		});
		on("tmsubmit", r -> {
			User u = user(r);
			String type = r.get("type"), content = r.get("content").trim();
			if (!type.matches("[123]")) return fail("类型错误");
			if (content.isEmpty()) return fail("内容不能为空哦~");
			if (content.length() > 150) return fail("内容不能超过150字");
			if (type.equals("3") && (r.get("title").trim().isEmpty() || !r.get("pricing").trim().matches("\\d+(\\.\\d{1,2})?")
					|| CurrentApi.badTel(r.get("tel").trim()) != null)) return fail("请填写完整信息~");
			Micro m = new Micro();
			m.id = s.nextId();
			m.type = type;
			m.uid = u.id;
			m.content = content;
			m.title = r.get("title").trim();
			m.pricing = r.get("pricing").trim();
			m.fileurl = r.get("fileurl").trim();
			m.tel = r.get("tel").trim();
			m.address = r.get("address").trim();
			m.addtime = s.now();
			legacy.micros.add(m);
			return ok(null);
		});
		// type 1 sponsors an idea (amount + item), 2 buys one (pricing + content).
		on("tmfeedbacksubmit", r -> {
			User u = user(r);
			String type = r.get("type"), amount = type.equals("1") ? r.get("amount") : r.get("pricing");
			if (!type.matches("[12]")) return fail("类型错误");
			if (r.get("name").trim().isEmpty() || CurrentApi.badTel(r.get("tel").trim()) != null) return fail("请填写姓名和正确的手机号");
			if (!amount.trim().matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount.trim()).signum() <= 0) return fail("请输入正确的金额");
			s.feedback.add(obj("user_id", u.id, "type", type.equals("1") ? "support" : "buy", "name", r.get("name"), "tel", r.get("tel"), "amount",
					amount.trim(), "content", type.equals("1") ? r.get("item") : r.get("content"), "time", s.now()));
			return ok(null);
		});
	}
}
