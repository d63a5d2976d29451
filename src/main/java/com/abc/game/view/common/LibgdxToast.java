/*
 * Shows a short text toast: a label on a nine-patch background, held in a group that the caller
 * adds to a stage through getView. showMsg posts its work to the render thread, drops any earlier
 * message, generates a font for the new text and animates the box into the middle of the screen.
 * After 2 s the toast removes itself and frees the font; a click removes it earlier in the same
 * way.
 */
package com.abc.game.view.common;

import com.abc.game.util.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

public class LibgdxToast implements Disposable {

	private Group rootGroup;

	/** 提示框底图 */
	private Texture ttureBg;
	private BitmapFont btmFont;

	/**
	 * libgdx提示
	 * 
	 */
	public LibgdxToast() {
		rootGroup = new Group();

		if (ttureBg == null) {
			ttureBg = new Texture(Gdx.files.internal("data/tishiwenben.png"));
			ttureBg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		rootGroup.setPosition(0, 1080 - 60);

		rootGroup.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (btmFont != null) {
					btmFont.dispose();
				}

				rootGroup.remove();

				super.clicked(event, x, y);
			}
		});
	}

	/**
	 * 在主线程中显示提示
	 */
	public void showMsg(final String msg) {
		// Posting to the render thread lets showMsg be called from any thread, since the font and
		// the actors are built inside the runnable.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				// ---字体
				if (btmFont != null) {
					btmFont.dispose();
					btmFont = null;
				}
				// An earlier message still shown uses the font just disposed, so it and its timed
				// removal go before the new one is built.
				rootGroup.clearChildren();
				rootGroup.clearActions();
				// The font is generated at size 25 for this message's text and replaced on the
				// next call.
				btmFont = TextUtils.getFreeTypeBitmapFont(25, msg);
				Label.LabelStyle style = new Label.LabelStyle(btmFont, Color.YELLOW);

				// ---提示文字
				Label labContent = new Label(msg, style);
				labContent.setAlignment(Align.center);
				labContent.setWrap(false);
				labContent.setLayoutEnabled(true);
				labContent.setSize(labContent.getPrefWidth(), labContent.getPrefHeight());

				// ---底图容器
				Container<Label> warpLabel = createWarpLabel(labContent, new NinePatchDrawable(new NinePatch(ttureBg, 26, 26, 0, 0)));

				// ---提示框动画表演
				MoveToAction moveTo1 = Actions.moveTo(640 - warpLabel.getWidth() / 2, 1080 - 160);
				MoveToAction moveTo2 = Actions.moveTo(640 - warpLabel.getWidth() / 2, 360 - warpLabel.getHeight() / 2, 0.2f);
				rootGroup.addAction(Actions.sequence(moveTo1, moveTo2, Actions.delay(2f), Actions.run(new Runnable() {

					@Override
					public void run() {
						if (btmFont != null) {
							btmFont.dispose();
						}

						rootGroup.remove();
					}
				})));

				// ---加入提示
				rootGroup.addActor(warpLabel);
			}
		});
	}

	/** 用背景包裹标签 */
	public Container<Label> createWarpLabel(Label label, Drawable background) {
		Container<Label> container = new Container<Label>(label);
		container.setSize(label.getPrefWidth() + 40, label.getPrefHeight() + 15);
		container.setBackground(background, false);
		container.setRound(true);
		container.center().fillY().fillX();

		return container.pad(8, 15, 8, 15);
	}

	public Group getView() {
		return rootGroup;
	}

	@Override
	public void dispose() {
		ttureBg.dispose();
		if (btmFont != null) {
			btmFont.dispose();
		}
	}

}
