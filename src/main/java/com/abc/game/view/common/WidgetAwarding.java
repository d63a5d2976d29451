/*
 * Shows a reward popup: a label reading the score sits over a glowing ring, a rotating light and
 * four sparkles, all centred on (640, 360). The popup loads its own four textures and bitmap font.
 * The group pops in from scale 0 to 1 over 0.4 s, and only after that does it start the ring grow,
 * the endless spin and the sparkle loops. It closes itself, removing the group from its parent and
 * disposing its resources, after more than 3 s of act time or on any click.
 */
package com.abc.game.view.common;

import com.abc.game.util.GraphicsUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

/**
 * 领取奖励
 */
public class WidgetAwarding implements Disposable {

	/**
	 * Act time accumulated since construction, checked against the 3 s auto-close limit.
	 */
	private float startTime;
	private Texture tture1, tture2, tture3, tture4;
	private BitmapFont btmFont;
	private Group rootGroup;

	public WidgetAwarding(long score) {
		tture1 = GraphicsUtils
				.textureOptimize("data/hall/img_guangquan_border.png");
		tture2 = GraphicsUtils
				.textureOptimize("data/hall/img_guangquan_content.png");
		tture3 = GraphicsUtils.textureOptimize("data/hall/img_guangquang.png");
		tture4 = GraphicsUtils
				.textureOptimize("data/hall/img_guangquang_content_sg.png");
		btmFont = new BitmapFont(Gdx.files.internal("data/font/bignum.fnt"),
				false);
		// Linear filtering keeps the number font smooth while the group is scaled during its
		// pop-in.
		btmFont.getRegion().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Label label = new Label("您获得了 " + score + " 金币", new Label.LabelStyle(
				btmFont, Color.WHITE));
		label.setOrigin(Align.center);
		// A centre origin makes scaling and rotation pivot on the image's middle.
		final Image imgGuangqaun = new Image(tture1);
		imgGuangqaun.setOrigin(Align.center);
		Image imgJinbiDui = new Image(tture2);
		final Image imgGuang = new Image(tture3);
		final Image imgsg1 = new Image(tture4);
		// All four sparkles share tture4, so a single dispose of that texture covers them.
		final Image imgsg2 = new Image(tture4);
		final Image imgsg3 = new Image(tture4);
		final Image imgsg4 = new Image(tture4);

		rootGroup = new Group() {
			@Override
			public void act(float delta) {
				super.act(delta);
				startTime += delta;
				// Closes once more than 3 s have passed. The timer resets so that a further act
				// call does not close again on every frame.
				if (startTime > 3) {
					startTime = 0;
					close();
				}
			}
		};
		// A click anywhere on the group closes it early. Because dispose null-checks and then
		// nulls each field, a later timed close does not free anything twice.
		rootGroup.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				close();
			}

		});
		// The group takes the size of the light image, and the ring, the light, the pile image and
		// the label are each centred inside it.
		rootGroup.setSize(imgGuang.getWidth(), imgGuang.getHeight());
		rootGroup.setPosition(640 - rootGroup.getWidth() / 2,
				360 - rootGroup.getHeight() / 2);
		imgGuangqaun.setPosition(rootGroup.getWidth() / 2
				- imgGuangqaun.getWidth() / 2,
				rootGroup.getHeight() / 2 - imgGuangqaun.getHeight() / 2);
		rootGroup.addActor(imgGuangqaun);
		imgGuang.setPosition(rootGroup.getWidth() / 2 - imgGuang.getWidth() / 2,
				rootGroup.getHeight() / 2 - imgGuang.getHeight() / 2);
		imgGuang.setOrigin(Align.center);
		rootGroup.addActor(imgGuang);
		imgJinbiDui.setPosition(
				rootGroup.getWidth() / 2 - imgJinbiDui.getWidth() / 2,
				rootGroup.getHeight() / 2 - imgJinbiDui.getHeight() / 2);
		rootGroup.addActor(imgJinbiDui);
		imgsg1.setOrigin(Align.center);
		// The sparkles use fixed coordinates inside the group rather than positions derived from
		// the image sizes.
		imgsg1.setPosition(400, 420);
		imgsg2.setOrigin(Align.center);
		imgsg2.setPosition(430, 440);
		imgsg3.setOrigin(Align.center);
		imgsg3.setPosition(530, 460);
		imgsg4.setOrigin(Align.center);
		imgsg4.setPosition(470, 500);

		rootGroup.setOrigin(Align.center);
		// The instant scale to 0 hides the popup first, so it grows from nothing. The child
		// animations start only when the 0.4 s pop-in has finished.
		rootGroup.addAction(Actions.sequence(Actions.scaleTo(0, 0),
				Actions.scaleTo(1, 1, 0.4f, Interpolation.pow2Out), Actions
						.run(new Runnable() {
							@Override
							public void run() {
								buildScaleDa(imgGuangqaun);
								buildZhuana(imgGuang);
								buildSansuoAction(imgsg1);
								buildSansuoAction(imgsg2);
								buildSansuoAction(imgsg3);
								buildSansuoAction(imgsg4);
							}
						})));
		// Children draw in the order they are added, so adding the label last puts the text above
		// every image.
		rootGroup.addActor(imgsg1);
		rootGroup.addActor(imgsg2);
		rootGroup.addActor(imgsg3);
		rootGroup.addActor(imgsg4);

		label.setPosition(rootGroup.getWidth() / 2 - label.getPrefWidth() / 2,
				rootGroup.getHeight() / 2 - label.getPrefHeight() / 2);
		rootGroup.addActor(label);
	}

	/**
	 * 放大动作
	 */
	private void buildScaleDa(Actor actor) {
		// The ring snaps to scale 0, then grows to full size over 0.5 s with sine easing.
		SequenceAction sequence2 = Actions.sequence(Actions.scaleTo(0, 0),
				Actions.scaleTo(1, 1, 0.5f, Interpolation.sineIn));
		actor.addAction(sequence2);
	}

	/**
	 * 转圈动作
	 */
	private void buildZhuana(Actor actor) {
		// The actor turns to −360 degrees over 6 s, then snaps back to 0, which looks the same, so
		// the loop spins without a visible jump.
		RepeatAction forever = Actions.forever(Actions.sequence(
				Actions.rotateTo(-360, 6), Actions.rotateTo(0)));
		actor.addAction(forever);
	}

	/**
	 * 闪烁动作
	 */
	private void buildSansuoAction(Actor actor) {
		// Each loop takes 4 s: two instant resets to scale 0 and angle 0, each followed by a 2 s
		// step that turns the sparkle a full 360 degrees. Separate reset objects are used for the
		// two places in the sequence.
		ParallelAction parallel0 = Actions.parallel(Actions.scaleTo(0, 0),
				Actions.rotateTo(0));
		ParallelAction parallel0_1 = Actions.parallel(Actions.scaleTo(0, 0),
				Actions.rotateTo(0));
		ParallelAction parallel = Actions.parallel(Actions.scaleTo(1, 1, 2),
				Actions.rotateTo(360, 2));
		ParallelAction parallel2 = Actions.parallel(Actions.scaleTo(0, 0, 2),
				Actions.rotateTo(360, 2));
		SequenceAction sequenceAction = Actions.sequence(parallel0, parallel,
				parallel0_1, parallel2);

		RepeatAction forever = Actions.forever(sequenceAction);
		actor.addAction(forever);
	}

	/**
	 * Removes the popup from its parent and then frees its textures and font.
	 */
	private void close() {
		rootGroup.remove();
		dispose();
	}

	public Group getView() {
		return rootGroup;
	}

	@Override
	public void dispose() {
		// Null checks followed by nulling the fields let dispose run more than once without
		// freeing anything twice.
		if (tture1 != null)
			tture1.dispose();
		if (tture2 != null)
			tture2.dispose();
		if (tture3 != null)
			tture3.dispose();
		if (tture4 != null)
			tture4.dispose();
		if (btmFont != null)
			btmFont.dispose();

		btmFont = null;
		tture1 = null;
		tture2 = null;
		tture3 = null;
		tture4 = null;
	}

}
