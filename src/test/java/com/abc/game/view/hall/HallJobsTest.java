/*
 * Drives the hall through its everyday features against GameServer, each test from a new user in a
 * new hall made by toFreshHall and ending at the login screen through logOut, so no test depends
 * on what another left behind. The helpers from HallTests and GameHarness read and tap the stage
 * on the render thread through onRender and poll with waitFor, so every check of the stage or of
 * Constant runs there too. Tests change GameServer's players directly (score, nickName) and then
 * enter the hall again, so that the client reads the new values.
 */
package com.abc.game.view.hall;

import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.platform.imp.IPlatformCommon;
import com.abc.game.util.TextUtils;
import com.abc.game.view.HallView;
import com.abc.game.view.RoomCommonView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.GameServer;
import standin.Player;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.abc.game.GameHarness.*;
import static com.abc.game.view.hall.HallTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hall's own jobs with the stand-in server, each from a fresh hall. */
public class HallJobsTest {

	private Player user;

	@Before
	public void toFreshHall() throws Exception {
		// Ten thousand coins keeps quick start below the 50000 boundary, and claiming the task
		// brings it to 18888.
		user = newUser(10000);
		enterHall(user);
	}

	/** Logged out, wherever a test ended (a room too), for the tests that come next. */
	@After
	public void logOut() throws Exception {
		toLoginScreen();
	}

	@Test
	public void hallShowsUserOnlineCountAvatarAndNotices() throws Exception {
		// The name is cut to its first six characters plus two dots, and the online count must
		// match Constant.onlineNum as read during the poll and also exceed 100.
		waitFor("the user's bar", () -> shows(user.name.substring(0, 6) + "..") && shows("Lv 1") && shows("10,000")
				&& shows("在线玩家:" + Constant.onlineNum) && Constant.onlineNum > 100);
		// Cached images are named by the MD5 of their URL under ~/.cache/niuniu, so the file
		// existing shows that the download was written out.
		File cached = new File(System.getProperty("user.home"), ".cache/niuniu/" + TextUtils.md5(user.header));
		// The downloaded avatar is expected to be 96 pixels wide, which tells it apart from the
		// 100-wide picture that HallRulesTest puts into the cache.
		waitFor("the avatar", () -> Constant.textureAvatar.getWidth() == 96 && cached.exists());
		// Sends the text to this user with code 32, and the test expects it on screen.
		user.send(32, "今晚八点加赛");
		waitFor("the notice", () -> shows("今晚八点加赛"));
	}

	@Test
	public void roomCardAnimationsKeepTheirOwnPace() throws Exception {
		// the sweeps of the first two cards and the cup of the third, each pass timed while it shows
		List<Image> animated = onRender(() -> cardAnimations(stage().getRoot(), new ArrayList<>()));
		// Exactly three images must be found, two sweeps and then the cup, because animated.get(2)
		// below is taken to be the cup.
		assertEquals(3, animated.size());
		Map<Image, Float> showing = new HashMap<>();
		Map<Image, List<Float>> passes = new ConcurrentHashMap<>();
		// Runs every frame on the stage root: it adds the frame time to each visible image's
		// running total, and when the image hides it stores that total as one pass and restarts it
		// from zero.
		Action record = Actions.forever(Actions.run(() -> {
			for (Image image : animated) {
				Float time = showing.get(image);
				// time stays null until the image has been seen hidden once, so the first pass,
				// which may have begun before recording, is never counted.
				if (image.isVisible() && time != null) {
					showing.put(image, time + Gdx.graphics.getDeltaTime());
				} else if (!image.isVisible()) {
					// time > 0 keeps out frames where the image was already hidden, so one hiding
					// yields exactly one pass.
					if (time != null && time > 0) {
						passes.computeIfAbsent(image, i -> new CopyOnWriteArrayList<>()).add(time);
					}
					showing.put(image, 0f); // a whole pass from here
				}
			}
		}));
		onRender(() -> {
			stage().getRoot().addAction(record);
			return null;
		});
		// The finally removes the forever action even when the wait fails, so it never keeps
		// running into later tests.
		try {
			waitFor("five passes of each", 60, () -> animated.stream().allMatch(image -> passes.getOrDefault(image, Collections.emptyList()).size() >= 5));
		} finally {
			onRender(() -> {
				stage().getRoot().removeAction(record);
				return null;
			});
		}
		// a sweep is 18 frames of 0.03 s, the cup 17 of 0.08 s
		for (Image image : animated) {
			// A sweep should last 18 × 0.03 = 0.54 s and the cup 17 × 0.08 = 1.36 s, so the bounds
			// of 0.4 and 1.0 leave room for frame timing. An animation stepping one frame per
			// render at 60 fps (18 frames ≈ 0.3 s) would still fail.
			float least = image == animated.get(2) ? 1.0f : 0.4f;
			// On failure, the message lists every pass time of the image.
			assertTrue(passes.get(image).toString(), passes.get(image).stream().allMatch(time -> time >= least));
		}
	}

	/** The hall's sweep images in card order, then the cup's. */
	private static List<Image> cardAnimations(Group group, List<Image> into) {
		for (Actor actor : group.getChildren()) {
			// Only images declared inside CenterView and drawn from an atlas region count, because
			// the region's name is what tells a sweep from a cup.
			if (actor instanceof Image && actor.getClass().getEnclosingClass() == CenterView.class
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion) {
				String name = ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name;
				if (name.startsWith("saoguang") || name.startsWith("pengbei")) {
					into.add((Image) actor);
				}
			}
			// The search recurses into every group, whether visible or not, because the animated
			// images hide between passes.
			if (actor instanceof Group) {
				cardAnimations((Group) actor, into);
			}
		}
		return into;
	}

	@Test
	public void chooseRoomThenQuickStart() throws Exception {
		// Taps the parent of the dazhongchang actor, which is the room's whole card.
		tap(onRender(() -> find(stage().getRoot(), "dazhongchang").getParent()));
		waitForView(RoomCommonView.class);
		assertEquals(1, Constant.roomType.type);

		// The new score reaches the client only through the new login, and at 60000 quick start
		// picks room type 2, where 49999 picks type 1 in HallRulesTest.
		user.score = 60000;
		enterHall(user);
		tap("img_btnksks");
		waitForView(RoomCommonView.class);
		assertEquals(2, Constant.roomType.type);
	}

	@Test
	public void shopListsProductsAndPayingCreditsNothing() throws Exception {
		// The shop then finds its icons in the cache and opens without downloading them.
		cacheShopIcons();
		tap("img_shangcheng");
		waitFor("the products", () -> shows("￥6") && shows("￥12") && shows("￥30"));
		// The label is found by its price text, and its parent, the product entry, is what gets
		// tapped.
		tap(onRender(() -> label(stage().getRoot(), "￥12").getParent()));
		waitFor("the refusal", () -> shows("支付未完成"));
		// Both the server's record and the client's copy stay at 10000, so a payment that did not
		// finish credits nothing on either side.
		assertEquals(10000, user.score);
		assertEquals(10000, (long) onRender(() -> Constant.beanUser.getScore()));
	}

	@Test
	public void tooPoorForARoomOpensTheShop() throws Exception {
		cacheShopIcons();
		// Fifty coins is too few for dazhongchang, and the yes button of the dialog that follows
		// leads to the shop.
		user.score = 50;
		enterHall(user);
		tap(onRender(() -> find(stage().getRoot(), "dazhongchang").getParent()));
		tap("btn_yes_up");
		waitFor("the shop", () -> shows("￥6"));
	}

	@Test
	public void tasksShowProgressAndAFinishedOneIsClaimed() throws Exception {
		tap("img_renwu");
		// day 1 of 5 logins, level 1 of 68; a bound account has done the bind task
		waitFor("the progress", () -> shows("1/5") && shows("1/68") && shows("0/3"));
		// The claim button may lie outside the visible part of the task list, so the list is
		// scrolled to it first.
		scrollTo("btn_lingqu");
		tap("btn_lingqu");
		// 18888 is the starting 10000 plus the task's 8888, shown with a grouping comma, and
		// yilingqu marks the task as claimed.
		waitFor("the coins", () -> shows("18,888") && find(stage().getRoot(), "yilingqu") != null);
		assertEquals(18888, user.score);
	}

	@Test
	public void rankingsShowBothTabsAndAreKeptForTheDay() throws Exception {
		while (GameServer.users.size() < 11) {
			newUser(1); // the saved rankings are used from 11 rows on
		}
		// Emptying the saved rankings for both flag values makes the first opening fetch fresh
		// rows from the server.
		onRender(() -> {
			ConfigSave.saveRanking("[]", true);
			ConfigSave.saveRanking("[]", false);
			return null;
		});
		tap("img_paiming");
		waitFor("the level rows", () -> shows("当前等级:") && shows(user.nickName));
		tap("jinbipaiming2");
		waitFor("the coin rows", () -> shows("当前金币:") && shows(user.nickName));
		close();

		// A rich player added after today's coin rows were saved must not appear, because the
		// saved rows are reused within the day.
		Player rich = newUser(99000000);
		rich.nickName = "富豪甲";
		tap("img_paiming");
		tap("jinbipaiming2");
		waitFor("the coin rows", () -> shows("当前金币:"));
		assertFalse(shows("富豪甲"));
		close();

		// saved yesterday: fetched again
		onRender(() -> {
			Preferences prefs = Gdx.app.getPreferences("douniu.ranking");
			// Moving the saved time back by 86400000 ms (one day) makes the coin rows stale, so
			// the next opening fetches them again and shows the rich player.
			prefs.putLong("timemoney", prefs.getLong("timemoney") - 86400000L);
			return null;
		});
		tap("img_paiming");
		tap("jinbipaiming2");
		waitFor("the new rows", () -> shows("富豪甲"));
	}

	@Test
	public void helpTabsAndItsButtonsReachThePlatform() throws Exception {
		// The proxy records each method name and then passes the call on to the real platform, so
		// the behaviour is unchanged.
		List<String> calls = new ArrayList<>();
		IPlatformCommon platform = Constant.platformCommon;
		Constant.platformCommon = (IPlatformCommon) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IPlatformCommon.class},
				(proxy, method, args) -> {
					calls.add(method.getName());
					return method.invoke(platform, args);
				});
		try {
			tap("img_help");
			waitFor("the rules", () -> shows("一: 游戏介绍"));
			tap("imgAbout2");
			waitFor("about us", () -> shows("版本信息：v3.0") && !shows("一: 游戏介绍"));
			tap("jianchagenxin");
			tap("imgFk1");
			tap("wanfajieshao2");
			waitFor("the rules again", () -> shows("一: 游戏介绍"));
			// Both the update-check button and the feedback button must have reached the platform.
			assertTrue(calls.toString(), calls.contains("umengForceUpdate") && calls.contains("umengFeedBack"));
		} finally {
			// Restored in the finally block, so later tests get the original platform even after a
			// failure.
			Constant.platformCommon = platform;
		}
	}

	@Test
	public void backKeyAsksToQuitAndNoCloses() throws Exception {
		// keyDown returning true shows that the hall handled BACK, by opening the quit dialog that
		// btn_no_up dismisses.
		assertTrue(onRender(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK)));
		tap("btn_no_up");
		waitFor("the dialog gone", () -> find(stage().getRoot(), "img_font_exit") == null);
		assertTrue(onRender(() -> view() instanceof HallView));
	}
}
