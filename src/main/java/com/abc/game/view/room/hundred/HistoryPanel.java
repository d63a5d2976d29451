/*
 * Builds a trend panel in the room's dialog layer: a background image holding a scroll pane of
 * result rows, with one win or lose icon per result value. Clicking anywhere on the panel flips
 * its visibility through totgle. The background texture is the only resource freed in dispose; the
 * icon regions come from the room's atlas.
 */
package com.abc.game.view.room.hundred;

import com.abc.game.config.Constant;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

/**走势图面板*/
public class HistoryPanel implements Disposable {
	private Group rootGroup;
	private VerticalGroup contentGroup;
	private Texture textureBg;
	private TextureRegion regionWin;
	private TextureRegion regionLose;
	private List<List<Image>> listsAllData = new ArrayList<List<Image>>();
	public HistoryPanel(SimpleRoomView rootView) {
		textureBg = GraphicsUtils.textureOptimize("data/room/zoushituxianshi.png");
		regionWin = rootView.ttureAtlas.findRegion("sheng");
		regionLose = rootView.ttureAtlas.findRegion("fu");
		initWidget();
		// This puts the panel's right edge 10 px in from the right of the stage.
		rootGroup.setPosition(Constant.Width-rootGroup.getWidth()-10, 80);
		rootView.addActorInDialogLayer(rootGroup);
	}
	
	private void initWidget() {
		Image imgBg = new Image(textureBg);
		rootGroup = new Group();
		rootGroup.setSize(imgBg.getWidth(), imgBg.getHeight());
		rootGroup.addActor(imgBg);
		contentGroup = new VerticalGroup();
		contentGroup.setWidth(200);
		contentGroup.space(10);
		// With reverse set, the last row added is laid out first, at the top. Bottom alignment
		// keeps a short list against the lower edge of the pane.
		contentGroup.reverse(); //反转  
		contentGroup.align(Align.bottom);
		ScrollPane scrollPane = new ScrollPane(contentGroup);
		scrollPane.setSize(200, 380);
		scrollPane.setPosition(21, 45);
		rootGroup.addActor(scrollPane);
		rootGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				totgle();
			}
		});
	}
	
	/**创建历史条目*/
	private Table createHistItem(int ...results) {
		Table table = new Table();
		table.defaults().space(25);
		List<Image> listItem = new ArrayList<Image>();
		for (int i = 0; i < results.length; i++) {
			// A result above 0 gives the win icon, and 0 or below gives the lose icon; addItem(1,
			// 0, -2) shows win, lose, lose.
			Image image = new Image(results[i]>0?regionWin:regionLose);
			image.setAlign(Align.center);
			table.add(image);
		}
		listsAllData.add(listItem);
		return table;
	}
	/**开关*/
	public void totgle() {
		// Hiding the group also hides its scroll pane and background, since both are its children.
		rootGroup.setVisible(!rootGroup.isVisible());
	}
	/**记录*/
	public void addItem(int ...results) {
		// Takes any number of results per row, including none, which adds an empty row.
		contentGroup.addActor(createHistItem(results));
	}


	@Override
	public void dispose() {
		// The atlas regions are not freed here because they belong to the room view's atlas.
		textureBg.dispose();
	}
}
