/*
 * Plays the ordinary room through the real client against GameServer: entering each room type,
 * others joining and leaving, full rounds of betting and showing, dimmed chips, automatic ready
 * and bet, changing table, settings, player info and refusals. Every server message with one of
 * the CODES is recorded into got by registering recorder with SocketIOMgr, and next waits for the
 * first matching message after cursor, so each test reads the server's messages in order. The user
 * logs in once and is kept across tests, with the score reset to 600000 each time. CommonRoom's
 * timers are shortened in inTheHall or in the tests and restored from TIMERS afterwards.
 */
package com.abc.game.view.room;

import com.abc.game.assets.AstTextureCommon;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.TextUtils;
import com.abc.game.view.HallView;
import com.abc.game.view.LoginView;
import com.abc.game.view.RoomCommonView;
import com.abc.game.view.common.ScoreAni;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.Cards;
import standin.CommonRoom;
import standin.GameServer;
import standin.Player;

import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.abc.game.GameHarness.*;
import static org.junit.Assert.*;

/** The ordinary room's jobs against the stand-in server, each from the hall and back to it. */
public class CommonRoomTest {

	/** what the server sent the room, in order */
	private static final List<JSONArray> got = new CopyOnWriteArrayList<>();
	/**
	 * Registered for each of the CODES, it keeps only each action's JSON array.
	 */
	private static final IActionExecutor recorder = action -> got.add(action.jaData);
	/**
	 * The message codes that are recorded, so next can only ever find messages with these codes.
	 */
	private static final int[] CODES = {1, 2, 3, 4, 5, 6, 9, 12, 14, 15, 17};
	/**
	 * Kept between tests, so that a test starting in the hall as this user skips logging in again.
	 */
	private static Player me;
	/**
	 * The index in got from which next searches, and it is reset whenever got is cleared.
	 */
	private static int cursor;
	/** the stand-in's timers as they were: GATE, READY_WAIT, SHOW_WAIT, BOT_BET_TO, BOT_SHOW_TO */
	private static final double[] TIMERS = {CommonRoom.GATE, CommonRoom.READY_WAIT, CommonRoom.SHOW_WAIT,
			CommonRoom.BOT_BET_TO, CommonRoom.BOT_SHOW_TO};

	@Before
	public void inTheHall() throws Exception {
		start();
		waitFor("a view", () -> view() != null);
		// A new login happens only when the view is not the hall or the client's user is not me,
		// for example after a test that ended elsewhere.
		if (me == null || !onRender(() -> view() instanceof HallView && me.id.equals(Constant.beanUser.getId()))) {
			logInAsNewUser();
		}
		// enough coins for every room, within the public room's limit
		GameServer.game.submit(() -> me.score = 600000).get();
		got.clear();
		cursor = 0;
		// the server shows no hand for the user: each [6] answers the user's own show; the bots hurry
		CommonRoom.SHOW_WAIT = 600;
		CommonRoom.BOT_BET_TO = 3;
		CommonRoom.BOT_SHOW_TO = 7;
		onRender(() -> {
			for (int code : CODES) {
				SocketIOMgr.register(code, recorder);
			}
			return null;
		});
	}

	@After
	public void stopRecording() throws Exception {
		// All five timers are restored, including GATE and READY_WAIT, which some tests set to
		// 600.
		CommonRoom.GATE = TIMERS[0];
		CommonRoom.READY_WAIT = TIMERS[1];
		CommonRoom.SHOW_WAIT = TIMERS[2];
		CommonRoom.BOT_BET_TO = TIMERS[3];
		CommonRoom.BOT_SHOW_TO = TIMERS[4];
		onRender(() -> {
			for (int code : CODES) {
				SocketIOMgr.unregister(code, recorder);
			}
			return null;
		});
	}

	private static void logInAsNewUser() throws Exception {
		BaseView old = onRender(() -> {
			// Command 29 is sent unless the view is the login view, and 787 is executed unless it
			// is the hall, before a new login view is awaited.
			if (!(view() instanceof LoginView)) {
				SocketIOMgr.emitCmdForJsonArrayNoVersion(29);
			}
			if (!(view() instanceof HallView)) {
				SocketIOMgr.emitCmdInClientAndExecuteByCmdId(787, 1);
			}
			return view();
		});
		waitFor("a new login screen", () -> view() != old && view() instanceof LoginView);
		// The nanoTime remainder gives a fresh account name on each login.
		String name = "room" + System.nanoTime() % 1000000;
		me = GameServer.game.submit(() -> {
			Player player = GameServer.newPlayer(name, name, 600000);
			player.pwd = TextUtils.md5("secret1").toLowerCase();
			// today's login award is taken, so no dialog covers the hall
			player.awardDay = LocalDate.now().toEpochDay();
			GameServer.users.put(name, player);
			return player;
		}).get();
		tap("btn_login_up");
		type("输入账号", name);
		type("输入密码", "secret1");
		tap("btn_login_dialog_up");
		waitForView(HallView.class);
	}

	/** Taps the hall's card of a room where it shows (the last one stands partly off the screen). */
	private static RoomCommonView enter(String card) throws Exception {
		waitFor(card, () -> find(stage().getRoot(), card) != null);
		onRender(() -> {
			Actor actor = find(stage().getRoot(), card);
			Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			// x is capped at 1260, so a card that stands partly off the screen is tapped at a
			// point on screen. stageToScreenCoordinates changes point in place.
			stage().stageToScreenCoordinates(point.set(Math.min(point.x, 1260), point.y));
			stage().touchDown((int) point.x, (int) point.y, 0, 0);
			stage().touchUp((int) point.x, (int) point.y, 0, 0);
			return null;
		});
		waitForView(RoomCommonView.class);
		return (RoomCommonView) view();
	}

	/** Leaves by the more menu's exit. */
	private static void leave() throws Exception {
		press("img_btnfanhui1");
		press("img_tuichu");
		waitForView(HallView.class);
	}

	/** Taps the actor of the region once no dialog's shade covers it. */
	private static void press(String region) throws Exception {
		waitFor(region + " uncovered", () -> {
			Actor actor = find(stage().getRoot(), region);
			Vector2 point = actor == null ? null
					: actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			// The topmost actor at the centre leaves the target uncovered only if it is the
			// target, lies inside it, or contains it. A dialog's shade above the target keeps the
			// wait going.
			Actor hit = point == null ? null : stage().hit(point.x, point.y, true);
			return hit != null && still(actor) && (hit.isDescendantOf(actor) || actor.isDescendantOf(hit));
		});
		tap(region);
	}

	/** Waits for the next message of the kind after the last one waited for. */
	private static JSONArray next(String what, Predicate<JSONArray> kind) throws Exception {
		// A one-element array, so that the lambda can store the index it found.
		int[] at = {-1};
		waitFor(what, 60, () -> {
			// Each poll rescans from cursor and stops at the first match, because a match makes
			// at[0] non-negative.
			for (int i = cursor; i < got.size() && at[0] < 0; i++) {
				at[0] = kind.test(got.get(i)) ? i : -1;
			}
			return at[0] >= 0;
		});
		// Moving cursor past the match means no message is returned twice. For example, with got
		// holding [15], [1], [15] and cursor at 0, next(15) returns index 0 and sets cursor to 1,
		// and a second next(15) returns index 2.
		cursor = at[0] + 1;
		return got.get(at[0]);
	}

	private static JSONArray next(int code) throws Exception {
		return next("[" + code + "]", m -> m.getIntValue(0) == code);
	}

	private static JSONArray mine(int code) throws Exception {
		return next("my [" + code + "]", m -> m.getIntValue(0) == code && me.id.equals(m.getString(1)));
	}

	/** Waits for a round the user bets in: a banker's round is played out with no cow. */
	private static void awaitBetting(boolean autoReady) throws Exception {
		// A [9] naming me is the banker's round: the test waits for the deal [12], shows no cow
		// and waits for the end [14]. Without auto ready it then presses ready, and the loop reads
		// the next [9].
		while (next(9).getString(1).equals(me.id)) {
			next(12);
			press("wuniu2");
			next(14);
			if (!autoReady) {
				press("img_btnzhunbei");
			}
		}
	}

	private static boolean showsAll(List<?> cards) {
		for (Object card : cards) {
			// Each card is looked up as an actor whose name is the card's string.
			if (find(stage().getRoot(), card.toString()) == null) {
				return false;
			}
		}
		return true;
	}

	/** The chip of the amount on the chips bar (chips thrown on the table look the same). */
	private static Actor barChip(Group group, String amount) {
		for (Actor actor : group.getChildren()) {
			// Tables are searched with find and other groups recursively, and a match counts only
			// when its direct parent is a Table, which tells the bar's chip from a thrown one.
			Actor found = actor instanceof Table ? find((Table) actor, amount)
					: actor instanceof Group ? barChip((Group) actor, amount) : null;
			if (found != null && found.getParent() instanceof Table) {
				return found;
			}
		}
		return null;
	}

	private static boolean has(Group group, Class<?> type) {
		for (Actor actor : group.getChildren()) {
			if (actor.isVisible() && (type.isInstance(actor) || actor instanceof Group && has((Group) actor, type))) {
				return true;
			}
		}
		return false;
	}

	/** The close button of the dialog on top. */
	private static Actor closeButton(Group group) {
		// The last match in child order wins, so the button of a dialog added later is returned.
		Actor found = null;
		for (Actor actor : group.getChildren()) {
			if (actor instanceof ImageButton && ((TextureRegionDrawable) ((ImageButton) actor).getStyle().imageUp)
					.getRegion().getTexture() == AstTextureCommon.ttureCloseUp) {
				found = actor;
			} else if (actor instanceof Group && closeButton((Group) actor) != null) {
				found = closeButton((Group) actor);
			}
		}
		return found;
	}

	@Test
	public void entersEachRoomTypeWithItsOwnTagAndChipsAndLeavesByTheMoreMenu() throws Exception {
		// Each row holds the hall card, the room's tag region and the first chip amount expected
		// on its bar.
		String[][] rooms = {{"dazhongchang", "dazhongchang1", "100"}, {"jingyinchang", "jingyingchang1", "10000"},
				{"xiamichang", "imgXiam", "2000"}, {"shayuchang", "3", "50"}};
		for (String[] room : rooms) {
			got.clear();
			cursor = 0;
			enter(room[0]);
			// Entering counts only when the [1] reply's second value is 1.
			assertEquals(1, next(1).getIntValue(1));
			next(15);
			// the room's tag and chips, and the others at the table
			waitFor("the room", () -> find(stage().getRoot(), room[1]) != null && barChip(stage().getRoot(), room[2]) != null
					&& got.stream().allMatch(m -> m.getIntValue(0) != 15
							|| label(stage().getRoot(), TextUtils.shortName(m.getString(3))) != null));
			leave();
		}
	}

	@Test
	public void othersJoinAndLeave() throws Exception {
		enter("dazhongchang");
		next(15);
		List<String> texts = new CopyOnWriteArrayList<>();
		WebSocketClient other = new WebSocketClient(URI.create(Constant.socketServerLocat.replaceFirst("^http", "ws"))) {
			public void onOpen(ServerHandshake handshake) {
				// The other client sends [25,2.0] once connected, the first message it receives
				// shows it was answered, and [1,1] then asks for a seat.
				send("[25,2.0]");
			}

			public void onMessage(String message) {
				texts.add(message);
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception ex) {
			}
		};
		try {
			other.connectBlocking();
			waitFor("the other's login", () -> texts.size() > 0);
			other.send("[1,1]");
			JSONArray joined = next("the other's seat", m -> m.getIntValue(0) == 15 && m.getString(3).startsWith("游客"));
			String name = TextUtils.shortName(joined.getString(3));
			waitFor("the other at the table", () -> shows(name));
			other.send("[30]");
			// The [17] that follows must carry the same id as the other's seat message.
			assertEquals(joined.getString(1), next(17).getString(1));
			waitFor("the other gone", () -> !shows(name));
		} finally {
			// Closed in the finally block, so the extra connection never outlives a failed test.
			other.closeBlocking();
		}
		leave();
	}

	@Test
	public void playsARoundBettingAChipAndShowingThreeCards() throws Exception {
		enter("xiamichang");
		tap("img_btnzhunbei");
		mine(2);
		waitFor("the ready button gone", () -> find(stage().getRoot(), "img_btnzhunbei") == null);
		awaitBetting(false);
		waitFor("the banker's sign", () -> find(stage().getRoot(), "img_zhuangjia") != null);
		// The bar must have reached y 15 and fully faded in before the tap, or the tap could miss
		// the chip.
		waitFor("the chips bar", () -> barChip(stage().getRoot(), "5000").getParent().getY() == 15
				&& barChip(stage().getRoot(), "5000").getParent().getColor().a == 1);
		tap(onRender(() -> barChip(stage().getRoot(), "5000")));
		// The bet message [5] carries the amount at index 2.
		assertEquals(5000, mine(5).getLongValue(2));
		waitFor("my stake", () -> shows("5,000"));

		List<String> hand = next(12).getJSONArray(1).toJavaList(String.class);
		// Marks the position of the deal in got, so that the others' shown cards are gathered only
		// from messages after it.
		int dealt = cursor;
		// the hand panel with the five cards comes after the deal, when the face-up cards turn over again
		waitFor("the hand panel", () -> find(stage().getRoot(), "liangpai2") != null && showsAll(hand));
		int[] three = Cards.bestThree(hand);
		// When bestThree gives null, the first three cards are tapped instead.
		for (int i : three == null ? new int[]{0, 1, 2} : three) {
			tap(hand.get(i));
		}
		tap("liangpai2");
		// The server's [6] value must equal Cards.niu of the hand.
		assertEquals(Cards.niu(hand), next(6).getIntValue(1));
		waitFor("my cards face up", () -> find(stage().getRoot(), "liangpai2") == null && showsAll(hand));

		List<JSONObject> over = next(14).getJSONArray(1).toJavaList(JSONObject.class);
		// the others' cards, shown before the end
		List<Object> shown = new ArrayList<>();
		// Messages with codes 3 and 4 between the deal and the end carry shown cards in their last
		// element, while the other codes add nothing.
		for (JSONArray m : got.subList(dealt, cursor)) {
			shown.addAll(m.getIntValue(0) == 3 || m.getIntValue(0) == 4 ? m.getJSONArray(m.size() - 1) : new JSONArray());
		}
		// Five cards for each player but me, so with 3 entries in over, 10 cards.
		assertEquals(5 * (over.size() - 1), shown.size());
		waitFor("the others' cards", () -> showsAll(shown));
		waitFor("everyone's result", () -> over.stream().allMatch(
				e -> label(stage().getRoot(), (e.getLongValue("clip") > 0 ? "+" : "") + e.getLongValue("clip")) != null));
		long score = over.stream().filter(e -> me.id.equals(e.getString("id"))).findFirst().get().getLongValue("score");
		waitFor("the game-over view and my new score", () -> has(stage().getRoot(), ScoreAni.class)
				&& shows(TextUtils.addDouHao(score)) && Constant.beanUser.getScore() == score);
		// the win or lose tag of the game-over view is released when the view closes itself
		Actor tag = onRender(() -> find(stage().getRoot(), "img_win") != null ? find(stage().getRoot(), "img_win") : find(stage().getRoot(), "img_lose"));
		waitFor("the game-over view closed", 10, () -> tag.getStage() == null);
		// A texture object handle of 0 shows that the tag's texture was disposed.
		assertEquals(0, ((TextureRegionDrawable) ((Image) tag).getDrawable()).getRegion().getTexture().getTextureObjectHandle());
		leave();
	}

	@Test
	public void aChipTooDearIsDimmedUntilTheCoinsAllowIt() throws Exception {
		enter("dazhongchang");
		// 700 coins are fewer than the 1000 chip, so that chip must be dimmed.
		coins(700);
		tap("img_btnzhunbei");
		mine(2);
		while (next(9).getString(1).equals(me.id)) {
			// a round as the banker, played out with coins enough to stay; the next starts with 700 again
			GameServer.game.submit(() -> me.score = 100000).get();
			next(12);
			press("wuniu2");
			next(14);
			coins(700);
			press("img_btnzhunbei");
			mine(2);
		}
		// Dimmed means an alpha of 0.4 with touch disabled, and lit, below, means an alpha of 1
		// with touch enabled.
		waitFor("the 1000 chip dimmed", () -> barChip(stage().getRoot(), "1000").getColor().a == 0.4f
				&& barChip(stage().getRoot(), "1000").getTouchable() == Touchable.disabled);
		// more coins by the round's end
		GameServer.game.submit(() -> me.score += 100000).get();
		next(12);
		press("wuniu2");
		next(14);
		press("img_btnzhunbei");
		mine(2);
		awaitBetting(false);
		waitFor("the 1000 chip lit", () -> barChip(stage().getRoot(), "1000").getColor().a == 1
				&& barChip(stage().getRoot(), "1000").getTouchable() == Touchable.enabled);
		tap(onRender(() -> barChip(stage().getRoot(), "1000")));
		assertEquals(1000, mine(5).getLongValue(2));
		// no next round starts before the user leaves
		CommonRoom.GATE = CommonRoom.READY_WAIT = 600;
		next(12);
		press("wuniu2");
		next(14);
		leave();
	}

	/** The user's coins on the server, and in the room as the room asks for them after a round. */
	private static void coins(long score) throws Exception {
		GameServer.game.submit(() -> me.score = score).get();
		onRender(() -> {
			// Emitting 18 refreshes the client's copy of the score, which the wait below checks.
			SocketIOMgr.emitCmdForJsonArrayNoVersion(18);
			return null;
		});
		waitFor("the coins", () -> Constant.beanUser.getScore() == score);
	}

	@Test
	public void autoReadyAndAutoBetThenNoCow() throws Exception {
		enter("shayuchang");
		// Turns auto ready on, and the server answers with my [2].
		tap("img_zidongzhunbeioff");
		mine(2);
		awaitBetting(true);
		// the chips bar comes up, and untouched it bets the room's first chip
		assertEquals(50, mine(5).getLongValue(2));
		// no next round starts before the user leaves
		CommonRoom.GATE = CommonRoom.READY_WAIT = 600;
		List<String> hand = next(12).getJSONArray(1).toJavaList(String.class);
		press("wuniu2");
		assertEquals(Cards.niu(hand), next(6).getIntValue(1));
		waitFor("my cards face up", () -> find(stage().getRoot(), "wuniu2") == null && showsAll(hand));
		next(14);
		// ready again by itself
		mine(2);
		leave();
	}

	@Test
	public void changesTable() throws Exception {
		RoomCommonView old = enter("dazhongchang");
		next(15);
		// The ids of everyone seated at the first table.
		List<Object> before = got.stream().filter(m -> m.getIntValue(0) == 15).map(m -> m.get(1)).collect(Collectors.toList());
		tap("img_btnhuanzhuo");
		assertEquals(1, next(1).getIntValue(1));
		waitFor("the new table", () -> view() != old && view() instanceof RoomCommonView);
		// The first player seated at the new table must not have been at the old one.
		assertFalse(before.contains(next(15).getString(1)));
		leave();
	}

	@Test
	public void settingsOpenAndClose() throws Exception {
		enter("dazhongchang");
		boolean vibrate = Constant.settingModel.isVibrateEnabled();
		tap("img_set");
		// Tapping the switch for the current state flips it, and tapping the other switch restores
		// it.
		tap(vibrate ? "zhengdongkai" : "zhengdongguan");
		assertNotEquals(vibrate, onRender(() -> Constant.settingModel.isVibrateEnabled()));
		tap(!vibrate ? "zhengdongkai" : "zhengdongguan");
		assertEquals(vibrate, onRender(() -> Constant.settingModel.isVibrateEnabled()));
		tap(onRender(() -> closeButton(stage().getRoot())));
		waitFor("the settings closed", () -> find(stage().getRoot(), "shezhi") == null);
		leave();
	}

	@Test
	public void showsAPlayersInfo() throws Exception {
		enter("dazhongchang");
		next(15);
		// a tap on a player's picture
		tap("img_wanjiaxinxi");
		// The info view shows a gender text.
		waitFor("the info view", () -> shows("男") || shows("女"));
		tap(onRender(() -> closeButton(stage().getRoot())));
		waitFor("the info view closed", () -> !shows("男") && !shows("女"));
		leave();
	}

	@Test
	public void leavingMidRoundIsRefusedAndTooManyCoinsSendBackToTheHall() throws Exception {
		enter("dazhongchang");
		tap("img_btnzhunbei");
		// the user asks for another table just as the round starts, before its news comes in
		onRender(() -> {
			// While locked, the client holds back incoming messages, so the change-table request
			// is made before the client learns that the round has started.
			SocketIOMgr.lock();
			return null;
		});
		try {
			// START_DELAY seconds plus 1.5 s ensures that the round has started on the server.
			Thread.sleep((long) (CommonRoom.START_DELAY * 1000) + 1500);
			press("img_btnfanhui1");
			press("img_huanzhuo");
			waitFor("the loading spinner", () -> find(stage().getRoot(), "jiazai1") != null);
		} finally {
			onRender(() -> {
				SocketIOMgr.unlock();
				return null;
			});
		}
		// The server refuses with [1, 11].
		next("[1, 11]", m -> m.getIntValue(0) == 1 && m.getIntValue(1) == 11);
		waitFor("the refusal", () -> shows("游戏未结束") && find(stage().getRoot(), "jiazai1") == null);
		// After the refusal the client is no longer marked as changing table.
		assertFalse(Constant.isChangeTable);

		// the coins now pass the public room's limit: after the round the user is sent to the hall
		GameServer.game.submit(() -> me.score = CommonRoom.PUBLIC_CAP * 2).get();
		next(12);
		press("wuniu2");
		next(14);
		assertEquals(5, next(1).getIntValue(1));
		waitFor("the notice", () -> shows("金币超过了该房限制"));
		waitForView(HallView.class);
	}
}
