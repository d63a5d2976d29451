/*
 * Builds a drop-down menu with change-table and leave-room buttons over a background, which starts
 * hidden and squashed to zero height. show() makes it visible, grows it to full height, and
 * schedules a task that after 4 seconds calls iBinder.doListener() and hides the menu. hide()
 * cancels that task and shrinks the menu, making it invisible only when the shrink ends. Either
 * button shows loading, sends EXITROOM, hides the menu and calls iBinder.doListener().
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.config.Constant;
import com.abc.game.factory.WidgetFactory;
import com.abc.game.imp.IBinder;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

public class MoreActor {
	private Group rootGroup;
	private TextureAtlas atlas;
	private IBinder iBinder;

	public ImageButton btnChangeTable, btnLeaveRoom;
	public Timer.Task timerAutoHide;

	public MoreActor(TextureAtlas atlas, IBinder iBinder) {
		this.atlas = atlas;
		this.iBinder = iBinder;
		initView();
		// A zero y-scale around the top-left origin lets show() grow the menu downward from its
		// top edge.
		rootGroup.setScale(1f, 0f);
		rootGroup.setVisible(false);
	}

	private void initView() {
		Image imgBg = new Image(new TextureRegion(atlas.findRegion("img_fanhuiditu")));
		btnChangeTable = new ImageButton(new TextureRegionDrawable(atlas.findRegion("img_huanzhuo")),
				new TextureRegionDrawable(atlas.findRegion("img_huanzhuodianji")));
		btnLeaveRoom = new ImageButton(new TextureRegionDrawable(atlas.findRegion("img_tuichu")),
				new TextureRegionDrawable(atlas.findRegion("img_tuichudianji")));
		
		Table tempTable = new Table();
		tempTable.setSize(imgBg.getWidth(), imgBg.getHeight());
		tempTable.add(btnChangeTable).padTop(16).row();
		tempTable.add(btnLeaveRoom).padTop(28).padBottom(12).row();
		tempTable.setOrigin(Align.center);

		rootGroup = new Group();
		rootGroup.setSize(imgBg.getWidth(), imgBg.getHeight());
		// The origin is at the top-left corner, so scaling keeps the top edge fixed.
		rootGroup.setOrigin(0, rootGroup.getHeight());
		rootGroup.addActor(imgBg);
		rootGroup.addActor(tempTable);
		// Puts the menu's top edge at y 630.
		rootGroup.setPosition(80, 630 - rootGroup.getHeight());

		btnLeaveRoom.addListener(listener);
		btnChangeTable.addListener(listener);
	}

	public void bindTaskForChangeTable(IBinder iBinder) {
		// Stores the binder as the button's user object; this class never reads it back.
		btnChangeTable.setUserObject(iBinder);
	}

	public boolean isShow() {
		return rootGroup.isVisible();
	}

	/**
	 * 禁用或启动换桌
	 */
	private void disableChangeTable(boolean isDisabled) {
		// Only an actual change of state is applied, so the disabled effect is not applied twice.
		if (btnChangeTable.isDisabled() != isDisabled) {
			btnChangeTable.setDisabled(isDisabled);
			WidgetFactory.disableBtnEffect(btnChangeTable, isDisabled);
		}
	}

	/**
	 * 禁用或启动退出房间
	 */
	private void disableLeaveRoom(boolean isDisabled) {
		if (btnLeaveRoom.isDisabled() != isDisabled) {
			btnLeaveRoom.setDisabled(isDisabled);
			WidgetFactory.disableBtnEffect(btnLeaveRoom, isDisabled);
		}
	}

	public void disableBtn(boolean isDisabled) {
		disableChangeTable(isDisabled);
		disableLeaveRoom(isDisabled);
	}

	private void createAutoHideTask() {
		// Cancelling the old task means repeated show() calls restart the 4-second countdown and
		// never leave two tasks pending.
		if (timerAutoHide != null) {
			timerAutoHide.cancel();
			timerAutoHide = null;
		}
		timerAutoHide = new Timer.Task() {
			
			@Override
			public void run() {
				iBinder.doListener();
				hide();
			}
		};
		// The delay is in seconds.
		Timer.schedule(timerAutoHide, 4);
	}

	public void show() {
		createAutoHideTask();
		
		// Stopping a hide still in progress keeps its final setVisible(false) from running after
		// this show.
		rootGroup.clearActions();
		rootGroup.setVisible(true);
		rootGroup.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.bounceOut));
		// Draws the menu above its siblings.
		rootGroup.toFront();
	}

	public void hide() {
		if (timerAutoHide != null) {
			timerAutoHide.cancel();
			timerAutoHide = null;
		}
		// Stops a grow animation still in progress before the shrink starts.
		rootGroup.clearActions();
		rootGroup.addAction(Actions.sequence(
				Actions.scaleTo(1, 0, 0.2f, Interpolation.bounceIn), Actions.run(new Runnable() {

					@Override
					public void run() {
						// Visibility is cleared only after the shrink finishes, so isShow() stays
						// true while the menu closes.
						rootGroup.setVisible(false);
					}
				})));
	}

	public Group getShow() {
		return rootGroup;
	}

	// 按钮事件
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			// Loading shows for either button. Both send EXITROOM; change-table sets
			// Constant.isChangeTable first.
			ViewMgr.showLoading();
			if (listenerActor == btnChangeTable) {
				Constant.isChangeTable = true;
				SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.EXITROOM);
			} else if (listenerActor == btnLeaveRoom) {
				SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.EXITROOM);
			}
			hide();
			iBinder.doListener();
		}
	};
}
