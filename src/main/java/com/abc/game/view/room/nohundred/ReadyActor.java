/*
 * Places change-table and ready buttons in the content layer and calls show() at once. When
 * auto-ready is on in settings, show() sends READY and leaves the group's visibility as it is;
 * otherwise it makes the buttons visible. Ready hides the group and sends READY, while
 * change-table sets Constant.isChangeTable, shows loading and sends EXITROOM.
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 准备和换桌按钮界面Actor
 */

public class ReadyActor {
	private HorizontalGroup rootGroup;
	private ImageButton btnReady;
	private ImageButton btnChangeTable;

	public ReadyActor(TextureAtlas atlas, BaseView baseView) {
		btnReady = new ImageButton(new TextureRegionDrawable(atlas.findRegion("img_btnzhunbei")),
				new TextureRegionDrawable(atlas.findRegion("img_btnzhunbeidianji")));
		btnChangeTable = new ImageButton(new TextureRegionDrawable(atlas.findRegion("img_btnhuanzhuo")),
				new TextureRegionDrawable(atlas.findRegion("img_btnhuanzhuodianji")));
		
		btnReady.addListener(listener);
		btnChangeTable.addListener(listener);
		
		rootGroup = new HorizontalGroup();
		rootGroup.space(30);
		rootGroup.addActor(btnChangeTable);
		rootGroup.addActor(btnReady);
		rootGroup.setSize(rootGroup.getPrefWidth(), rootGroup.getPrefHeight());
		// Centres the group on x 640 and sets y to 240 minus a third of its height.
		rootGroup.setPosition(640 - rootGroup.getWidth() / 2f, 240 - rootGroup.getHeight() / 3f);
		
		baseView.addActorInContentLayer(rootGroup);
		show();
	}
	
	public void show() {
		if (Constant.settingModel.isAutoReady()) {
			// 直接自动准备
			SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.READY);
		} else {
			rootGroup.setVisible(true);
		}
	}
	
	public void hide() {
		rootGroup.setVisible(false);
	}
	
	/**
	 * Built by a field initializer, which runs before the constructor adds it to both buttons.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			if (listenerActor == btnChangeTable) {
				// 换桌
				Constant.isChangeTable = true;
				ViewMgr.showLoading();
				SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.EXITROOM);
			} else if (listenerActor == btnReady) {
				// 准备
				hide();
				SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.READY);
			}
		}
	};
}
