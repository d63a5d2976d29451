/*
 * Part of the stand-in game server (see README, stubs/): the HTTP port that answers HttpMgr
 * (rankings, tasks, profile changes) and serves each user's avatar image at /avatar/<id>.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request first waits delayMillis. If the path, without its leading slash, has an entry in
 * replies, that status and body are sent at once. Otherwise answer runs on GameServer.game while
 * the HTTP thread blocks on it, so profile, task and score changes are queued with the socket
 * handlers and never run alongside them. Query parameters and form-body parameters are merged, and
 * the body's value wins when a key appears in both. Rankings sort a copy of every account and
 * return a count header followed by at most 50 rows.
 */
public class HttpApi {

	/** the coins of each growth task, by id */
	private static final Map<Integer, Integer> taskAwards = new HashMap<>();

	static {
		int[][] awards = {{200, 188}, {210, 688}, {230, 188}, {240, 688}, {250, 3888}, {270, 388}, {280, 6888},
				{300, 288}, {310, 5888}, {320, 8888}, {330, 8888}};
		for (int[] award : awards) {
			taskAwards.put(award[0], award[1]);
		}
	}

	/** For the tests: answers given in place of the usual ones, by path, as {status, body}; and a wait before each answer. */
	public static final Map<String, Object[]> replies = new ConcurrentHashMap<>();
	public static volatile long delayMillis;

	public static void start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				Thread.sleep(delayMillis);
				Object[] given = replies.get(exchange.getRequestURI().getPath().substring(1));
				if (given != null) {
					reply(exchange, (Integer) given[0], "text/plain; charset=utf-8", given[1].toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				GameServer.game.submit(() -> {
					answer(exchange);
					return null;
				}).get();
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		http.start();
	}

	/** The address of a user's avatar on this port. */
	public static String avatarUrl(Player player) {
		return "http://127.0.0.1:" + GameServer.httpPort + "/avatar/" + player.id;
	}

	private static void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(readBody(exchange.getRequestBody())));
		Object result;
		if (path.startsWith("avatar/")) {
			reply(exchange, 200, "image/png", avatar(path.substring(7)));
			return;
		}
		switch (path) {
			case "getScoreRanking":
				result = ranking(Comparator.comparingLong((Player p) -> p.score), "userScore", false);
				break;
			case "getLevelRanking":
				result = ranking(Comparator.comparingLong((Player p) -> p.level), "level", true);
				break;
			case "getCompleteTasks":
				result = tasksOf(params.get("username"));
				break;
			case "completeTask":
				result = completeTask(params.get("username"), Integer.parseInt(params.get("taskId")));
				break;
			case "modifyNickname":
			case "modifySex":
			case "modifyPwd":
				result = modify(path.substring(6), params);
				break;
			default:
				reply(exchange, 404, "text/plain", new byte[0]);
				return;
		}
		reply(exchange, 200, "text/plain; charset=utf-8", JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
	}

	/** A header element, then up to 50 rows, highest first. */
	private static JSONArray ranking(Comparator<Player> order, String key, boolean byLevel) {
		List<Player> players = GameServer.allUsers();
		players.sort(order.reversed());
		JSONArray rows = new JSONArray();
		JSONObject head = new JSONObject();
		head.put("count", players.size());
		rows.add(head);
		for (Player player : players.subList(0, Math.min(50, players.size()))) {
			JSONObject row = new JSONObject();
			row.put("userName", player.nickName);
			row.put(key, byLevel ? player.level : player.score);
			rows.add(row);
		}
		return rows;
	}

	private static final Map<String, JSONArray> claimedTasks = new HashMap<>();

	private static JSONArray tasksOf(String name) {
		return claimedTasks.computeIfAbsent(name, n -> new JSONArray());
	}

	/** Credits a task's coins once; a second claim or an unknown task gives 0. */
	private static int completeTask(String name, int taskId) {
		Player player = GameServer.users.get(name);
		JSONArray claimed = tasksOf(name);
		if (player == null || !taskAwards.containsKey(taskId) || claimed.contains(taskId)) {
			return 0;
		}
		claimed.add(taskId);
		player.score += taskAwards.get(taskId);
		return taskAwards.get(taskId);
	}

	private static JSONObject modify(String what, Map<String, String> params) {
		JSONObject status = new JSONObject();
		Player player = GameServer.users.get(params.get("username"));
		if (player == null || !player.pwd.equals(params.get("pwd"))) {
			status.put("status", 0);
			status.put("msg", "用户名或密码错误");
			return status;
		}
		if (what.equals("Nickname")) {
			player.nickName = params.get("nickname");
		} else if (what.equals("Sex")) {
			player.sex = params.get("sex");
		} else {
			player.pwd = params.get("newpwd");
		}
		status.put("status", 1);
		return status;
	}

	/** A plain square in a colour taken from the user id. */
	private static byte[] avatar(String id) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = id.hashCode() * 0x9E3779B1 & 0xFFFFFF;
		for (int x = 0; x < 96; x++) {
			for (int y = 0; y < 96; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String readBody(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
