/*
 * Counts a score up from zero to its absolute value over a given time. Each frame it draws a sign
 * image, a backing strip and one digit image per character, all taken from a number atlas that is
 * shared through a static reference count. A second constructor can make the actor remove itself
 * once a delay has run out after counting ends.
 */
package com.abc.game.view.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public class ScoreAni extends Group implements Disposable {
	private char[] char_score;
	private int score, abs_score, countscore = 0;
	private TextureRegion opera, bg;
	/**
	 * Loaded by the first instance and shared by all of them; disposed when the last of them is.
	 */
	private static TextureAtlas atlas;
	private static int atlasUsers;
	private float time;
	boolean isOver;
	float delayremoveTime;
	private String color_str;
	boolean isRemove = false;

	public ScoreAni(int score, float time) {
		this.score = score;
		this.time = time;
		this.abs_score = Math.abs(score);
		String oper_str;
		if (score > 0) {
			oper_str = "img_huangjia";
		} else {
			oper_str = "img_huijian";
		}
		// Positive scores use one image set; zero and negative scores use the other.
		color_str = score > 0 ? "img_huang" : "img_hui";
		// Width is the length of the signed score as text times 28, and height is 37. For example,
		// -120 gives 4 × 28 = 112.
		setSize(new StringBuilder(score + "").length() * (34 - 6), 37);
		if (atlas == null) {
			atlas = new TextureAtlas("data/common/number.atlas");
		}
		atlasUsers++;
		opera = atlas.findRegion(oper_str);
		bg = atlas.findRegion(color_str + "di");
	}

	public ScoreAni(int score, float time, float delayremoveTime,
			boolean isRemove) {
		this(score, time);
		this.delayremoveTime = delayremoveTime;
		this.isRemove = isRemove;
	}

	/**
	 * 更新得分
	 */
	private void updateScore(float delta) {
		// Each call adds |score| divided by the number of frames in time, at least 1. For example,
		// 600 over 2 s at 0.016 s frames gives 125 frames, so 4 per frame. A score of 0 finishes on
		// the first call.
		if (!isOver) {
			float frames = time / delta;
			int count = (int) (abs_score / frames);
			if (count == 0) {
				count = 1;
			}
			countscore += count;
			if (countscore >= abs_score) {
				countscore = abs_score;
				isOver = true;
			}
			// Pads the running value with leading zeros to the width of the final value, so the
			// digit count stays fixed. For example, with a final value of 600 and a running value
			// of 4, this gives "004".
			StringBuilder countscore_str = new StringBuilder(countscore + "");
			StringBuilder sc = new StringBuilder(abs_score + "");
			while (countscore_str.length() < sc.length()) {
				countscore_str.insert(0, "0");
			}
			char_score = countscore_str.toString().toCharArray();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		StringBuilder sc = new StringBuilder(score + "");
		// The strip width uses the signed score's length, which leaves slot 0 for the sign image;
		// digits start at slot 1.
		batch.draw(bg, getX(), getY(), sc.length() * (34 - 6), 37);
		batch.draw(opera, getX(), getY());
		// This must run before the digit loop, because char_score stays null until the first
		// update.
		updateScore(Gdx.graphics.getDeltaTime());
		for (int i = 0; i < char_score.length; i++) {
			batch.draw(
					atlas.findRegion(color_str + char_score[i]),
					getX() + (i + 1) * (34 - 6),
					getY());
		}
		if (isOver) {
			// The countdown starts only after counting is over. With the two-argument constructor
			// the delay is 0 and isRemove is false, so the actor stays in place.
			delayremoveTime -= Gdx.graphics.getDeltaTime();
			if (delayremoveTime <= 0 && isRemove) {
				remove();
			}
		}
		super.draw(batch, parentAlpha);
	}

	@Override
	public void dispose() {
		if (--atlasUsers == 0) {
			atlas.dispose();
			atlas = null;
		}
	}
}
