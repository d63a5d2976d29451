/*
 * Runs a scrolling ticker of notices: each message becomes a yellow label inside a window that
 * moves left by 2 units on every act. Once a label's right edge passes the window's left edge, the
 * label is removed and its font disposed; when no labels remain, the view fades out. Server
 * notices arrive through addNotice. Every 20 s of act time, if isShow is false, the next built-in
 * message is added in rotation. Each label owns a font generated for its own characters, so every
 * path that drops a label also disposes that font.
 */
package com.abc.game.view.common;

import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告界面
 */
public class SystemNoticeView extends BaseView {
	private static final String[] clientMsgs = {
			"[系统]唯一官方客服QQ:10000001",
			"[系统]购买金币可以到商城购买" };
	private Window window;
	private int clientMsgIndex = 0;
	private float clientIntervalTime = 0;

	private List<Label> listMsgs = new ArrayList<Label>();
	private boolean isShow = false;

	public SystemNoticeView() {
		super(null, new TextureRegion(GraphicsUtils
				.textureOptimize("data/hall/img_sysmsg_bg.png")));
		// The panel is centred on x = 640 at y = 540 and starts fully transparent until a message
		// arrives.
		getView().setPosition(640 - getView().getWidth() / 2, 540);
		getView().addAction(Actions.alpha(0));
		init();
	}

	private void init() {
		Window.WindowStyle windowStyle = new Window.WindowStyle(new BitmapFont(),
				Color.BLACK, null);
		window = new Window("", windowStyle) {

			@Override
			public void act(float delta) {
				clientIntervalTime += delta;
				// clientIntervalTime resets after each 20 s period. The index wraps before use, so
				// the built-in messages alternate.
				if (clientIntervalTime >= 20) {
					clientIntervalTime = 0;
					if (!isShow) {
						if (clientMsgIndex == clientMsgs.length) {
							clientMsgIndex = 0;
						}
						addNoticeMsg(clientMsgs[clientMsgIndex]);
						clientMsgIndex++;
					}
				}
				// Scrolling moves a fixed 2 units per act call, so scroll speed follows the frame
				// rate.
				showSysMsg();
				super.act(delta);
			}
		};
		window.setSize(700, getView().getHeight() / 3 * 2);
		window.setPosition(20, getView().getHeight() / 2 - window.getHeight()
				/ 2);
		addActorInContentLayer(window);
	}

	// 添加新的系统公告
	public void addNotice(JSONArray info) {
		Constant.platformCommon.umengEvent("notice");
		// Element 1 of the array is used as the message text.
		addNoticeMsg(info.getString(1));
		getView().toFront();
	}

	private void addNoticeMsg(String msg) {
		BitmapFont btmFont = TextUtils.getFreeTypeBitmapFont(25, msg);
		Label labCurrent = new Label(msg, new Label.LabelStyle(btmFont,
				Color.YELLOW));
		// New labels queue off the right side. The first label starts at the window width. A later
		// label starts 80 units past the last label's right end, or at width − 80 if the last
		// label already ends inside the window. For example, with a width of 700 and a last label
		// at x = 500 and width 300 (ending at 800), the new label starts at 880.
		if (listMsgs.size() > 0) {
			Label labItem = listMsgs.get(listMsgs.size() - 1);
			if (labItem.getX() + labItem.getWidth() < window.getWidth()) {
				labCurrent.setX(window.getWidth() - 80);
			} else {
				labCurrent.setX(labItem.getX() + labItem.getWidth() + 80);
			}
		} else {
			labCurrent.setX(window.getWidth());
		}
		labCurrent.setY(window.getHeight() / 2 - labCurrent.getHeight() / 2);
		window.addActor(labCurrent);
		listMsgs.add(labCurrent);
		// Each added message fades the panel in over 0.2 s.
		getView().addAction(Actions.alpha(1, 0.2f));
	}

	@Override
	public boolean show() {
		showSysMsg();
		return super.show();
	}

	@Override
	public boolean hide() {
		getView().addAction(Actions.alpha(0, 0.3f));
		// Hiding drops every queued label and frees its font, so a later show starts with an empty
		// ticker.
		for (int i = 0; i < listMsgs.size(); i++) {
			listMsgs.get(i).remove();
			listMsgs.get(i).getStyle().font.dispose();
		}
		listMsgs.clear();
		isShow = false;
		return super.hide();
	}

	private void showSysMsg() {
		for (int i = 0; i < listMsgs.size(); i++) {
			Label labShow = listMsgs.get(i);
			float x = labShow.getX();
			labShow.setPosition(x - 2, labShow.getY());
			// The i-- keeps the loop on the element that shifted into the removed slot.
			if (labShow.getWidth() + x < 0) {
				labShow.remove();
				labShow.getStyle().font.dispose();
				listMsgs.remove(labShow);
				i--;
			}
		}
		// Called from every act, so the fade-out is re-requested on each frame while the list is
		// empty.
		if (listMsgs.size() == 0) { // 隐藏了
			getView().addAction(Actions.alpha(0, 0.2f));
		}
	}

	@Override
	public void dispose() {
		// Also frees the label fonts still queued and the title font created in init.
		super.dispose();
		for (int i = 0; i < listMsgs.size(); i++) {
			listMsgs.get(i).getStyle().font.dispose();
		}
		listMsgs.clear();
		window.getStyle().titleFont.dispose();
		window = null;
		listMsgs = null;
	}
}
