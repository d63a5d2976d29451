package com.abc.game.view.hall.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

/**
 * 粒子特效
 */
public class StarParticle extends Actor implements Disposable {
	/**
	 * Shared by every instance: each constructor call moves and restarts this one effect.
	 */
	private static ParticleEffect fEffect;

	public StarParticle(float x, float y) {
		if (fEffect == null) {
			fEffect = new ParticleEffect();
			fEffect.load(Gdx.files.internal("data/particle/xiangyang.p"), Gdx.files.internal("data/particle"));
		}
		fEffect.setPosition(x, y);// 设置特效位置
		fEffect.start();
	}

	public void draw(Batch batch, float parentAlpha) {
		// After dispose there is no effect to draw until a new instance loads it again.
		if (fEffect == null)
			return;
		fEffect.draw(batch, Gdx.graphics.getDeltaTime());
		super.draw(batch, parentAlpha);
		// Restarting once complete keeps the effect looping.
		if (fEffect.isComplete())
			fEffect.start();
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.utils.Disposable#dispose()
	 */
	public void dispose() {
		// Disposes the effect shared by all instances; the null makes the next instance load it
		// again.
		if (fEffect != null)
			fEffect.dispose();
		fEffect = null;
	}

}
