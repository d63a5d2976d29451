/*
 * Tests the hall's account and settings features against GameServer's Player records: settings
 * written to the preferences file and read back by ConfigSave.init, nickname, sex, password and
 * avatar changes, binding a guest, and the daily and online awards. Helpers such as enterHall,
 * newUser, all, count, close, tapAt and tapAvatar come from HallTests, and tests read the server's
 * records directly to check what the game sent.
 */
package com.abc.game.view.hall;

import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.desktop.DesktopPlatform;
import com.abc.game.util.TextUtils;
import com.abc.game.view.HallView;
import com.abc.game.view.LoginView;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import org.junit.After;
import org.junit.Test;
import standin.GameServer;
import standin.Player;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.abc.game.GameHarness.*;
import static com.abc.game.view.hall.HallTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hall's jobs on the user's account and settings, and its awards. */
public class HallAccountJobsTest {

	/**
	 * Resets the chest timer that onlineChestCountsDownThenIsClaimed shortens, so later tests see
	 * 60 seconds again.
	 */
	@After
	public void restoreChest() {
		GameServer.chestSeconds = 60;
	}

	@Test
	public void settingsAreKeptAfterARestart() throws Exception {
		enterHall(newUser(10000));
		tap("img_set");
		// Waits for both sliders and for the dialog to stop moving before anything is tapped.
		waitFor("the sliders", () -> all(stage().getRoot(), Slider.class, new ArrayList<>()).size() == 2
				&& still(all(stage().getRoot(), Slider.class, new ArrayList<>()).get(0)));
		// the music slider is the first, effects the second; the vibrate box starts on
		List<Slider> sliders = onRender(() -> all(stage().getRoot(), Slider.class, new ArrayList<>()));
		// A tap at the centre moves the music slider to the value at its middle.
		tap(sliders.get(0));
		tapAt(sliders.get(1), 0.25f);
		CheckBox vibrate = onRender(() -> all(stage().getRoot(), CheckBox.class, new ArrayList<>()).get(0)); // before the tabs
		tap(vibrate);
		// Divided by 100 to compare with the saved volumes, which the assertions below expect on a
		// 0..1 scale.
		float music = sliders.get(0).getValue() / 100, effects = sliders.get(1).getValue() / 100;
		// Both values must differ from 0.8 and from each other, so the saved values checked below
		// can be told apart; the message prints the settings model if this fails.
		assertTrue(music + " " + effects + " " + Constant.settingModel, music != 0.8f && effects != 0.8f && music != effects);
		close();

		// what a restart reads
		JSONObject saved = JSONObject.parseObject(new Lwjgl3Preferences(new Lwjgl3Files().local("target/prefs/douniu.setting")).getString("setting"));
		assertEquals(music, saved.getFloatValue("bgSoundVolume"), 0.001);
		assertEquals(effects, saved.getFloatValue("efSoundVolume"), 0.001);
		assertFalse(saved.getBooleanValue("vibrateEnabled"));
		onRender(() -> {
			// Reloads the settings as at launch; the reopened dialog must then show the same
			// values.
			ConfigSave.init();
			return null;
		});
		tap("img_set");
		waitFor("the settings again", () -> all(stage().getRoot(), Slider.class, new ArrayList<>()).size() == 2);
		sliders = onRender(() -> all(stage().getRoot(), Slider.class, new ArrayList<>()));
		// A tolerance of 0.5 on the 0..100 scale allows for float rounding in the save and load.
		assertEquals(music * 100, sliders.get(0).getValue(), 0.5);
		assertEquals(effects * 100, sliders.get(1).getValue(), 0.5);
		assertFalse(onRender(() -> all(stage().getRoot(), CheckBox.class, new ArrayList<>()).get(0).isChecked()));
	}

	@Test
	public void personalInfoChangesThenLogOut() throws Exception {
		Player user = newUser(10000);
		enterHall(user);
		tapAvatar();
		waitFor("the info tab", () -> find(stage().getRoot(), "zhuxiaoanniu") != null);

		// Queued before the tap, because tapping xiug1 opens the text prompt directly instead of a
		// field.
		typed.add("小牛哥");
		tap("xiug1");
		// Checks both the label on screen and the server's record.
		waitFor("the new nickname", () -> shows("小牛哥") && "小牛哥".equals(user.nickName));

		tap("sexborder"); // the topmost one: 女
		waitFor("the sex", () -> "woman".equals(user.sex) && "woman".equals(Constant.beanUser.getSex()));

		type("旧密码", "secret1");
		type("新密码", "secret2");
		type("确认密码", "secret2");
		tap("shezhiqueding");
		// The server keeps the lowercase hex MD5 of the password while TextUtils.md5 gives
		// uppercase, hence toLowerCase.
		waitFor("the new password", () -> shows("修改成功") && TextUtils.md5("secret2").toLowerCase().equals(user.pwd));
		// With passwords remembered, the saved account holds the new hash.
		assertEquals(user.pwd, onRender(() -> ConfigSave.readyUser().getPwd()));

		File picture = new File("target/avatar.png");
		onRender(() -> {
			// A 64 by 40 image, so the uploaded avatar can be picked out by its size.
			PixmapIO.writePNG(new FileHandle(picture), new Pixmap(64, 40, Pixmap.Format.RGBA8888));
			return null;
		});
		((DesktopPlatform) Constant.platformCommon).useImage(picture);
		waitFor("the new avatar in the bar and the dialog", () -> count(null, 64) == 2);

		tap("zhuxiaoanniu");
		waitForView(LoginView.class);
	}

	@Test
	public void aPasswordChangeIsNotSavedWhenPasswordsAreNotRemembered() throws Exception {
		Player user = newUser(10000);
		toLoginScreen();
		onRender(() -> {
			// Starts with remembering on and no saved account, so the checkbox below begins
			// checked.
			ConfigSave.isRememberPwd = true;
			ConfigSave.saveUser("{}");
			return null;
		});
		try {
			tap("btn_login_up");
			type("输入账号", user.name);
			type("输入密码", "secret1");
			// Taps the first checked box, which turns remembering off for this login.
			tap(onRender(() -> first(stage().getRoot(), CheckBox.class, box -> box.isChecked()))); // 记住密码, off
			tap("btn_login_dialog_up");
			waitForView(HallView.class);
			tapAvatar();
			type("旧密码", "secret1");
			type("新密码", "secret2");
			type("确认密码", "secret2");
			tap("shezhiqueding");
			waitFor("the new password", () -> shows("修改成功") && TextUtils.md5("secret2").toLowerCase().equals(user.pwd));
			// With remembering off, the saved account has no password, even after the change.
			assertEquals(null, onRender(() -> ConfigSave.readyUser().getPwd()));
		} finally {
			// Restored even on failure, because isRememberPwd is a static shared with later tests.
			ConfigSave.isRememberPwd = true;
		}
	}

	@Test
	public void guestBindsAnAccountAndLogsInWithIt() throws Exception {
		Player other = newUser(10000);
		// Entering without a user gives a guest, whose hall shows the bind dialog.
		enterHall(null);
		waitFor("the bind dialog", () -> find(stage().getRoot(), "lijibangding1") != null);
		tap("lijibangding1");
		// the tabs of the ways to bind
		waitFor("the tabs", () -> find(stage().getRoot(), "qqbangding1") != null && find(stage().getRoot(), "xinlangbangding1") != null);
		type("输入账号", other.name);
		// A name already in use is refused as soon as it is typed, before anything is submitted.
		waitFor("the taken name", () -> shows("账号已存在"));
		String name = "bound" + System.nanoTime() % 100000;
		type("输入账号", name);
		type("输入密码", "secret3");
		type("确认密码", "secret3");
		tap("querenbangding");
		// Allows 30 seconds because binding ends with a fresh login.
		waitFor("the new login", 30, () -> view() instanceof HallView && name.equals(Constant.beanUser.getName()));
		// Reads the server's record directly: the bound account must no longer be a guest.
		assertFalse(GameServer.users.get(name).guest);
		assertEquals(name, onRender(() -> ConfigSave.readyUser().getName()));
	}

	@Test
	public void loginAwardOfTheThirdDayAndItsCalendar() throws Exception {
		Player user = newUser(10000);
		// Last award yesterday with a run of 2 makes today the third day in a row.
		user.awardDay = LocalDate.now().toEpochDay() - 1;
		user.awardRun = 2;
		enterHall(user);
		// The 10000 start plus the 1000 award is shown grouped as 11,000.
		waitFor("the award", () -> shows("您获得了 1000 金币") && shows("11,000"));
		assertEquals(11000, user.score);
		// Three check-mark images named gou, one for each awarded day.
		assertEquals(3, count("gou", 0));
		close();
		tap("imgbaoxiang1");
		waitFor("the calendar", () -> count("gou", 0) == 3);
		close();
	}

	@Test
	public void onlineChestCountsDownThenIsClaimed() throws Exception {
		// Shortens the chest countdown to 3 seconds so the test can watch it run out.
		GameServer.chestSeconds = 3;
		Player user = newUser(10000);
		enterHall(user);
		// Accepts img3 or img2, so a countdown that has already ticked once still passes.
		waitFor("the countdown", () -> find(stage().getRoot(), "img3") != null || find(stage().getRoot(), "img2") != null);
		tap("imglinqujiangli");
		// The 10000 start plus 500 from the chest is shown as 10,500.
		waitFor("the chest's coins", () -> shows("您获得了 500 金币") && shows("10,500"));
		assertEquals(10500, user.score);
	}
}
