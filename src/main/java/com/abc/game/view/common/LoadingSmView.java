/*
 * Shows a single loading spinner shared across the app: showLoading creates it once, adds it to
 * the given stage and brings it to the front, and closeLoading removes and disposes it. Because
 * the static field is cleared on close, the next show builds a new view with its own atlas and
 * background. The spinner is a rotating outer image under a fixed inner one.
 */
package com.abc.game.view.common;

import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.util.GraphicsUtils;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class LoadingSmView extends BaseView {

	/**
	 * Null while no spinner is shown; showLoading and closeLoading keep it in step with the stage.
	 */
	private static LoadingSmView view;

	public static void showLoading(Stage stage) {
		if (view == null) {
			view = new LoadingSmView();

			// Only the call that creates the view adds it to a stage; later calls just move it to
			// the front of the stage it is already in.
			stage.addActor(view.getView());
		}

		view.getView().toFront();
	}

	public static void closeLoading() {
		if (view != null) {
			view.getView().remove();
			view.dispose();
			view = null;
		}
	}

	private LoadingSmView() {
		super(new TextureAtlas("data/common/pack.atlas"), new TextureRegion(GraphicsUtils.textureOptimize("data/common/img_bg.png")));
		initWidget();
	}

	private void initWidget() {
		TextureRegionDrawable drawableOut = new TextureRegionDrawable(ttureAtlas.findRegion("jiazai1"));
		TextureRegionDrawable drawableInt = new TextureRegionDrawable(ttureAtlas.findRegion("jiazai2"));

		Image imgLoadinngBottom = new Image(drawableInt);
		// Centred on the stage.
		imgLoadinngBottom.setPosition((Constant.Width - imgLoadinngBottom.getWidth()) / 2, (Constant.Higth - imgLoadinngBottom.getHeight()) / 2);

		Image imgLoadinng = new Image(drawableOut);
		imgLoadinng.setSize(drawableOut.getMinWidth(), drawableOut.getMinHeight());
		imgLoadinng.setPosition((Constant.Width - imgLoadinng.getWidth()) / 2, (Constant.Higth - imgLoadinng.getHeight()) / 2);
		imgLoadinng.setOrigin(Align.center);
		// Turns to -360 over 2 s and then snaps back to 0, which looks the same, so the spinner
		// makes one full turn every 2 s without end.
		imgLoadinng.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-360, 2), Actions.rotateTo(0))));

		// The inner image is added second, so it draws on top of the rotating one.
		addActorInContentLayer(imgLoadinng);
		addActorInContentLayer(imgLoadinngBottom);
	}

}
