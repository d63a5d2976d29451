/*
 * Builds a row of image tabs with one selected at a time, each tied to an IBinder whose doListener
 * runs when that tab is chosen by a click or by index. Each tab is a pair of check boxes in one
 * group: a non-touchable background box drawn from two shared textures, and a clickable foreground
 * box drawn from atlas regions, linked through the foreground's user object. All selection goes
 * through changTab, which visits every registered tab and checks only the chosen pair. The first
 * tab added is selected without running its binder.
 */
package com.abc.game.view.hall.widget;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.imp.IBinder;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用的整组多对象,通过绑定实现选中状态.
 */
public class CommonTabs implements Disposable {
	/**
	 * Maps each clickable foreground box to the binder run when it is chosen; as a HashMap it
	 * gives changTab no fixed visiting order.
	 */
	private Map<CheckBox, IBinder> mapCheckBoxs = new HashMap<CheckBox, IBinder>();
	/**
	 * Foreground boxes in the order they were added, which is the index changeByIndex takes.
	 */
	private List<CheckBox> listCheckBox = new ArrayList<CheckBox>();
	private Texture ttureCbxTabBgUp;
	private Texture ttureCbxTabBgDown;
	private BitmapFont btmFont;
	private CheckBox.CheckBoxStyle cbxBgStyle;
	private TextureAtlas ttaAtlas;

	public CommonTabs(TextureAtlas ttaAtlas) {
		this.ttaAtlas = ttaAtlas;
		ttureCbxTabBgDown = GraphicsUtils.textureOptimize("data/hall/tankuanganniu1.png");
		ttureCbxTabBgUp = GraphicsUtils.textureOptimize("data/hall/tankuanganniu2.png");
		btmFont = TextUtils.getFreeTypeBitmapFont(20, "");
		// The first texture is the background's unchecked image and the second its checked one;
		// every tab shares this style.
		cbxBgStyle = new CheckBox.CheckBoxStyle(new Image(ttureCbxTabBgUp).getDrawable(), new Image(ttureCbxTabBgDown).getDrawable(), btmFont, btmFont.getColor());
		horizontalGroup = new HorizontalGroup();
		horizontalGroup.setPosition(120, 532);
	}
	private HorizontalGroup horizontalGroup;
	/**
	 * Shared by every foreground box; the listener actor is the box that was clicked, so changTab
	 * receives it and runs its binder.
	 */
	private SoundEffectClickListener clickListener = new SoundEffectClickListener() {

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			changTab(listenerActor, false);
		}
	};

	public void addTab(String up, String down, IBinder iBinder) {//将选项卡存入到组内
		CheckBox cbxBg = new CheckBox("", cbxBgStyle);
		// Touches pass through the background so only the foreground box laid over it reacts.
		cbxBg.setTouchable(Touchable.disabled);//禁用触摸和鼠标监听器，该actor及其子级（如果是组）。
		CheckBox cbxControl = createItemCheckBox(up, down);
		// Centers the icon on the background, e.g. a 120x60 background and a 40x40 icon give (40,
		// 10).
		cbxControl.setPosition(cbxBg.getWidth() / 2 - cbxControl.getWidth() / 2, cbxBg.getHeight() / 2 - cbxControl.getHeight() / 2);
		cbxControl.addListener(clickListener);
		cbxControl.setUserObject(cbxBg);

		Group grpTab = new Group();
		grpTab.setSize(cbxBg.getWidth(), cbxBg.getHeight());
		grpTab.addActor(cbxBg);
		grpTab.addActor(cbxControl);

		mapCheckBoxs.put(cbxControl, iBinder);
		horizontalGroup.addActor(grpTab);
		// Only the first tab is selected here, with isFirst true so its binder is not run during
		// setup; later tabs start unchecked.
		if (mapCheckBoxs.size() == 1) {
			changTab(cbxControl, true);
		}
		listCheckBox.add(cbxControl);
	}
	public void changeByIndex(int index) {
		// The index must lie in 0..size-1 or ArrayList.get throws; the binder runs even if that
		// tab is already selected.
		changTab(listCheckBox.get(index), false);
	}
	private void changTab(Actor listenerActor, boolean isFirst) {//改变页签
		for (CheckBox eleBox : mapCheckBoxs.keySet()) {
			CheckBox cbxBg = (CheckBox) eleBox.getUserObject();//获取对象
			// Identity match; the binder runs before the checked states change, and runs again if
			// the same tab is chosen twice.
			if (listenerActor == eleBox) {
				if (!isFirst)
					mapCheckBoxs.get(eleBox).doListener();
				cbxBg.setChecked(true);
				eleBox.setChecked(true);
			} else {
				cbxBg.setChecked(false);
				eleBox.setChecked(false);
			}
		}
	}

	/**
	 * @return the tabsView
	 */
	public HorizontalGroup getTabsView() {
		return horizontalGroup;
	}

	/**
	 * 创建页签图片的复选框
	 * 
	 * @param up 未选中时的图片名
	 * @param down 选中时的图片名
	 * @return
	 */
	private CheckBox createItemCheckBox(String up, String down) {
		TextureRegionDrawable upDrawable = new TextureRegionDrawable(ttaAtlas.findRegion(up));
		TextureRegionDrawable downDrawable = new TextureRegionDrawable(ttaAtlas.findRegion(down));
		CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(upDrawable, downDrawable, btmFont, btmFont.getColor());
		return new CheckBox("", checkBoxStyle);
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.utils.Disposable#dispose()
	 */
	@Override
	public void dispose() {
		// The styles of every tab still refer to these, so they are released only after the tabs
		// are no longer drawn.
		if (btmFont != null)
			btmFont.dispose();
		if (ttureCbxTabBgDown != null)
			ttureCbxTabBgDown.dispose();
		if (ttureCbxTabBgUp != null)
			ttureCbxTabBgUp.dispose();
		btmFont = null;
		ttureCbxTabBgDown = null;
		ttureCbxTabBgUp = null;
	}
}
