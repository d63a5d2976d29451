/*
 * Shows a white label at (625, 648) that starts at "0" and whose text changeTotalBet() replaces;
 * dispose() frees the label's font once.
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.util.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;

public class TotalBetActor implements Disposable {

	private Label labTotalBet;
	private BitmapFont btmFont;

	public TotalBetActor() {
		// The font holds only digits, the only characters the label shows.
		btmFont = TextUtils.getFreeTypeBitmapFont(40, "0123456789");
		
		Label.LabelStyle labStyle = new Label.LabelStyle(btmFont, Color.WHITE);
		labTotalBet = new Label("0", labStyle);
		labTotalBet.setPosition(625, 648);
	}
	
	public Label getShow() {
		return labTotalBet;
	}
	

	public void changeTotalBet(String text) {
		labTotalBet.setText(text);
	}
	
	@Override
	public void dispose() {
		if (btmFont != null) {
			btmFont.dispose();
			btmFont = null;
		}
	}

}
