/*
 * Gives screens a base that implements every libGDX Screen callback as a no-op, so a subclass
 * overrides only the lifecycle methods it needs.
 */
package com.abc.game.adapter;

import com.badlogic.gdx.Screen;

/**
 * 屏幕基类，空实现 Screen 中子类不需要的方法
 */
public abstract class CommonScreen implements Screen {

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
