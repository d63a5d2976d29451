/*
 * Runs the real game in the same JVM for end-to-end tests: start launches GameServer and the
 * LWJGL3 app once, on a daemon thread, with fresh preferences and an input whose text prompts take
 * their answers from the typed queue. Tests act from their own thread, so every read of the scene
 * goes through onRender, which posts to the render thread and waits for the result. waitFor polls
 * a condition that way and saves a screenshot when it times out. Actors are found by the atlas
 * region or file name of their image, or by a text field's hint, and are tapped with touches sent
 * through the stage.
 */
package com.abc.game;

import com.abc.game.config.Constant;
import com.abc.game.desktop.DesktopLauncher;
import com.abc.game.imp.view.BaseView;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import standin.GameServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.fail;

/**
 * The game, started the launcher's way against the stand-in server (ports from the surefire
 * settings), shared by the tests of one run. Text fields are answered from a queue instead of a
 * dialog; taps go through the stage as a user's do.
 */
public class GameHarness {

	/**
	 * Guards start so that every test class can call it; the app and server are then shared by all
	 * tests in the JVM.
	 */
	private static boolean started;
	private static Thread renderThread;
	/**
	 * Answers for text prompts, taken in order, one per prompt; when the queue is empty the prompt
	 * is cancelled.
	 */
	public static final Deque<String> typed = new ArrayDeque<>();

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		// Removes the preferences of an earlier run so the game starts with no saved user or
		// settings; the configuration below points at the same directory.
		deleteAll(new java.io.File("target/prefs"));
		// The ports come from the socket URL and the niuniu.http system property; if the property
		// is missing, URI.create throws before anything starts.
		GameServer.start(URI.create(Constant.socketServerLocat).getPort(), URI.create(System.getProperty("niuniu.http")).getPort());
		// The Lwjgl3Application constructor runs the main loop and returns only when the app
		// exits, so it needs a thread of its own.
		renderThread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfig();
			config.setPreferencesConfig("target/prefs/", Files.FileType.Local);
			new Lwjgl3Application(DesktopLauncher.createGame(), config) {
				@Override
				public Lwjgl3Input createInput(Lwjgl3Window window) {
					return new DefaultLwjgl3Input(window) {
						@Override
						public void getTextInput(TextInputListener listener, String title, String text, String hint) {
							// Polled on the thread that calls getTextInput, so an answer must be
							// queued before the tap that opens the prompt.
							String next = typed.poll();
							// Posted like the desktop dialog's answer, so the listener runs after
							// the current input handling rather than inside it.
							Gdx.app.postRunnable(() -> {
								if (next == null) {
									listener.canceled();
								} else {
									listener.input(next);
								}
							});
						}
					};
				}
			};
		}, "game");
		// Daemon, so the open window does not keep the test JVM alive.
		renderThread.setDaemon(true);
		renderThread.start();
		// Waits for an input processor because stage() reads it, and taps sent before it exists
		// would go nowhere.
		waitFor("the stage", () -> Gdx.app != null && Gdx.input != null && Gdx.input.getInputProcessor() != null);
	}

	private static void deleteAll(java.io.File file) {
		java.io.File[] children = file.listFiles();
		if (children != null) {
			for (java.io.File child : children) {
				deleteAll(child);
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory; a path
		// that does not exist only makes delete return false.
		file.delete();
	}

	/** Types into the visible text field with the hint, as the text input answers a tap on it. */
	public static void type(String hint, String text) throws Exception {
		// Waits for the field to stop moving, so the tap lands where it is drawn.
		waitFor(hint, () -> field(stage().getRoot(), hint) != null && still(field(stage().getRoot(), hint)));
		TextField field = onRender(() -> field(stage().getRoot(), hint));
		// Queued before the tap, because the tap opens the text prompt and the prompt polls the
		// queue.
		typed.add(text);
		tap(field);
		// Passes only once the game has written the answer into this very field.
		waitFor(hint + " typed", () -> field.getText().equals(text));
	}

	public static TextField field(Group group, String hint) {
		return first(group, TextField.class, field -> hint.equals(field.getMessageText()));
	}

	/** The first visible actor of the type that passes the test, depth first. */
	public static <T extends Actor> T first(Group group, Class<T> type, Predicate<T> test) {
		// An invisible group hides its whole subtree, so it is skipped before any child is
		// examined.
		if (!group.isVisible()) {
			return null;
		}
		for (Actor actor : group.getChildren()) {
			// A matching group is returned before its children are searched; siblings are tried in
			// child order, first added first.
			if (type.isInstance(actor) && actor.isVisible() && test.test(type.cast(actor))) {
				return type.cast(actor);
			}
			if (actor instanceof Group) {
				T found = first((Group) actor, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until MainScreen shows a view of the class. */
	public static void waitForView(Class<? extends BaseView> type) throws Exception {
		// Allows 30 seconds instead of 20, since reaching a view can take a server round trip and
		// an animation.
		waitFor(type.getSimpleName(), 30, () -> type.isInstance(view()));
	}

	/** Runs on the render thread and returns its result. */
	public static <T> T onRender(Callable<T> call) throws Exception {
		// On the render thread the call runs directly, because a posted task could only run after
		// this one returned and the wait would never end.
		if (Thread.currentThread() == renderThread) {
			return call.call();
		}
		CompletableFuture<T> future = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				future.complete(call.call());
			} catch (Throwable e) {
				future.completeExceptionally(e);
			}
		});
		// Throws TimeoutException after 20 seconds, for example when the render loop is stuck.
		return future.get(20, TimeUnit.SECONDS);
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		waitFor(what, 20, condition);
	}

	public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			// Before the app exists there is no render thread to post to, so the condition runs on
			// this thread.
			if (Gdx.app == null ? condition.call() : onRender(condition)) {
				return;
			}
			// Polls every 100 ms, so a 20-second wait makes at most about 200 checks.
			Thread.sleep(100);
		}
		onRender(() -> {
			// what the window showed, for the failure report
			Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
			PixmapIO.writePNG(Gdx.files.local("target/timed-out.png"), pixmap);
			pixmap.dispose();
			return null;
		});
		// fail throws an AssertionError, so this method returns normally only after the condition
		// has held.
		fail("timed out waiting for " + what + " (screen in target/timed-out.png)");
	}

	public static Stage stage() {
		// Depends on the game's InputMultiplexer holding the stage at index 1; any other order of
		// processors makes this cast fail.
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(1);
	}

	/** The view MainScreen shows now. */
	public static BaseView view() throws Exception {
		// Reads the private field by reflection, so renaming mCurrentView breaks this at run time,
		// not at compile time.
		Field field = MainScreen.class.getDeclaredField("mCurrentView");
		field.setAccessible(true);
		// The current screen must be a MainScreen, or field.get throws.
		return (BaseView) field.get(Constant.Game.getScreen());
	}

	/** A tap at the middle of the actor, through the stage. */
	public static void tap(Actor actor) throws Exception {
		onRender(() -> {
			// The actor's centre is converted to stage coordinates and then to screen coordinates,
			// because Stage.touchDown expects screen pixels with y pointing down.
			Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			stage().stageToScreenCoordinates(point);
			// A down and an up at the same point, with pointer 0 and button 0, make the click that
			// ClickListener needs.
			stage().touchDown((int) point.x, (int) point.y, 0, 0);
			stage().touchUp((int) point.x, (int) point.y, 0, 0);
			return null;
		});
	}

	/** Waits for a visible actor showing the atlas region (or image file) to come to rest, and taps it. */
	public static void tap(String region) throws Exception {
		waitFor(region, () -> find(stage().getRoot(), region) != null && still(find(stage().getRoot(), region)));
		// The actor is looked up again at tap time, so the tap goes to whatever matches then.
		tap(onRender(() -> find(stage().getRoot(), region)));
	}

	/** Whether no open or slide animation moves the actor or its parents. */
	public static boolean still(Actor actor) {
		// Any action on the actor or on one of its parents counts, so an actor under a looping
		// action is never still.
		for (Actor a = actor; a != null; a = a.getParent()) {
			if (a.hasActions()) {
				return false;
			}
		}
		return true;
	}

	/** The visible, touchable actor whose image is the named atlas region (or image file), topmost first. */
	public static Actor find(Group group, String region) {
		if (!group.isVisible()) {
			return null;
		}
		// Children are walked from last to first, the reverse of drawing order, and a group's
		// descendants are checked before the group itself, so the topmost match wins.
		for (int i = group.getChildren().size - 1; i >= 0; i--) {
			Actor actor = group.getChildren().get(i);
			if (actor instanceof Group) {
				Actor found = find((Group) actor, region);
				if (found != null) {
					return found;
				}
			}
			// For an ImageButton only the up image is compared.
			Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable()
					: actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp : null;
			if (actor.isVisible() && drawable instanceof TextureRegionDrawable
					&& region.equals(name(((TextureRegionDrawable) drawable).getRegion()))) {
				return actor;
			}
		}
		return null;
	}

	/** An atlas region's name, or for a texture of its own the image file's name without extension. */
	private static String name(TextureRegion region) {
		if (region instanceof TextureAtlas.AtlasRegion) {
			return ((TextureAtlas.AtlasRegion) region).name;
		}
		TextureData data = region.getTexture().getTextureData();
		// Textures not made from a file, such as those made from downloaded bytes, give null and
		// so never match a name.
		return data instanceof FileTextureData ? ((FileTextureData) data).getFileHandle().nameWithoutExtension() : null;
	}

	/** Whether a visible label shows text containing the given text. */
	public static boolean shows(String text) throws Exception {
		return onRender(() -> label(stage().getRoot(), text) != null);
	}

	public static Label label(Group group, String text) {
		// Uses contains, so a label reading 您获得了 1000 金币 also matches 1000.
		return first(group, Label.class, label -> label.getText().toString().contains(text));
	}
}
