/*
 * Builds the local player's seat panel in a room: a clickable avatar that opens a profile popup,
 * nickname, coin score, current bet amount and a floating win or loss number, all in one Group
 * returned by getView. The constructor runs initAssets before initWidget because the widgets use
 * the label style made from the generated font. The show methods update the panel from game
 * events, and showScore and showLevel also write the value into the user bean. dispose releases
 * the generated font and any open profile popup.
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.User;
import com.abc.game.bean.constant.RoomPosition;
import com.abc.game.config.Constant;
import com.abc.game.util.TextUtils;
import com.abc.game.view.room.adapter.SimpleBettorActor;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.abc.game.view.room.dialog.InfoView;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class BettorSelfActor extends SimpleBettorActor {
	
	/**
	 * Generated per instance by TextUtils, so it is owned here and released in dispose.
	 */
	private BitmapFont btmFontValue = null;
	
	private Label labChip;
	private Label labScore;
	private Label labNickName;
	private Image imgHeader;
	private Label.LabelStyle labelStyle;
	private SimpleRoomView roomView;
	
	private Label labResult;
	private Group rootGroup;
	private InfoView infoView;
	
	public BettorSelfActor(SimpleRoomView roomView, User beanUser){
		super(roomView.ttureAtlas, beanUser);
		this.roomView = roomView;
		
		initAssets();
		initWidget();
	}
	
	/**
	 * 此处是资源的初始化
	 */
	public void initAssets(){
		btmFontValue = TextUtils.getFreeTypeBitmapFont(23, beanUser.toString() + "*,");
		labelStyle = new Label.LabelStyle(btmFontValue, new Color(237f/255f, 197f/255f, 98f/255f, 1));
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initWidget attaches it. Each click disposes the previous InfoView and opens a new one with the
	 * current header drawable.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			//弹出个人信息的界面
			if (infoView != null) {
				infoView.dispose();
			}
			infoView = new InfoView(beanUser, imgHeader.getDrawable());
			roomView.addActorInTopLayer(infoView.getView());
		}
	};
	
	/**
	 * 控件初始化
	 */
	public void initWidget() {
		float x = 0;
		float y = 0;
		//头像
		this.imgHeader = new Image(Constant.textureAvatar);
		imgHeader.setSize(100, 100);
		imgHeader.addListener(listener);
		
		//下注筹码的标签
		Image imgChip = new Image(this.findTextureAtlas("img_choumashu"));
		// Subtracting RoomPosition.Default.xyPos turns a room point into panel-local coordinates:
		// if the panel sits at that offset, the tag's centre lands at x 640 and its bottom at y
		// 124.
		x = 640 - imgChip.getWidth() / 2 - RoomPosition.Default.xyPos.x;
		y = 124 - RoomPosition.Default.xyPos.y;
		imgChip.setPosition(x, y);
		
		labNickName = new Label(beanUser.getNickName(), labelStyle);
		x = imgHeader.getRight() + 30;
		y = 35;
		labNickName.setPosition(x, y);
		
		Image imgScoreTag = roomView.createImage("img_jinbi");
		imgScoreTag.setSize(28, 28);
		imgScoreTag.setPosition(labNickName.getX(), 0);
		
		labScore = new Label(beanUser.getDouSpaceSocre(), labelStyle);
		x = imgScoreTag.getRight() + 5;
		y = 0;
		labScore.setPosition(x, y);
		
		// Starts at "0"; wrapping is off and the width is fixed at 95 so long comma-grouped
		// amounts stay on one line beside the tag.
		labChip = new Label("0", labelStyleChip);
		labChip.setWrap(false);
		labChip.setWidth(95);
		x = imgChip.getX() + 40;
		// Centres the text vertically on the tag, treating the tag as 4 units taller than it is.
		y = imgChip.getY() + (imgChip.getHeight() + 4) / 2 - labChip.getPrefHeight() / 2;
		labChip.setPosition(x, y);
		
		labResult = new Label("", labelStyleWin);
		labResult.setAlignment(Align.center);
		// With the 100x100 header at the origin this gives about (66.7, 66.7), the header's
		// upper-right third; showResult recomputes the same point.
		x = imgHeader.getX() + imgHeader.getWidth() / 3 * 2;
		y = imgHeader.getY() + imgHeader.getHeight() / 3 * 2;
		labResult.setPosition(x, y);
		labResult.setVisible(false);
		
		rootGroup = new Group();
		rootGroup.addActor(imgHeader);
		rootGroup.addActor(labNickName);
		rootGroup.addActor(labScore);
		rootGroup.addActor(imgChip);
		rootGroup.addActor(labChip);
		rootGroup.addActor(imgScoreTag);
		rootGroup.addActor(labResult);//置于最顶层
	}
	
	/**
	 * 获取整个跟控件
	 * @return
	 */
	public Group getView(){
		return rootGroup;
	}
	
	/**
	 * 销毁一些资源
	 */
	public void dispose(){
		super.dispose();
		btmFontValue.dispose();
		btmFontValue = null;
		if (infoView != null) {
			infoView.dispose();
			infoView = null;
		}
	}

	@Override
	public void showResult(long chipResult) {
		float x = imgHeader.getX() + imgHeader.getWidth() / 3 * 2;
		float y = imgHeader.getY() + imgHeader.getHeight() / 3 * 2;
		
		// Clearing earlier actions first lets a new result cut off a running animation, so two
		// sequences never drive the label at once.
		labResult.clearActions();
		labResult.setVisible(true);
		// Only a positive amount counts as a win: 500 shows "+500" in the win style, while 0 shows
		// "0" and -300 shows "-300" in the fail style.
		labResult.setStyle(chipResult > 0 ? labelStyleWin : labelStyleFail);
		labResult.setText((chipResult > 0 ? "+" : "") + chipResult);
		labResult.setPosition(x, y);
		
		// The label jumps 100 units below its anchor at once, rises back over 0.2 s, stays for 1.8
		// s and is then hidden, about 2 s in all.
		MoveToAction moveFromAction = Actions.moveTo(labResult.getX(), labResult.getY() - 100);
		MoveToAction moveToAction = Actions.moveTo(labResult.getX(), labResult.getY(), 0.2f);
		labResult.addAction(Actions.sequence(moveFromAction, moveToAction, Actions.delay(1.8f), Actions.run(new Runnable() {
			@Override
			public void run() {
				labResult.setVisible(false);
			}
		})));
	}

	@Override
	public void showChip(long chipNum) {
		labChip.setText(TextUtils.addDouHao(chipNum));
	}

	@Override
	public void showScore(long currentScore) {
		// Keeps the user bean in step with the label, whose text is comma-grouped by
		// TextUtils.addDouHao.
		beanUser.setScore(currentScore);
		labScore.setText(TextUtils.addDouHao(currentScore));
	}

	@Override
	public void showLevel(long currentLevel) {
		// Only the bean changes; the panel has no level display.
		beanUser.setLevel(currentLevel);
	}
}
