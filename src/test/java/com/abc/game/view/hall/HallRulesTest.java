/*
 * Checks the limits and failure cases that the hall's features rest on: room coin limits, the
 * avatar cache and a cut download, claimed tasks, refusals in the info and bind dialogs,
 * overlapping loading requests, released textures, and HTTP ranking and task replies that fail,
 * come back empty or arrive late. Each test makes its own user with newUser and enterHall. The
 * After method resets HttpApi's canned replies and delay before going to the login screen, so one
 * test's forced failures never reach the next.
 */
package com.abc.game.view.hall;

import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.TextUtils;
import com.abc.game.view.HallView;
import com.abc.game.view.RoomCommonView;
import com.abc.game.view.common.LoadingView;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import org.junit.After;
import org.junit.Test;
import standin.GameServer;
import standin.HttpApi;
import standin.Player;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.abc.game.GameHarness.*;
import static com.abc.game.view.hall.HallTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and refusals the hall's jobs rest on. */
public class HallRulesTest {

	@After
	public void logOut() throws Exception {
		HttpApi.replies.clear();
		HttpApi.delayMillis = 0;
		toLoginScreen();
	}

	@Test
	public void roomsRefuseTooManyCoinsAndQuickStartPicksThePublicRoomBelow50000() throws Exception {
		// Two million coins exceed the dazhongchang limit, so the room refuses and the hall stays
		// the view.
		Player user = newUser(2000000);
		enterHall(user);
		tap(onRender(() -> find(stage().getRoot(), "dazhongchang").getParent()));
		waitFor("the refusal", () -> shows("金币超过了该房限制"));
		assertTrue(onRender(() -> view() instanceof HallView));

		// 49999 is one below the 50000 boundary, so quick start picks room type 1.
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
		// Deleting the file first makes this login download the avatar.
		cached.delete();
		enterHall(user);
		waitFor("the download", () -> Constant.textureAvatar.getWidth() == 96 && cached.length() > 0);
		// Replaces the cached file with a different, 100-wide picture, so a width of 100 after the
		// next login proves that the avatar came from the cache and not from a new download.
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
		// After the next login the task list is built anew, so its claimed state must come from
		// the server.
		waitFor("the claim", () -> user.score == 18888);
		enterHall(user);
		tap("img_renwu");
		scrollTo("yilingqu");
		// With a region given, the width argument is ignored, so this counts the visible
		// btn_lingqu images, which must be none.
		assertEquals(0, count("btn_lingqu", 0));
	}

	@Test
	public void personalInfoRefusals() throws Exception {
		Player user = newUser(10000);
		enterHall(user);
		tapAvatar();
		// The zhuxiaoanniu button appearing together with the user's id shows that the info tab is
		// open.
		waitFor("the info tab", () -> find(stage().getRoot(), "zhuxiaoanniu") != null && shows(user.id));
		// Nine characters, one past the limit of 8 that the refusal text names.
		typed.add("九个字的昵称太长了");
		tap("xiug1");
		waitFor("the nickname refusal", () -> shows("昵称长度不能大于8"));
		type("旧密码", "secret1");
		type("新密码", "secret2");
		// The confirmation differs from the new password, so the client refuses before asking the
		// server.
		type("确认密码", "secret4");
		tap("shezhiqueding");
		waitFor("the mismatch", () -> shows("两次密码输入不一致"));
		// A wrong old password with matching new ones passes the client's check and is refused by
		// the server.
		type("旧密码", "wrong12");
		type("确认密码", "secret2");
		tap("shezhiqueding");
		waitFor("the server's refusal", () -> shows("用户名或密码错误"));
		// The password hash is still that of secret1 on both the server and the client, and the
		// nickname never changed.
		assertEquals(TextUtils.md5("secret1").toLowerCase(), user.pwd);
		assertEquals(user.pwd, onRender(() -> Constant.beanUser.getPwd()));
		assertEquals(user.name, user.nickName);
	}

	@Test
	public void bindRefusesShortNamesAndTakenOnes() throws Exception {
		Player other = newUser(10000);
		// null logs in as a new guest, whose account can be bound.
		enterHall(null);
		tap("lijibangding1");
		waitFor("the name field", () -> field(stage().getRoot(), "输入账号") != null && still(field(stage().getRoot(), "输入账号")));
		// Three characters is below the allowed range of 6 to 15.
		typed.add("abc");
		tap(onRender(() -> field(stage().getRoot(), "输入账号")));
		waitFor("the length refusal", () -> shows("账号长度必须6位到15位之间"));
		// taken between the check and the bind
		String name = "late" + System.nanoTime() % 100000;
		type("输入账号", name);
		type("输入密码", "secret3");
		type("确认密码", "secret3");
		// Adding the name to GameServer.users after typing but before confirming makes the bind
		// fail on the server's side.
		GameServer.users.put(name, other);
		tap("querenbangding");
		waitFor("the refusal", () -> shows("绑定失败"));
		// The client's user name still starts with yk, so the guest account is kept.
		assertTrue(onRender(() -> view() instanceof HallView && Constant.beanUser.getName().startsWith("yk")));
		GameServer.users.remove(name);
	}

	@Test
	public void anInterruptedAvatarDownloadIsNotCached() throws Exception {
		// A server socket on a free loopback port with a backlog of 1 serves the avatar, and
		// try-with-resources closes it at the end.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Player user = newUser(10000);
			user.header = "http://127.0.0.1:" + server.getLocalPort() + "/avatar/cut";
			File cached = new File(System.getProperty("user.home"), ".cache/niuniu/" + TextUtils.md5(user.header));
			cached.delete();
			CompletableFuture<Void> served = CompletableFuture.runAsync(() -> {
				try (Socket socket = server.accept()) {
					// Reads the request once without checking its content.
					socket.getInputStream().read(new byte[4096]);
					// the picture's first 100 bytes of a 1024-byte chunk, then the connection drops
					OutputStream out = socket.getOutputStream();
					// The chunk size 400 is hexadecimal for 1024, but only 100 bytes follow, so
					// closing the socket leaves the body cut short.
					out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes(StandardCharsets.US_ASCII));
					out.write(Arrays.copyOf(Files.readAllBytes(new File("data/common/imgNan.jpg").toPath()), 100));
					out.flush();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			enterHall(user);
			// Waits for the serving side to finish, then gives the client a second to react to the
			// closed connection.
			served.get(20, TimeUnit.SECONDS);
			Thread.sleep(1000);
			// No cache file may remain from the partial body, and the hall must show a 100-wide
			// avatar texture instead.
			assertFalse(cached.exists());
			assertTrue(onRender(() -> view() instanceof HallView && Constant.textureAvatar.getWidth() == 100));
		}
	}

	@Test
	public void aSecondLoadingRequestTakesThePlaceOfTheFirst() throws Exception {
		enterHall(newUser(10000));
		// Both 788 requests are emitted in the same render call, so the second arrives while the
		// first one's loading is still pending.
		BaseView old = onRender(() -> {
			SocketIOMgr.emitCmdInClientAndExecuteByCmdId(788, 1);
			SocketIOMgr.emitCmdInClientAndExecuteByCmdId(788, 1);
			return view();
		});
		waitFor("the new hall", () -> view() != old && view() instanceof HallView);
		Thread.sleep(1500);
		// After 1.5 s, no group declared in LoadingView remains on the stage, so the second
		// request left no loading screen behind.
		assertFalse(onRender(() -> first(stage().getRoot(), Group.class, group -> group.getClass().getEnclosingClass() == LoadingView.class) != null));
	}

	@Test
	public void leavingTheHallReleasesItsAnimationAtlases() throws Exception {
		enterHall(newUser(10000));
		// The textures are collected before leaving, while the hall's images still refer to them.
		Set<Texture> textures = onRender(() -> animationTextures(stage().getRoot(), new HashSet<>()));
		// the quick start, the two sweeps, the flame and the cup
		assertEquals(5, textures.size());
		toLoginScreen();
		for (Texture texture : textures) {
			// A texture object handle of 0 shows that the texture was disposed when the hall was
			// left.
			assertEquals(0, texture.getTextureObjectHandle());
		}
	}

	private static Set<Texture> animationTextures(Group group, Set<Texture> into) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion) {
				TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
				// A region counts only if its name is one of the four prefixes followed by digits,
				// so saoguang3 matches but an unnumbered region does not.
				if (region.name.matches("(img_btnksks|saoguang|huoyan|pengbei)\\d+")) {
					into.add(region.getTexture());
				}
			}
			if (actor instanceof Group) {
				animationTextures((Group) actor, into);
			}
		}
		return into;
	}

	@Test
	public void rankingRepliesThatAreEmptyRepeatedOrLate() throws Exception {
		Player user = newUser(10000);
		enterHall(user);
		// no rows at all: the user comes first
		HttpApi.replies.put("getLevelRanking", new Object[]{200, "[{\"count\":0}]"});
		freshRanking();
		tap("img_paiming");
		waitFor("first place", () -> shows("等级第1名"));
		close();
		HttpApi.replies.clear();

		// the open tab tapped again before its rows come: they show once
		HttpApi.delayMillis = 1000;
		freshRanking();
		tap("img_paiming");
		tap("dengjipaiming1");
		waitFor("the rows", () -> shows(user.nickName) && shows("当前等级:"));
		// Waits past both delayed replies, and exactly one label with the level text shows that
		// the late second reply did not add the rows twice.
		Thread.sleep(2500);
		assertEquals(1, (long) onRender(() -> all(stage().getRoot(), Label.class, new ArrayList<>()).stream()
				.filter(label -> label.getText().toString().contains("当前等级:")).count()));
		close();

		// closed before the rows come
		HttpApi.delayMillis = 2000;
		freshRanking();
		tap("img_paiming");
		close();
		Thread.sleep(2500);
		assertTrue(onRender(() -> view() instanceof HallView));
	}

	/**
	 * Empties only the rankings saved under the true flag, so the next opening of that list asks
	 * HttpApi again.
	 */
	private static void freshRanking() throws Exception {
		onRender(() -> {
			ConfigSave.saveRanking("[]", true);
			return null;
		});
	}

	@Test
	public void taskRequestsThatFailOrComeBackEmpty() throws Exception {
		Player user = newUser(10000);
		enterHall(user);
		// the finished tasks can't be had: the list shows what the game holds
		HttpApi.replies.put("getCompleteTasks", new Object[]{500, "busy"});
		tap("img_renwu");
		waitFor("the list, with no spinner", () -> shows("1/5") && find(stage().getRoot(), "jiazai1") == null);
		close();
		// asked again, and answered with nothing
		HttpApi.replies.put("getCompleteTasks", new Object[]{200, ""});
		tap("img_renwu");
		waitFor("the list again, with no spinner", () -> shows("1/5") && find(stage().getRoot(), "jiazai1") == null);

		// a claim that fails can be made again
		HttpApi.replies.put("completeTask", new Object[]{500, "busy"});
		scrollTo("btn_lingqu");
		tap("btn_lingqu");
		waitFor("the failure", () -> shows("网络繁忙") && find(stage().getRoot(), "jiazai1") == null);
		HttpApi.replies.clear();
		tap("btn_lingqu");
		waitFor("the claim", () -> user.score == 18888);
	}
}
