/*
 * Exercises login and registration end to end through GameHarness: each test starts from a new
 * LoginView, taps the screen's buttons, fills fields through the typed queue, and checks the user
 * name the game holds and the account ConfigSave saved. Names are made unique because all tests
 * share one server and one run.
 */
package com.abc.game.view;

import com.abc.game.bean.Action;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.SocketIOMgr;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.abc.game.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen's jobs against the stand-in server, each ending in the hall. */
public class LoginJobsTest {

	/**
	 * Added to names so that two calls within the same nanoTime window still give different names.
	 */
	private static int count;

	@Before
	public void toLoginScreen() throws Exception {
		start();
		waitFor("a view", () -> view() != null);
		// logged in: log out; on the login screen: a fresh one, with no dialog open
		BaseView old = onRender(() -> {
			if (view() instanceof HallView) {
				// From the hall one command is sent, and from any other view another one with
				// argument 1; both must end in a new LoginView, which the wait below checks.
				SocketIOMgr.emitCmdForJsonArrayNoVersion(29);
			} else {
				SocketIOMgr.emitCmdInClientAndExecuteByCmdId(787, 1);
			}
			return view();
		});
		// Comparing with old makes the wait pass only after a new view has replaced the one seen
		// before.
		waitFor("a new login screen", () -> view() != old && view() instanceof LoginView);
	}

	private static String newName() {
		// For example, nanoTime ending in 12345 with count 3 gives tester123453; every name has at
		// least 8 characters.
		return "tester" + System.nanoTime() % 100000 + count++;
	}

	@Test
	public void quickLoginAsGuestThenWithTheSavedAccount() throws Exception {
		onRender(() -> {
			// Saving an empty JSON object clears the saved account, so the first one-key login
			// starts without one.
			ConfigSave.saveUser("{}");
			return null;
		});
		List<Integer> handled = new ArrayList<>();
		IActionExecutor recorder = (Action action) -> handled.add(action.what);
		// The two results are joined with && so the callable returns one Boolean; a false from the
		// first call skips the second registration.
		onRender(() -> SocketIOMgr.register(27, recorder) && SocketIOMgr.register(25, recorder));
		tap("btn_loginonekey_up");
		waitForView(HallView.class);
		onRender(() -> {
			SocketIOMgr.unregister(27, recorder);
			SocketIOMgr.unregister(25, recorder);
			return null;
		});
		// the online count of the batch is handled before the login it comes with
		assertEquals("[27, 25]", handled.toString());
		String guest = onRender(() -> Constant.beanUser.getName());

		// Second round: the same one-key login must bring back the guest account created above.
		toLoginScreen();
		tap("btn_loginonekey_up");
		waitForView(HallView.class);
		assertEquals(guest, onRender(() -> Constant.beanUser.getName()));
	}

	@Test
	public void registerThenAccountLogin() throws Exception {
		String name = newName();
		tap("btn_register_up");
		type("输入账号", name);
		type("输入密码", "secret1");
		type("确认密码", "secret1");
		tap("btn_register_dialog_up");
		waitForView(HallView.class);
		assertEquals(name, onRender(() -> Constant.beanUser.getName()));

		toLoginScreen();
		tap("btn_login_up");
		type("输入账号", name);
		type("输入密码", "wrong12");
		tap("btn_login_dialog_up");
		waitFor("the refusal", () -> shows("用户名密码错误"));
		assertTrue(onRender(() -> view() instanceof LoginView));

		// The login dialog stays open after a refusal, so the password field is filled again in
		// place.
		type("输入密码", "secret1");
		tap("btn_login_dialog_up");
		waitForView(HallView.class);
		assertEquals(name, onRender(() -> Constant.beanUser.getName()));
		// remembered: the saved account is this one
		assertEquals(name, onRender(() -> ConfigSave.readyUser().getName()));
	}

	@Test
	public void shortFieldsAndTakenNamesAreRefused() throws Exception {
		tap("btn_login_up");
		type("输入账号", "abc");
		type("输入密码", "secret1");
		tap("btn_login_dialog_up");
		waitFor("the length refusal", () -> shows("账号长度必须大于等于6位"));
		// Closes the login dialog so that the register button below can be reached.
		tap("btn_dialog_close_up");

		String name = newName();
		tap("btn_register_up");
		type("输入账号", name);
		type("输入密码", "123456");
		type("确认密码", "123456");
		tap("btn_register_dialog_up");
		waitFor("the digits refusal", () -> shows("密码不能全为数字"));
		type("输入密码", "secret2");
		type("确认密码", "secret2");
		tap("btn_register_dialog_up");
		waitForView(HallView.class);

		toLoginScreen();
		tap("btn_register_up");
		type("输入账号", name);
		type("输入密码", "secret3");
		type("确认密码", "secret3");
		tap("btn_register_dialog_up");
		waitFor("the taken-name refusal", () -> shows("用户名已存在"));
		// A refused registration must leave the user out of the hall.
		assertFalse(onRender(() -> view() instanceof HallView));
	}
}
