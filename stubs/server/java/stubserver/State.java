// Stand-in for the app's backend database: the in-memory state behind the stand-in server (users, tokens, SMS
// codes, tasks and step progress, wallet, sign-ins, circles, topics, media store), seeded from stubs/server/seed.json.
// Gson fills the seed fields; the transient fields are the run-time state. Callers lock the instance.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class State {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final long MINUTE = 60_000L, DAY = 1440 * MINUTE;
	static final int TOKEN_DAYS = 30;

	static class User {
		String id, tel, password, nick_name = "", avatar = "", sex = "", age_block = "", identity = "", location = "";
		String userType = "", alipayuser = "", alipayname = "", payPassword = "";
		int points;
		BigDecimal balance = BigDecimal.ZERO;
		Set<String> circles = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
		List<Integer> signedDaysAgo = new ArrayList<>();
		transient TreeSet<LocalDate> signins = new TreeSet<>();
		transient List<Map<String, Object>> notices = new ArrayList<>();
	}

	static class Task {
		String id, title, type, typeTag = "", taskTag = "", logo_url = "", intro_language = "", amount = "0", package_name = "";
		int point, applicants;
		boolean hidden;
		List<String> property = new ArrayList<>();
		List<Step> steps = new ArrayList<>();
	}

	static class Step {
		String id, action, action_desc;
		JsonElement step_data;
		transient Task task;
		transient int position;

		/** step_data as the app reads it: a plain string (URL) or JSON text. */
		String data() {
			return step_data == null ? "" : step_data.isJsonPrimitive() ? step_data.getAsString() : step_data.toString();
		}
	}

	static class Prog {
		String user, step, status = "";
		JsonObject user_data;
		transient long time;
	}

	static class Banner {
		String id, position = "index", image, data_type, task, link = "";
	}

	static class Circle {
		String id, title, logo, desc, create_time;
	}

	static class Topic {
		String id, circle_id, user_id, content_text = "", content_image = "", create_time;
		Set<String> likes = new LinkedHashSet<>();
		transient boolean deleted;
	}

	static class Comment {
		String id, topic_id, user_id, target_id = "0", content, create_time;
		Set<String> likes = new LinkedHashSet<>();
		transient boolean deleted;
	}

	static class Withdraw {
		String user_id, amount, apply_time, status, desc;
	}

	static class Tok {
		final String user, value;
		final long expires;

		Tok(String user, String value, long life) {
			this.user = user;
			this.value = value;
			this.expires = System.currentTimeMillis() + life;
		}

		boolean live() {
			return System.currentTimeMillis() < expires;
		}
	}

	// ---- seed (filled by Gson from seed.json) ----
	List<User> users = new ArrayList<>();
	List<Task> tasks = new ArrayList<>();
	List<Prog> progress = new ArrayList<>();
	List<Banner> banners = new ArrayList<>();
	List<Circle> circles = new ArrayList<>();
	List<Topic> topics = new ArrayList<>();
	List<Comment> comments = new ArrayList<>();
	List<Withdraw> withdrawals = new ArrayList<>();
	List<Map<String, Object>> companies = new ArrayList<>(), jobs = new ArrayList<>();
	Map<String, String> settings = new HashMap<>(), images = new LinkedHashMap<>();
	/** Area code -> city name, read from the app's own city list (the ids its area picker sends). */
	transient Map<String, String> areas = new LinkedHashMap<>();
	Map<String, Map<String, String>> pages = new HashMap<>();
	LegacyApi.Seed legacy = new LegacyApi.Seed();

	// ---- run-time state ----
	transient Map<String, Tok> tokens = new HashMap<>(), authCodes = new HashMap<>(), uploadTokens = new HashMap<>(), sms = new HashMap<>();
	transient Map<String, Prog> prog = new HashMap<>();
	transient Set<String> rewarded = new HashSet<>();
	transient Map<String, Set<String>> seen = new HashMap<>();
	transient List<Map<String, Object>> notifications = new ArrayList<>(), feedback = new ArrayList<>();
	transient Map<String, Integer> searches = new HashMap<>();
	transient Map<String, byte[]> media = new HashMap<>();
	transient Map<String, String> mediaType = new HashMap<>();
	transient int seq = 100000;
	transient SecureRandom random = new SecureRandom();

	static State load(File seed) throws IOException {
		State s;
		try (Reader in = Files.newBufferedReader(seed.toPath())) {
			s = new Gson().fromJson(in, State.class);
		}
		LocalDate today = LocalDate.now();
		for (User u : s.users) {
			for (int d : u.signedDaysAgo) u.signins.add(today.minusDays(d));
			u.balance = u.balance.setScale(2);
		}
		for (Task t : s.tasks) {
			for (int i = 0; i < t.steps.size(); i++) {
				t.steps.get(i).task = t;
				t.steps.get(i).position = i + 1;
			}
		}
		long time = System.currentTimeMillis() - DAY;
		for (Prog p : s.progress) {
			p.time = time += MINUTE;
			s.prog.put(p.user + "/" + p.step, p);
		}
		// Tasks finished in the seed were paid already (the seeded balance includes them).
		for (User u : s.users) for (Task t : s.tasks) if ("done".equals(s.taskState(u, t))) s.rewarded.add(u.id + "/" + t.id);
		Matcher city = Pattern.compile("<c>\\s*<id>(\\w+)</id>.*?<name>([^<]*)</name>", Pattern.DOTALL)
				.matcher(Files.readString(new File(seed.getParentFile(), "../../src/main/res/raw/locationare.xml").toPath()));
		while (city.find()) s.areas.put(city.group(1), city.group(2));
		for (Map.Entry<String, String> e : s.images.entrySet()) s.putMedia(e.getKey(), StubServer.png(Integer.parseInt(e.getValue(), 16)), "image/png");
		return s;
	}

	String now() {
		return LocalDateTime.now().format(TIME);
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	String secret(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	// ---- users and credentials ----

	User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	User userByTel(String tel) {
		for (User u : users) if (u.tel.equals(tel)) return u;
		return null;
	}

	User addUser(String tel, String password, String nick) {
		User u = new User();
		u.id = nextId();
		u.tel = tel;
		u.password = password;
		u.nick_name = nick;
		users.add(u);
		return u;
	}

	/** JPush tags of a user: the profile codes it has filled in. */
	List<String> tags(User u) {
		List<String> tags = new ArrayList<>();
		for (String t : new String[] { u.identity, u.sex, u.age_block, u.location }) if (!t.isEmpty()) tags.add(t);
		return tags;
	}

	private String issue(Map<String, Tok> map, User u, long life, int bytes) {
		String v = secret(bytes);
		map.put(v, new Tok(u.id, v, life));
		return v;
	}

	String issueToken(User u) {
		return issue(tokens, u, TOKEN_DAYS * DAY, 20);
	}

	String issueAuthCode(User u) {
		return issue(authCodes, u, 5 * MINUTE, 16);
	}

	String issueUploadToken(User u) {
		return issue(uploadTokens, u, DAY, 24);
	}

	User userOfToken(String token) {
		Tok t = tokens.get(token);
		return t != null && t.live() ? user(t.user) : null;
	}

	/** One-time: the code is spent even when it has expired. */
	User redeemAuthCode(String code) {
		Tok t = authCodes.remove(code);
		return t != null && t.live() ? user(t.user) : null;
	}

	boolean uploadTokenValid(String token) {
		Tok t = uploadTokens.get(token);
		return t != null && t.live();
	}

	void revokeTokens(User u) {
		tokens.values().removeIf(t -> t.user.equals(u.id));
	}

	/** Issues a 6-digit SMS code for (purpose, tel), valid 10 minutes; a new one replaces the old one. */
	String issueSms(String purpose, String tel) {
		// The code is returned to the caller rather than sent by text message, where a real SMS
		// service would deliver it only to the phone.
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(purpose + ":" + tel, new Tok(tel, code, 10 * MINUTE));
		return code;
	}

	boolean checkSms(String purpose, String tel, String code) {
		Tok t = sms.get(purpose + ":" + tel);
		if (t == null || !t.live() || !t.value.equals(code)) return false;
		sms.remove(purpose + ":" + tel);
		return true;
	}

	// ---- tasks and progress ----

	Task task(String id) {
		for (Task t : tasks) if (t.id.equals(id)) return t;
		return null;
	}

	Step step(String id) {
		for (Task t : tasks) for (Step st : t.steps) if (st.id.equals(id)) return st;
		return null;
	}

	Prog prog(User u, Step st) {
		return prog.get(u.id + "/" + st.id);
	}

	String status(User u, Step st) {
		Prog p = prog(u, st);
		return p == null ? "" : p.status;
	}

	/** "" (not taken), "in", "wait", "reject" or "done" (every step passed). */
	String taskState(User u, Task t) {
		int pass = 0, wait = 0, reject = 0, none = 0;
		for (Step st : t.steps) {
			switch (status(u, st)) {
			case "pass": pass++; break;
			case "wait": wait++; break;
			case "reject": reject++; break;
			default: none++;
			}
		}
		if (none == t.steps.size()) return "";
		if (pass == t.steps.size()) return "done";
		if (reject > 0) return "reject";
		return none > 0 ? "in" : "wait";
	}

	long lastTime(User u, Task t) {
		long last = 0;
		for (Step st : t.steps) if (prog(u, st) != null) last = Math.max(last, prog(u, st).time);
		return last;
	}

	int applicants(Task t) {
		int n = t.applicants;
		for (User u : users) if (!taskState(u, t).isEmpty()) n++;
		return n;
	}

	/** Why a step cannot be taken yet (an earlier step not submitted, or rejected), or null. */
	String blocker(User u, Step st) {
		for (Step before : st.task.steps) {
			if (before == st) break;
			String s = status(u, before);
			if (!s.equals("pass") && !s.equals("wait")) return "请先完成第" + before.position + "步";
		}
		return null;
	}

	/** Records a step's status; when the whole task has passed, pays its reward once. */
	void setStep(User u, Step st, String status, JsonObject data) {
		Prog p = prog.computeIfAbsent(u.id + "/" + st.id, k -> new Prog());
		p.user = u.id;
		p.step = st.id;
		p.status = status;
		if (data != null) p.user_data = data;
		p.time = System.currentTimeMillis();
		Task t = st.task;
		if ("done".equals(taskState(u, t)) && rewarded.add(u.id + "/" + t.id)) {
			u.balance = u.balance.add(new BigDecimal(t.amount)).setScale(2);
			u.points += t.point;
			notice(u, t, "done", "任务已完成，奖励" + t.amount + "元、" + t.point + "微币已发放");
		}
	}

	void notice(User u, Task t, String status, String content) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("taskStatus", status);
		n.put("title", t.title);
		n.put("logo", t.logo_url);
		n.put("business_type", "task");
		n.put("content", content);
		n.put("create_time", now());
		u.notices.add(0, n);
	}

	/** Task ids in a state that the user has not seen in Task/ManagerList yet. */
	boolean unseen(User u, String state) {
		Set<String> seenIds = seen.getOrDefault(u.id + "/" + state, Collections.emptySet());
		for (Task t : tasks) if (state.equals(taskState(u, t)) && !seenIds.contains(t.id)) return true;
		return false;
	}

	// ---- sign-in ----

	/** Days signed in a row ending with day (0 if day itself is not signed). */
	int streak(User u, LocalDate day) {
		int n = 0;
		while (u.signins.contains(day.minusDays(n))) n++;
		return n;
	}

	/** 微币 for the n-th day in a row: 5 on the first day, one more each day, at most 10. */
	static int pointsFor(int n) {
		return 5 + Math.min(Math.max(n, 1) - 1, 5);
	}

	// ---- circles ----

	Circle circle(String id) {
		for (Circle c : circles) if (c.id.equals(id)) return c;
		return null;
	}

	int interest(Circle c) {
		int n = 0;
		for (User u : users) if (u.circles.contains(c.id) || u.follows.contains(c.id)) n++;
		return n;
	}

	Topic topic(String id) {
		for (Topic t : topics) if (t.id.equals(id) && !t.deleted) return t;
		return null;
	}

	Comment comment(String id) {
		for (Comment c : comments) if (c.id.equals(id) && !c.deleted) return c;
		return null;
	}

	/** A circle message (Circle/MsgList) for user to, about a topic, caused by user from. */
	void notifyCircle(String to, User from, String type, Topic t, String commentId, String content) {
		if (to.equals(from.id)) return;
		Map<String, Object> n = new HashMap<>();
		n.put("to", to);
		n.put("from", from.id);
		n.put("type", type);
		n.put("topic_id", t.id);
		n.put("comment_id", commentId);
		n.put("content", content);
		n.put("create_time", now());
		n.put("read", false);
		notifications.add(n);
	}

	// ---- media store ----

	void putMedia(String key, byte[] data, String type) {
		key = key.replaceFirst("^/+", "");
		media.put(key, data);
		mediaType.put(key, type);
	}
}
