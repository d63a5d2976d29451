/*
 * Shows a loading screen: a background plus a row of eleven letter images that hop one at a time
 * in an endless loop, with SocketIOMgr.lock() called on construction. On the first launch it
 * queues common textures and sounds into a shared static AssetManager, and MyGroup.draw steps that
 * manager each frame. When the manager reports done, the assets are handed to AssetsUtils,
 * isFirstLaunch is cleared, the socket manager is unlocked and the command for cmdId runs. On
 * later launches it waits for one second of drawn time before doing the unlock and command.
 * Progress moves only while the view is drawn.
 */
package com.abc.game.view.common;

import com.abc.game.assets.AssetsUtils;
import com.abc.game.assets.AstSound;
import com.abc.game.assets.AstTextureCommon;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

// 加载界面
public class LoadingView {
	private static final float DEFAULT_MAX_TIME = 1F; // 默认最低加载时间
	private static final AssetManager ASSET_MANAGER = new AssetManager();
	private static Texture ttureLoadingBg;
	/**
	 * Slots 0 to 4 hold five distinct glyphs and slot 5 holds the glyph that initWidget repeats
	 * six times.
	 */
	private static Texture[] ttureLoadingFont = new Texture[6];
	private Group rootGroup;
	private List<Image> listImgFonts = new ArrayList<Image>();
	private int numIndex = 0;
	/**
	 * isLoaded makes the finish branch in draw run once per instance, even though draw keeps
	 * running afterwards.
	 */
	private boolean isLoaded = false, isRealLoading = false; // 加载是否完成
	private float deltatime = 0;
	public static boolean isFirstLaunch = true; // 是否是程序第一次启动
	private int cmdId;

	public LoadingView(int cmdId) {
		SocketIOMgr.lock();
		this.cmdId = cmdId;
		rootGroup = new MyGroup();
		initAssets();
		initFirstAssets();
		// Real asset loading happens only on the first launch; the public setter can switch the
		// mode later.
		setRealLoading(LoadingView.isFirstLaunch);
		Image imgBg = new Image(ttureLoadingBg);
		rootGroup.addActor(imgBg);
		HorizontalGroup horizontalGroup = initWidget();

		affixionAnim();
		rootGroup.addActor(horizontalGroup);
	}

	private HorizontalGroup initWidget() {
		HorizontalGroup horizontalGroup = new HorizontalGroup();
		Image imgFont = null;
		int i = 0;
		// Five distinct glyphs followed by six copies of the last texture give eleven images,
		// stored in listImgFonts in the order the hop animation visits them.
		for (i = 0; i < 5; i++) {
			imgFont = new Image(ttureLoadingFont[i]);
			listImgFonts.add(imgFont);
			horizontalGroup.addActor(imgFont);
		}
		for (i = 0; i < 6; i++) {
			imgFont = new Image(ttureLoadingFont[ttureLoadingFont.length - 1]);
			listImgFonts.add(imgFont);
			horizontalGroup.addActor(imgFont);
		}
		horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
		// Centres the row on x = 640 and places its bottom at y = 110.
		horizontalGroup.setPosition(640F - horizontalGroup.getWidth() / 2F, 110F);
		return horizontalGroup;
	}

	private void initAssets() {
		// The textures are static, so only the first instance loads them; later instances reuse
		// them, and the background check guards the whole set.
		if (ttureLoadingBg == null) {
			ttureLoadingBg = GraphicsUtils.textureOptimize("data/loading/loadingBg.png");
			for (int i = 0; i < ttureLoadingFont.length; i++)
				ttureLoadingFont[i] = GraphicsUtils.textureOptimize("data/loading/jz" + (i + 1) + ".png");
		}
	}

	private void initFirstAssets() {
		if (isFirstLaunch) {
			AssetsUtils.loadToAssetManager(AstTextureCommon.class, ASSET_MANAGER);
			AssetsUtils.loadToAssetManager(AstSound.class, ASSET_MANAGER);
		}
	}

	private void affixionAnim() {
		Image image = listImgFonts.get(numIndex);
		image.clearActions();
		// Each hop raises the image by half its own height in 0.05 s, then bounces it back to y =
		// 0 over 0.1 s. The run step then moves to the next index, wrapping from 11 back to 0, and
		// calls this method again, so only one image is moving at any time.
		MoveToAction moveTo = Actions.moveTo(image.getX(), image.getHeight() / 2F, 0.05F, Interpolation.circleIn);
		MoveToAction moveTo2 = Actions.moveTo(image.getX(), 0, 0.1F, Interpolation.bounceOut);
		SequenceAction sequence = Actions.sequence(moveTo, moveTo2, Actions.run(new Runnable() {
			@Override
			public void run() {
				numIndex += 1;
				if (numIndex == listImgFonts.size()) {
					numIndex = 0;
				}
				affixionAnim();
			}
		}));
		image.addAction(sequence);
	}

	public Group getView() {
		return rootGroup;
	}

	public void setRealLoading(boolean isRealLoading) {
		this.isRealLoading = isRealLoading;
	}

	private class MyGroup extends Group {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// deltatime adds up real frame time from the first draw and is used only by the
			// minimum-time branch.
			deltatime += Gdx.graphics.getDeltaTime();
			if (isRealLoading) {
				// update() is evaluated before !isLoaded, so the manager is still stepped on every
				// frame after loading has finished.
				if (ASSET_MANAGER.update() && !isLoaded) {
					isLoaded = true;
					if (isFirstLaunch) {
						AssetsUtils.initAssetsFromAssetManager(AstSound.class, ASSET_MANAGER);
						AssetsUtils.initAssetsFromAssetManager(AstTextureCommon.class, ASSET_MANAGER);
						isFirstLaunch = false;
						SocketIOMgr.unlock();
						SocketIOMgr.emitCmdInClientAndExecuteByCmdId(cmdId);
					}
				}
			} else {
				// With 0.016 s frames, deltatime first reaches 1 s on the 63rd draw (about 1.008
				// s), and that frame unlocks and runs the command.
				if (!isLoaded && deltatime >= DEFAULT_MAX_TIME) {
					isLoaded = true;
					SocketIOMgr.unlock();
					SocketIOMgr.emitCmdInClientAndExecuteByCmdId(cmdId);
				}
			}
		}
	}
}
