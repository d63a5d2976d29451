/*
 * Plays an opening background animation: one background texture is split into four 640x360 tiles
 * that start off-screen and slide with elastic easing into a 2x2 grid covering 1280x720. The
 * constructor loads the texture, builds and places the tiles, then starts the animation at once.
 * After each tile's move, the caller's action runs, and then dispose frees the texture and removes
 * the group from its parent.
 */
package com.abc.game.view.room.nohundred;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

public class BgAni extends Group implements Disposable {
	
	private Image[] images = new Image[4];
	private float aniTime = 0F;
	private Action run;
	private float[][] surpoint = new float[][]{};
	private float[][] topoint = new float[][]{};
	private Texture bg;
	private TextureRegion r_bg;
	private TextureRegion[][] r_bgs;
	
	public BgAni(float aniTime , Action run) {
		this.surpoint = new float[][]{
				{-640F,  720F},
				{ 1280F,  720F},
				{-640F, -360F},
				{ 1280F, -360F}};
		
		// Row-major targets in split order; each tile starts 640 units left or right and 360 up or
		// down of its target, e.g. tile 0 moves from (-640, 720) to (0, 360).
		this.topoint = new float[][]{
				{0, 					360F},
				{640F, 		360F},
				{0, 					0},
				{640F, 		0}};
		
		this.aniTime = aniTime;
		this.run = run;
		
		this.bg = new Texture(Gdx.files.internal("data/room/img_beijing.jpg"));
		this.bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.r_bg = new TextureRegion(bg);
		// split returns rows top to bottom, so the flattened index 0..3 in initUI matches the
		// point tables; the image must be 1280x720 to yield the four tiles the array holds.
		this.r_bgs = r_bg.split(640, 360);
		
		initUI();
		startAni();
	}
	private void startAni() {
		int index=0;
		for(Image img:images){
			MoveToAction moveTo = Actions.moveTo(this.topoint[index][0], this.topoint[index][1], aniTime, Interpolation.elastic);
			img.addAction(Actions.sequence(moveTo , run , Actions.run(new Runnable() {
				@Override
				public void run() {
					dispose();
				}
			})));
			index++;
		}
	}
	private void initUI() {
		int index=0;
		for(TextureRegion tr[]:r_bgs){
			for(TextureRegion t:tr){
				Image image = new Image(t);
				this.images[index] = image;
				index++;
			}
		}
		
		index=0;
		for(Image img:images){
			img.setPosition(surpoint[index][0], surpoint[index][1]);
			this.addActor(img);
			index++;
		}
	}
	@Override
	public void dispose() {
		if(bg != null){
			bg.dispose();
		}
		this.remove();
	}
}
