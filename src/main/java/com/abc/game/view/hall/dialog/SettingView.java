/*
 * Shows the settings dialog, whose two tabs swap between a game-settings panel and a personal-info
 * panel. Both panels share the dialog's atlas and sit in the content layer together. changeContent
 * shows one of them and hides the other, and the constructor hides the info panel so game settings
 * appear first. dispose releases the tabs, both panels and the close widget.
 */
package com.abc.game.view.hall.dialog;

import com.abc.game.imp.IBinder;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.view.hall.TopView;
import com.abc.game.view.hall.dialog.widget.GameSetting;
import com.abc.game.view.hall.dialog.widget.InfoSetting;
import com.abc.game.view.hall.widget.CommonTabs;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SettingView extends BaseView {

	public CommonTabs commonTabs;
	private BaseView gameSetting;
	private BaseView infoSetting;
	private CloseWidget closeWidget;

	public SettingView(TopView topView) {
		super(new TextureAtlas("data/hall/pack/setting.atlas"), new TextureRegion(GraphicsUtils.textureOptimize("data/hall/img_dialog_hasborder_bg.png")));
		gameSetting = new GameSetting(ttureAtlas);
		// The info panel receives the hall TopView passed in by whoever opens the dialog.
		infoSetting = new InfoSetting(ttureAtlas, topView);

		Image imgWidget1 = createImage("shezhi");
		imgWidget1.setPosition(557, 550);
		addActorInContentLayer(imgWidget1);

		closeWidget = new CloseWidget(this);
		addActorInContentLayer(gameSetting.getView());
		addActorInContentLayer(infoSetting.getView());
		init();
		// Hiding runs after init, so the dialog opens on the game panel, matching the first tab.
		infoSetting.hide();
		this.addOpenAction(AnimOpenType.SwingOut);
	}

	/**
	 * 建立游戏和个人设置按钮
	 */
	private void init() {
		commonTabs = new CommonTabs(ttureAtlas);
		commonTabs.addTab("youxishezhi2", "youxishezhi1", new IBinder() {
			@Override
			public void doListener() {
				changeContent(true);
			}
		});
		commonTabs.addTab("gerenshezhi2", "gerenshezhi1", new IBinder() {
			@Override
			public void doListener() {
				changeContent(false);
			}
		});
		addActorInContentLayer(commonTabs.getTabsView());
	}

	/**
	 * 切换获取个人设置和游戏UI设置
	 */
	public void changeContent(boolean isGameSetting) {
		// Each branch pairs a show of one panel with a hide of the other, so a tab click never
		// leaves both in their earlier state.
		if (isGameSetting) {
			gameSetting.show();
			infoSetting.hide();
		} else {
			infoSetting.show();
			gameSetting.hide();
		}
	}

	@Override
	public boolean isDrawShade() {
		return true;
	}

	@Override
	public boolean isCenterLayout() {
		return true;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (commonTabs != null) {
			commonTabs.dispose();
		}
		if (gameSetting != null) {
			gameSetting.dispose();
		}
		if (infoSetting != null) {
			infoSetting.dispose();
		}
		if (closeWidget != null) {
			closeWidget.dispose();
		}
		closeWidget = null;
		infoSetting = null;
		gameSetting = null;
		commonTabs =null;
	}

}
