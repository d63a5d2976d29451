/*
 * Shows three animated cows crossing the screen at one height, each an Image whose frame is
 * swapped on every act and whose position moves by looping actions. The constructor cuts one
 * sprite sheet into five frames, then createNiuAnim builds three animations from them with
 * different frame times and wraps each in an Image with a move action and a gesture listener. The
 * group from getView drives the frame changes in its act, so the cows animate only while that
 * group is on a stage being acted. Dragging a cow moves it by hand; releasing it restarts its
 * crossing on a 15-second loop.
 */
package com.abc.game.view.hall.widget;

import com.abc.game.config.Constant;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

public class CowActor implements Disposable {
	/**
	 * The sheet is laid out as five columns in one row, and both counts are used to cut it into
	 * equal cells.
	 */
	public static final int FRAME_COLS = 5;// 动画帧数
	public static final int FRAME_ROWS = 1;

	private Group rootGroup;

	private Animation<TextureRegion> walkAnimation1;
	private Animation<TextureRegion> walkAnimation2;
	private Animation<TextureRegion> walkAnimation3;
	private Texture ttureWalkSheet;
	private TextureRegion[] walkFrames;
	private float statetime1;// 播放时间
	private float statetime2;// 播放时间
	private float statetime3;// 播放时间

	private Image imgNiu1;
	private Image imgNiu2;
	private Image imgNiu3;

	public CowActor() {
		ttureWalkSheet = new Texture(Gdx.files.internal("data/cow_sheet.png"));
		ttureWalkSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);// 使纹理抗锯齿
		// Cell size uses integer division, e.g. a 500x100 sheet gives five 100x100 cells.
		TextureRegion[][] frameGrid = TextureRegion.split(ttureWalkSheet, ttureWalkSheet.getWidth() / FRAME_COLS, ttureWalkSheet.getHeight() / FRAME_ROWS);
		int index = 0;
		walkFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
		for (int i = 0; i < FRAME_ROWS; i++) {// FRAME_ROWS为1，表示有几行动画帧
			for (int j = 0; j < FRAME_COLS; j++) {// FRAME_COLS为5，表示每一行有几帧
				walkFrames[index++] = frameGrid[i][j];
			}
		}
		createNiuAnim();
	}

	private void createNiuAnim() {
		// All three animations share the five frames, so a full cycle takes 0.25s, 0.375s and 0.5s
		// respectively.
		walkAnimation1 = new Animation<TextureRegion>(0.05f, walkFrames);
		walkAnimation2 = new Animation<TextureRegion>(0.075f, walkFrames);
		walkAnimation3 = new Animation<TextureRegion>(0.1f, walkFrames);
		// The second argument is the seconds taken to cross from x 0 to Constant.Width; the third
		// is the x each pass restarts from after the cow has been dragged.
		imgNiu1 = createNiuActor(walkAnimation1, 13, -100);
		imgNiu1.setPosition(0, 150);
		imgNiu1.setSize(50, 50);
		imgNiu2 = createNiuActor(walkAnimation2, 18, -200);
		imgNiu2.setPosition(0, 150);
		imgNiu2.setSize(60, 60);
		imgNiu3 = createNiuActor(walkAnimation3, 25, 0);
		imgNiu3.setPosition(0, 150);
		imgNiu3.setSize(75, 75);

		rootGroup = new Group() {
			public void act(float delta) {
				// The color buffer is cleared on each act, before the stage draws.
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				// Each time grows by the graphics delta, not the delta argument, and is kept apart
				// per animation.
				statetime1 += Gdx.graphics.getDeltaTime();// 累计更新时间以动画
				statetime2 += Gdx.graphics.getDeltaTime();// 累计更新时间以动画
				statetime3 += Gdx.graphics.getDeltaTime();// 累计更新时间以动画
				// Looping lookup, e.g. statetime1 at 0.12s with 0.05s frames gives frame 2.
				imgNiu1.setDrawable(new TextureRegionDrawable(walkAnimation1.getKeyFrame(statetime1, true)));
				imgNiu2.setDrawable(new TextureRegionDrawable(walkAnimation2.getKeyFrame(statetime2, true)));
				imgNiu3.setDrawable(new TextureRegionDrawable(walkAnimation3.getKeyFrame(statetime3, true)));
				// Children's move actions run only after their frames are set.
				super.act(delta);
			};
		};
		rootGroup.addActor(imgNiu1);
		rootGroup.addActor(imgNiu2);
		rootGroup.addActor(imgNiu3);
	}

	/**
	 * @return the rootGroup
	 */
	public Group getView() {
		return rootGroup;
	}

	private Image createNiuActor(Animation<TextureRegion> walkAnimation, float duration, float originX) {
		// 创建image
		final Image imgNiu = new Image(walkAnimation.getKeyFrame(0f, true));
		imgNiu.setPosition(0, 150);

		imgNiu.addAction(createAction(imgNiu, duration));
		imgNiu.addListener(createGestureListener(imgNiu, originX));
		return imgNiu;
	}

	/**
	 * 创建移动动作
	 */
	private Action createAction(final Image imgNiu, float duration) {
		// Each pass moves to the right edge over duration seconds, e.g. 13 for the smallest cow,
		// then snaps back to x 0 and repeats forever.
		return Actions.forever(Actions.sequence(Actions.moveTo(Constant.Width, 150, duration), Actions.run(new Runnable() {
			public void run() {
				imgNiu.setPosition(0, 150);
			}
		})));
	}

	private ActorGestureListener createGestureListener(final Image imgNiu, final float originX) {
		// Half tap square size 1, tap interval 0.4s, long press 1.1s and maximum fling delay
		// 0.15s.
		return new ActorGestureListener(1f, 0.4f, 1.1f, 0.15f) {

			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				Actor actor = event.getListenerActor();
				actor.setPosition(actor.getX() + deltaX, actor.getY() + deltaY);
				super.pan(event, x, y, deltaX, deltaY);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Actor actor = event.getListenerActor();
				Vector2 v2 = new Vector2(x, y);
				actor.localToStageCoordinates(v2);//local转换为stage的坐标，简单说成窗口坐标(不是屏幕坐标)
				// The old loop is dropped so only the new one moves the cow, and the first new
				// pass starts from x 0.
				imgNiu.clearActions();
				imgNiu.setPosition(0, 150);
				// Later passes restart from originX, e.g. -100 for the smallest cow, so it enters
				// from left of the screen.
				imgNiu.addAction(Actions.forever(Actions.sequence(Actions.moveTo(Constant.Width, 150, 15), Actions.run(new Runnable() {
					public void run() {
						imgNiu.setPosition(originX, 150);
					}
				}))));
				super.touchUp(event, x, y, pointer, button);
			}

		};
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.utils.Disposable#dispose()
	 */
	@Override
	public void dispose() {
		// Every frame region points into this sheet, so it is released only once the cows are no
		// longer drawn.
		if (ttureWalkSheet != null)
			ttureWalkSheet.dispose();
		ttureWalkSheet = null;
	}

}
