/*
 * Wraps a looping particle effect as a scene actor. The effect loads fire.p with images from the
 * particle folder, sits at fixed stage coordinates and starts at once. Each draw then advances it
 * by the frame time and restarts it once it completes.
 */
package com.abc.game.view.room.hundred;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

/**
 * 火焰粒子特效:放置于舞台上,播放完毕后循环
 */
public class FireParticle extends Actor implements Disposable {
	
	private ParticleEffect fEffect;	

	/**
	 * @param x 舞台坐标
	 * @param y 舞台坐标
	 */
	public FireParticle(float x,float y) {
		fEffect =new ParticleEffect();
		fEffect.load(Gdx.files.internal("data/particle/fire.p"),Gdx.files.internal("data/particle"));
		fEffect.setPosition(x, y);
		fEffect.start();
	}
	
	@Override	
	public void draw(Batch batch, float parentAlpha) {
		fEffect.draw(batch, Gdx.graphics.getDeltaTime());  
		super.draw(batch, parentAlpha);
		if(fEffect.isComplete()) {	
			fEffect.start();
		}
	}
	
	@Override
	public void dispose() {
		fEffect.dispose();
	}
	
}
