/*
 * Shows a countdown banner: a background image with a row holding status text, the remaining
 * seconds and a closing bracket. show fills the row for the given phase, attaches it and starts
 * counting from the given time; the row's overridden act then lowers the number once per second of
 * elapsed time and hides the banner at zero. hide stops counting and resets the shown number.
 * getView returns the root group for placement, and dispose frees the font and background texture.
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.util.GraphicsUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;

public class ClockActor  implements Disposable{
	private boolean isShow = false;
	
	private Texture textureBg;
	private BitmapFont btmFont;
	
	private Group rootGroup;
	
	private  Image imgBg;
	private  Label labCurrentTime;
	
	private Label.LabelStyle style;
	private int numTime = 30;
	/**
	 * Seconds accumulated toward the next decrement; reset to 0 at each tick.
	 */
	private float stateTime = 0; 
	private boolean isStart = false;
	
	private HorizontalGroup horizontalGroup;
	
	public static enum ClockType{
		WillBegin, Counting ,Betting
	}
	
	public ClockActor() {
		btmFont = new BitmapFont(Gdx.files.internal("data/font/room_time.fnt"), Gdx.files.internal("data/font/room_time.png"), false);
		btmFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		textureBg = GraphicsUtils.textureOptimize("data/common/img_clock_heidi.png");
		
		style = new Label.LabelStyle(btmFont, btmFont.getColor());
		
		labCurrentTime = new Label(numTime + "", style);
		
		rootGroup = new Group();
		
		imgBg = new Image(textureBg);
		rootGroup.setSize(imgBg.getWidth(), imgBg.getHeight());
		
		horizontalGroup = new HorizontalGroup(){
			@Override
			public void act(float delta) {
				if(isShow){
					// Counts with Gdx.graphics' raw frame time rather than the delta passed to
					// act.
					stateTime += Gdx.graphics.getRawDeltaTime();
					if(isStart){
						labCurrentTime.setText(numTime + "");
					}
					
					// Once numTime reaches 0 ticking stops, though isShow stays true until hide;
					// e.g. show(3, ...) displays 3, 2, 1, then 0 and hides the banner on that same
					// frame.
					if(stateTime >= 1 && numTime > 0){
						stateTime = 0;
						numTime--;
						labCurrentTime.setText(numTime + "");
						if(numTime == 0){
							rootGroup.setVisible(false);
						}
					}
				}
				super.act(delta);
			}
		};
		horizontalGroup.space(5);
		// Starts hidden with 0 shown; the row is not in the root group until show adds it, so no
		// counting runs before then.
		hide(0);
	}
	
	@Override
	public void dispose() {
		if(btmFont != null){
			btmFont.dispose();
			btmFont = null;
		}
		if(textureBg != null){
			textureBg.dispose();
			textureBg = null;
		}
	}

	/**
	 * 显示
	 * @param time
	 * @param type
	 */
	public void show(int time, ClockType type){
		isStart = true;
		
		horizontalGroup.clear();
		switch (type) {
		case WillBegin:
			horizontalGroup.addActor(new Label("即将开始...（", style));
			break;
		case Counting:
			horizontalGroup.addActor(new Label("算数中...（", style));
			break;
		case Betting:
			horizontalGroup.addActor(new Label("下注中...（", style));
			break;
		default:
			break;
		}
		horizontalGroup.addActor(labCurrentTime);
		horizontalGroup.addActor(new Label("）", style));
		// Sizing to the preferred size first lets the next line centre the row on the background.
		horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
		horizontalGroup.setPosition(imgBg.getWidth() / 2 - horizontalGroup.getWidth() / 2, imgBg.getHeight() / 2 - horizontalGroup.getHeight() / 2);
		
		rootGroup.addActor(imgBg);
		rootGroup.addActor(horizontalGroup);
		
		this.isShow = true;
		rootGroup.setVisible(true);
		numTime = time;
	}
	/**
	 * 隐藏
	 */
	public void hide(int time){
		isStart = false;
		isShow = false;
		rootGroup.setVisible(false);
		numTime = time;
		labCurrentTime.setText(time + "");
	}
	
	public Group getView(){
		return rootGroup;
	}
}
