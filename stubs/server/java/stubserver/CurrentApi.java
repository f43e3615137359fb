// Stand-in for the app's current backend API (base https://api.example/, the paths of http/HttpUrls): every call
// of http/HttpRequestUtils and of the circle screens, answered from the in-memory State. Envelope
// {"status":true|false,"errMessage":"..","data":..} with HTTP 200; a missing, unknown or expired access_token
// gets HTTP 401 {"status":false,"errMessage":..,"error":"invalid_token"}.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;

import stubserver.State.*;
import stubserver.StubServer.Handler;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Req;

class CurrentApi {
	static final int PAGE = 10;
	/** age_block codes and the labels the profile screen shows (User/GetUserInfo answers the label). */
	static final Map<String, String> AGES = new LinkedHashMap<>();
	static {
		String[] ages = { "less18", "18岁以下", "19between21", "19-21岁", "22between24", "22-24岁", "25between27", "25-27岁", "28between30",
				"28-30岁", "31between33", "31-33岁", "34between36", "34-36岁", "37between40", "37-40岁", "41between45", "41-45岁", "higher45",
				"45岁以上" };
		for (int i = 0; i < ages.length; i += 2) AGES.put(ages[i], ages[i + 1]);
	}

	final State s;
	final Map<String, Handler> routes;

	// ---- envelope ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	static Map<String, Object> ok(Object data) {
		return obj("status", true, "errMessage", "", "data", data);
	}

	static Map<String, Object> fail(String message) {
		return obj("status", false, "errMessage", message);
	}

	/** A failure for screens that read data as an array whatever the status. */
	static Map<String, Object> failList(String message) {
		return obj("status", false, "errMessage", message, "data", list());
	}

	/** The answer of "action" calls: data = [{"result": message}]. */
	static Map<String, Object> result(String message) {
		return ok(list(obj("result", message)));
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static String money(BigDecimal b) {
		return b.setScale(2).toPlainString();
	}

	// ---- auth ----

	static HttpError expired() {
		return new HttpError(StubServer.json(401, obj("status", false, "errMessage", "登录已过期，请重新登录", "error", "invalid_token")));
	}

	User need(Req r) {
		User u = s.userOfToken(r.get("access_token"));
		if (u == null) throw expired();
		return u;
	}

	/** The user of the token, or null when no token is sent (a token that is sent must be valid). */
	User opt(Req r) {
		return r.get("access_token").isEmpty() ? null : need(r);
	}

	void on(String path, Handler h) {
		routes.put(path.toLowerCase(Locale.ROOT), h);
	}

	CurrentApi(State state, Map<String, Handler> routes) {
		this.s = state;
		this.routes = routes;
		account();
		tasks();
		wallet();
		misc();
		circles();
	}

	// ---- 3.1 account, 3.2 profile ----

	Map<String, Object> login(User u) {
		return obj("access_token", s.issueToken(u), "token_type", "Bearer", "expires_in", State.TOKEN_DAYS * 86400, "id", u.id, "nick_name",
				u.nick_name, "avatar", u.avatar, "username", u.tel, "alipayname", u.alipayname, "alipayuser", u.alipayuser, "qiniuToken",
				s.issueUploadToken(u), "alias", "u" + u.id, "circle", new ArrayList<>(u.circles), "tag", s.tags(u));
	}

	static String badTel(String tel) {
		return tel.matches("1\\d{10}") ? null : "请输入正确的手机号码";
	}

	void account() {
		on("site/login", r -> {
			User u = s.userByTel(r.get("username").trim());
			if (u == null) return fail("该手机号尚未注册");
			if (!u.password.equals(r.get("password"))) return fail("密码错误");
			return ok(obj("code", s.issueAuthCode(u)));
		});
		// A flat OAuth answer: the app treats any body containing "error" as a failure.
		on("site/GetAccessToken", r -> {
			User u = s.redeemAuthCode(r.get("code"));
			if (u == null) return StubServer.json(400, obj("error", "invalid_grant", "error_description", "授权码无效或已过期"));
			return login(u);
		});
		on("ShortMessage/Reg", r -> {
			String tel = r.get("tel").trim();
			if (badTel(tel) != null) return fail(badTel(tel));
			if (s.userByTel(tel) != null) return fail("该手机号已注册，请直接登录");
			return ok(obj("code", s.issueSms("reg", tel)));
		});
		on("site/Registered", r -> {
			String tel = r.get("tel").trim(), password = r.get("password"), nick = r.get("username").trim();
			if (badTel(tel) != null) return fail(badTel(tel));
			if (s.userByTel(tel) != null) return fail("该手机号已注册，请直接登录");
			if (!s.checkSms("reg", tel, r.get("messageCode").trim())) return fail("验证码错误或已过期");
			if (password.length() < 6) return fail("请输入6位以上密码");
			User u = s.addUser(tel, password, nick.isEmpty() ? "用户" + tel.substring(7) : nick);
			return ok(list(obj("access_token", s.issueToken(u), "qiniuToken", s.issueUploadToken(u), "tel", tel, "id", u.id, "alias", "u" + u.id,
					"tag", s.tags(u))));
		});
		// The user agreement that activity/XieYiActivity shows in a WebView (from the registration screen).
		on("Setup/Agreement", r -> StubServer.html("用户协议", "<p>注册即表示您同意以下条款：</p><ol><li>注册须使用本人手机号，账号和密码由您妥善保管。</li>"
				+ "<li>任务须按步骤如实完成，提交经审核通过后奖励存入钱包，可提现到本人绑定的支付宝。</li><li>弄虚作假的提交将被驳回，不发放奖励。</li></ol>"
				+ "<p>客服QQ：" + StubServer.esc(s.settings.get("customer_qq")) + "，商务合作QQ：" + StubServer.esc(s.settings.get("busines_qq")) + "</p>"));
		on("ShortMessage/ForgetPassword", r -> {
			String tel = r.get("tel").trim();
			if (s.userByTel(tel) == null) return fail("该手机号尚未注册");
			s.issueSms("forget", tel);
			// The reset code goes to the phone only (Stub/Sms); User/ForgetPassword checks it.
			return ok(obj());
		});
		on("User/ForgetPassword", r -> {
			String tel = r.get("tel").trim();
			User u = s.userByTel(tel);
			if (u == null) return fail("该手机号尚未注册");
			if (!s.checkSms("forget", tel, r.get("messageCode").trim())) return fail("验证码错误或已过期");
			if (r.get("password").length() < 6) return fail("请输入6位以上密码");
			u.password = r.get("password");
			s.revokeTokens(u);
			return result("密码已重置，请重新登录");
		});
		on("ShortMessage/ResetPassword", r -> {
			User u = need(r);
			return ok(obj("tel", u.tel, "code", s.issueSms("reset", u.tel)));
		});
		on("User/ResetPassword", r -> {
			User u = need(r);
			if (!u.password.equals(r.get("oldPassword"))) return fail("原密码错误");
			if (r.get("newPassword").length() < 6) return fail("请输入6位以上密码");
			u.password = r.get("newPassword");
			s.revokeTokens(u);
			return result("密码修改成功，请重新登录");
		});
		on("site/Logout", r -> {
			need(r);
			s.tokens.remove(r.get("access_token"));
			return result("已退出登录");
		});
		on("User/GetUserInfo", r -> {
			User u = need(r);
			return ok(list(obj("id", u.id, "tel", u.tel, "nick_name", u.nick_name, "avatar", u.avatar, "sex", u.sex, "age_block",
					AGES.getOrDefault(u.age_block, u.age_block), "identity", u.identity, "location", u.location, "locationWriting",
					s.areas.getOrDefault(u.location, u.location))));
		});
		// Four callers send different subsets: only the non-empty fields sent are changed.
		on("User/Perfect", r -> {
			User u = need(r);
			String sex = r.get("sex"), age = r.get("age_block");
			for (Map.Entry<String, String> e : AGES.entrySet()) if (e.getValue().equals(age)) age = e.getKey();
			if (!sex.isEmpty() && !sex.matches("[MW]")) return fail("性别参数错误");
			if (!age.isEmpty() && !AGES.containsKey(age)) return fail("年龄段参数错误");
			if (r.get("nick_name").trim().length() > 16) return fail("昵称不能超过16个字");
			if (!sex.isEmpty()) u.sex = sex;
			if (!age.isEmpty()) u.age_block = age;
			if (!r.get("avatar").isEmpty()) u.avatar = r.get("avatar");
			if (!r.get("location").isEmpty()) u.location = r.get("location");
			if (!r.get("identity").isEmpty()) u.identity = r.get("identity");
			if (!r.get("nick_name").trim().isEmpty()) u.nick_name = r.get("nick_name").trim();
			return result("资料已保存");
		});
		on("user/ResetUserType", r -> {
			User u = need(r);
			if (r.get("userType").isEmpty()) return fail("请选择用户类型");
			u.userType = r.get("userType");
			return result("设置成功");
		});
	}

	// ---- 3.3 tasks ----

	String stepUrl(Task t) {
		return s.settings.get("base") + "Task/Step/id/" + t.id;
	}

	Map<String, Object> row(Task t) {
		String applicants = String.valueOf(s.applicants(t));
		return obj("id", t.id, "title", t.title, "logo_url", t.logo_url, "application_number_virtual", applicants, "application_number",
				applicants, "type", t.type, "intro_language", t.intro_language, "amount", t.amount, "point", String.valueOf(t.point),
				"package_name", t.package_name, "typeTag", t.typeTag, "taskTag", t.taskTag, "stepUrl", stepUrl(t));
	}

	List<Object> rows(List<Task> tasks, Req r) {
		List<Object> rows = new ArrayList<>();
		for (Task t : page(tasks, r.page("page"), PAGE)) rows.add(row(t));
		return rows;
	}

	List<Task> listed(Predicate<Task> filter) {
		List<Task> list = new ArrayList<>();
		for (Task t : s.tasks) if (!t.hidden && filter.test(t)) list.add(t);
		return list;
	}

	Object detail(Req r) {
		Task t = s.task(r.get("id"));
		if (t == null) return fail("任务不存在或已下线");
		User u = opt(r);
		if (r.has("clientHasPackage")) return oldDetail(t, u, r.get("clientHasPackage"));
		Map<String, Object> data = obj("taskInfo", obj("id", t.id, "title", t.title, "amount", t.amount, "point", String.valueOf(t.point),
				"type", t.type, "taskTag", t.taskTag, "typeTag", t.typeTag, "tag", t.typeTag, "application_number_virtual",
				String.valueOf(s.applicants(t)), "logo_url", t.logo_url));
		// Logged out: no step list at all (the app looks for the text "stepInfo" to tell).
		if (u != null) {
			List<Object> steps = new ArrayList<>();
			for (Step st : t.steps) {
				Prog p = s.prog(u, st);
				steps.add(obj("id", st.id, "position", String.valueOf(st.position), "action", st.action, "action_desc", st.action_desc,
						"step_data", st.data(), "user_step_status", s.status(u, st), "user_data",
						p == null || p.user_data == null ? "" : p.user_data.toString()));
			}
			data.put("stepInfo", steps);
		}
		return ok(data);
	}

	static final Map<String, String> BUTTONS = new HashMap<>();
	static {
		String[] b = { "download_app", "download", "open_url_web_reg", "regist", "open_url_question", "anwser", "open_url_share", "display",
				"upload_image", "upload_image" };
		for (int i = 0; i < b.length; i += 2) BUTTONS.put(b[i], b[i + 1]);
	}

	/**
	 * The older detail (mainsort/TaskDetailsActivity), the only screen that sends clientHasPackage (Y/N, app installed):
	 * data = [one object] with the button of the user's next step (showButton) and what that step needs.
	 */
	Object oldDetail(Task t, User u, String installed) {
		Step next = null;
		for (Step st : t.steps) if (u == null || !"pass".equals(s.status(u, st))) {
			next = st;
			break;
		}
		Map<String, Object> d = obj("title", t.title, "point", String.valueOf(t.point), "amount", t.amount, "review_time", "3",
				"application_number_virtual", String.valueOf(s.applicants(t)), "logo_url", t.logo_url, "stepUrl", stepUrl(t));
		String button = next == null ? "done" : u != null && "wait".equals(s.status(u, next)) ? "wait_review" : BUTTONS.get(next.action);
		// An app already on the phone cannot be taken as a new download task.
		if (installed.equals("Y") && next != null && next.action.equals("download_app") && (u == null || s.taskState(u, t).isEmpty())) button = "disable";
		d.put("showButton", button);
		d.put("stepId", (next == null ? t.steps.get(t.steps.size() - 1) : next).id);
		for (Step st : t.steps) {
			if (st.action.equals("download_app")) d.put("download_url", st.step_data.getAsJsonObject().get("download_url").getAsString());
			else if (st.action.equals("open_url_share")) for (String k : new String[] { "shareUrl", "shareTitle", "shareImage", "shareDesc" })
				d.put(k, st.step_data.getAsJsonObject().get(k).getAsString());
			else if (st.action.startsWith("open_url_")) d.put("openUrl", st.data());
			else if (st.action.equals("upload_image")) {
				JsonObject cfg = st.step_data.getAsJsonObject();
				d.put("image_num_limit", cfg.has("image_num_limit") ? cfg.get("image_num_limit").getAsString() : "0");
				if (cfg.has("collect_user_info")) d.put("collectUserInfo", cfg.get("collect_user_info"));
			}
		}
		// Once the first step has passed, the title bar offers its page (or download) again.
		Step first = t.steps.get(0);
		if (u != null && "pass".equals(s.status(u, first)) && !first.action.equals("upload_image") && !first.action.equals("open_url_share")) {
			d.put("reShow", "Y");
			d.put("reType", first.action.equals("open_url_question") ? "question" : first.action.equals("open_url_web_reg") ? "registered" : "download");
			d.put("reUrl", first.action.equals("download_app") ? d.get("download_url") : first.data());
		}
		return ok(list(d));
	}

	/** Click steps (open a page, answer, download, share) pass as soon as they are taken, in order. */
	Object clickStep(Req r, String action) {
		User u = need(r);
		Step st = s.step(r.get("stepId"));
		if (st == null) return fail("任务步骤不存在");
		if (!st.action.equals(action)) return fail("该步骤不能这样完成");
		if (s.blocker(u, st) != null) return fail(s.blocker(u, st));
		if (action.equals("open_url_share") && r.get("shareStatus").matches("0|false|fail|cancel")) return fail("分享未完成");
		if (!"pass".equals(s.status(u, st))) s.setStep(u, st, "pass", null);
		return result("操作成功");
	}

	/** The app categories of mainsort/ApplyExperFragment: 推荐 (high reward), 下载 (has a download), 体验 (试玩), 消费. */
	static boolean appCategory(Task t, String type) {
		if (!t.type.equals("app")) return false;
		switch (type) {
		case "app-das": return t.property.contains("3");
		case "app-dow":
			for (Step st : t.steps) if (st.action.equals("download_app")) return true;
			return false;
		case "app-find": return t.typeTag.equals("试玩");
		case "app-dru": return t.typeTag.equals("消费");
		default: return false;
		}
	}

	void tasks() {
		on("Task/List", r -> {
			opt(r);
			String type = r.get("type");
			List<Object> rows = rows(listed(t -> type.isEmpty() || type.equals("all") || type.equals(t.type) || appCategory(t, type)), r);
			return rows.isEmpty() ? failList("暂无任务") : ok(rows);
		});
		on("Spread/BannerDataList", r -> {
			String position = r.has("position") ? r.get("position") : "index";
			List<Object> rows = new ArrayList<>();
			for (Banner b : s.banners) {
				if (!b.position.equals(position)) continue;
				String image = s.settings.get("imageHost") + b.image;
				Task t = s.task(b.task == null ? "" : b.task);
				if (t != null) {
					rows.add(obj("image_url", image, "link", "", "data_type", "task", "id", t.id, "type", t.type, "package_name", t.package_name,
							"stepUrl", stepUrl(t), "taskType", "task"));
				} else {
					rows.add(obj("image_url", image, "link", b.link, "data_type", b.data_type, "id", b.id, "type", "", "package_name", "",
							"stepUrl", "", "taskType", ""));
				}
			}
			return ok(rows);
		});
		on("Task/taskDetail", this::detail);
		on("Task/View", this::detail);
		on("Task/Openurl", r -> clickStep(r, "open_url_web_reg"));
		on("Task/Answer", r -> clickStep(r, "open_url_question"));
		on("Task/Dowload", r -> clickStep(r, "download_app"));
		on("Task/Share", r -> clickStep(r, "open_url_share"));
		on("Task/UploadImageAndText", r -> {
			User u = need(r);
			Step st = s.step(r.get("stepId"));
			if (st == null || !st.action.equals("upload_image")) return fail("任务步骤不存在");
			if (s.blocker(u, st) != null) return fail(s.blocker(u, st));
			if ("pass".equals(s.status(u, st))) return fail("该步骤已审核通过，无需重复提交");
			JsonObject cfg = st.step_data.getAsJsonObject();
			int limit = cfg.has("image_num_limit") ? cfg.get("image_num_limit").getAsInt() : 0;
			int images = 0;
			for (String key : r.get("imagePath").split("\\|")) if (!key.isEmpty()) images++;
			if (limit > 0 && images == 0) return fail("请上传截图");
			if (images < limit) return fail("至少上传" + limit + "张图片");
			JsonObject data = new JsonObject();
			data.addProperty("imagePath", r.get("imagePath"));
			if (cfg.has("collect_user_info")) {
				for (JsonElement e : cfg.getAsJsonArray("collect_user_info")) {
					String key = e.getAsJsonObject().get("key").getAsString();
					if (r.get(key).trim().isEmpty()) return fail("请填写" + e.getAsJsonObject().get("prompt").getAsString());
					data.addProperty(key, r.get(key).trim());
				}
			}
			s.setStep(u, st, "wait", data);
			return result("提交成功，请等待审核");
		});
		// The user's tasks in one state (in, wait, reject, done), last changed first; seen here, the tab's red dot goes.
		// Without a token (the tab's pages load beside the discover tab before any login) the list is refused, not expired.
		on("Task/ManagerList", r -> {
			User u = opt(r);
			if (u == null) return failList("请先登录");
			String type = r.get("type");
			List<Task> mine = new ArrayList<>();
			for (Task t : s.tasks) if (type.equals(s.taskState(u, t))) mine.add(t);
			mine.sort((a, b) -> Long.compare(s.lastTime(u, b), s.lastTime(u, a)));
			Set<String> ids = new HashSet<>();
			for (Task t : mine) ids.add(t.id);
			s.seen.put(u.id + "/" + type, ids);
			return ok(rows(mine, r));
		});
		on("Task/FindTask", r -> {
			opt(r);
			String property = r.get("property");
			return ok(rows(listed(t -> property.isEmpty() || t.property.contains(property)), r));
		});
		on("Prompt/TaskPrompt", r -> {
			User u = need(r);
			Map<String, Object> flags = new LinkedHashMap<>();
			for (String state : new String[] { "in", "wait", "reject", "done" }) flags.put(state, s.unseen(u, state) ? "Y" : "N");
			return ok(flags);
		});
		on("Task/MyNotice", r -> ok(page(need(r).notices, r.page("page"), PAGE)));
		// Not an app call: the SMS that the phone (tel) received for a purpose (forget), as its owner reads it.
		on("Stub/Sms", r -> {
			State.Tok t = s.sms.get(r.get("purpose") + ":" + r.get("tel"));
			return t == null ? fail("没有短信") : ok(obj("code", t.value));
		});
		// Not an app call: the review of a submitted step (wait -> pass | reject), as the back office would do it.
		on("Stub/Review", r -> {
			User u = s.userByTel(r.get("tel"));
			Step st = s.step(r.get("stepId"));
			String status = r.get("status");
			if (u == null || st == null || !"wait".equals(s.status(u, st))) return fail("没有待审核的提交");
			if (!status.matches("pass|reject")) return fail("status 应为 pass 或 reject");
			s.setStep(u, st, status, null);
			if (status.equals("reject")) s.notice(u, st.task, "reject", "第" + st.position + "步审核未通过，请重新提交");
			return result("审核完成");
		});
	}

	// ---- 3.4 sign-in, 3.5 wallet ----

	Map<String, Object> signInfo(User u) {
		LocalDate today = LocalDate.now();
		boolean signed = u.signins.contains(today);
		int streak = s.streak(u, signed ? today : today.minusDays(1));
		// The streak that today (signed or not) and each later day of the month will have.
		int todayStreak = signed ? streak : streak + 1;
		List<Object> month = new ArrayList<>();
		for (int d = 1; d <= today.lengthOfMonth(); d++) {
			LocalDate day = today.withDayOfMonth(d);
			boolean yes = u.signins.contains(day);
			int n = yes ? s.streak(u, day) : 0;
			int points = yes ? State.pointsFor(n) : day.isBefore(today) ? 0 : State.pointsFor(todayStreak + d - today.getDayOfMonth());
			month.add(obj("day", d, "registration", yes ? "yes" : "no", "continuous", n, "todayPoint", points));
		}
		return obj("registration", signed ? "yes" : "no", "continuous", String.valueOf(streak), "todayPoint",
				String.valueOf(State.pointsFor(todayStreak)), "tomorrowPoint", String.valueOf(State.pointsFor(todayStreak + 1)), "today",
				String.valueOf(today.getDayOfMonth()), "monthData", month);
	}

	void wallet() {
		on("User/RegistrationInfo", r -> ok(list(signInfo(need(r)))));
		on("User/Registration", r -> {
			User u = need(r);
			LocalDate today = LocalDate.now();
			if (u.signins.contains(today)) return fail("今天已经签到过了，明天再来吧");
			u.signins.add(today);
			u.points += State.pointsFor(s.streak(u, today));
			return ok(list(signInfo(u)));
		});
		on("User/GetUserBonus", r -> {
			User u = need(r);
			return ok(list(obj("point", String.valueOf(u.points), "bonus", money(u.balance), "bindStatus", u.alipayuser.isEmpty() ? "0" : "1")));
		});
		// The app sends no amount: the whole balance is withdrawn (an "amount" sent is checked against it).
		on("User/UserWithdraw", r -> {
			User u = need(r);
			if (u.alipayuser.isEmpty()) return fail("请先绑定支付宝账号");
			BigDecimal amount;
			try {
				amount = r.has("amount") ? new BigDecimal(r.get("amount").trim()) : u.balance;
			} catch (NumberFormatException e) {
				return fail("提现金额格式错误");
			}
			if (u.balance.signum() <= 0) return fail("余额不足，暂时不能提现");
			if (amount.signum() <= 0) return fail("提现金额必须大于0");
			if (amount.compareTo(u.balance) > 0) return fail("提现金额不能超过余额" + money(u.balance) + "元");
			u.balance = u.balance.subtract(amount).setScale(2);
			Withdraw w = new Withdraw();
			w.user_id = u.id;
			w.amount = money(amount);
			w.apply_time = s.now();
			w.status = "1";
			w.desc = "提现到支付宝 " + u.alipayuser;
			s.withdrawals.add(0, w);
			return result("提现申请已提交，" + w.amount + "元将在1-3个工作日内到账");
		});
		on("User/WithdrawRecordList", r -> {
			User u = need(r);
			List<Object> mine = new ArrayList<>();
			for (Withdraw w : s.withdrawals) if (w.user_id.equals(u.id)) mine.add(obj("amount", w.amount, "apply_time", w.apply_time, "status", w.status, "desc", w.desc));
			return ok(page(mine, r.page("pageNumber"), PAGE));
		});
		on("User/BindAlipay", r -> {
			User u = need(r);
			if (r.get("alipayuser").trim().isEmpty() || r.get("alipayname").trim().isEmpty()) return fail("请填写支付宝账号和真实姓名");
			u.alipayuser = r.get("alipayuser").trim();
			u.alipayname = r.get("alipayname").trim();
			return result("支付宝绑定成功");
		});
		on("User/SetPayPassword", r -> {
			User u = need(r);
			if (!r.get("PayPassword").matches("\\d{6}")) return fail("支付密码为6位数字");
			if (!r.get("PayPassword").equals(r.get("rePayPassword"))) return fail("两次输入的密码不一致");
			u.payPassword = r.get("PayPassword");
			return result("支付密码设置成功");
		});
	}

	// ---- 3.6 settings, 3.8 jobs and companies ----

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	Map<String, Object> find(List<Map<String, Object>> rows, String id) {
		for (Map<String, Object> m : rows) if (String.valueOf(m.get("id")).equals(id)) return m;
		return null;
	}

	/** A job as the screens read it: company name and the number of applicants added. */
	Map<String, Object> job(Map<String, Object> j) {
		Map<String, Object> out = new LinkedHashMap<>(j);
		Map<String, Object> c = find(s.companies, String.valueOf(j.get("company_id")));
		Object applied = out.remove("applicants");
		out.put("apply_num", String.valueOf(applied instanceof List ? ((List<?>) applied).size() : 0));
		out.put("applyNum", out.get("apply_num"));
		out.put("company_name", c == null ? "" : c.get("company_name"));
		out.put("areaString", j.get("area"));
		out.put("unitString", j.get("bonus") + "元/" + j.get("bonus_type"));
		return out;
	}

	/** A number field of a job; one the app did not send counts as 0. */
	static BigDecimal number(Map<String, Object> j, String key) {
		Object v = j.get(key);
		return v == null || v.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.toString());
	}

	/** The bill of a published job: wages of all places plus 2元 a day of promotion. */
	static Map<String, Object> bill(Map<String, Object> j, User u) {
		BigDecimal unit = number(j, "bonus"), places = number(j, "employ_num");
		String service = String.valueOf(j.getOrDefault("add_service", "0")), days = service.equals("0") ? "0" : String.valueOf(j.getOrDefault("addServerDay", "0"));
		BigDecimal total = unit.multiply(places).add(new BigDecimal(days).multiply(new BigDecimal(2)));
		return obj("jobId", j.get("id"), "totalAmount", money(total), "unitPrice", money(unit), "workLength", j.get("job_date"), "addServerType",
				service.equals("0") ? "无" : service, "addServerLength", days, "hasPayPassword", !u.payPassword.isEmpty());
	}

	void misc() {
		on("Setup/GetWeiJobInfo", r -> ok(list(obj("busines_qq", s.settings.get("busines_qq"), "customer_qq", s.settings.get("customer_qq")))));
		on("Site/CheckVersion", r -> {
			String latest = s.settings.get("version");
			if (compareVersions(r.get("version"), latest) >= 0) return fail("已是最新版本");
			return ok(list(obj("version", latest, "download", s.settings.get("download"))));
		});
		on("Setup/Feedback", r -> {
			User u = need(r);
			String content = r.get("content").trim();
			if (content.isEmpty()) return fail("请输入反馈内容");
			if (content.length() > 200) return fail("反馈内容不能超过200字");
			s.feedback.add(obj("user_id", u.id, "PhoneModel", r.get("PhoneModel"), "content", content, "desc_image", r.get("desc_image"), "time", s.now()));
			return ok(list("感谢您的反馈，我们会尽快处理"));
		});
		on("Area/AreaDataList", r -> {
			List<Object> rows = new ArrayList<>();
			for (Map.Entry<String, String> e : s.areas.entrySet()) rows.add(obj("id", e.getKey(), "name", e.getValue()));
			return ok(rows);
		});
		on("Company/AddCompany", r -> {
			User u = need(r);
			for (String key : new String[] { "company_name", "contacts_name", "contacts_tel" }) if (r.get(key).trim().isEmpty()) return fail("请填写完整的企业信息");
			Map<String, Object> c = obj("id", s.nextId(), "user_id", u.id);
			for (String key : new String[] { "company_name", "type", "vocation", "scale", "contacts_name", "contacts_tel", "area", "full_address", "intro", "picurl" })
				c.put(key, r.get(key).trim());
			s.companies.add(c);
			return result("企业信息已提交");
		});
		on("company/CompanyDetail", r -> {
			Map<String, Object> c = find(s.companies, r.has("comapnyId") ? r.get("comapnyId") : r.get("companyId"));
			return c == null ? fail("企业不存在") : ok(list(c));
		});
		on("job/GetJobListByOption", r -> {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> j : s.jobs) if ("1".equals(j.get("paid")) && String.valueOf(j.get("area")).contains(r.get("area"))) rows.add(job(j));
			return ok(page(rows, r.page("page"), PAGE));
		});
		// With a token this is also the application for the job (doHttpHotTextapply).
		on("job/GetJobDetail", r -> {
			Map<String, Object> j = find(s.jobs, r.get("jobId"));
			if (j == null) return fail("职位不存在");
			User u = opt(r);
			if (u != null) {
				@SuppressWarnings("unchecked")
				List<Object> applied = (List<Object>) j.computeIfAbsent("applicants", k -> new ArrayList<>());
				if (!applied.contains(u.id)) applied.add(u.id);
			}
			return ok(list(job(j)));
		});
		on("Job/PublishJob", r -> {
			User u = need(r);
			// The app fills only the fields its shop screen holds (PublishPositionEntity); the others come unset.
			if (!r.get("bonus").matches("(\\d+(\\.\\d+)?)?") || !r.get("employ_num").matches("\\d*")) return fail("报酬和招聘人数须为数字");
			if (r.has("add_service") && !r.get("add_service").equals("0") && !r.get("addServerDay").matches("\\d+")) return fail("请选择增值服务天数");
			Map<String, Object> j = obj("id", s.nextId(), "user_id", u.id, "company_id", "", "paid", "0", "credit_level", "5", "sort_mark", "0",
					"remind1", "", "remind2", "", "work_start_time", r.get("job_date"));
			for (String key : new String[] { "title", "position", "employ_num", "bonus", "bonus_type", "job_date", "job_time", "area", "full_address",
					"depict", "contacts_name", "contacts_tel", "addServerDay", "add_service" })
				if (r.has(key)) j.put(key, r.get(key).trim());
			for (Map<String, Object> c : s.companies) if (u.id.equals(c.get("user_id"))) j.put("company_id", c.get("id"));
			s.jobs.add(j);
			return ok(list(bill(j, u)));
		});
		// payWay "alipay" is paid outside (no payment service here: the job stays unpaid); "bonus" pays from the balance with the pay password.
		on("Pay/Job", r -> {
			User u = need(r);
			Map<String, Object> j = find(s.jobs, r.get("jobId"));
			if (j == null || !u.id.equals(j.get("user_id"))) return fail("职位不存在");
			if ("1".equals(j.get("paid"))) return fail("该职位已支付");
			String total = (String) bill(j, u).get("totalAmount");
			if (r.get("payWay").equals("alipay")) return ok(list(obj("message", "请在支付宝中完成支付", "totalAmount", total)));
			if (!r.get("payWay").equals("bonus")) return fail("不支持的支付方式");
			if (u.payPassword.isEmpty()) return fail("请先设置支付密码");
			if (!u.payPassword.equals(r.get("paypassword"))) return fail("支付密码错误");
			if (u.balance.compareTo(new BigDecimal(total)) < 0) return fail("余额不足");
			u.balance = u.balance.subtract(new BigDecimal(total)).setScale(2);
			j.put("paid", "1");
			return ok(list(obj("message", "支付成功", "totalAmount", total)));
		});
	}

	// ---- 3.7 circles ----

	Map<String, Object> topicRow(Topic t, User viewer) {
		User author = s.user(t.user_id);
		Circle c = s.circle(t.circle_id);
		return obj("id", t.id, "circle_id", t.circle_id, "circle_name", c == null ? "" : c.title, "content_image", t.content_image, "content_text",
				t.content_text, "like_number", String.valueOf(t.likes.size()), "like_num", t.likes.size(), "is_like",
				viewer != null && t.likes.contains(viewer.id) ? "Y" : "N", "user_id", t.user_id, "nick_name", author == null ? "" : author.nick_name,
				"avatar", author == null ? "" : author.avatar, "create_time", t.create_time);
	}

	List<Object> topicRows(Predicate<Topic> filter, User viewer, int page, int size) {
		List<Topic> found = new ArrayList<>();
		for (Topic t : s.topics) if (!t.deleted && filter.test(t)) found.add(t);
		found.sort((a, b) -> b.create_time.compareTo(a.create_time));
		List<Object> rows = new ArrayList<>();
		for (Topic t : page(found, page, size)) rows.add(topicRow(t, viewer));
		return rows;
	}

	Map<String, Object> circleRow(Circle c) {
		return obj("id", c.id, "title", c.title, "logo", c.logo, "desc", c.desc, "create_time", c.create_time, "interest_number", String.valueOf(s.interest(c)));
	}

	/** CreateComment's screen reads the message under "errmessage". */
	static Map<String, Object> failBoth(String message) {
		Map<String, Object> m = fail(message);
		m.put("errmessage", message);
		return m;
	}

	Object like(Req r, boolean like) {
		User u = need(r);
		Topic t = s.topic(r.get("topic_id"));
		if (t == null) return fail("该话题不存在或已被删除");
		if (like && t.likes.add(u.id)) s.notifyCircle(t.user_id, u, "like", t, "0", "赞了你的话题");
		if (!like) t.likes.remove(u.id);
		return ok(list(obj("like_number", String.valueOf(t.likes.size()))));
	}

	Object likeComment(Req r, boolean like) {
		User u = need(r);
		Comment c = s.comment(r.get("comment_id"));
		if (c == null) return fail("该评论不存在或已被删除");
		if (like) c.likes.add(u.id);
		else c.likes.remove(u.id);
		return ok(list(obj("like_number", String.valueOf(c.likes.size()))));
	}

	void circles() {
		on("Circle/ListCircle", r -> {
			opt(r);
			List<Object> rows = new ArrayList<>();
			for (Circle c : s.circles) rows.add(circleRow(c));
			return ok(rows);
		});
		on("Circle/JoinCircle", r -> {
			User u = need(r);
			List<String> ids = Arrays.asList(r.get("circle_id").split("\\|"));
			for (String id : ids) if (s.circle(id) == null) return fail("圈子不存在");
			u.circles.addAll(ids);
			return result("加入成功");
		});
		on("Circle/FocusCircle", r -> {
			User u = need(r);
			if (s.circle(r.get("circle_id")) == null) return fail("圈子不存在");
			u.follows.add(r.get("circle_id"));
			return result("关注成功");
		});
		on("Circle/ListCircleTopic", r -> {
			User u = opt(r);
			if (s.circle(r.get("circle_id")) == null) return failList("圈子不存在");
			return ok(topicRows(t -> t.circle_id.equals(r.get("circle_id")), u, 1, Integer.MAX_VALUE));
		});
		// The topics of the user's circles and the user's own; everything for a user in no circle.
		on("Circle/ListTopic", r -> {
			User u = opt(r);
			boolean all = u == null || u.circles.isEmpty();
			return ok(topicRows(t -> all || u.circles.contains(t.circle_id) || t.user_id.equals(u.id), u, r.page("page"), PAGE));
		});
		// Unread messages, marked read once listed; none -> status false (the screen shows a banner on true).
		on("Circle/MsgList", r -> {
			User u = need(r);
			List<Object> rows = new ArrayList<>();
			for (int i = s.notifications.size() - 1; i >= 0; i--) {
				Map<String, Object> n = s.notifications.get(i);
				Topic t = s.topic((String) n.get("topic_id"));
				if (!u.id.equals(n.get("to")) || Boolean.TRUE.equals(n.get("read")) || t == null) continue;
				n.put("read", true);
				User from = s.user((String) n.get("from"));
				rows.add(obj("id", t.id, "type", n.get("type"), "content", n.get("content"), "create_time", n.get("create_time"), "avatar", from.avatar,
						"nick_name", from.nick_name, "topic_content", t.content_text, "topic_content_type", t.content_image.isEmpty() ? "text" : "image",
						"comment_id", n.get("comment_id"), "topic_id", t.id));
			}
			return rows.isEmpty() ? failList("暂无未读消息") : ok(rows);
		});
		on("Circle/ViewTopic", r -> {
			User u = opt(r);
			Topic t = s.topic(r.get("topic_id"));
			if (t == null) return fail("该话题不存在或已被删除");
			List<Object> comments = new ArrayList<>();
			for (Comment c : s.comments) {
				if (c.deleted || !c.topic_id.equals(t.id)) continue;
				User by = s.user(c.user_id);
				Comment target = s.comment(c.target_id);
				User to = target == null ? null : s.user(target.user_id);
				comments.add(obj("id", c.id, "target_id", c.target_id, "topic_id", c.topic_id, "target_nick_name", to == null ? "" : to.nick_name,
						"user_id", c.user_id, "like_number", String.valueOf(c.likes.size()), "user_avatar", by.avatar, "content", c.content,
						"user_nick_name", by.nick_name, "create_time", c.create_time));
			}
			Map<String, Object> data = topicRow(t, u);
			data.put("comment", comments);
			return ok(data);
		});
		on("Circle/DeleteTopic", r -> {
			User u = need(r);
			Topic t = s.topic(r.get("topic_id"));
			if (t == null) return fail("该话题不存在或已被删除");
			if (!t.user_id.equals(u.id)) return fail("只能删除自己发布的话题");
			t.deleted = true;
			return result("删除成功");
		});
		on("Circle/CreateComment", r -> {
			User u = need(r);
			Topic t = s.topic(r.get("topic_id"));
			String target = r.get("target_id").isEmpty() ? "0" : r.get("target_id"), content = r.get("content").trim();
			if (t == null) return failBoth("该话题不存在或已被删除");
			if (content.isEmpty()) return failBoth("评论不能为空");
			Comment to = s.comment(target);
			if (!target.equals("0") && (to == null || !to.topic_id.equals(t.id))) return failBoth("回复的评论不存在");
			Comment c = new Comment();
			c.id = s.nextId();
			c.topic_id = t.id;
			c.user_id = u.id;
			c.target_id = target;
			c.content = content;
			c.create_time = s.now();
			s.comments.add(c);
			s.notifyCircle(t.user_id, u, "comment", t, c.id, content);
			if (to != null && !to.user_id.equals(t.user_id)) s.notifyCircle(to.user_id, u, "reply", t, c.id, content);
			return ok(list(obj("id", c.id)));
		});
		on("Circle/DeleteComment", r -> {
			User u = need(r);
			Comment c = s.comment(r.get("comment_id"));
			if (c == null) return fail("该评论不存在或已被删除");
			Topic t = s.topic(c.topic_id);
			if (!c.user_id.equals(u.id) && (t == null || !t.user_id.equals(u.id))) return fail("只能删除自己的评论");
			c.deleted = true;
			return result("删除成功");
		});
		on("Circle/LikeTopic", r -> like(r, true));
		on("Circle/UnLikeTopic", r -> like(r, false));
		on("Circle/LikeComment", r -> likeComment(r, true));
		on("Circle/UnLikeComment", r -> likeComment(r, false));
		on("Circle/CreateTopic", r -> {
			User u = need(r);
			String circle = r.get("circle_id").isEmpty() ? "1" : r.get("circle_id");
			if (s.circle(circle) == null) return fail("圈子不存在");
			if (r.get("content_text").trim().isEmpty() && r.get("content_image").isEmpty()) return fail("请输入话题内容");
			Topic t = new Topic();
			t.id = s.nextId();
			t.circle_id = circle;
			t.user_id = u.id;
			t.content_text = r.get("content_text").trim();
			t.content_image = r.get("content_image");
			t.create_time = s.now();
			s.topics.add(t);
			return ok(list(obj("id", t.id)));
		});
		on("Circle/RecommendCircle", r -> {
			opt(r);
			List<Circle> sorted = new ArrayList<>(s.circles);
			sorted.sort((a, b) -> s.interest(b) - s.interest(a));
			List<Object> rows = new ArrayList<>();
			for (Circle c : sorted.subList(0, Math.min(5, sorted.size()))) rows.add(obj("id", c.id, "interest_number", String.valueOf(s.interest(c)), "title", c.title));
			return ok(rows);
		});
		on("Circle/SearchAll", r -> {
			User u = opt(r);
			String key = r.get("key").trim();
			if (key.isEmpty()) return fail("请输入搜索内容");
			s.searches.merge(key, 1, Integer::sum);
			List<Object> circles = new ArrayList<>();
			for (Circle c : s.circles) if (c.title.contains(key) || c.desc.contains(key)) circles.add(circleRow(c));
			int limit = r.has("limit") ? r.page("limit") : PAGE;
			return ok(obj("circle", circles, "topic", topicRows(t -> t.content_text.contains(key), u, r.page("page"), limit)));
		});
		on("Circle/Search", r -> {
			User u = opt(r);
			String key = r.get("key").trim();
			if (key.isEmpty()) return fail("请输入搜索内容");
			s.searches.merge(key, 1, Integer::sum);
			int limit = r.has("limit") ? r.page("limit") : PAGE;
			if (!r.get("type").equals("circle")) return ok(topicRows(t -> t.content_text.contains(key), u, r.page("page"), limit));
			List<Object> circles = new ArrayList<>();
			for (Circle c : s.circles) if (c.title.contains(key) || c.desc.contains(key)) circles.add(circleRow(c));
			return ok(page(circles, r.page("page"), limit));
		});
		on("Circle/HotKey", r -> {
			List<Map.Entry<String, Integer>> keys = new ArrayList<>(s.searches.entrySet());
			keys.sort((a, b) -> b.getValue() - a.getValue());
			List<Object> rows = new ArrayList<>();
			for (Map.Entry<String, Integer> e : keys.subList(0, Math.min(10, keys.size()))) rows.add(obj("key", e.getKey(), "num", String.valueOf(e.getValue())));
			return ok(rows);
		});
	}
}
