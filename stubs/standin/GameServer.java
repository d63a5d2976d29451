/*
 * The stand-in game server (see README, stubs/): a plain replacement for the game's real server,
 * on this machine. The socket port speaks the io.socket stand-in's protocol (WebSocket text, each
 * message a JSON array [cmd, ...] or a batch of them); the HTTP port answers HttpMgr's calls.
 * Users are kept in memory. All game state is handled on one thread, `game`.
 *
 * Start: java standin.GameServer [socketPort [httpPort [coins]]]   (defaults 9100, 8000 and 10000
 * coins for each new account)
 */
package standin;

import com.abc.game.bean.constant.RoomType;
import com.abc.game.net.Cmd;
import com.abc.game.util.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every socket message and every close is queued onto the single `game` executor, so handle, the
 * login paths, room entry and the notice broadcast that start schedules every 60 seconds never run
 * at the same time as each other. A connection has no Player attached until login, register or
 * guest succeeds through loginReply. Until then only those commands and the name check get an
 * answer. Afterwards any command not matched in handle goes to the player's room, if there is one.
 * Logout, whether asked for or caused by a closed socket, leaves the room and then detaches the
 * connection, but the account stays in users.
 */
public class GameServer extends WebSocketServer {

	/** the single game thread: every message, room and timer runs on it */
	public static final ScheduledExecutorService game = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "game");
		thread.setDaemon(true);
		return thread;
	});
	/** accounts by login name */
	public static final Map<String, Player> users = new ConcurrentHashMap<>();
	private static final AtomicInteger nextId = new AtomicInteger(10001);
	/** the coins a new account starts with */
	public static long startScore = 10000;
	/** seconds between two online chest claims, and the chests a day */
	public static int chestSeconds = 60;
	private static final int chestsADay = 4;
	private static final long[] loginAwards = {600, 800, 1000, 1200, 1400};
	private static final String[] notices = {"欢迎来到斗牛！", "祝您游戏愉快，牛气冲天！", "绑定账号可领取8888金币奖励"};

	/** the HTTP port, which avatar addresses name */
	public static int httpPort;

	public GameServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8000;
		startScore = args.length > 2 ? Long.parseLong(args[2]) : startScore;
		start(port, httpPort);
		System.out.println("stand-in server: socket " + port + ", http " + httpPort);
	}

	/** Starts both ports; returns the socket server once it listens. */
	public static GameServer start(int port, int httpPort) throws Exception {
		GameServer.httpPort = httpPort;
		GameServer server = new GameServer(port);
		HttpApi.start(httpPort);
		server.start();
		while (server.getPort() == 0 || !server.started) {
			Thread.sleep(20);
		}
		game.scheduleAtFixedRate(() -> server.broadcastNotice(), 60, 60, TimeUnit.SECONDS);
		return server;
	}

	private volatile boolean started;

	@Override
	public void onStart() {
		started = true;
	}

	/** Creates a user with a fresh id; no name is registered for it. */
	public static Player newPlayer(String name, String nickName, long score) {
		Player player = new Player(String.valueOf(nextId.getAndIncrement()), name, nickName, score);
		player.header = HttpApi.avatarUrl(player);
		return player;
	}

	/** A bot for the rooms, with a random name and coins. */
	public static Player newBot(long score) {
		Player bot = newPlayer(null, "玩家" + (1000 + Cards.random.nextInt(9000)), score);
		bot.bot = true;
		bot.sex = Cards.random.nextBoolean() ? "man" : "woman";
		return bot;
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		game.execute(() -> {
			try {
				handle(conn, JSON.parseArray(message));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		game.execute(() -> logout(conn.getAttachment()));
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	private void logout(Player player) {
		if (player == null) {
			return;
		}
		if (player.room != null) {
			player.room.leave(player);
			player.room = null;
		}
		if (player.conn != null) {
			player.conn.setAttachment(null);
			player.conn = null;
		}
	}

	private void handle(WebSocket conn, JSONArray cmd) {
		Player player = conn.getAttachment();
		int what = cmd.getIntValue(0);
		if (player == null) {
			switch (what) {
				case Cmd.LOGIN:
					login(conn, cmd.getString(1), cmd.getString(2));
					break;
				case Cmd.REGISTER:
					register(conn, cmd.getString(1), cmd.getString(2));
					break;
				case Cmd.RANDUSER:
					guest(conn);
					break;
				case Cmd.ISEXISTUSERNAME:
					conn.send(JSON.toJSONString(new Object[]{Cmd.ISEXISTUSERNAME, String.valueOf(users.containsKey(cmd.getString(1)))}));
					break;
				default:
					break;
			}
			return;
		}
		switch (what) {
			case Cmd.LOGOUT:
				logout(player);
				conn.send("[29]");
				break;
			case Cmd.UPDATEUSERSCORE:
				player.send(Cmd.UPDATEUSERSCORE, player.score);
				break;
			case Cmd.UPDATELEVEL:
				player.send(Cmd.UPDATELEVEL, player.level);
				break;
			case Cmd.GETTIME:
				player.send(Cmd.GETTIME, chestLeft(player));
				break;
			case Cmd.GETTIMESCORE:
				claimChest(player);
				break;
			case Cmd.GETLOGINAWARD:
				loginAward(player);
				break;
			case Cmd.ISRANDUSER:
				player.send(Cmd.ISRANDUSER, player.guest);
				break;
			case Cmd.ISEXISTUSERNAME:
				player.send(Cmd.ISEXISTUSERNAME, String.valueOf(users.containsKey(cmd.getString(1))));
				break;
			case Cmd.MODIFYUSER:
				bind(player, cmd.getString(1), cmd.getString(2));
				break;
			case Cmd.JOINROOM:
				join(player, cmd.getIntValue(1));
				break;
			default:
				if (player.room != null) {
					player.room.onCommand(player, cmd);
				}
				break;
		}
	}

	private void login(WebSocket conn, String name, String pwd) {
		Player player = users.get(name);
		if (player == null || !player.pwd.equals(pwd)) {
			loginReply(conn, Cmd.LOGIN, 0, null, null);
		} else if (player.conn != null && player.conn.isOpen()) {
			loginReply(conn, Cmd.LOGIN, 2, null, null);
		} else {
			loginReply(conn, Cmd.LOGIN, 1, player, pwd);
		}
	}

	private void register(WebSocket conn, String name, String pwd) {
		if (name == null || pwd == null || name.isEmpty()) {
			loginReply(conn, Cmd.REGISTER, 3, null, null);
		} else if (users.containsKey(name)) {
			loginReply(conn, Cmd.REGISTER, 2, null, null);
		} else {
			Player player = newPlayer(name, name, startScore);
			player.pwd = pwd;
			users.put(name, player);
			loginReply(conn, Cmd.REGISTER, 1, player, pwd);
		}
	}

	/** A guest account with a random name and password; the password is sent in plain text. */
	private void guest(WebSocket conn) {
		String name;
		do {
			name = "yk" + (100000 + Cards.random.nextInt(900000));
		} while (users.containsKey(name));
		String plain = "p" + (100000 + Cards.random.nextInt(900000));
		Player player = newPlayer(name, "游客" + name.substring(2), startScore);
		player.pwd = TextUtils.md5(plain).toLowerCase();
		player.guest = true;
		users.put(name, player);
		loginReply(conn, Cmd.RANDUSER, 1, player, plain);
	}

	/** [27, online] then [cmd, code, user] in one batch; a success logs the user in on conn. */
	private void loginReply(WebSocket conn, int cmd, int code, Player player, String pwdShown) {
		if (player != null) {
			player.conn = conn;
			conn.setAttachment(player);
		}
		long online = getConnections().size() + 100;
		Object user = player == null ? new Object() : player.toJson(pwdShown);
		conn.send(JSON.toJSONString(new Object[]{new Object[]{Cmd.POPULATION, online}, new Object[]{cmd, code, user}}));
	}

	private void bind(Player player, String pwd, String name) {
		if (!player.guest || users.containsKey(name)) {
			player.send(Cmd.MODIFYUSER, "false");
			return;
		}
		users.remove(player.name);
		player.name = name;
		player.pwd = pwd;
		player.guest = false;
		users.put(name, player);
		player.send(Cmd.MODIFYUSER, "true");
	}

	private static long chestLeft(Player player) {
		if (player.chestAt == 0) {
			player.chestAt = System.currentTimeMillis() + chestSeconds * 1000L;
		}
		return Math.max(0, (player.chestAt - System.currentTimeMillis() + 999) / 1000);
	}

	/** [41, nextSeconds, coins] once the countdown is over; before that the countdown again. */
	private static void claimChest(Player player) {
		if (chestLeft(player) > 0 || player.chestCount >= chestsADay) {
			player.send(Cmd.GETTIME, chestLeft(player));
			return;
		}
		player.chestCount++;
		long coins = 500L * player.chestCount;
		player.score += coins;
		player.chestAt = System.currentTimeMillis() + chestSeconds * 1000L * player.chestCount;
		player.send(Cmd.GETTIMESCORE, chestLeft(player), coins);
	}

	/** [201, "[result, day]"]: result 1 when today's award was just given, day the run of days. */
	private static void loginAward(Player player) {
		long today = LocalDate.now().toEpochDay();
		int result = 0;
		if (player.awardDay != today) {
			player.awardRun = player.awardDay == today - 1 ? player.awardRun % loginAwards.length + 1 : 1;
			player.awardDay = today;
			player.score += loginAwards[player.awardRun - 1];
			result = 1;
		}
		player.send(Cmd.GETLOGINAWARD, "[" + result + "," + player.awardRun + "]");
	}

	private static void join(Player player, int type) {
		if (player.room != null) {
			player.send(Cmd.JOINROOM, 11);
		} else if (type == RoomType.HUNDRED.type) {
			HundredRoom.enter(player);
		} else {
			CommonRoom.enter(player, type);
		}
	}

	private void broadcastNotice() {
		String text = notices[Cards.random.nextInt(notices.length)];
		for (WebSocket conn : new ArrayList<>(getConnections())) {
			if (conn.getAttachment() != null && conn.isOpen()) {
				conn.send(JSON.toJSONString(new Object[]{Cmd.SYSMSG, text}));
			}
		}
	}

	/** The logged-in players, for rankings. */
	public static List<Player> allUsers() {
		return new ArrayList<>(users.values());
	}
}
