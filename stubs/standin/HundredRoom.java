/*
 * Part of the stand-in game server (see README, stubs/): the hundred-player room (room type 7), one
 * table shared by everyone who enters. Rounds run on timers while anyone is inside: think, bet, open.
 * Five hands are dealt at random, the four options "1".."4" and the banker's; each option plays the
 * banker (a tie goes to the banker) and pays the winning hand's multiple (Cards.times).
 * The banker is a player from the banker list, for bankerRounds rounds; when nobody waits, a bot
 * (botBankers), else the system banker "5", against whom the client lets nobody bet. With bot
 * bankers, "5" only holds the seat from a banker's leaving to the next think stage.
 * Every method runs on GameServer.game.
 *
 * Round, as each client in the room gets it:
 *   [61, 1, think]                          the client clears the table and asks [18]
 *   [61, 2, bet, {"1":t1, .., "4":t4}]      then [52, userId, option, optionTotal, thisBet] per bet
 *   [61, 3, open], [14, [five OptionBean]]  then `open` seconds for the deal and flip animation
 * Banker changes: [67, oldBankerId] then [66, 2, bankerId, "", nick, header, "", score].
 */
package standin;

import com.abc.game.net.Cmd;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HundredRoom implements Room {

	/** stage lengths in seconds (the client shows two digits) */
	public static int thinkSeconds = 5;
	public static int betSeconds = 15;
	/** the client deals 25 cards and flips five hands, about 12 s, after [14] */
	public static int openSeconds = 15;
	/** coins needed to apply for and to keep the banker seat (the client's toast says 500,000) */
	public static long bankerMin = 500000;
	/** rounds a banker keeps the seat before the next applicant */
	public static int bankerRounds = 5;
	/** a bot banks when nobody waits, so a lone player has someone to bet against */
	public static boolean botBankers = true;
	/** bots that bet a few chips each round, for company */
	public static int botBettors = 4;

	private static final String SYSTEM_ID = "5";
	private static final long SYSTEM_SCORE = 99999999L;
	private static final long[] chips = {100, 200, 500, 1000};
	private static final HundredRoom room = new HundredRoom();

	private final List<Player> players = new ArrayList<>();
	private final List<Player> applicants = new ArrayList<>();
	private final List<Player> bots = new ArrayList<>();
	/** the banker, null for the system banker */
	private Player banker;
	private int bankerTerm;
	private boolean bankerQuits;
	private boolean running;
	private int round;
	/** 1 think, 2 bet, 3 open */
	private int stage;
	private long stageEnds;
	/** each bettor's stakes this round: [0] all options, [1..4] per option */
	private final Map<Player, long[]> bets = new LinkedHashMap<>();
	private long[] totals = new long[5];

	public static void enter(Player player) {
		room.join(player);
	}

	private void join(Player player) {
		player.room = this;
		players.add(player);
		player.send(Cmd.JOINROOM, 1, 0);
		player.send(bankerInfo(Cmd.ADDUSER));
		if (running) {
			player.send(stageCmd());
		} else {
			running = true;
			startRound();
		}
	}

	@Override
	public void onCommand(Player player, JSONArray cmd) {
		switch (cmd.getIntValue(0)) {
			case Cmd.BETBAIREN:
				bet(player, cmd.getIntValue(1), cmd.getLongValue(2));
				break;
			case Cmd.ZHUANGLIEBIAO:
				JSONArray list = new JSONArray();
				for (Player p : applicants) {
					JSONObject item = new JSONObject(true);
					item.put("nickName", p.nickName);
					item.put("score", p.score);
					list.add(item);
				}
				player.send(Cmd.ZHUANGLIEBIAO, list);
				break;
			case Cmd.BAIRENSHANGZHUANG:
				if (player == banker || applicants.contains(player)) {
					player.send(Cmd.BAIRENSHANGZHUANG, 1);
				} else if (player.score < bankerMin) {
					player.send(Cmd.MAXBET, 3);
				} else {
					applicants.add(player);
					player.send(Cmd.BAIRENSHANGZHUANG, 1);
				}
				break;
			case Cmd.BARRENXIAZHUANG:
				if (player == banker) {
					// the client asks only in think time; otherwise the seat changes at the next round
					bankerQuits = true;
					if (stage == 1) {
						nextBanker();
					}
				} else {
					applicants.remove(player);
					player.send(Cmd.BARRENXIAZHUANG, player.id);
				}
				break;
			case Cmd.EXITROOM:
				// Always let go: the client disables its leave button while it plays, and a refusal
				// ([1, 11]) would leave its loading overlay up. Stakes already placed are settled.
				remove(player);
				player.room = null;
				player.send(Cmd.EXITROOM);
				break;
			default:
				break;
		}
	}

	@Override
	public void leave(Player player) {
		remove(player);
	}

	private void remove(Player player) {
		players.remove(player);
		applicants.remove(player);
		if (player == banker) {
			// back to the system banker; in think time the next banker takes the seat at once
			setBanker(null);
			if (stage == 1) {
				nextBanker();
			}
		}
	}

	private void startRound() {
		if (players.isEmpty()) {
			running = false;
			stage = 0;
			return;
		}
		round++;
		nextBanker();
		setStage(1, thinkSeconds);
		broadcast(Cmd.BAIRENSTATE, 1, thinkSeconds);
		after(thinkSeconds * 1000L, this::startBet);
	}

	private void startBet() {
		setStage(2, betSeconds);
		broadcast(stageCmd());
		if (banker != null) {
			botBets();
		}
		after(betSeconds * 1000L, this::open);
	}

	private void open() {
		setStage(3, openSeconds);
		// hands 0-3 are the options 1-4, hand 4 the banker's
		List<String> deck = Cards.deck();
		List<List<String>> hands = new ArrayList<>();
		int[] niu = new int[5];
		int[] times = new int[5];
		boolean[] wins = new boolean[5];
		for (int i = 0; i < 5; i++) {
			hands.add(shown(deck.subList(i * 5, i * 5 + 5)));
			niu[i] = Cards.niu(hands.get(i));
		}
		times[4] = Cards.times(niu[4]);
		for (int i = 0; i < 4; i++) {
			wins[i] = niu[i] > niu[4];
			times[i] = wins[i] ? Cards.times(niu[i]) : times[4];
		}
		// each bettor's win or loss: [0] in all, [1..4] per option
		Map<Player, long[]> nets = new LinkedHashMap<>();
		long bankerNet = 0;
		for (Map.Entry<Player, long[]> e : bets.entrySet()) {
			long[] stake = e.getValue();
			long[] net = new long[5];
			for (int o = 1; o <= 4; o++) {
				net[o] = (wins[o - 1] ? 1 : -1) * stake[o] * times[o - 1];
				net[0] += net[o];
			}
			bankerNet -= net[0];
			e.getKey().score = Math.max(0, e.getKey().score + net[0]);
			nets.put(e.getKey(), net);
		}
		if (banker != null) {
			banker.score = Math.max(0, banker.score + bankerNet);
		}
		for (Player p : players) {
			long[] stake = bets.getOrDefault(p, new long[5]);
			long[] net = nets.getOrDefault(p, new long[5]);
			JSONArray options = new JSONArray();
			for (int i = 0; i < 5; i++) {
				JSONObject option = new JSONObject(true);
				option.put("card", hands.get(i));
				option.put("point", niu[i]);
				option.put("times", times[i]);
				if (i < 4) {
					// clip: this player's stake on the option; sum: his win or loss on it
					option.put("clip", stake[i + 1]);
					option.put("id", String.valueOf(i + 1));
					option.put("score", p.score);
					option.put("sum", net[i + 1]);
				} else {
					// the banker last: clip the round's stakes, score the banker's new coins, sum
					// the banker's win or loss for the banker only (the client adds up all five)
					option.put("clip", totals[0]);
					option.put("id", banker == null ? SYSTEM_ID : banker.id);
					option.put("score", banker == null ? SYSTEM_SCORE : banker.score);
					option.put("sum", p == banker ? bankerNet : 0);
				}
				options.add(option);
			}
			p.send(Cmd.BAIRENSTATE, 3, openSeconds);
			p.send(Cmd.GAMEOVER, options);
		}
		bets.clear();
		totals = new long[5];
		if (banker != null) {
			bankerTerm++;
		}
		after(openSeconds * 1000L, this::startRound);
	}

	private void bet(Player player, int option, long chip) {
		if (stage != 2 || banker == null || player == banker || option < 1 || option > 4 || chip <= 0) {
			return;
		}
		long[] mine = bets.get(player);
		long placed = mine == null ? 0 : mine[0];
		// a hand pays at most three times its stake: the bettor and the banker must cover that
		if ((placed + chip) * 3 > player.score || (totals[0] + chip) * 3 > banker.score) {
			player.send(Cmd.MAXBET, 2);
			return;
		}
		if (mine == null) {
			mine = new long[5];
			bets.put(player, mine);
		}
		mine[0] += chip;
		mine[option] += chip;
		totals[0] += chip;
		totals[option] += chip;
		broadcast(Cmd.BETBAIREN, player.id, option, totals[option], chip);
	}

	/** A few bot bets at random times of the bet stage. */
	private void botBets() {
		int thisRound = round;
		int count = botBettors == 0 ? 0 : Cards.random.nextInt(2 * botBettors + 1);
		for (int i = 0; i < count; i++) {
			long delay = 300 + Cards.random.nextInt(Math.max(1, betSeconds * 1000 - 1000));
			after(delay, () -> {
				if (round == thisRound && stage == 2 && banker != null) {
					bet(bot(), 1 + Cards.random.nextInt(4), chips[Cards.random.nextInt(chips.length)]);
				}
			});
		}
	}

	private Player bot() {
		if (bots.size() < botBettors) {
			bots.add(GameServer.newBot(20000 + Cards.random.nextInt(80000)));
		}
		Player bot = bots.get(Cards.random.nextInt(bots.size()));
		if (bot.score < 5000) {
			bot.score += 50000;
		}
		return bot;
	}

	/** At a round's start: the banker keeps the seat for bankerRounds rounds, then the next applicant takes it. */
	private void nextBanker() {
		Player old = banker;
		if (old != null && !bankerQuits && bankerTerm < bankerRounds && old.score >= bankerMin
				&& !(old.bot && !applicants.isEmpty())) {
			return;
		}
		Player next = null;
		while (next == null && !applicants.isEmpty()) {
			Player p = applicants.remove(0);
			if (p.score >= bankerMin) {
				next = p;
			} else {
				p.send(Cmd.MAXBET, 3);
				p.send(Cmd.BARRENXIAZHUANG, p.id);
			}
		}
		if (next == null && botBankers) {
			next = GameServer.newBot(bankerMin * (2 + Cards.random.nextInt(5)));
		}
		if (next != null || old != null) {
			setBanker(next);
		}
	}

	private void setBanker(Player next) {
		if (banker != null) {
			broadcast(Cmd.BARRENXIAZHUANG, banker.id);
		}
		banker = next;
		bankerTerm = 0;
		bankerQuits = false;
		broadcast(bankerInfo(Cmd.BAIRENSHANGZHUANG));
	}

	/** [15, id, "", nick, header, "", score] or [66, 2, id, "", nick, header, "", score]; id "5" for the system. */
	private Object[] bankerInfo(int cmd) {
		String id = banker == null ? SYSTEM_ID : banker.id;
		String nick = banker == null ? "系统庄家" : banker.nickName;
		String header = banker == null ? "" : banker.header;
		long score = banker == null ? SYSTEM_SCORE : banker.score;
		if (cmd == Cmd.ADDUSER) {
			return new Object[]{Cmd.ADDUSER, id, "", nick, header, "", score};
		}
		return new Object[]{Cmd.BAIRENSHANGZHUANG, 2, id, "", nick, header, "", score};
	}

	/** The current stage with the seconds left, and in the bet stage each option's stakes. */
	private Object[] stageCmd() {
		int left = (int) Math.max(0, Math.min(99, (stageEnds - System.currentTimeMillis() + 999) / 1000));
		if (stage != 2) {
			return new Object[]{Cmd.BAIRENSTATE, stage, left};
		}
		JSONObject stakes = new JSONObject(true);
		for (int o = 1; o <= 4; o++) {
			stakes.put(String.valueOf(o), totals[o]);
		}
		return new Object[]{Cmd.BAIRENSTATE, 2, left, stakes};
	}

	private void setStage(int stage, int seconds) {
		this.stage = stage;
		stageEnds = System.currentTimeMillis() + seconds * 1000L;
	}

	/** The cards with the three that make ten, if any, first. */
	private static List<String> shown(List<String> cards) {
		List<String> hand = new ArrayList<>(cards);
		int[] three = Cards.bestThree(hand);
		if (three == null) {
			return hand;
		}
		List<String> shown = new ArrayList<>();
		for (int i : three) {
			shown.add(hand.get(i));
		}
		for (int i = 0; i < hand.size(); i++) {
			if (i != three[0] && i != three[1] && i != three[2]) {
				shown.add(hand.get(i));
			}
		}
		return shown;
	}

	private void broadcast(Object... cmd) {
		for (Player p : players) {
			p.send(cmd);
		}
	}

	private static void after(long millis, Runnable task) {
		GameServer.game.schedule(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, millis, TimeUnit.MILLISECONDS);
	}
}
