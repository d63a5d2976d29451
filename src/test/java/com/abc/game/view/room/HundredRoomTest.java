/*
 * Drives the client's hundred-player room through its own views, tapping actors by name and
 * reading both the stage and the commands GameServer sends, which a recorder handler copies into
 * the shared got list. The player me is made once per class. Before each test the room's stage
 * lengths are shortened, the coins are reset, the login is redone if the hall does not already
 * show me, and the recorder is registered. Tests then wait on command prefixes through got, next
 * and nextStage, and on visible actors through all, count and timer. After each test the recorder
 * is unregistered and the leave button is tapped until the hall returns; the saved timings are put
 * back once all tests have run.
 */
package com.abc.game.view.room;

import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.TextUtils;
import com.abc.game.view.HallView;
import com.abc.game.view.LoginView;
import com.abc.game.view.RoomHundredView;
import com.abc.game.view.room.hundred.TimerActor;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.GameServer;
import standin.HundredRoom;
import standin.Player;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.abc.game.GameHarness.*;
import static org.junit.Assert.*;

/** The hundred-player room's jobs, one round at a time against the stand-in server, each from and back to the hall. */
public class HundredRoomTest {

	/**
	 * Holds the server's values in the order thinkSeconds, betSeconds, openSeconds, botBettors,
	 * read at class initialisation before inTheHall changes them; restore puts them back by the
	 * same indexes, so both orders must match.
	 */
	private static final int[] saved = {HundredRoom.thinkSeconds, HundredRoom.betSeconds, HundredRoom.openSeconds, HundredRoom.botBettors};
	private static Player me;
	/**
	 * Filled by recorder and scanned by got() and the waitFor loops; a copy-on-write list lets
	 * each scan run over a snapshot, so an add during a scan cannot break it.
	 */
	private static final List<JSONArray> got = new CopyOnWriteArrayList<>();
	private static final IActionExecutor recorder = action -> got.add(action.jaData);
	/**
	 * Only these commands are recorded, so got() stays empty and next() times out for any other;
	 * the tests read 14 for the open's hands, 15 and [66, 2] for the banker, 52 for bets, 61 for
	 * stage starts and 67 for leaving the banker seat.
	 */
	private static final int[] recorded = {14, 15, 52, 61, 66, 67};

	@BeforeClass
	public static void account() throws Exception {
		start();
		// The suffix is nanoTime mod 100000, from 0 to 99999, so each run most likely gets an
		// account name that no earlier run used.
		me = GameServer.newPlayer("hundred" + System.nanoTime() % 100000, "百人甲", 0);
		// Must match the "secret1" typed in inTheHall, hashed and lowercased.
		me.pwd = TextUtils.md5("secret1").toLowerCase();
		me.awardDay = LocalDate.now().toEpochDay(); // today's login award already taken: no award dialog
		GameServer.users.put(me.name, me);
	}

	@AfterClass
	public static void restore() {
		HundredRoom.thinkSeconds = saved[0];
		HundredRoom.betSeconds = saved[1];
		HundredRoom.openSeconds = saved[2];
		HundredRoom.botBettors = saved[3];
	}

	@Before
	public void inTheHall() throws Exception {
		// Short stages keep each test brief, and the timer test expects exactly these counts: a
		// bet stage of 5 shows 下注时间05 then 下注时间04, and an open stage of 3 shows 开牌时间03.
		HundredRoom.thinkSeconds = 3;
		HundredRoom.betSeconds = 5;
		HundredRoom.openSeconds = 3;
		// With no bot bettors, an option's total is only this user's stakes, which the checks for
		// 1800 and 未下注 rely on.
		HundredRoom.botBettors = 0;
		// Reset every time, because tests set it to 300 or 600000 on the shared player.
		me.score = 100000;
		waitFor("a view", () -> view() != null);
		// When the hall already shows this account, the login is skipped; a hall logged in as
		// another account is left by emitting command 29, and then the login view is awaited.
		if (!onRender(() -> view() instanceof HallView && me.id.equals(Constant.beanUser.getId()))) {
			if (onRender(() -> view() instanceof HallView)) {
				onRender(() -> {
					SocketIOMgr.emitCmdForJsonArrayNoVersion(29);
					return null;
				});
			}
			waitForView(LoginView.class);
			tap("btn_login_up");
			type("输入账号", me.name);
			type("输入密码", "secret1");
			tap("btn_login_dialog_up");
			waitForView(HallView.class);
		}
		// Cleared before registering, so no command from an earlier test is counted by got() or
		// next().
		got.clear();
		onRender(() -> {
			for (int cmd : recorded) {
				SocketIOMgr.register(cmd, recorder);
			}
			return null;
		});
	}

	@After
	public void backToTheHall() throws Exception {
		onRender(() -> {
			for (int cmd : recorded) {
				SocketIOMgr.unregister(cmd, recorder);
			}
			return null;
		});
		// the leave button works in think time, once no result dialog covers it
		waitFor("the hall", 60, () -> {
			// Taps leave whenever it exists, is touchable and is not covered by the result dialog
			// img_jiangchenkuang, because a tap outside think time is refused and must be
			// repeated; the wait ends once the hall is the view.
			Actor leave = find(stage().getRoot(), "fanhui");
			if (leave != null && leave.isTouchable() && find(stage().getRoot(), "img_jiangchenkuang") == null) {
				tap(leave);
			}
			return view() instanceof HallView;
		});
	}

	private static void enter() throws Exception {
		tap("bairenchang");
		waitForView(RoomHundredView.class);
	}

	/** The received commands [cmd, args...] starting with the given elements. */
	private static List<JSONArray> got(Object... start) {
		List<JSONArray> found = new ArrayList<>();
		for (JSONArray cmd : got) {
			// Compares the first start.length elements as JSON text, so a command shorter than
			// start matches only if the two are equal; got(66, 2) matches [66, 2, id, ...] but not
			// [66, 1, ...], and 2 does not match "2".
			if (JSONArray.toJSONString(cmd.subList(0, Math.min(start.length, cmd.size()))).equals(JSONArray.toJSONString(start))) {
				found.add(cmd);
			}
		}
		return found;
	}

	/** Waits for the next command starting with the elements, and returns it. */
	private static JSONArray next(Object... start) throws Exception {
		// Counts the matches before waiting and returns the match at that index, which is the
		// first one to arrive after the call; this holds only because got grows and is cleared
		// only in inTheHall.
		int seen = got(start).size();
		waitFor("the next " + JSONArray.toJSONString(start), 40, () -> got(start).size() > seen);
		return got(start).get(seen);
	}

	/** Waits for the next start of the stage (1 think, 2 bet, 3 open). */
	private static void nextStage(int stage) throws Exception {
		// For example, nextStage(2) returns once a new [61, 2, ...] is recorded, never on one
		// recorded earlier.
		next(61, stage);
	}

	private static Actor named(String name) throws Exception {
		return onRender(() -> stage().getRoot().findActor(name));
	}

	/** Taps a chip of the chip bar once the bar has come in. */
	private static void tapChip(int chip) throws Exception {
		Actor actor = named(String.valueOf(chip));
		// The tap waits until the chip's parent bar passes still and is touchable.
		waitFor("the chip bar", () -> still(actor.getParent()) && actor.getParent().isTouchable());
		tap(actor);
	}

	/** The visible labels showing exactly the text. */
	private static int count(Group group, String text) {
		int n = 0;
		for (Label label : all(group, Label.class, new ArrayList<>())) {
			n += label.getText().toString().equals(text) ? 1 : 0;
		}
		return n;
	}

	private static <T> List<T> all(Group group, Class<T> type, List<T> found) {
		for (Actor actor : group.getChildren()) {
			// Collects an actor only if it is visible, and searches a group's children only if the
			// group is visible, so a visible label under a hidden group is left out; a match that
			// is also a Group is both collected and searched.
			if (type.isInstance(actor) && actor.isVisible()) {
				found.add(type.cast(actor));
			}
			if (actor instanceof Group && actor.isVisible()) {
				all((Group) actor, type, found);
			}
		}
		return found;
	}

	/** What the timer shows: the caption and digits at rest in its middle row. */
	private static String timer() {
		// Takes the first visible TimerActor in depth-first order; when none is visible, get(0)
		// throws IndexOutOfBoundsException.
		TimerActor timer = all(stage().getRoot(), TimerActor.class, new ArrayList<>()).get(0);
		TreeMap<Float, String> row = new TreeMap<>();
		for (Actor actor : timer.getChildren()) {
			// Keeps only labels with no running actions whose y centres them in the timer to
			// within 1 unit; the TreeMap orders them by x, so the caption comes before the digits,
			// as in 下注时间05.
			if (actor instanceof Label && !actor.hasActions() && Math.abs(actor.getY() - (timer.getHeight() - actor.getHeight()) / 2) < 1) {
				row.put(actor.getX(), ((Label) actor).getText().toString());
			}
		}
		return String.join("", row.values());
	}

	@Test
	public void enterFromTheHall() throws Exception {
		enter();
		// the banker of [15, id, _, nick, header, _, score] on entering, or of a later [66, 2, id, ...]
		waitFor("the banker shown", () -> {
			List<JSONArray> bankers = got(15);
			bankers.addAll(got(66, 2));
			// Holds every [15] before every [66, 2], so the last entry is the latest [66, 2] when
			// there is one, and otherwise the latest [15].
			JSONArray banker = bankers.isEmpty() ? null : bankers.get(bankers.size() - 1);
			// Counting from the end, size - 4 is the nick and size - 1 is the score in the [15]
			// layout above (indexes 3 and 6 of 7 elements); the score is formatted with
			// TextUtils.addDouHao, like the "100,000" checked below.
			return banker != null && shows(banker.getString(banker.size() - 4)) && shows(TextUtils.addDouHao(banker.getLongValue(banker.size() - 1)));
		});
		assertTrue(shows("百人甲") && shows("100,000"));
		assertNull("no loading overlay", onRender(() -> find(stage().getRoot(), "jiazai2")));
		// Confirms that the server seated the player in a HundredRoom and not in another kind of
		// room.
		assertSame(HundredRoom.class, me.room.getClass());
	}

	@Test
	public void theTimerCountsThroughThinkBetAndOpen() throws Exception {
		enter();
		// every frame's reading, so that no second is missed while the test thread waits
		List<String> seen = new CopyOnWriteArrayList<>();
		Action record = Actions.forever(Actions.run(() -> {
			String shown = timer();
			// Appends only changed readings, so seen lists the distinct readings in the order they
			// were shown.
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(shown)) {
				seen.add(shown);
			}
		}));
		onRender(() -> {
			stage().getRoot().addAction(record);
			return null;
		});
		try {
			// Each reading must appear after the one before it; the values come from the 5 bet, 3
			// open and 3 think seconds set in inTheHall.
			for (String shown : new String[]{"下注时间05", "下注时间04", "开牌时间03", "开牌时间02", "思考时间03", "思考时间02"}) {
				waitFor("the timer showing " + shown, 30, () -> {
					int at = seen.indexOf(shown);
					if (at >= 0) {
						// Drops everything up to the match, so the next search starts after it and
						// a reading seen only earlier does not count.
						seen.subList(0, at + 1).clear();
					}
					return at >= 0;
				});
			}
		} finally {
			// Removes the action in every case, so it stops calling timer(), which throws once no
			// TimerActor is visible.
			onRender(() -> {
				stage().getRoot().removeAction(record);
				return null;
			});
		}
	}

	@Test
	public void betOnEachOptionWithEachChipThenTooFewCoins() throws Exception {
		enter();
		nextStage(2);
		StringBuilder bets = new StringBuilder();
		for (int chip : new int[]{100, 200, 500, 1000}) {
			tapChip(chip);
			for (int option = 1; option <= 4; option++) {
				// Each tap bets the selected chip on the option and is logged in tap order, as in
				// "1:100 2:100 3:100 4:100 1:200 ".
				tap(named(String.valueOf(option)));
				bets.append(option).append(':').append(chip).append(' ');
			}
		}
		waitFor("16 bets", () -> got(52).size() == 16);
		StringBuilder echoed = new StringBuilder();
		for (JSONArray bet : got(52)) {
			assertEquals(me.id, bet.getString(1));
			// Index 2 of each [52, ...] is the option and index 4 is the chip, so the echoes must
			// match the taps in the same order.
			echoed.append(bet.getIntValue(2)).append(':').append(bet.getIntValue(4)).append(' ');
		}
		assertEquals(bets.toString(), echoed.toString());
		// each option's total and this user's stake
		waitFor("the stakes", () -> count(stage().getRoot(), "1800") == 8);

		// down to 300 coins (the client learns it in think time): the 500 chip is refused, and the
		// chip bar falls back from the 1000 chip to the 100 chip, which is what is bet
		nextStage(3); // once this round is settled
		me.score = 300;
		nextStage(2);
		// A 500 chip paid three times over needs 1500 coins, more than the 300 held.
		tapChip(500);
		waitFor("the coins toast", () -> shows("您的金币不足加注"));
		tap(named("1"));
		waitFor("the bet", () -> got(52).size() == 17);
		// The 17th bet, at index 16, is the 100 chip: 100 × 3 = 300, exactly the coins held.
		assertEquals(100, got(52).get(16).getIntValue(4));
		// a second 100 would need 600 coins to cover a hand paying three times
		tap(named("1"));
		waitFor("the limit toast", () -> shows("下注达到上限"));
	}

	@Test
	public void applyForBankerThenLeaveTheSeatInThinkTimeOnly() throws Exception {
		enter();
		tap("shangzhuanganniu");
		tap("shangzhuanganniu"); // the list's own apply button
		// The 100000 coins from inTheHall are below the 500000 that the message names.
		waitFor("the refusal", () -> shows("您的金币少于50万，不能上庄！"));
		me.score = 600000;
		tap("shangzhuanganniu");
		Group list = onRender(() -> find(stage().getRoot(), "shangzhuangliebiao").getParent());
		waitFor("the banker list", () -> count(list, "1") == 1 && count(list, "百人甲") == 1 && count(list, "600,000") == 1);
		tap("btn_dialog_close_up");
		assertNotNull(onRender(() -> find(stage().getRoot(), "woyaoxiazhaung1")));

		// the bot banker gives way at the next round
		waitFor("the seat", 40, () -> !got(66, 2, me.id).isEmpty());
		nextStage(2);
		// As banker, this user cannot bet, so option 1 is disabled in bet time.
		assertEquals(Touchable.disabled, named("1").getTouchable());
		tap("woyaoxiazhaung1");
		waitFor("the think-time toast", () -> shows("请在思考时间下庄!"));
		// A leave tap in bet time must send nothing, so no [67, me.id] is recorded.
		assertTrue(got(67, me.id).isEmpty());

		nextStage(1);
		tap("woyaoxiazhaung1");
		waitFor("the seat left", () -> !got(67, me.id).isEmpty() && find(stage().getRoot(), "shangzhuanganniu") != null);
	}

	@Test
	public void reenteringAfterBankingOffersToApplyAgain() throws Exception {
		me.score = 600000;
		enter();
		tap("shangzhuanganniu");
		tap("shangzhuanganniu");
		waitFor("the application", () -> !got(66, 1).isEmpty());
		tap("btn_dialog_close_up");
		waitFor("the seat", 40, () -> !got(66, 2, me.id).isEmpty());
		// Also unregisters the recorder, so nothing more is recorded; the rest of the test checks
		// actors only, and @After runs again at the end.
		backToTheHall();

		enter();
		waitFor("the apply button", () -> find(stage().getRoot(), "shangzhuanganniu") != null);
		assertNull(onRender(() -> find(stage().getRoot(), "woyaoxiazhaung1")));
	}

	@Test
	public void theOpenTurnsTheCardsAndShowsValuesStakesHistoryAndResult() throws Exception {
		HundredRoom.openSeconds = 2;
		enter();
		next(14); // a round whose deal the next round cuts short
		// A 14-second open leaves time for every card to turn before the next round starts.
		HundredRoom.openSeconds = 14;
		nextStage(2);
		// Bets the chip already selected on option 1, then the 200 chip on option 2; the check
		// below expects 100 and 200.
		tap(named("1"));
		tapChip(200);
		tap(named("2"));
		tap("zoushitu"); // the history, open through the round
		// Indexes 0 to 3 are the four options' hands and index 4 is the banker's, as they are read
		// below.
		JSONArray hands = next(14).getJSONArray(1);
		long sum = 0;
		for (int i = 0; i < 5; i++) {
			sum += hands.getJSONObject(i).getLongValue("sum");
		}
		// Above 0 expects img_win, below 0 expects img_lose, and 0 checks no image.
		long result = sum;
		// The history is the first ScrollPane under the parent of zoushituxianshi; its actor holds
		// one child per row.
		Group rows = onRender(() -> (Group) all(find(stage().getRoot(), "zoushituxianshi").getParent(), ScrollPane.class, new ArrayList<>()).get(0).getActor());
		// the last hand turned brings the history row and the result
		waitFor("the history row", 30, () -> rows.getChildren().size == 1);
		waitFor("the result", () -> result == 0 || find(stage().getRoot(), result > 0 ? "img_win" : "img_lose") != null);
		onRender(() -> {
			int bankerPoint = hands.getJSONObject(4).getIntValue("point");
			Table row = (Table) rows.getChildren().get(0);
			for (int i = 0; i < 5; i++) {
				JSONObject hand = hands.getJSONObject(i);
				for (Object card : hand.getJSONArray("card")) {
					assertNotNull("card " + card + " turned", find(stage().getRoot(), (String) card));
				}
				// A point below 0 is looked up as img0.
				assertNotNull("value " + hand, find(stage().getRoot(), "img" + Math.max(0, hand.getIntValue("point"))));
				if (i < 4) {
					assertTrue(count(stage().getRoot(), "X" + hand.getIntValue("times")) > 0);
					// Each history row holds one Image per option, and its atlas region name is
					// the win or loss mark.
					String mark = ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) row.getChildren().get(i)).getDrawable()).getRegion()).name;
					// An option wins only with a point higher than the banker's, so a tie shows
					// fu.
					assertEquals(hand.getIntValue("point") > bankerPoint ? "sheng" : "fu", mark);
				}
			}
			// the stakes: 100 and 200 on the first two options, none on the others
			assertEquals(2, count(stage().getRoot(), "未下注"));
			return null;
		});
	}

	@Test
	public void theRoomsSettings() throws Exception {
		// Saved so that the end of the test can restore them and save them again, since the test
		// changes stored settings.
		float volume = Constant.settingModel.getBgSoundVolume();
		boolean vibrate = Constant.settingModel.isVibrateEnabled();
		enter();
		tap("img_set");
		waitFor("the settings", () -> find(stage().getRoot(), "shezhi") != null && still(find(stage().getRoot(), "shezhi")));
		Slider music = onRender(() -> all(stage().getRoot(), Slider.class, new ArrayList<>()).get(0));
		tap(music);
		// The tap is expected to set the slider to its middle, 0.5, within 0.02.
		assertEquals(0.5f, Constant.settingModel.getBgSoundVolume(), 0.02f);
		for (CheckBox box : onRender(() -> all(stage().getRoot(), CheckBox.class, new ArrayList<>()))) {
			if (box.isTouchable()) {
				tap(box); // the vibration switch, then the only tab
			}
		}
		assertEquals(!vibrate, Constant.settingModel.isVibrateEnabled());
		tap("btn_dialog_close_up");
		waitFor("the settings closed", () -> find(stage().getRoot(), "shezhi") == null);
		// Read back from storage, so closing the dialog must already have saved the flipped
		// switch.
		assertEquals(!vibrate, ConfigSave.readySetting().isVibrateEnabled());
		Constant.settingModel.setBgSoundVolume(volume);
		Constant.settingModel.setVibrateEnabled(vibrate);
		ConfigSave.saveSetting(Constant.settingModel);
	}

	@Test
	public void exitToTheHallIsRefusedWhilePlaying() throws Exception {
		enter();
		nextStage(2);
		tap(named("3"));
		waitFor("the bet", () -> !got(52).isEmpty());
		tap("fanhui");
		// No condition marks a refusal, so a fixed half second gives the server time to answer
		// before the view is checked.
		Thread.sleep(500);
		assertTrue(onRender(() -> view() instanceof RoomHundredView) && me.room != null);
		nextStage(1);
		tap("fanhui");
		// In think time the same tap returns to the hall, and the server clears me.room.
		waitForView(HallView.class);
		assertNull(me.room);
	}
}
