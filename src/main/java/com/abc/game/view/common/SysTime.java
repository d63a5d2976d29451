/*
 * Keeps a label showing the current time as HH:mm. A java.util.Timer fires on its own thread and
 * posts each text change through Gdx.app.postRunnable, so the label is changed on the render
 * thread. dispose removes the label, frees the font and cancels the timer.
 */
package com.abc.game.view.common;

import com.abc.game.util.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间模块
 */
public class SysTime implements Disposable {
	private Label labTime;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * The font is built only for digits, colon and space, which covers everything HH:mm can
	 * produce.
	 */
	private BitmapFont btmFont = TextUtils.getFreeTypeBitmapFont(26,
			"1234567890: ");
	private Timer autoTimer;

	public SysTime(Color color) {
		// The placeholder sets the label's size until the first tick replaces its text.
		labTime = new Label("99:99", new Label.LabelStyle(btmFont, color));
		labTime.setSize(labTime.getPrefWidth(), labTime.getPrefHeight());

		if (autoTimer != null) {
			autoTimer.cancel();
			autoTimer = null;
		}
		autoTimer = new Timer();
		autoTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						labTime.setText(sdf.format(new Date()));
					}
				});
			}
		}, 0L, 60 * 1000L); // 每隔一分钟刷新一次
	}

	public Label getView() {
		return labTime;
	}

	@Override
	public void dispose() {
		labTime.remove();
		btmFont.dispose();

		if (autoTimer != null) {
			autoTimer.cancel();
			autoTimer = null;
		}
	}
}
