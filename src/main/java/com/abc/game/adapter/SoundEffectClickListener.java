/*
 * Runs ClickListener's own click handling first and then plays the click sound, so every click on
 * an actor with this listener makes the sound.
 */
package com.abc.game.adapter;

import com.abc.game.assets.AstSound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * 点击时播放按键音效的监听
 */
public class SoundEffectClickListener extends ClickListener {

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		AstSound.playClick();
	}
}
