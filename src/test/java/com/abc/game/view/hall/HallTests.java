/*
 * Shared helpers for the hall tests, built on GameHarness. newUser creates accounts in GameServer,
 * toLoginScreen and enterHall move the client between the login screen and the hall, and the rest
 * search the stage for actors or tap them. Every read of the stage goes through onRender, and taps
 * wait with still() until the actor stops moving, so that they land where it rests. The avatar and
 * shop helpers share the image cache in ~/.cache/niuniu, whose files are named by the MD5 of each
 * image's URL.
 */
package com.abc.game.view.hall;

import com.abc.game.assets.AstTextureCommon;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.TextUtils;
import com.abc.game.view.HallView;
import com.abc.game.view.LoginView;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import standin.GameServer;
import standin.Player;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.abc.game.GameHarness.*;

/** What the hall tests share: a fresh user of the stand-in server, logged in to a fresh hall. */
class HallTests {

	/**
	 * Appended to each name, so two users made with the same nanoTime remainder still differ.
	 */
	private static int count;

	/** A new account on the stand-in server, with today's login award already given. */
	static Player newUser(long score) throws Exception {
		start(); // the server's ports name the avatar
		// The name is "hall" plus up to five digits plus the counter, and it is passed twice to
		// newPlayer.
		String name = "hall" + System.nanoTime() % 100000 + count++;
		Player player = GameServer.newPlayer(name, name, score);
		// Stored as the lowercase MD5 of secret1, the form that personalInfoRefusals compares
		// against.
		player.pwd = TextUtils.md5("secret1").toLowerCase();
		// The award is already marked as given today, with awardRun 1, which is where
		// HallJobsTest's 1/5 login progress comes from.
		player.awardDay = LocalDate.now().toEpochDay();
		player.awardRun = 1;
		GameServer.users.put(name, player);
		return player;
	}

	/** Back to a new login screen, logged out if logged in, as the login screen's own test does. */
	static void toLoginScreen() throws Exception {
		start();
		waitFor("a view", () -> view() != null);
		BaseView old = onRender(() -> {
			// Command 29 is sent only while the client holds a user in Constant.beanUser.
			if (Constant.beanUser != null) {
				SocketIOMgr.emitCmdForJsonArrayNoVersion(29);
			}
			// Outside the hall, command 787 is also executed on the client, while in the hall only
			// 29 is sent.
			if (!(view() instanceof HallView)) {
				SocketIOMgr.emitCmdInClientAndExecuteByCmdId(787, 1);
			}
			return view();
		});
		// Only a login view different from the one before counts, so an old login screen is not
		// mistaken for the new one.
		waitFor("a new login screen", () -> view() != old && view() instanceof LoginView);
	}

	/** Quick login with the account saved (null: as a new guest), into the hall. */
	static void enterHall(Player player) throws Exception {
		toLoginScreen();
		// With no player the saved JSON is empty, which the quick login treats as a new guest.
		JSONObject saved = new JSONObject();
		if (player != null) {
			saved.put("name", player.name);
			saved.put("pwd", player.pwd);
		}
		onRender(() -> {
			// The account is saved before the tap, so the one-key login uses it.
			ConfigSave.saveUser(saved.toJSONString());
			return null;
		});
		tap("btn_loginonekey_up");
		waitForView(HallView.class);
	}

	/** The shop's icons, put in the image cache so that the shop finds them there and never downloads. */
	static void cacheShopIcons() throws Exception {
		File dir = new File(System.getProperty("user.home"), ".cache/niuniu");
		dir.mkdirs();
		for (String icon : new String[]{"1.png", "2.png", "3.png"}) {
			// Any picture will do, so the same jpg is copied under each icon URL's MD5.
			File file = new File(dir, TextUtils.md5("http://shop-assets.example:8081/nn/" + icon));
			// Existing files are kept, because Files.copy without REPLACE_EXISTING throws when the
			// target exists.
			if (!file.exists()) {
				Files.copy(new File("data/common/imgNan.jpg").toPath(), file.toPath());
			}
		}
	}

	/** The visible actors of the type, in drawing order. */
	static <T extends Actor> List<T> all(Group group, Class<T> type, List<T> into) {
		for (Actor actor : group.getChildren()) {
			if (actor.isVisible() && type.isInstance(actor)) {
				into.add(type.cast(actor));
			}
			// A hidden group is skipped along with all its children, even children that are
			// visible themselves.
			if (actor.isVisible() && actor instanceof Group) {
				all((Group) actor, type, into);
			}
		}
		return into;
	}

	/** How many visible images show the atlas region, or a texture this wide when region is null. */
	static int count(String region, int width) throws Exception {
		// Only images drawn by a TextureRegionDrawable are counted: by texture width when region
		// is null, otherwise by atlas region name.
		return onRender(() -> (int) all(stage().getRoot(), Image.class, new ArrayList<>()).stream()
				.filter(image -> image.getDrawable() instanceof TextureRegionDrawable).map(image -> ((TextureRegionDrawable) image.getDrawable()).getRegion())
				.filter(r -> region == null ? r.getTexture().getWidth() == width
						: r instanceof TextureAtlas.AtlasRegion && region.equals(((TextureAtlas.AtlasRegion) r).name)).count());
	}

	/** The hall's avatar (the first visible image of the user's avatar texture). */
	static Image avatar() throws Exception {
		return onRender(() -> all(stage().getRoot(), Image.class, new ArrayList<>()).stream()
				.filter(image -> image.getDrawable() instanceof TextureRegionDrawable
						&& ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture() == Constant.textureAvatar).findFirst().orElse(null));
	}

	/** Taps the hall's avatar once the top bar has come to rest. */
	static void tapAvatar() throws Exception {
		waitFor("the avatar", () -> avatar() != null && still(avatar()));
		tap(avatar());
	}

	/** A tap on the actor at a fraction of its width, through the stage. */
	static void tapAt(Actor actor, float fraction) throws Exception {
		onRender(() -> {
			// The point lies at the given fraction of the width (0.5 is the centre) and at half
			// the height, turned from actor to stage to screen coordinates, because touchDown
			// takes screen coordinates.
			Vector2 point = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() * fraction, actor.getHeight() / 2)));
			stage().touchDown((int) point.x, (int) point.y, 0, 0);
			stage().touchUp((int) point.x, (int) point.y, 0, 0);
			return null;
		});
	}

	/** Scrolls the list holding the actor with the atlas region until it shows, as a drag would. */
	static void scrollTo(String region) throws Exception {
		waitFor(region, () -> find(stage().getRoot(), region) != null);
		onRender(() -> {
			Actor actor = find(stage().getRoot(), region);
			Actor pane = actor;
			// Walks up the parents to the nearest ScrollPane, so the actor must lie inside one.
			while (!(pane instanceof ScrollPane)) {
				pane = pane.getParent();
			}
			// The position is taken relative to the pane's content actor, in the coordinates that
			// scrollTo uses.
			Vector2 at = actor.localToActorCoordinates(((ScrollPane) pane).getActor(), new Vector2());
			((ScrollPane) pane).scrollTo(at.x, at.y, actor.getWidth(), actor.getHeight());
			((ScrollPane) pane).updateVisualScroll();
			return null;
		});
	}

	/** Taps the close button of the topmost open dialog. */
	static void close() throws Exception {
		waitFor("a close button", () -> closeButton(stage().getRoot()) != null && still(closeButton(stage().getRoot())));
		tap(onRender(() -> closeButton(stage().getRoot())));
	}

	private static Actor closeButton(Group group) {
		// A hidden group hides its whole subtree, close buttons included.
		if (!group.isVisible()) {
			return null;
		}
		// Children are searched from last to first because the last drawn lies on top, so the
		// topmost dialog's button is found first.
		for (int i = group.getChildren().size - 1; i >= 0; i--) {
			Actor actor = group.getChildren().get(i);
			// A close button is a visible ImageButton whose up image comes from the shared close
			// texture.
			if (actor instanceof ImageButton && actor.isVisible() && ((ImageButton) actor).getStyle().imageUp instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((ImageButton) actor).getStyle().imageUp).getRegion().getTexture() == AstTextureCommon.ttureCloseUp) {
				return actor;
			}
			if (actor instanceof Group) {
				Actor found = closeButton((Group) actor);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
