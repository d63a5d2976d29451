/*
 * Part of the stand-in game server (see README, stubs/): the ordinary room (types 1 PUBLIC,
 * 2 ELITE, 3 SHRIMP, 4 SHARK) that RoomCommonView plays, at tables of five seats (0-4) with bots.
 *
 * A round: everyone seated readies ([2, id]) -> [9, bankerId] -> each player but the banker bets
 * ([5, id, stake, scoreAfter]) -> [12, myCards, otherIds] -> each shows ([6, niu] to himself,
 * [3, id, niu, cards] or [4, id, cards] to the others) -> [14, [{id, score, clip}, ...]], and about
 * 8 s later the next round. Whoever is not ready in time sits the round out and watches.
 *
 * Choices made for the client's sake:
 * - Leaving ([30]) is refused with [1, 11] ("game not over") during the player's own round, and
 *   works otherwise ([30] back, [17] to the others). A player who disconnects during his round
 *   plays on as a "ghost" (first chip, cards shown for him) and the others get [17] after [14]:
 *   until then the round's messages and the client's delayed animations still look his id up
 *   (RoomCommonView.sendCardsAnim would throw on a missing id).
 * - A human joining during a round gets [11] to rebuild the hand, which also hides his ready
 *   button until [14].
 */
package standin;

import com.abc.game.bean.constant.RoomType;
import com.abc.game.net.Cmd;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class CommonRoom implements Room {

	/** the public room sends players with more coins to the higher rooms ([1, 5]) */
	public static final long PUBLIC_CAP = 1000000;
	/** seconds: after [14] none starts before GATE, and the ready ones start at READY_WAIT */
	public static double GATE = 8, READY_WAIT = 20, JOIN_WAIT = 15, START_DELAY = 1;
	/** seconds: bets close BET_WAIT after [9]; shows SHOW_WAIT after [12]; [14] SETTLE_DELAY after the last show */
	public static double BET_WAIT = 11, DEAL_DELAY = 1.5, SHOW_WAIT = 32, SETTLE_DELAY = 2.5;
	/** seconds: bots bet between BOT_BET_FROM and BOT_BET_TO after [9], and show between BOT_SHOW_FROM and BOT_SHOW_TO after [12] */
	public static double BOT_BET_FROM = 2, BOT_BET_TO = 5.5, BOT_SHOW_FROM = 6, BOT_SHOW_TO = 14;

	private static final Map<Integer, List<CommonRoom>> tables = new HashMap<>();
	/** the table a player last left, so that a table change seats him at another */
	private static final Map<Player, CommonRoom> lastLeft = new WeakHashMap<>();

	private enum Phase {WAIT, BET, SHOW}

	private static class Seat {
		final Player p;
		final int index;
		boolean ready, inRound, bet, shown;
		/** left during his round: plays on automatically until [14] */
		boolean gone;
		long stake, clip;
		List<String> cards;
		int niu;

		Seat(Player p, int index) {
			this.p = p;
			this.index = index;
		}
	}

	private final int type;
	private final com.abc.game.bean.constant.Room rule;
	private final long[] chips;
	private final Seat[] seats = new Seat[5];
	private Phase phase = Phase.WAIT;
	/** changes with each phase; a timer set in an older phase does nothing */
	private int token;
	private boolean closed, starting;
	private Seat banker;
	private long gateAt, deadlineAt, dealtAt;

	private CommonRoom(int type) {
		this.type = type;
		this.rule = new com.abc.game.bean.constant.Room(type);
		this.chips = Arrays.stream(rule.bet).mapToLong(Long::parseLong).toArray();
		int bots = 2 + Cards.random.nextInt(2);
		for (int i = 0; i < bots; i++) {
			addBot(true);
		}
		gateAt = deadlineAt = System.currentTimeMillis();
	}

	/** The coins a player needs to sit down: the room's min, and at least the smallest chip. */
	private static long minCoins(com.abc.game.bean.constant.Room rule) {
		return Math.max(rule.min, Long.parseLong(rule.bet[0]));
	}

	/** [1, type]: seats the player at a table of the type, or says why not. */
	public static void enter(Player player, int type) {
		if (type < 1 || type > 4) {
			player.send(Cmd.JOINROOM, 0);
			return;
		}
		com.abc.game.bean.constant.Room rule = new com.abc.game.bean.constant.Room(type);
		if (player.score < minCoins(rule)) {
			player.send(Cmd.JOINROOM, 2);
			return;
		}
		if (type == RoomType.PUBLIC.type && player.score > PUBLIC_CAP) {
			player.send(Cmd.JOINROOM, 5);
			return;
		}
		List<CommonRoom> list = tables.computeIfAbsent(type, t -> new ArrayList<>());
		CommonRoom left = lastLeft.remove(player);
		CommonRoom table = null;
		for (CommonRoom t : list) {
			if (t != left && t.freeSeats() > 0 && t.seatOf(player) == null) {
				table = t;
				break;
			}
		}
		if (table == null) {
			table = new CommonRoom(type);
			list.add(table);
		}
		table.join(player);
	}

	private void join(Player player) {
		Seat me = new Seat(player, randomFreeSeat());
		seats[me.index] = me;
		player.room = this;
		List<JSONArray> batch = new ArrayList<>();
		batch.add(cmd(Cmd.JOINROOM, 1, me.index));
		for (Seat s : seated()) {
			if (s != me) {
				batch.add(s.p.seatInfo(s.index, s.ready));
			}
		}
		if (phase != Phase.WAIT) {
			batch.add(rebuild());
		}
		player.sendBatch(batch.toArray(new JSONArray[0]));
		toOthers(me, player.seatInfo(me.index, false).toArray());
		if (phase == Phase.WAIT) {
			deadlineAt = Math.max(deadlineAt, System.currentTimeMillis() + (long) (JOIN_WAIT * 1000));
			later(JOIN_WAIT, this::tryStart);
		}
	}

	@Override
	public void onCommand(Player player, JSONArray cmd) {
		Seat s = seatOf(player);
		if (s == null || s.gone) {
			return;
		}
		switch (cmd.getIntValue(0)) {
			case Cmd.READY:
				setReady(s);
				break;
			case Cmd.BET:
				long amount;
				try {
					amount = Long.parseLong(cmd.getString(1));
				} catch (RuntimeException e) {
					return;
				}
				for (long chip : chips) {
					if (chip == amount) {
						placeBet(s, amount);
					}
				}
				break;
			case Cmd.SHOWCARD:
			case Cmd.NOCOWSHOW:
				// The server knows the hand: the value shown is always the computed one.
				show(s);
				break;
			case Cmd.EXITROOM:
				if (s.inRound) {
					player.send(Cmd.JOINROOM, 11);
					break;
				}
				player.send(Cmd.EXITROOM);
				leaveSeat(s);
				break;
			default:
				break;
		}
	}

	@Override
	public void leave(Player player) {
		Seat s = seatOf(player);
		if (s != null && !s.gone) {
			leaveSeat(s);
		}
	}

	private void leaveSeat(Seat s) {
		s.p.room = null;
		lastLeft.put(s.p, this);
		if (s.inRound) {
			s.gone = true;
		} else {
			seats[s.index] = null;
			toAll(Cmd.REMOVEPLAYER, s.p.id);
		}
		if (liveHumans() == 0) {
			// nobody left to watch: finish a round in play at once, then close
			if (phase != Phase.WAIT) {
				fastForward();
			} else {
				close();
			}
			return;
		}
		if (s.gone && phase == Phase.BET && !s.bet && s != banker) {
			laterInStep(1.5, () -> {
				placeBet(s, chips[0]);
			});
		} else if (s.gone && phase == Phase.SHOW && !s.shown) {
			laterInStep(Math.max(1.5, 6 - (System.currentTimeMillis() - dealtAt) / 1000.0), () -> {
				show(s);
			});
		} else if (phase == Phase.WAIT) {
			tryStart();
		}
	}

	// ---- waiting and readiness

	private void setReady(Seat s) {
		if (phase != Phase.WAIT || s.ready || seats[s.index] != s) {
			return;
		}
		s.ready = true;
		toAll(Cmd.READY, s.p.id);
		tryStart();
	}

	private boolean canStart() {
		int ready = 0;
		boolean all = true;
		for (Seat s : seated()) {
			if (s.ready) {
				ready++;
			} else {
				all = false;
			}
		}
		long now = System.currentTimeMillis();
		return phase == Phase.WAIT && ready >= 2 && (all && now >= gateAt || now >= deadlineAt);
	}

	private void tryStart() {
		if (starting || !canStart()) {
			return;
		}
		starting = true;
		later(START_DELAY, () -> {
			starting = false;
			if (canStart()) {
				startRound();
			}
		});
	}

	/** After [14] (or a new table): bots get ready, come and go, and the next round waits. */
	private void enterWait() {
		long now = System.currentTimeMillis();
		gateAt = now + (long) (GATE * 1000);
		deadlineAt = now + (long) (READY_WAIT * 1000);
		for (Seat s : seated()) {
			if (s.p.bot) {
				readyLater(s, 1.5 + Cards.random.nextDouble() * 4);
			}
		}
		laterInStep(3, () -> {
			botsComeAndGo();
		});
		later(GATE, this::tryStart);
		later(READY_WAIT, this::tryStart);
	}

	private void readyLater(Seat s, double seconds) {
		laterInStep(seconds, () -> {
			setReady(s);
		});
	}

	private void botsComeAndGo() {
		List<Seat> bots = new ArrayList<>();
		for (Seat s : seated()) {
			if (s.p.bot) {
				bots.add(s);
			}
		}
		if (bots.size() > 2 && Cards.random.nextInt(4) == 0) {
			Seat s = bots.get(Cards.random.nextInt(bots.size()));
			seats[s.index] = null;
			toAll(Cmd.REMOVEPLAYER, s.p.id);
		} else if (freeSeats() >= 2 && (bots.size() < 2 || bots.size() < 3 && Cards.random.nextInt(3) == 0)) {
			Seat s = addBot(false);
			toAll(s.p.seatInfo(s.index, false).toArray());
			readyLater(s, 1.5 + Cards.random.nextDouble() * 2.5);
		}
		tryStart();
	}

	private Seat addBot(boolean ready) {
		long base = Math.max(minCoins(rule), chips[chips.length - 1] * 10);
		Seat s = new Seat(GameServer.newBot(base + (long) (Cards.random.nextDouble() * base * 3)), randomFreeSeat());
		s.ready = ready;
		seats[s.index] = s;
		return s;
	}

	// ---- the round

	private void startRound() {
		phase = Phase.BET;
		++token;
		List<Seat> round = new ArrayList<>();
		for (Seat s : seated()) {
			if (s.ready) {
				round.add(s);
				s.inRound = true;
				s.bet = s.shown = false;
				s.stake = s.clip = 0;
				s.cards = null;
			}
			s.ready = false;
		}
		banker = round.get(Cards.random.nextInt(round.size()));
		toAll(Cmd.BEBOSS, banker.p.id);
		for (Seat s : round) {
			if (s != banker && s.p.bot) {
				laterInStep(BOT_BET_FROM + Cards.random.nextDouble() * (BOT_BET_TO - BOT_BET_FROM), () -> {
					placeBet(s, botChip(s));
				});
			}
		}
		laterInStep(BET_WAIT, () -> {
			for (Seat s : round()) {
				placeBet(s, chips[0]);
			}
		});
	}

	/** A bot's chip: one it could pay three times over, small ones more often. */
	private long botChip(Seat s) {
		int n = 0;
		while (n < chips.length && chips[n] * 3 <= s.p.score) {
			n++;
		}
		return n == 0 ? chips[0] : chips[Math.min(Cards.random.nextInt(n), Cards.random.nextInt(n))];
	}

	private void placeBet(Seat s, long amount) {
		if (phase != Phase.BET || !s.inRound || s == banker || s.bet) {
			return;
		}
		// the largest chip up to the amount that he can pay; all he has when no chip fits
		long stake = -1;
		for (long chip : chips) {
			if (chip <= amount && chip <= s.p.score) {
				stake = chip;
			}
		}
		if (stake < 0) {
			stake = Math.max(0, Math.min(amount, s.p.score));
		}
		s.bet = true;
		s.stake = stake;
		s.p.score -= stake;
		toAll(Cmd.BET, s.p.id, stake, s.p.score);
		for (Seat o : round()) {
			if (o != banker && !o.bet) {
				return;
			}
		}
		laterInStep(DEAL_DELAY, () -> {
			deal();
		});
	}

	private void deal() {
		phase = Phase.SHOW;
		++token;
		dealtAt = System.currentTimeMillis();
		List<String> deck = Cards.deck();
		List<Seat> round = round();
		for (int i = 0; i < round.size(); i++) {
			Seat s = round.get(i);
			s.cards = new ArrayList<>(deck.subList(i * 5, i * 5 + 5));
			s.niu = Cards.niu(s.cards);
		}
		for (Seat h : seated()) {
			if (h.p.bot || h.gone) {
				continue;
			}
			JSONArray others = new JSONArray();
			for (Seat s : round) {
				if (s != h) {
					others.add(s.p.id);
				}
			}
			h.p.send(Cmd.PUTCARD, h.inRound ? h.cards : new JSONArray(), others);
		}
		// bots (and ghosts) show once the client's deal animation (about 5 s) is over
		for (Seat s : round) {
			if (s.p.bot || s.gone) {
				laterInStep(BOT_SHOW_FROM + Cards.random.nextDouble() * (BOT_SHOW_TO - BOT_SHOW_FROM), () -> {
					show(s);
				});
			}
		}
		laterInStep(SHOW_WAIT, () -> {
			for (Seat s : round()) {
				show(s);
			}
		});
	}

	/** The cards with three making a multiple of ten first, as the client lays them out. */
	private static List<String> ordered(Seat s) {
		int[] three = Cards.bestThree(s.cards);
		if (three == null) {
			return s.cards;
		}
		List<String> cards = new ArrayList<>();
		for (int i : three) {
			cards.add(s.cards.get(i));
		}
		for (String card : s.cards) {
			if (!cards.contains(card)) {
				cards.add(card);
			}
		}
		return cards;
	}

	private void show(Seat s) {
		if (phase != Phase.SHOW || !s.inRound || s.shown) {
			return;
		}
		s.shown = true;
		if (!s.gone) {
			s.p.send(Cmd.SELFSHOWCOW, s.niu);
		}
		if (s.niu > 0) {
			toOthers(s, Cmd.SHOWCARD, s.p.id, s.niu, ordered(s));
		} else {
			toOthers(s, Cmd.NOCOWSHOW, s.p.id, s.cards);
		}
		for (Seat o : round()) {
			if (!o.shown) {
				return;
			}
		}
		laterInStep(SETTLE_DELAY, () -> {
			settle();
		});
	}

	/** Each player against the banker: the higher value wins, ties to the banker. */
	private void settle() {
		List<Seat> round = round();
		long collected = 0, owed = 0;
		List<Seat> winners = new ArrayList<>();
		for (Seat s : round) {
			if (s == banker) {
				continue;
			}
			if (s.niu > banker.niu) {
				s.clip = s.stake * Cards.times(s.niu);
				owed += s.clip;
				winners.add(s);
			} else {
				// nobody loses more than he has (s.p.score is without the stake)
				s.clip = -Math.min(s.stake * Cards.times(banker.niu), s.stake + s.p.score);
				collected -= s.clip;
			}
		}
		long pool = banker.p.score + collected;
		long paid = 0;
		for (Seat s : winners) {
			if (owed > pool) {
				s.clip = s.clip * pool / owed;
			}
			paid += s.clip;
		}
		banker.clip = collected - paid;
		JSONArray result = new JSONArray();
		for (Seat s : round) {
			s.p.score += s == banker ? s.clip : s.stake + s.clip;
			JSONObject o = new JSONObject(true);
			o.put("id", s.p.id);
			o.put("score", s.p.score);
			o.put("clip", s.clip);
			result.add(o);
			s.inRound = false;
		}
		phase = Phase.WAIT;
		token++;
		banker = null;
		toAll(Cmd.GAMEOVER, result);
		for (Seat s : seated()) {
			if (s.gone) {
				seats[s.index] = null;
				toAll(Cmd.REMOVEPLAYER, s.p.id);
			} else if (s.p.score < minCoins(rule) || type == RoomType.PUBLIC.type && s.p.score > PUBLIC_CAP) {
				// the client goes back to the hall by itself for [1, 2] and [1, 5]
				seats[s.index] = null;
				if (!s.p.bot) {
					s.p.room = null;
					s.p.send(Cmd.JOINROOM, s.p.score < minCoins(rule) ? 2 : 5);
				}
				toAll(Cmd.REMOVEPLAYER, s.p.id);
			}
		}
		if (liveHumans() == 0) {
			close();
		} else {
			enterWait();
		}
	}

	/** Plays the round in play to its end at once: auto bets, deal, auto shows, settle. */
	private void fastForward() {
		if (phase == Phase.BET) {
			for (Seat s : round()) {
				placeBet(s, chips[0]);
			}
			deal();
		}
		for (Seat s : round()) {
			show(s);
		}
		settle();
	}

	/** [11, bankerId, [ids not shown], [[id, niu, cards], ...]] for a player who comes mid-round. */
	private JSONArray rebuild() {
		JSONArray hidden = new JSONArray(), shown = new JSONArray();
		if (phase == Phase.SHOW) {
			for (Seat s : round()) {
				if (s.shown) {
					shown.add(cmd(s.p.id, s.niu, s.niu > 0 ? ordered(s) : s.cards));
				} else {
					hidden.add(s.p.id);
				}
			}
		}
		return cmd(Cmd.PLAYINGINFO, banker.p.id, hidden, shown);
	}

	// ---- seats and sending

	private List<Seat> seated() {
		List<Seat> list = new ArrayList<>();
		for (Seat s : seats) {
			if (s != null) {
				list.add(s);
			}
		}
		return list;
	}

	private List<Seat> round() {
		List<Seat> list = new ArrayList<>();
		for (Seat s : seats) {
			if (s != null && s.inRound) {
				list.add(s);
			}
		}
		return list;
	}

	private Seat seatOf(Player player) {
		for (Seat s : seats) {
			if (s != null && s.p == player) {
				return s;
			}
		}
		return null;
	}

	private int freeSeats() {
		return seats.length - seated().size();
	}

	private int randomFreeSeat() {
		List<Integer> free = new ArrayList<>();
		for (int i = 0; i < seats.length; i++) {
			if (seats[i] == null) {
				free.add(i);
			}
		}
		return free.get(Cards.random.nextInt(free.size()));
	}

	private int liveHumans() {
		int n = 0;
		for (Seat s : seated()) {
			if (!s.p.bot && !s.gone) {
				n++;
			}
		}
		return n;
	}

	private void close() {
		closed = true;
		tables.get(type).remove(this);
	}

	private static JSONArray cmd(Object... items) {
		return new JSONArray(Arrays.asList(items));
	}

	/** Sends to every human seated here, not to ghosts (bots get nothing anyway). */
	private void toAll(Object... cmd) {
		toOthers(null, cmd);
	}

	private void toOthers(Seat except, Object... cmd) {
		for (Seat s : seated()) {
			if (s != except && !s.gone) {
				s.p.send(cmd);
			}
		}
	}

	/** Runs the task later, unless the round has moved on to another step by then. */
	private void laterInStep(double seconds, Runnable task) {
		int t = token;
		later(seconds, () -> {
			if (token == t) {
				task.run();
			}
		});
	}

	/** Runs the task on the game thread after the delay, unless the table has closed. */
	private void later(double seconds, Runnable task) {
		GameServer.game.schedule(() -> {
			if (closed) {
				return;
			}
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, (long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}
}
