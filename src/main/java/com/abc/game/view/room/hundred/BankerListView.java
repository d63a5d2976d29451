/*
 * Shows the banker-queue list in a modal dialog. It subscribes to the ZHUANGLIEBIAO command,
 * requests the list on construction and rebuilds its rows each time a reply reaches execute. The
 * button sends the BAIRENSHANGZHUANG request and then asks for the list again, so the rows follow
 * the server's latest reply. Fonts built for the list are kept in listDisposables and freed with
 * the close widget in dispose, which also ends the subscription.
 */
package com.abc.game.view.room.hundred;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.Action;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

/**上庄列表*/
public class BankerListView extends BaseView implements IActionExecutor {
	
	private ImageButton btnBankerUP;
	private CloseWidget closeWidget;
	private BitmapFont btmFontNum;//字体样式:数字
	private Label.LabelStyle labelStyleSocre;//样式：分数
	
	private VerticalGroup contentGroup;//列表内容 
	
	/**
	 * Holds every font this view builds: the shared digit font plus one font per row. Each is kept
	 * until dispose frees it.
	 */
	private List<Disposable>listDisposables = new ArrayList<Disposable>();
	public BankerListView(TextureAtlas ttureAtlas) {
		super(ttureAtlas,new TextureRegion(GraphicsUtils.textureOptimize("data/room/shangzhuangliebiao.png")));
		closeWidget = new CloseWidget(this);
		closeWidget.setPosition(880, 500);
		// Only digits and commas are in this glyph set, so labels using labelStyleSocre can show
		// just those characters. This style serves both the row numbers and the scores.
		btmFontNum = TextUtils.getFreeTypeBitmapFont(25, "1234567890,");
		listDisposables.add(btmFontNum);
		labelStyleSocre = new Label.LabelStyle(btmFontNum,Color.BLACK);
		// Registration comes before the request so that the reply reaches execute. It is undone
		// in dispose.
		SocketIOMgr.register(Cmd.ZHUANGLIEBIAO, this);
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.ZHUANGLIEBIAO);
		initWidget();
		addOpenAction(BaseView.AnimOpenType.SwingOut);
	}
	
	/**添加一行:序号、昵称、分数*/
	private void addItem(int no,String nickName,long score) {
		// Each row gets a font generated from its own nickname's characters, because a name can
		// contain any glyph.
		BitmapFont btmFontNick = TextUtils.getFreeTypeBitmapFont(25, nickName);
		listDisposables.add(btmFontNick);
		Label.LabelStyle labelStyleNickName = new Label.LabelStyle(btmFontNick, Color.BLACK);
		Label labNo = new Label(no+"", labelStyleSocre);
		Label labNickName = new Label(nickName, labelStyleNickName);
		Label labScore = new Label(TextUtils.addDouHao(score), labelStyleSocre);
		
		Table table = new Table();
		// The columns are the number (50 wide), the nickname (200 wide) and the score, which takes
		// the rest of the row. All are left-aligned with 5 px gaps.
		table.left().defaults().left().space(5);
		table.add(labNo).width(50);
		table.add(labNickName).width(200);
		table.add(labScore).expandX().fillX();
		
		// The row takes the 460 width of the group, which gives the score column's expandX room to
		// fill.
		table.setWidth(contentGroup.getWidth());
		table.setHeight(table.getPrefHeight());
		contentGroup.addActor(table);
	}
	
	/**用服务器返回的数据刷新列表*/
	private void addListData(JSONArray jArray) {
		// Old rows are removed first, so each reply replaces the whole list. Row numbers count
		// from 1 in reply order, so the third entry shows 3.
		contentGroup.clear();
		for (int i = 0; i < jArray.size(); i++) {
			JSONObject userJsonObject = jArray.getJSONObject(i);
			String nickName = userJsonObject.getString("nickName");
			// getLongValue gives 0 when the score field is absent.
			long score = userJsonObject.getLongValue("score");
			addItem(i+1, nickName, score);
		}
	}
	
	@Override
	public boolean isDrawShade() {
		return true;
	}

	@Override
	public boolean isCenterLayout() {
		return true;
	}
	
	
	/**上庄按钮点击事件*/
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			// Only the banker button sends the banker request. The list request below follows it
			// either way.
			if(listenerActor == btnBankerUP) {
				Constant.platformCommon.umengEvent("bairen_shangzhuang"); //友盟事件统计
				SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.BAIRENSHANGZHUANG);
			}
			// Every click on this listener asks for the list again, so the list is refreshed after
			// the banker request is sent.
			SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.ZHUANGLIEBIAO); 
		}
	};
	
	private void initWidget() {
		btnBankerUP = createImageButton("shangzhuanganniu", "shangzhuanganniudianji");
		btnBankerUP.addListener(listener);
		btnBankerUP.setPosition(640-btnBankerUP.getWidth()/2, 150);
		addActorInContentLayer(btnBankerUP);
		// The group and its scroll pane share a 460 x 160 box, and rows beyond that height scroll.
		contentGroup = new VerticalGroup();
		contentGroup.space(10).left();  
		contentGroup.setSize(460, 160);
		
		ScrollPane scrollPane = new ScrollPane(contentGroup);
		scrollPane.setSize(460, 160);
		scrollPane.setPosition(410, 280);
		addActorInContentLayer(scrollPane);
	}
	
	@Override
	public boolean isNeedDisposeTextureAtlas() {
		return false;
	}
	@Override
	public void dispose() {
		super.dispose();
		closeWidget.dispose();
		for (Disposable disposable : listDisposables) {
			disposable.dispose();
		}
		listDisposables.clear();
		// Unregistering keeps list replies from reaching a disposed view.
		SocketIOMgr.unregister(Cmd.ZHUANGLIEBIAO, this);
	}
	
	@Override
	public void execute(Action action) throws Exception {
		int what = action.what;
		JSONArray jaData = action.jaData;
		if(what == Cmd.ZHUANGLIEBIAO ) {
			// The list sits at index 1 of the reply array. When that entry is null, the current
			// rows stay as they are.
			if(jaData.getJSONArray(1)!=null) {
				addListData(jaData.getJSONArray(1));
			}
		}
	}
}
