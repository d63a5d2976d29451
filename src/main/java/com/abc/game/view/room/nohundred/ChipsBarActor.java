/*
 * Manages the slide-up bar of betting chips: one image per value in the room's bet list, laid out
 * in a table in the room's content layer and parked below the screen. showChipsBar slides the bar
 * up, fades it in, greys out chips the user cannot afford and schedules an automatic bet after 7
 * s. Clicking an affordable chip, or the timer firing, highlights that chip, dims and locks the
 * bar and sends a BET command over the socket. hideChipsBar slides it back down, and dispose
 * cancels a pending automatic bet.
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.ViewMgr;
import com.abc.game.bean.constant.Room;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.config.Constant;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;

public class ChipsBarActor implements Disposable {
	/**
	 * 表示筹码栏的显示位置
	 */
	private Vector2 showVector2 = new Vector2(520f, 15f);
	/**
	 * 表示筹码栏的隐藏位置
	 */
	private Vector2 hideVector2 = new Vector2(520f, -150f);
	
	/**
	 * 所有的筹码集合；用于活动更新金币
	 */
	private List<Image> listAllChips = new ArrayList<Image>();
	/**
	 * 筹码栏的表格
	 */
	private Table grpChips;
	private SimpleRoomView roomView;
	
	private Room room;
	
	public ChipsBarActor(SimpleRoomView roomView){
		this.roomView = roomView;
		this.room = new Room(Constant.roomType.type);
		
		grpChips = new Table();
		// Transform is on so scale actions on the table take effect around its centre.
		grpChips.setTransform(true);
		grpChips.setOrigin(Align.center);
		
		// Both positions shift by the same amount so the bar only slides vertically; the public
		// room gives show (535, 15) and hide (535, -150).
		if(room.type == RoomType.PUBLIC.type){
			showVector2.set(showVector2.x + 15f, showVector2.y);
			hideVector2.set(hideVector2.x + 15f, hideVector2.y);
		}
		if(room.type == RoomType.ELITE.type){
			showVector2.set(showVector2.x - 3f, showVector2.y);
			hideVector2.set(hideVector2.x - 3f, hideVector2.y);
		}
		
		grpChips.defaults().space(room.type == RoomType.PUBLIC.type? 15 : 1);
		grpChips.center();
		// The bar starts hidden; showChipsBar brings it up.
		grpChips.setPosition(hideVector2.x, hideVector2.y);
		
		roomView.addActorInContentLayer(grpChips);
		
		createChipsRoomType();
		
		
	}
	
	
	private	void createChipsRoomType(){
		for (int i = 0; i < room.bet.length; i++) {
			final Image imgChip = new Image(roomView.textureAtlasCard.findRegion(room.bet[i]));
			// The bet string doubles as the chip's name, which the click handler and showChipsBar
			// parse as a number, so each bet entry must be numeric.
			imgChip.setName(room.bet[i]);
			imgChip.setAlign(Align.center);
			imgChip.setOrigin(Align.center);
			grpChips.add(imgChip);
			
			//添加到集合
			listAllChips.add(imgChip);
			
			imgChip.addListener(new ClickListener(){
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					int chipScore = Integer.parseInt(imgChip.getName());
					// Only a strictly smaller score blocks the bet: with 800 coins a "1000" chip
					// shows the toast, while an "800" chip goes through.
					if(Constant.beanUser.getScore() < chipScore) {
						ViewMgr.showToast("您的金币不足加注");
						super.touchUp(event, x, y, pointer, button);
					}else {
						activateState(imgChip);
						SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.BET, imgChip.getName());
						
						//用户点击了投注，so 取消之前的自动投注任务
						if(timerAutoBet != null){
							timerAutoBet.cancel();
							timerAutoBet = null;
						}
						
						
						super.touchUp(event, x, y, pointer, button);
					}
				}
			});
		}
		
		// Sizing the table to its preferred size after all chips are added gives the position and
		// origin settings a real extent.
		grpChips.setSize(grpChips.getPrefWidth(), grpChips.getPrefHeight());
	}
	
	/**
	 * 自动投注的定时任务
	 */
	public Timer.Task timerAutoBet;
	
	private void createAutoBetTask(){
		if(timerAutoBet != null){
			timerAutoBet.cancel();
			timerAutoBet = null;
		}
		
		timerAutoBet = new Timer.Task() {
			@Override
			public void run() {
				// The automatic bet uses the first chip in bet-list order and goes straight to
				// activateState and the BET command.
				Image imgChip = listAllChips.get(0);
				activateState(imgChip);
				SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.BET, imgChip.getName());
			}
		};
		
		// Fires once, 7 s after showChipsBar, unless a chip click or another show cancels it
		// first.
		Timer.schedule(timerAutoBet, 7f);
	}
	
	/**
	 * 隐藏筹码框
	 */
	public void hideChipsBar(){
		grpChips.clearActions();
		grpChips.setTouchable(Touchable.disabled);
		// Touch is disabled before the move; scale snaps back to 1, the bar slides down in 0.2 s,
		// then drops to 0.3 alpha at once.
		grpChips.addAction(Actions.sequence(
				Actions.scaleTo(1f, 1f),
				Actions.moveTo(hideVector2.x, hideVector2.y, 0.2f),
				Actions.alpha(0.3f)
				));
	}
	
	/**
	 * 点击筹码之后响应筹码的样式
	 * @param imgChip
	 */
	private void activateState(Image imgChip){
		// Stopping every chip's actions ends the pulsing started by showChipsBar, so only the
		// chosen chip keeps animating.
		for(Cell<Image> cell : grpChips.getCells()){
			Image actor = cell.getActor();
			actor.clearActions();
		}
		imgChip.clearActions();
		// The chosen chip rises 25 units in 0.2 s and then pulses between scale 1 and 1.1 every
		// 0.6 s until its actions are cleared.
		imgChip.addAction(Actions.sequence(
				Actions.moveBy(0f, 25f, 0.2f, Interpolation.circleIn),
				Actions.forever(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.3f),
						Actions.scaleTo(1f, 1f, 0.3f)
						))
				));
		
		grpChips.clearActions();
		// Locking the whole table blocks a second bet until showChipsBar enables it again.
		grpChips.setTouchable(Touchable.disabled);
		grpChips.addAction(Actions.sequence(
				Actions.scaleTo(1f, 1f),
				Actions.alpha(0.3f)
				));
	}
	
	/**
	 * 显示筹码砝码
	 */
	public void showChipsBar(){
		
		createAutoBetTask();
		
		grpChips.clearActions();
		for (int i = 0; i < listAllChips.size(); i++) {
			Image actor = listAllChips.get(i);
			actor.clearActions();
			// Resets each chip to y 0, undoing the 25-unit lift from a previous bet.
			actor.addAction(Actions.moveTo(actor.getX(), 0));
		}
		grpChips.setTouchable(Touchable.enabled);
		grpChips.addAction(Actions.moveTo(showVector2.x, showVector2.y, 0.3f));
		
		AlphaAction alphaAction = Actions.alpha(1f, 0.4f);
		// Runs after the 0.4s fade-in, so affordability uses the score at that moment; chips above
		// it are dimmed to 0.4 and made untouchable, the others made touchable at full alpha.
		grpChips.addAction(Actions.sequence(alphaAction , Actions.run(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < listAllChips.size(); i++) {
					ScaleToAction scaleTo = Actions.scaleTo(1.05f, 1.05f, 0.5f);
					ScaleToAction scaleTo2 = Actions.scaleTo(1f, 1f, 0.5f);
					RepeatAction repeat = Actions.forever(Actions.sequence(scaleTo, scaleTo2));
					Image actor = listAllChips.get(i);
					Long chipScore = Long.valueOf(actor.getName());
					long score = Constant.beanUser.getScore();
					//判断金币改变
					if(chipScore > score){
						actor.setTouchable(Touchable.disabled);
						actor.addAction(Actions.alpha(0.4f));
					}else {
						actor.setTouchable(Touchable.enabled);
						actor.addAction(Actions.alpha(1f));
					}
					actor.setOrigin(Align.center);
					actor.addAction(repeat);
				}
			}
		})));
	}
	
	public String[] getBetsArray(String bet) {
		return room.getBets1(bet);
	}

	@Override
	public void dispose() {
		if(timerAutoBet != null){
			timerAutoBet.cancel();
			timerAutoBet = null;
		}
	}
}
