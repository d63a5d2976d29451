/*
 * Shows the hall's ranking dialog: the user's nickname and avatar above two tabs that switch
 * between a level ranking list and a money ranking list. The constructor builds fonts and textures
 * first, then the header, the tabs and both CommonRanking widgets, and selects the level tab last,
 * so each step finds what it uses already made. Choosing a tab whose list has no data calls
 * updataRanking. That method takes a same-day local cache or asks the server, then hands the array
 * to postRunnable, which fills the list on the render thread. While the dialog is open, socket
 * pushes for the user's level or score update Constant.beanUser and refresh the matching list.
 */
package com.abc.game.view.hall.dialog;

import com.abc.game.bean.Action;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.IBinder;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.net.Cmd;
import com.abc.game.net.HttpMgr;
import com.abc.game.net.IHttpCallBackListener;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.LogFast;
import com.abc.game.util.TextUtils;
import com.abc.game.view.hall.widget.CommonRanking;
import com.abc.game.view.hall.widget.CommonTabs;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Date;

/**
 * Ranking dialog with a level tab and a money tab. While it is open it listens to Cmd.UPDATELEVEL
 * and Cmd.UPDATEUSERSCORE to refresh the user's own level or score.
 */
public class RankingView extends BaseView implements IActionExecutor{
	private BitmapFont btmFontTag;
	private BitmapFont btmFontUserName;
	private CommonTabs commonTabs;
	private Label labUserName;
	private Image imgAvaward;
	private Texture ttureAvawrdBg;
	private CommonRanking commonLevelRanking;	//等级
	private CommonRanking commonMoneyRanking;	//财富
	/**
	 * Milliseconds when the dialog was built; updataRanking checks cache save times against this
	 * day, not against the moment of each request.
	 */
	private long time;
	private CloseWidget closeWidget;
	
	public RankingView() {
		super(new TextureAtlas("data/hall/pack/paiming.atlas"), new TextureRegion(GraphicsUtils.textureOptimize("data/hall/img_paiming_bg.png")));
		time = new Date().getTime();
		initAssets();
		createUserHanderdAndName();
		initTabControl();
		createTabContent();
		closeWidget = new CloseWidget(this);
		
		// Selecting the level tab here triggers the first level load; the money list stays empty
		// until its tab is chosen.
		changeTabContent(true);
	
		// Both registrations are paired with unregister calls in dispose, and the two sets must
		// stay in step.
		SocketIOMgr.register(Cmd.UPDATELEVEL, this);
		SocketIOMgr.register(Cmd.UPDATEUSERSCORE, this);
		this.addOpenAction(AnimOpenType.SwingOut);
	}
	/**
	 * 创建每行的排名ui
	 */
	private void createTabContent() {
		commonLevelRanking = new CommonRanking(ttureAtlas,btmFontTag);
		commonMoneyRanking = new CommonRanking(ttureAtlas,btmFontTag);
		addActorInContentLayer(commonLevelRanking.getView());
		addActorInContentLayer(commonMoneyRanking.getView());
		addActorInContentLayer(commonLevelRanking.getDesc());
		addActorInContentLayer(commonMoneyRanking.getDesc());
		// The level list starts visible and the money list hidden, matching the tab selected at
		// the end of the constructor.
		commonLevelRanking.getView().setVisible(true);
		commonLevelRanking.getDesc().setVisible(true);
		commonMoneyRanking.getView().setVisible(false);
		commonMoneyRanking.getDesc().setVisible(false);
	
	}
	/**
	 * 初始化两个Tab按钮
	 */
	private void initTabControl() {
		commonTabs = new CommonTabs(ttureAtlas);
		commonTabs.addTab("dengjipaiming2", "dengjipaiming1", new IBinder() {
			
			@Override
			public void doListener() {
				changeTabContent(true);
			}
		});
		commonTabs.addTab("jinbipaiming2", "jinbipaiming1", new IBinder() {
			
			@Override
			public void doListener() {
				changeTabContent(false);
			}
		});			
		this.addActorInContentLayer(commonTabs.getTabsView());
	}

	/**
	 * 切换查看Tab，没有数据时加载排名
	 */
	private void changeTabContent(boolean isLevel){
		commonLevelRanking.getView().setVisible(isLevel);
		commonLevelRanking.getDesc().setVisible(isLevel);
		commonMoneyRanking.getView().setVisible(!isLevel);
		commonMoneyRanking.getDesc().setVisible(!isLevel);
		// Only the list being shown is loaded, and only while it has no data. For example, the
		// first click on the money tab gives isLevel false with an empty money list, so
		// updataRanking(false) runs; going back to a level list that already has data loads
		// nothing.
		if(!commonLevelRanking.isHasData() & isLevel){
			updataRanking(isLevel);
		}
		if(!commonMoneyRanking.isHasData() & !isLevel){
			updataRanking(isLevel);
		}
	}
	
	private void initAssets(){
		ttureAvawrdBg = GraphicsUtils.textureOptimize("data/common/img_touxiangkuang.png");
		btmFontTag = new BitmapFont(Gdx.files.internal("data/font/info.fnt"), Gdx.files.internal("data/font/info.png"), false);
		btmFontTag.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The nickname font is built from the cut nickname, the same string labUserName shows, so
		// both must take the same text.
		btmFontUserName = TextUtils.getFreeTypeBitmapFont(40, Constant.beanUser.getCutNickName());
	}

	/**
	 * 用户自身昵称，头像的显示
	 */
	private void createUserHanderdAndName(){
		Label labNickNameTag = new Label("昵称:", new Label.LabelStyle(btmFontTag, btmFontTag.getColor()));
		labNickNameTag.setPosition(150, 250);
		labUserName = new Label(Constant.beanUser.getCutNickName(), new Label.LabelStyle(btmFontUserName, Color.WHITE));
		labUserName.setPosition(250, 240);
		addActorInContentLayer(labNickNameTag);
		addActorInContentLayer(labUserName);
		
		// The frame is 180 by 180 and the avatar 145 by 149, centred with a 4-pixel upward shift:
		// x = 90 - 72.5 = 17.5 and y = 90 - 74.5 + 4 = 19.5.
		final Image imgAvawardBg = new Image(ttureAvawrdBg);
		imgAvawardBg.setSize(180, 180);
		imgAvaward = new Image(Constant.textureAvatar);
		imgAvaward.setSize(imgAvawardBg.getWidth() - 35, imgAvawardBg.getHeight() - 31);
		imgAvaward.setPosition(imgAvawardBg.getWidth() / 2 - imgAvaward.getWidth() / 2, imgAvawardBg.getHeight() / 2
				- imgAvaward.getHeight() / 2 +4);

		Group grpAvawardWarp = new Group();
		grpAvawardWarp.setSize(imgAvawardBg.getWidth(), imgAvawardBg.getHeight());
		grpAvawardWarp.addActor(imgAvawardBg);
		grpAvawardWarp.addActor(imgAvaward);
		grpAvawardWarp.setPosition(230, 290);
		addActorInContentLayer(grpAvawardWarp);
	}

	/**
	 * updateView changes scene2d actors, so it is posted to the render thread instead of running
	 * on the HTTP callback's thread. A reply that arrives after the dialog was closed is dropped.
	 */
	private void postRunnable(final boolean isLevel,final JSONArray jsonArray) {
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				// dispose nulls both rankings.
				if (commonLevelRanking == null) {
					return;
				}
				// isLevel picks which list receives the array; the other list keeps what it had.
				if (!isLevel) {
					commonMoneyRanking.updateView(jsonArray,isLevel);
				}
				if (isLevel) {
					commonLevelRanking.updateView(jsonArray,isLevel);
				}
			}
		});
	}
	/**
	 * 获取排名数据，当天的本地缓存可用时直接使用缓存，否则从服务器获取
	 */
	private void updataRanking(final boolean isLevel){
		final JSONArray cachedRanking =ConfigSave.readyRandking(isLevel);
		// The cache is used only when it exists, holds more than 10 entries and was saved on the
		// same day as time. For example, a cached list of 10 entries, or one of 30 saved the day
		// before the dialog opened, both lead to a server request.
		if(cachedRanking==null||cachedRanking.size()<=10||!TextUtils.isSameDayOfMillis(ConfigSave.readyRandkingTime(isLevel), time)){
			IHttpCallBackListener callBackListener = new IHttpCallBackListener() {
				
				@Override
				public void success(Object obj) {
					LogFast.info("RankingView  ", "排行信息(net)："+ obj.toString());
					// The raw reply is saved before parsing, so a later opening on the same day
					// can skip the network.
					ConfigSave.saveRanking(obj.toString(),isLevel);
					postRunnable(isLevel, JSONArray.parseArray(obj.toString()));
				}
				
				@Override
				public void error(Object obj) {
					// On failure nothing is saved or shown; the user only sees a toast with the
					// error object appended.
					Constant.platformCommon.toast("网络繁忙！" + obj);
				}
				
				@Override
				public void cancel(Object obj) {
				}
			};
			// The same flag picks the server request here and later reaches saveRanking and
			// postRunnable, so a reply lands in the list that asked for it.
			if(isLevel){
				HttpMgr.requsetGetLevelRanking(callBackListener);
			}else{
				HttpMgr.requestGetMoneyRanking(callBackListener);
			}
		}else {
			postRunnable(isLevel, cachedRanking);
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
	
	@Override
	public void dispose() {
		// The base resources are released first. The fields are then nulled, so a ranking reply
		// posted after closing finds commonLevelRanking null and stops.
		super.dispose();
		if(ttureAvawrdBg != null){
			ttureAvawrdBg.dispose();
		}
		if(btmFontUserName != null){
			btmFontUserName.dispose();
		}
		if(btmFontTag != null){
			btmFontTag.dispose();
		}
		if(commonTabs != null){
			commonTabs.dispose();
		}
		if(commonMoneyRanking != null){
			commonMoneyRanking.dispose();
		}
		if(commonLevelRanking != null){
			commonLevelRanking.dispose();
		}
		if (closeWidget != null) {
			closeWidget.dispose();
		}
		SocketIOMgr.unregister(Cmd.UPDATELEVEL, this);
		SocketIOMgr.unregister(Cmd.UPDATEUSERSCORE, this);
		
		btmFontTag = null;
		closeWidget =null;
		commonTabs = null;
		commonLevelRanking = null;
		commonMoneyRanking = null;
		btmFontUserName = null;
		ttureAvawrdBg = null;
	}

	@Override
	public void execute(Action action) throws Exception {
		switch (action.what) {
		case Cmd.UPDATEUSERSCORE:
			// Index 1 of the pushed array carries the new score, which is stored on the user bean
			// before the money list is asked to refresh.
			long score = action.jaData.getLongValue(1);
			Constant.beanUser.setScore(score);
			commonMoneyRanking.updateSocreOrLevel();
			break;
		case Cmd.UPDATELEVEL:
			// Level pushes have the same layout: index 1 holds the new level, which reaches the
			// bean before the level list refreshes.
			long level = action.jaData.getLongValue(1);
			Constant.beanUser.setLevel(level);
			commonLevelRanking.updateSocreOrLevel();
			break;
		default:
			break;
		}
	}
}
