/*
 * Shows a shaded modal dialog for one of three cases: lost connection, not enough coins, or quit.
 * The constructor builds the message, a background and the buttons in the content layer. The yes
 * and no buttons share one listener, which acts on the button pressed and the dialog type.
 * Confirming NoNet or Quit exits the app, and confirming the coin dialog opens the shop.
 */
package com.abc.game.view.common;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class DialogView extends BaseView {

	private BitmapFont btmFont;
	private Label.LabelStyle labelStyle;

	/** 取消 */
	private ImageButton btnNo;
	/** 确定 */
	private ImageButton btnYes;
	/**
	 * Fixed at construction; it decides the message, which buttons appear and what confirming
	 * does.
	 */
	private DialogType type;

	public enum DialogType {
		/** 无网络连接 */
		NoNet,
		/** 金币不足是否准备充值 */
		NoEnoughMoneyPay,
		/** 关闭 */
		Quit
	}

	public DialogView(TextureAtlas atlas, DialogType type) {
		super(atlas, null);

		this.type = type;
		initWidget();
	}

	private void initWidget() {
		// Only the two text dialogs need a font; the font is generated at size 35 from the text of
		// both messages. Quit uses an image, so labelStyle stays null for it.
		if ((type == DialogType.NoNet || type == DialogType.NoEnoughMoneyPay) && btmFont == null) {
			/**
			 * 您与服务器已断开!请重新进入游戏!您的金币不足是否充值！？
			 */
			String dialogMsg = "您与服务器已断开!请重新进入游戏!您的金币不足是否充值！？";
			btmFont = TextUtils.getFreeTypeBitmapFont(35, dialogMsg);
			btmFont.setColor(new Color(0.5019608f, 0.24313726f, 0.11372549f, 1f));
			labelStyle = new Label.LabelStyle(btmFont, btmFont.getColor());
		}

		switch (type) {
		case NoNet:
			Label labNoNetMsg = new Label("您与服务器已断开！\n请重新进入游戏！", labelStyle);
			createCommon(labNoNetMsg);
			break;
		case NoEnoughMoneyPay:
			Label labMsg = new Label("您的金币不足！是否充值？", labelStyle);
			createCommon(labMsg);
			break;
		case Quit:
			Image imgQuitMsg = createImage("img_font_exit");
			createCommon(imgQuitMsg);
			break;
		default:
			break;
		}

	}

	/**
	 * The background and the message are centred on the point (640, 360). The message is added
	 * last, so it draws over the background.
	 */
	private void createCommon(Actor act) {
		Image imgBg = createImage("img_dialog_bg");
		imgBg.setPosition(640 - imgBg.getWidth() / 2, 360 - imgBg.getHeight() / 2);
		addActorInContentLayer(imgBg);

		btnYes = createImageButton("btn_yes_up", "btn_yes_down");
		btnYes.addListener(listener);

		btnNo = createImageButton("btn_no_up", "btn_no_down");
		btnNo.addListener(listener);

		// Two-button dialogs put the buttons 20 px on either side of x = 640. NoNet gets only a
		// centred yes button, so btnNo is never added.
		if (type == DialogType.NoEnoughMoneyPay || type == DialogType.Quit) {
			btnYes.setPosition(640 - btnYes.getWidth() - 20, 210);
			btnNo.setPosition(640 + 20, 210);
			addActorInContentLayer(btnYes);
			addActorInContentLayer(btnNo);
		} else {
			btnYes.setPosition(640 - btnYes.getWidth() / 2, 210);
			addActorInContentLayer(btnYes);
		}

		act.setPosition(640 - act.getWidth() / 2, 360 - act.getHeight() / 2);
		addActorInContentLayer(act);
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);

			Actor actor = event.getListenerActor();
			if (actor == btnNo) {
				close();
			} else if (actor == btnYes) {
				// Confirm on NoNet or Quit disposes the game and exits the app. On
				// NoEnoughMoneyPay it closes and then emits the client command that opens the shop.
				if (type == DialogType.NoNet || type == DialogType.Quit) {
					Constant.Game.dispose();
					Constant.platformCommon.exitApp();
				} else if (type == DialogType.NoEnoughMoneyPay) {
					close();
					SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientOpenShop);
				}
			}
		}

	};

	@Override
	public boolean isDrawShade() {
		return true;
	}

	/**
	 * Only detaches the view; the font is freed in dispose.
	 */
	private void close() {
		getView().remove();
	}

	@Override
	public boolean isNeedDisposeTextureAtlas() {
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Nulling the font means a second dispose call skips it.
		if (btmFont != null) {
			btmFont.dispose();
			btmFont = null;
		}
	}

}
