/*
 * Shows a two-digit countdown with a phase caption in a small window. Each digit 0–9 has its own
 * label for the tens and for the units place. All of them are parked at the window's top edge, and
 * the current pair sits in the right-hand slot. setTime resets everything, sets the start value
 * and moves in the caption for the phase. act then ticks once per accumulated second, and showTime
 * drops the outgoing digit below the window, slides the new one in and parks the old one again 0.2
 * s later.
 */
package com.abc.game.view.room.hundred;

import com.abc.game.util.LogFast;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Disposable;

/**百人场-时间*/
public class TimerActor extends Window implements Disposable {
	
	private static final String Tag = "百人场时间状态";
	private Label[] lab10 = new Label[10]; //十位数字 0-9
	private Label[] labO = new Label[10];
	private BitmapFont btmFont;
	private Label.LabelStyle style;
	/**
	 * These are indexes into lab10 and labO: numCurrent for the digits now in the slot, numLast
	 * for those waiting to be parked after a tick.
	 */
	private int numCurrent10 = 0;
	private int numCurrent0 = 0;
	private int numLast10 = 0;
	private int numLast0 = 0;
	private Label labOpenTime;
	private Label labBetTime;
	private Label labThinkTime;
	public TimerActor() {
		// The window title font is created here and freed in dispose through getStyle.
		super("",new Window.WindowStyle(new BitmapFont(), Color.BLACK, null));
		setSize(205, 50);
		// This glyph set covers the digits, the comma and the characters of the three captions.
		btmFont = TextUtils.getFreeTypeBitmapFont(32, "1234567890,开牌时间下注思考");
		btmFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); //线性过滤
		style = new Label.LabelStyle(btmFont, null);
		labOpenTime = new Label("开牌时间", style);
		labBetTime = new Label("下注时间", style);
		labThinkTime = new Label("思考时间", style);
		labOpenTime.setSize(labOpenTime.getPrefWidth(),labOpenTime.getPrefHeight());//开牌时间
		// Each caption waits at y = getHeight(), the top edge, until setTime moves it to the
		// middle.
		labOpenTime.setPosition(0, getHeight());
		labBetTime.setSize(labBetTime.getPrefWidth(),labBetTime.getPrefHeight());//下注时间
		labBetTime.setPosition(0, getHeight());
		labThinkTime.setSize(labThinkTime.getPrefWidth(),labThinkTime.getPrefHeight());//思考
		labThinkTime.setPosition(0, getHeight());
		addActor(labOpenTime);
		addActor(labBetTime);
		addActor(labThinkTime);
		addMinAndSec();
	}

	private void addMinAndSec() {
		for (int i = 0; i < lab10.length; i++) {
			Label label_10 = new Label(i+"", style);
			label_10.setSize(20, label_10.getPrefHeight());
			Label label_0 = new Label(i+"", style);
			label_0.setSize(20, label_0.getPrefHeight());
			//初始化位置
			label_0.setPosition(getWidth()-label_0.getWidth(),getHeight()/2-label_0.getHeight()/2);
			//放在个位左边,需要算上十位的宽度
			label_10.setPosition(label_0.getX()-label_10.getWidth(), label_0.getY());
			lab10[i] = label_10;
			labO[i] = label_0;
			// Digit 0 in both places starts in the slot, so a new timer shows 00. Every other
			// digit starts at the top edge.
			if(i > 0) {
				lab10[i].setY(getHeight());
				labO[i].setY(getHeight());
			}
			addActor(lab10[i]);
			addActor(labO[i]);
		}
	}

	/**秒数,从此刻开始倒计时*/
	private int numTime;
	private float stateTime;
	/**开始计时*/
	public void setTime(int sec,int state) {
		resetTime();
		numTime = sec;
		int ten  = 0;
		int ge  = 0;
		String time = String.valueOf(numTime);
		// The split uses the decimal string: 7 gives ten 0 and ge 7, and 25 gives ten 2 and ge 5.
		if(time.length() == 2) {
			ten = Integer.parseInt(time.substring(0,1));
			ge = Integer.parseInt(time.substring(1));
		}else {
			ge = Integer.parseInt(time.substring(0));
		}
		//十位
		Label label_10 = lab10[ten];
		//个位
		Label label_0 = labO[ge];
		float x = getWidth() - label_0.getWidth();
		float y = getHeight()/2-label_0.getHeight()/2;
		// These instant moves are queued after the parking moves from resetTime, so on the next
		// act they run last and leave the start digits in the slot.
		label_0.addAction(Actions.moveTo(x, y));
		label_10.addAction(Actions.moveTo(x-label_10.getWidth(), y));
		
		numCurrent0 = ge;
		numCurrent10 = ten;
		
		// Clearing first stops any caption slide still running from the previous phase.
		labThinkTime.clearActions();
		labBetTime.clearActions();
		labOpenTime.clearActions();
		
		// State 1 is thinking, 2 is betting and 3 is opening, as the captions show. The chosen
		// caption slides to the middle over 0.2 s while the other two jump to the top edge. Any
		// other value leaves all three captions where they are.
		switch (state) {
		case 1://思考时间
			float hight = getHeight()/2-labThinkTime.getHeight()/2;
			labThinkTime.addAction(Actions.moveTo(0, hight,0.2f));
			labBetTime.addAction(Actions.moveTo(0, getHeight()));
			labOpenTime.addAction(Actions.moveTo(0, getHeight()));
			LogFast.info(Tag, "思考中。。。");
			break;
		case 2://下注时间
			float hight1 = getHeight()/2-labBetTime.getHeight()/2;
			labBetTime.addAction(Actions.moveTo(0, hight1,0.2f));
			labThinkTime.addAction(Actions.moveTo(0, getHeight()));
			labOpenTime.addAction(Actions.moveTo(0, getHeight()));
			LogFast.info(Tag, "下注中。。。");
			break;
		case 3://开牌时间
			float hight2 = getHeight()/2-labOpenTime.getHeight()/2;
			labOpenTime.addAction(Actions.moveTo(0, hight2,0.2f));
			labThinkTime.addAction(Actions.moveTo(0, getHeight()));
			labBetTime.addAction(Actions.moveTo(0, getHeight()));
			LogFast.info(Tag, "开牌中。。。");
			break;
		}
	}

	private void showTime() {
		int ten  = 0;
		int ge  = 0;
		String time = String.valueOf(numTime);
		if(time.length() == 2) {
			ten = Integer.parseInt(time.substring(0,1));
			ge = Integer.parseInt(time.substring(1));
		}else {
			ge = Integer.parseInt(time.substring(0));
		}
		// The tens place changes only when the count crosses a multiple of ten, as in 10 to 9:
		// tens label 1 drops below the window and tens label 0 slides in at its x.
		if(numCurrent10 != ten) {//十位有变化
		Label label = lab10[numCurrent10];
		label.addAction(Actions.moveTo(getWidth()-label.getWidth()*2, -getHeight(),0.1f));
		Label label2 = lab10[ten];
		label2.addAction(Actions.moveTo(label.getX(),getHeight()/2-label2.getHeight()/2,0.1f));
		}
		// The units digit changes on every tick, so it always drops out and the new units label
		// slides into the same x.
		Label label0 = labO[numCurrent0];
		label0.addAction(Actions.moveTo(getWidth()-label0.getWidth(), -getHeight(), 0.1f));
		Label label_10 = lab10[numCurrent10];
		label_10.addAction(Actions.moveTo(getWidth()-label_10.getWidth()-label0.getWidth(), getHeight()/2-label_10.getHeight()/2));
		labO[ge].addAction(Actions.moveTo(label0.getX(), getHeight()/2-label0.getHeight()/2, 0.1f));
		numLast10 = numCurrent10;
		numLast0 = numCurrent0;
		numCurrent10 = ten;
		numCurrent0 = ge;
		// After 0.2 s, twice the slide time, the outgoing labels saved in numLast return to the
		// top edge so they can slide in again later. The tens label goes back only if the tens
		// place changed.
		addAction(Actions.sequence(Actions.delay(0.2f),Actions.run(new Runnable() {
			@Override
			public void run() {
				Label label0 = labO[numLast0];
				label0.addAction(Actions.moveTo(getWidth()-label0.getWidth(), getHeight()));
				if(numLast10 != numCurrent10) {
					Label label10 = lab10[numLast10];
					label10.addAction(Actions.moveTo(getWidth()-label10.getWidth()-label0.getWidth(), getHeight()));
				}
				
			}
		})));
	
	}

	@Override
	public void act(float delta) {
		// Time builds up over frames. At one second it resets to 0 rather than dropping by 1, so
		// any leftover fraction is lost, and the count stops at 0.
		stateTime += delta;
		if(stateTime>=1) {
			stateTime = 0;
			if(numTime>0) {
				numTime --;
				showTime();
			}
		}
		super.act(delta);
	}
	
	
	/**复位*/
	private void resetTime() {
		numTime = 0;
		// A new countdown's first second is a whole one, not what the last countdown left over.
		stateTime = 0;
		// Drops a pending re-park from showTime, which would otherwise hide a digit shown anew.
		clearActions();
		// Every digit label has its pending slides cleared and is then parked at the top edge,
		// with the tens label just left of the units.
		for (int i = 0; i < lab10.length; i++) {
			Label label10 = lab10[i];
			label10.clearActions();
			Label label0 = labO[i];
			label0.clearActions();
			label10.addAction(Actions.moveTo(getWidth()-label10.getWidth()-label0.getWidth(), getHeight()));
			label0.addAction(Actions.moveTo(getWidth()-label0.getWidth(), getHeight()));
		}
	}
	
	@Override
	public void dispose() {
		getStyle().titleFont.dispose(); //Window 自带的标题字体
		btmFont.dispose();
	}
}
