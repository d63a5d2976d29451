/*
 * Shows a card graphic in a borderless window near the bottom centre. The card starts hidden below
 * the window and slides up or back down on demand.
 */
package com.abc.game.view.room.hundred.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/*******************
 * 房间中，从荷官拿出来的牌，放到特殊区域的那张牌
 *
 */
public class CardChao extends Window {
    private Image imgCard;

    public CardChao(BitmapFont btmFont, TextureRegion region) {
        super("", new WindowStyle(btmFont, Color.BLACK, null));
        setSize(64, 57.333333f);
        imgCard = new Image(region);
        imgCard.setSize(getWidth(), getHeight());

        addActor(imgCard);
        // With no duration this moveTo places the card height + 5 below the window at once, about
        // 62.3 below for a height of 57.33.
        imgCard.addAction(Actions.moveTo(0, -getHeight() - 5));
        setPosition(640 - getWidth() / 2, 90);
    }

    // 往上移动一位：牌
    public void putCard() {
        // The card stops a fifth of its height below the window, about 11.5.
        imgCard.addAction(Actions.moveTo(0, -getHeight() / 5, 0.2f));
    }

    /** 隐藏牌面 **/
    public void hidCard() {
        imgCard.addAction(Actions.moveTo(0, -getHeight() - 5, 0.2f));
    }
}
