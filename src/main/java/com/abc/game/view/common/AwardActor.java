/*
 * Shows a treasure-chest widget that counts down the shared online time in Constant.onlineTime
 * once per second and, when it reaches zero, turns into a pulsing chest the player can click to
 * claim a reward. A click in the claimable state emits GETTIMESCORE, and any other click goes to
 * the IBinder. Replies come back through execute: GETTIMESCORE runs the claim flow, which raises
 * Constant.onlineCount, shows the score and resets the chest after 3 s, while GETTIME replaces the
 * remaining time. Once onlineCount reaches 4 the widget hides itself. dispose must be called to
 * unregister both commands.
 */
package com.abc.game.view.common;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.Action;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.IBinder;
import com.abc.game.imp.view.BaseView;
import com.abc.game.logic.TaskSysLogic;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

/**
 * 在线时长领取礼金的控件
 *
 */
public class AwardActor implements IActionExecutor, Disposable {

	/**
	 * Static, so it is loaded by the first instance and shared by every later one; dispose does
	 * not release it.
	 */
	private static TextureAtlas textureAtlas;

	private Image imgAward;
	private BaseView parentView;

	/** 计时器，且显示剩余时间 */
	private Table grpTimeAndAward;
	/** 开宝箱的动画 */
	private Image imgGuang;
	private TextureRegion regionMaoHao;
	/**
	 * Digit images indexed by their value, so regionsNum[7] is the region named "img7".
	 */
	private TextureRegion[] regionsNum;
	private TextureRegion regionGuangQuan;
	private TextureRegion regionJia;

	/** 是否可以开宝箱 */
	private boolean isCanKaiAward = false;
	/** 客户端每1秒去减时间 */
	private float stateTime;

	/** 是否为领取中奖 **/
	private IBinder iBinder;

	/**
	 * The atlas must be loaded before initAssets and initWidget, which both read from it.
	 */
	public AwardActor(BaseView parentView, IBinder iBinder) {
		this.parentView = parentView;
		if (textureAtlas == null) {
			textureAtlas = new TextureAtlas("data/award/award.atlas");
		}
		this.iBinder = iBinder;
		initAssets();
		initWidget();

		SocketIOMgr.register(Cmd.GETTIME, this);
		SocketIOMgr.register(Cmd.GETTIMESCORE, this);

		// Four or more claimed rewards hide the widget from the start.
		if (Constant.onlineCount >= 4) {
			getView().setVisible(false);
		} else {
			getView().setVisible(true);
		}
	}

	private void initAssets() {
		regionsNum = new TextureRegion[10];
		for (int i = 0; i < regionsNum.length; i++) {
			regionsNum[i] = textureAtlas.findRegion("img" + i);
		}

		regionJia = textureAtlas.findRegion("imgjia");
		regionMaoHao = textureAtlas.findRegion("imgmaohao");
		regionGuangQuan = textureAtlas.findRegion("imgbaoxiang4");
	}

	/**
	 * Builds the chest, glow and text table inside one group and stores that group as imgAward's
	 * user object, where getView and the click listener read it back.
	 */
	private void initWidget() {
		imgAward = new Image(textureAtlas.findRegion("imgbaoxiang1"));
		imgAward.setAlign(Align.center);
		// 显示领取奖励提示
		grpTimeAndAward = new Table() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);

				// Any time beyond one second is dropped on reset: 1.02 s becomes 0, not 0.02.
				stateTime += Gdx.graphics.getDeltaTime();
				if (stateTime >= 1) {
					stateTime = 0;
					showAwardTime();
				}
			}
		};
		grpTimeAndAward.setTransform(true);
		grpTimeAndAward.setWidth(imgAward.getWidth() - 10);
		grpTimeAndAward.setY(3);
		grpTimeAndAward.setHeight(25);
		grpTimeAndAward.setOrigin(Align.center);
		grpTimeAndAward.center();

		// 开宝箱的动画效果
		imgGuang = new Image(regionGuangQuan);
		imgGuang.setVisible(false);
		// Centres the glow on the chest: a 100-wide chest and a 60-wide glow give x = 50 - 30 =
		// 20.
		imgGuang.setPosition(imgAward.getWidth() / 2 - imgGuang.getWidth() / 2, imgAward.getHeight() / 2 - imgGuang.getHeight() / 2);
		imgGuang.setOrigin(Align.center);

		Group grpAward = new Group();
		grpAward.setSize(imgAward.getWidth(), imgAward.getHeight());
		grpAward.addActor(imgAward);
		grpAward.addActor(imgGuang);
		grpAward.addActor(grpTimeAndAward);
		grpAward.setPosition(970, 23);
		grpAward.setOrigin(grpAward.getWidth() / 2, grpAward.getHeight() / 2);
		grpAward.setTouchable(Touchable.enabled);
		grpAward.addListener(listener);

		imgAward.setUserObject(grpAward);
	}

	/**
	 * The table name set here is the only signal the click listener uses to decide that a click
	 * claims the reward.
	 */
	private void changeGetScore() {
		grpTimeAndAward.clearActions();
		grpTimeAndAward.clearChildren();
		Image imgFont = new Image(textureAtlas.findRegion("imglinqujiangli"));
		imgFont.setSize(imgFont.getPrefWidth(), imgFont.getPrefHeight());
		grpTimeAndAward.add(imgFont);
		grpTimeAndAward.setName("领取奖励");
	}

	/**
	 * Draws mm:ss from five digit images. For example, 125 s gives minute 2 and second 5, shown as
	 * 0, 2, :, 0, 5. Digits index regionsNum, so minute must stay below 100.
	 */
	private void changeTime(int minute, int second) {
		grpTimeAndAward.clearActions();
		grpTimeAndAward.clearChildren();
		// Undoes the alpha, scale and raised position left behind by the score animation.
		grpTimeAndAward.addAction(Actions.alpha(1));
		grpTimeAndAward.addAction(Actions.scaleTo(1, 1));
		grpTimeAndAward.setPosition(0, 3);
		grpTimeAndAward.add(new Image(regionsNum[minute == 0 ? 0 : minute / 10]));
		grpTimeAndAward.add(new Image(regionsNum[minute % 10]));
		grpTimeAndAward.add(new Image(regionMaoHao));
		grpTimeAndAward.add(new Image(regionsNum[second == 0 ? 0 : second / 10]));
		grpTimeAndAward.add(new Image(regionsNum[second % 10]));
	}

	/**
	 * Runs once per second. The isCanKaiAward guard makes the claimable state start once, so the
	 * endless pulse is not added again on every tick. Otherwise one second is taken off, never
	 * going below 0.
	 */
	private void showAwardTime() {
		if (Constant.onlineTime <= 0 && Constant.onlineCount < 4) {
			// 领取奖励滚动效果 且可以开启宝箱
			if (!isCanKaiAward) {
				isCanKaiAward = true;
				changeGetScore();
				imgAward.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("imgbaoxiang2")));

				imgAward.setOrigin(Align.center);
				// Pulses to 0.9 scale over 0.3 s and back over 0.4 s until a click clears the
				// actions.
				imgAward.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.3f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.4f, Interpolation.bounceIn))));
			}
		} else {
			// 显示在线时间
			Constant.onlineTime--;

			if (Constant.onlineTime < 0) {
				Constant.onlineTime = 0;
			}

			int minute = Constant.onlineTime / 60;
			int second = Constant.onlineTime % 60;

			changeTime(minute, second);
		}
	}

	public Group getView() {
		return (Group) imgAward.getUserObject();
	}

	private SoundEffectClickListener listener = new SoundEffectClickListener() {

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);

			// ---点击获取在线时长领取礼金
			Actor listenerActor = event.getListenerActor();
			// The listener sits on the group, so the listener actor is the group that imgAward
			// holds.
			if (listenerActor == imgAward.getUserObject()) {
				Constant.platformCommon.umengEvent("chest");
				// The name matches only between changeGetScore and the start of
				// executeGetOnlineAward.
				if ("领取奖励".equals(grpTimeAndAward.getName())) {
					// 客户端正在开始领取奖励
					imgAward.clearActions();
					// ---发送领取礼金 有更新
					SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.GETTIMESCORE);
				} else {
					if (iBinder != null) {
						iBinder.doListener();
					}
				}
			}
		}
	};

	/** 收到服务器发送过来的命令id */
	@Override
	public void execute(Action action) throws Exception {
		switch (action.what) {
		case Cmd.GETTIMESCORE:
			// ---完成领取礼金 更新时长
			executeGetOnlineAward(action.jaData);
			break;
		// 有新增在线时长
		case Cmd.GETTIME:
			Constant.onlineTime = action.jaData.getIntValue(1);
			break;
		}
	}

	/**
	 * With a binder, the score is shown by a WidgetAwarding in the parent's top layer. Without
	 * one, the local digit animation plays and sets the time when it ends. In both cases, after 3
	 * s the chest is reset and hidden on the fourth claim.
	 */
	private void executeGetOnlineAward(JSONArray jaData) {
		/** 完成领取礼金 更新时长 */
		Constant.onlineCount += 1;
		/** 在线奖励领取成功后 发送命令 */
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATEUSERSCORE);
		// Index 2 of the reply is the awarded score.
		int numScore = jaData.getIntValue(2);

		// Clearing the name stops further clicks from sending the claim again during the 3 s animation.
		grpTimeAndAward.setName("");
		SequenceAction sequence = Actions.sequence();
		imgAward.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("imgbaoxiang3")));
		if (iBinder != null) {
			WidgetAwarding widgetAwarding = new WidgetAwarding(numScore);
			parentView.addActorInTopLayer(widgetAwarding.getView());
		} else {
			RunnableAction run = Actions.run(new Runnable() {

				@Override
				public void run() {
					// 重新获取在线时间
					Constant.onlineTime = jaData.getIntValue(1);
				}
			});

			showGetScoreAnime(numScore, run);
		}

		RunnableAction run2 = Actions.run(new Runnable() {

			@Override
			public void run() {
				// 重新获取在线时间
				Constant.onlineTime = jaData.getIntValue(1);

				isCanKaiAward = false;
				imgAward.setDrawable(new TextureRegionDrawable(textureAtlas.findRegion("imgbaoxiang1")));

				// The fourth claim also reports the task through doOnlineTask45_240 before hiding.
				if (Constant.onlineCount >= 4) {
					TaskSysLogic.doOnlineTask45_240();
					getView().setVisible(false);
				} else {
					getView().setVisible(true);
				}
			}
		});
		sequence.addAction(Actions.delay(3.0f));
		sequence.addAction(run2);
		imgAward.addAction(sequence);

		// 在线领取奖励,1/次
		TaskSysLogic.doOnlineTask1_200();
	}

	/**
	 * Splits the absolute score into digits and shows them after a plus image: 1500 becomes
	 * "+1500". The table pops up over 0.3 s, holds 0.9 s, then rises 80 px while fading to 0.3
	 * alpha, hides the glow and waits 0.3 s. The caller's action then runs at about 2.4 s, before
	 * the 3 s reset.
	 */
	private void showGetScoreAnime(int numScore, RunnableAction run) {
		// 显示领取金币动画效果
		String digits = String.valueOf(Math.abs(numScore));

		int[] nums = new int[digits.length()];
		for (int i = 0; i < digits.length(); i++) {
			nums[i] = Integer.valueOf(String.valueOf(digits.charAt(i)));
		}

		// 播放光圈闪一下
		imgGuang.clearActions();
		imgGuang.setVisible(true);
		imgGuang.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.1f, Interpolation.linear)));

		// 显示领取得来的乐豆，然后做上升，淡出动画
		grpTimeAndAward.clearChildren();
		grpTimeAndAward.clearActions();
		grpTimeAndAward.add(new Image(regionJia));
		for (int i = 0; i < nums.length; i++) {
			grpTimeAndAward.add(new Image(regionsNum[nums[i]]));
		}
		grpTimeAndAward.setY(30);
		grpTimeAndAward.addAction(Actions.alpha(1));

		SequenceAction sequence = Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.scaleTo(1, 1, 0.3f));
		ParallelAction parallel = Actions.parallel(Actions.moveBy(0, 80, 0.9f), Actions.alpha(0.3f, 0.6f));

		RunnableAction runnable = Actions.run(new Runnable() {

			@Override
			public void run() {
				imgGuang.setVisible(false);
			}
		});

		grpTimeAndAward.addAction(Actions.sequence(sequence, Actions.delay(0.9f), parallel, runnable, Actions.delay(0.3f), run));
	}

	/**
	 * Unregistering both commands stops execute from reaching a widget that has been removed.
	 */
	@Override
	public void dispose() {
		getView().remove();
		SocketIOMgr.unregister(Cmd.GETTIMESCORE, this);
		SocketIOMgr.unregister(Cmd.GETTIME, this);
	}
}
