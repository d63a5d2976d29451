package com.abc.game.view.hall;

import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.util.TextUtils;
import com.abc.game.view.HallView;
import com.abc.game.view.RoomCommonView;
import org.junit.After;
import org.junit.Test;
import standin.GameServer;
import standin.Player;

import java.io.File;
import java.nio.file.Files;

import static com.abc.game.GameHarness.*;
import static com.abc.game.view.hall.HallTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules and refusals the hall's jobs rest on. */
public class HallRulesTest {

	@After
	public void logOut() throws Exception {
		toLoginScreen();
	}

	@Test
	public void roomsRefuseTooManyCoinsAndQuickStartPicksThePublicRoomBelow50000() throws Exception {
		Player user = newUser(2000000);
		enterHall(user);
		tap(onRender(() -> find(stage().getRoot(), "dazhongchang").getParent()));
		waitFor("the refusal", () -> shows("金币超过了该房限制"));
		assertTrue(onRender(() -> view() instanceof HallView));

		user.score = 49999;
		enterHall(user);
		tap("img_btnksks");
		waitForView(RoomCommonView.class);
		assertEquals(1, Constant.roomType.type);
	}

	@Test
	public void avatarIsReadFromTheCacheOnceDownloaded() throws Exception {
		Player user = newUser(10000);
		File cached = new File(System.getProperty("user.home"), ".cache/niuniu/" + TextUtils.md5(user.header));
		cached.delete();
		enterHall(user);
		waitFor("the download", () -> Constant.textureAvatar.getWidth() == 96 && cached.length() > 0);
		Files.copy(new File("data/common/imgNan.jpg").toPath(), cached.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		enterHall(user);
		waitFor("the cached avatar", () -> Constant.textureAvatar.getWidth() == 100 && avatar() != null);
	}

	@Test
	public void aClaimedTaskStaysClaimedAfterLoggingInAgain() throws Exception {
		Player user = newUser(10000);
		enterHall(user);
		tap("img_renwu");
		scrollTo("btn_lingqu");
		tap("btn_lingqu");
		waitFor("the claim", () -> user.score == 18888);
		enterHall(user);
		tap("img_renwu");
		scrollTo("yilingqu");
		assertEquals(0, count("btn_lingqu", 0));
	}

	@Test
	public void personalInfoRefusals() throws Exception {
		Player user = newUser(10000);
		enterHall(user);
		tapAvatar();
		waitFor("the info tab", () -> find(stage().getRoot(), "zhuxiaoanniu") != null && shows(user.id));
		typed.add("九个字的昵称太长了");
		tap("xiug1");
		waitFor("the nickname refusal", () -> shows("昵称长度不能大于8"));
		type("旧密码", "secret1");
		type("新密码", "secret2");
		type("确认密码", "secret4");
		tap("shezhiqueding");
		waitFor("the mismatch", () -> shows("两次密码输入不一致"));
		type("旧密码", "wrong12");
		type("确认密码", "secret2");
		tap("shezhiqueding");
		waitFor("the server's refusal", () -> shows("用户名或密码错误"));
		assertEquals(TextUtils.md5("secret1").toLowerCase(), user.pwd);
		assertEquals(user.pwd, onRender(() -> Constant.beanUser.getPwd()));
		assertEquals(user.name, user.nickName);
	}

	@Test
	public void bindRefusesShortNamesAndTakenOnes() throws Exception {
		Player other = newUser(10000);
		enterHall(null);
		tap("lijibangding1");
		waitFor("the name field", () -> field(stage().getRoot(), "输入账号") != null && still(field(stage().getRoot(), "输入账号")));
		typed.add("abc");
		tap(onRender(() -> field(stage().getRoot(), "输入账号")));
		waitFor("the length refusal", () -> shows("账号长度必须6位到15位之间"));
		// taken between the check and the bind
		String name = "late" + System.nanoTime() % 100000;
		type("输入账号", name);
		type("输入密码", "secret3");
		type("确认密码", "secret3");
		GameServer.users.put(name, other);
		tap("querenbangding");
		waitFor("the refusal", () -> shows("绑定失败"));
		assertTrue(onRender(() -> view() instanceof HallView && Constant.beanUser.getName().startsWith("yk")));
		GameServer.users.remove(name);
	}
}
