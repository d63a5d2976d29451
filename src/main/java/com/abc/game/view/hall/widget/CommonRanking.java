package com.abc.game.view.hall.widget;

import com.abc.game.config.Constant;
import com.abc.game.util.TextUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CommonRanking implements Disposable {
	private BitmapFont btmFontNO;// 排名对象
	private BitmapFont btmFontNum;// 排名对象
	private BitmapFont btmFontUserName;
	private TextureAtlas ttAtlas;
	private VerticalGroup verticalGroup;// 内容容器
	private ScrollPane scrollPane;// 滚动区域
	private Table grpDesc;// 说明
	private Label.LabelStyle labelStyleNo;
	private Label.LabelStyle labelStyleNum;
	private Label.LabelStyle labelStyleName;
	private Label.LabelStyle labStyleTag;
	private Label labSocreOrLevel;
	private boolean hasData = false;
	public List<Long> listNums = new ArrayList<Long>();
	private boolean isLevel;

	/**
	 * 构造
	 * @param ttAtlas 纹理图集
	 * @param btmFontTag 提示的字体
	 */
	public CommonRanking(TextureAtlas ttAtlas, BitmapFont btmFontTag) {
		this.ttAtlas = ttAtlas;
		verticalGroup = new VerticalGroup();

		grpDesc = new Table();
		grpDesc.defaults().left().spaceTop(20);
		grpDesc.top().left().setSize(360, 160);
		labStyleTag = new Label.LabelStyle(btmFontTag, btmFontTag.getColor());

		scrollPane = new ScrollPane(verticalGroup);
		scrollPane.setSize(582, 432);
		scrollPane.setPosition(570, 65);
	}

	/**
	 * Does nothing until updateView has built the description group from a non-null array.
	 */
	public void updateSocreOrLevel() {
		if (labSocreOrLevel != null) {
			labSocreOrLevel.setText(isLevel ? Constant.beanUser.getDouSpaceLevel() : Constant.beanUser.getDouSpaceSocre());
		}
	}

	/**
	 * 更新排名数据
	 */
	public void updateView(JSONArray jaArray, boolean isLevel) {
		this.isLevel = isLevel;

		// Element 0 of the array is never read: both loops start at index 1, and that index is
		// also the rank number shown on each row. The group and the values are cleared before
		// rows are added because createItem picks each row's background from how many rows it
		// already holds, and appends each row's value to listNums.
		if (jaArray != null) {
			StringBuffer buffer = new StringBuffer();

			// 收集所有用户名,用于生成字体
			for (int i = 1; i < jaArray.size(); i++) {
				buffer.append(jaArray.getJSONObject(i).getString("userName"));
			}

			// 清空对象
			verticalGroup.clearChildren();
			listNums.clear();
			// Releases the fonts of an earlier update before they are built again.
			dispose();
			// 固定的 0~9数字表
			btmFontNO = new BitmapFont(Gdx.files.internal("data/font/ranking.fnt"), Gdx.files.internal("data/font/ranking.png"), false);
			btmFontNO.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);// 抗锯齿
			// The name font holds only the glyphs of the names collected above, so it is rebuilt
			// from the data on every update.
			btmFontUserName = TextUtils.getFreeTypeBitmapFont(25, buffer.toString());
			// Labels in the number style can draw only the digits and comma in this glyph string.
			btmFontNum = TextUtils.getFreeTypeBitmapFont(25, "0123345567789,");

			labelStyleNo = new Label.LabelStyle(btmFontNO, btmFontNO.getColor());
			labelStyleName = new Label.LabelStyle(btmFontUserName, Color.BLACK);
			labelStyleNum = new Label.LabelStyle(btmFontNum, Color.YELLOW);

			// 循环、组装每一个排名项
			for (int i = 1; i < jaArray.size(); i++) {
				JSONObject jsonObject = jaArray.getJSONObject(i);
				verticalGroup.addActor(createItem(jsonObject, i));
			}
			// Stays false if updateView has only ever received null.
			hasData = true;

			// 创建玩家说明组
			createUserDescGroup();
		}
	}

	/**
	 * 创建玩家说明组
	 */
	private void createUserDescGroup() {
		// Rows of an earlier update are removed first.
		grpDesc.clearChildren();
		// 当前玩家的数据
		String douSpaceData = isLevel ? Constant.beanUser.getDouSpaceLevel() : Constant.beanUser.getDouSpaceSocre();
		labSocreOrLevel = new Label(douSpaceData, labelStyleNum);
		Label labTag = new Label(isLevel ? "当前等级:" : "当前金币:", labStyleTag);
		grpDesc.add(labTag);
		grpDesc.add(labSocreOrLevel).left().padLeft(10).expandX().row();

		// listNums is read as ordered from first place down, so index 0 is the top value and the
		// last element the lowest listed. With no ranking rows a positive value counts as first
		// place.
		Long last50 = listNums.isEmpty() ? 0L : listNums.get(listNums.size() - 1);// 排行榜最后一名的数量
		long currentNum = isLevel ? Constant.beanUser.getLevel() : Constant.beanUser.getScore();// 当前玩家的数量

		// 比50排名数量大时判断
		if (currentNum > last50) {
			Long first = listNums.isEmpty() ? currentNum : listNums.get(0);
			if (first <= currentNum) {// 比第一排名大
				// 当前等级第一名
				grpDesc.add(new Label((isLevel ? "等级" : "金币") + "第1名", labStyleTag)).colspan(2);
			} else {// 还不是第一名
				HorizontalGroup grpNeed = new HorizontalGroup();// 水平组
				grpNeed.space(5);
				grpNeed.addActor(new Label("还需要", labStyleTag));
				grpNeed.addActor(new Label("" + TextUtils.addDouHao(first - currentNum), labelStyleNum));
				grpNeed.addActor(new Label(isLevel ? "级" : "金币", labStyleTag));
				grpDesc.add(grpNeed).colspan(2).row();// 加入说明组
				grpDesc.add(new Label("进入第1名", labStyleTag)).colspan(2);
			}
		} else {// 比50名小
			HorizontalGroup grpNeed = new HorizontalGroup();// 水平组
			grpNeed.space(5);
			grpNeed.addActor(new Label("还需要", labStyleTag));
			grpNeed.addActor(new Label("" + TextUtils.addDouHao(last50 - currentNum), labelStyleNum));
			grpNeed.addActor(new Label(isLevel ? "级" : "金币", labStyleTag));
			grpDesc.add(grpNeed).colspan(2).row();// 加入说明组
			grpDesc.add(new Label("进入前50名", labStyleTag)).colspan(2);
		}
		grpDesc.setPosition(150, 80);
	}

	/**
	 * @return the grpDesc
	 */
	public Table getDesc() {
		return grpDesc;
	}

	private Group createItem(JSONObject jbObject, int index) {
		Image imgBg;
		// Rows added while the group holds fewer than three children, the first three, use
		// paimingtiao1; every later row uses paimingtiao2.
		if (verticalGroup.getChildren().size >= 3) {// 前三名特别加底色
			imgBg = createImage("paimingtiao2");
		} else {
			imgBg = createImage("paimingtiao1");
		}

		Label labNo = new Label("" + index, labelStyleNo);
		labNo.setAlignment(Align.center);
		labNo.setWidth(44);
		labNo.setPosition(10, 40);
		Label labUserName = new Label(jbObject.getString("userName"), labelStyleName);
		Label labNum;
		Image imgTag;
		if (isLevel) {// 等级排名
			listNums.add(jbObject.getLong("level"));
			labNum = new Label(TextUtils.addDouHao(jbObject.getLong("level")), labelStyleNum);
			imgTag = createImage("dengji");

		} else {// 金币排名
			listNums.add(jbObject.getLong("userScore"));
			labNum = new Label(TextUtils.addDouHao(jbObject.getLong("userScore")), labelStyleNum);
			imgTag = createImage("img_jinbi");
		}
		labNum.setUserObject(isLevel);

		// 组合描述数据
		Table table = new Table();
		table.left();
		table.setFillParent(true);
		table.add(labUserName).fillX().expandX().padLeft(70);
		table.add(imgTag).size(30).padRight(5);
		table.add(labNum).width(220);

		Group group = new Group();
		group.setSize(imgBg.getWidth(), imgBg.getHeight());
		// 添加到组
		group.addActor(imgBg);
		group.addActor(table);
		group.addActor(labNo);

		return group;
	}

	/**
	 * 创建图片
	 */
	private Image createImage(String fileName) {
		return new Image(ttAtlas.findRegion(fileName));
	}

	/**
	 * @return the scrollPane
	 */
	public ScrollPane getView() {
		return scrollPane;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.utils.Disposable#dispose()
	 */
	@Override
	public void dispose() {
		// Only the fonts built in updateView are released; the atlas and the tag font belong to
		// the caller.
		if (btmFontNum != null)
			btmFontNum.dispose();
		if (btmFontUserName != null)
			btmFontUserName.dispose();
		if (btmFontNO != null)
			btmFontNO.dispose();
		btmFontNum = null;
		btmFontUserName = null;
		btmFontNO = null;
	}

	/**
	 * @return the hasData
	 */
	public boolean isHasData() {
		return hasData;
	}
}
