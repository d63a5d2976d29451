/*
 * Builds the hall's top bar: the player's avatar, nickname and level, the coin balance with a shop
 * button, an award entry and a settings button, and keeps them current from socket commands. The
 * constructor lays the bar out and registers this view for four commands. Execute then updates the
 * shared user bean and the matching label or texture, and dispose unregisters the same four. One
 * sound-effect click listener serves the header group, the shop button and the settings button. It
 * tells them apart by comparing the event's listener actor with objects stored as user objects on
 * the avatar image and the coin label.
 */
package com.abc.game.view.hall;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.Action;
import com.abc.game.config.Constant;
import com.abc.game.factory.EffectFactory;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.IBinder;
import com.abc.game.imp.view.BaseView;
import com.abc.game.logic.TaskSysLogic;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.platform.PlatformTools;
import com.abc.game.platform.imp.IPlatformUtils;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.abc.game.view.HallView;
import com.abc.game.view.common.AwardActor;
import com.abc.game.view.common.WidgetAwarding;
import com.abc.game.view.hall.dialog.LoginAwardView;
import com.abc.game.view.hall.dialog.SettingView;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopView extends BaseView implements IActionExecutor {

	private Image imgHeader;
	private BitmapFont btmFontUserName;
	private BitmapFont btmFontLevel;
	private BitmapFont btmFontSocre;
	private Label labLevel, labJingBi, labUserName;
	private SettingView settingView;
	private LoginAwardView loginAward;
	private HallView parentView;
	private AwardActor awardActor;


	private ImageButton btnSetting;

	/**
	 * Holds fonts made by updateInfo after construction. Dispose releases each one and then sets
	 * the list to null, so updateInfo must not run after dispose.
	 */
	private List<Disposable> listDisposables = new ArrayList<Disposable>();
	public TopView(TextureAtlas ttureAtlas, HallView parantView) {
		super(ttureAtlas, new TextureRegion(GraphicsUtils
				.textureOptimize("data/hall/img_dingbukuang.png")));

		this.parentView = parantView;
		// x = 640 - width/2 centres the bar on the 1280-wide layout, and the y keeps its top edge at
		// the top.
		getView().setPosition(640.0F - getView().getWidth() / 2, Constant.Higth - getView().getHeight());

		// Order matters here. useClientHeader runs before initHeader because initHeader builds the
		// avatar image from Constant.textureAvatar, which useClientHeader sets to the default
		// image when none is loaded. initAssets must also precede initHeader and initSocre, which
		// build labels from its fonts.
		useClientHeader();
		initAssets();
		initHeader();
		initSocre();
		initAward();
		initAnim();
		
		// Each registration is matched by an unregister in dispose, and execute handles all four
		// commands.
		SocketIOMgr.register(Cmd.UPDATELEVEL, this);
		SocketIOMgr.register(Cmd.UPDATEUSERSCORE, this);
		SocketIOMgr.register(Cmd.GETLOGINAWARD, this);
		SocketIOMgr.register(Cmd.ClientUploadingAvatar, this);

	}
	private void initAnim(){
		TextureAtlas.AtlasRegion region=ttureAtlas.findRegion("img_jinbi_sg");
		Image star=new Image(region);
		EffectFactory.addStar(1, new Vector2(450, 75), star, getView());
	}

	private void initAssets() {
		// Each font is built from a size and a sample string. The level and score fonts get
		// digits, a comma and "Lv", which is the text their labels show.
		btmFontUserName = TextUtils.getFreeTypeBitmapFont(25, Constant.beanUser.getCutNickName());
		btmFontLevel = TextUtils.getFreeTypeBitmapFont(20,  "Lv 1234567890,");
		btmFontLevel.setColor(Color.YELLOW);
		btmFontSocre = TextUtils.getFreeTypeBitmapFont(27, "1234567890,");
		btmFontSocre.setColor(Color.YELLOW);

	}
	private void initHeader() {
		/**UserInfo**/
		imgHeader = new Image(Constant.textureAvatar);
		imgHeader.setSize(62, 62);
		labUserName = createLabel(btmFontUserName, Constant.beanUser.getCutNickName());
		labUserName.setWidth(150);
		// Width 150 with ellipsis shortens long nicknames instead of widening the name column,
		// which is also 150 wide.
		labUserName.setEllipsis(true);
		labLevel = createLabel(btmFontLevel, "Lv "+ Constant.beanUser.getDouSpaceLevel());

		Group grpHeader = new Group();
		// sizeBy on a fresh Group grows it from 0x0 to 75x75. The 62-pixel avatar is then centred
		// at 75/2 - 62/2 = 6.5 on each axis. The centre origin makes the 1.1 press scale grow
		// around the middle.
		grpHeader.sizeBy(75, 75);
		grpHeader.setOrigin(Align.center);
		imgHeader.setPosition(grpHeader.getWidth() / 2 - imgHeader.getWidth() / 2, grpHeader.getHeight() / 2 - imgHeader.getHeight()/ 2);
		grpHeader.addActor(imgHeader);
		// The group is stored as the image's user object so the click listener can recognise a
		// header tap by comparing the listener actor with it.
		imgHeader.setUserObject(grpHeader);
		grpHeader.addListener(listener);

		Table tableNameLevel = new Table();
		tableNameLevel.add(labUserName).height(38).left().row();
		tableNameLevel.add(labLevel).expandX().left();

		Table table = new Table();
		table.setSize(230, 76);
		table.padBottom(10);
		table.add(grpHeader);
		table.add(tableNameLevel).width(150).padLeft(5);
		// Centres the 76-high table vertically in the bar, shifted up by one pixel.
		table.setPosition(146, getView().getHeight() / 2 - table.getHeight()/ 2 + 1);
		addActorInContentLayer(table);
	}

	private void useClientHeader(){
		// A header string of 10 characters or fewer means no custom avatar, so the default image
		// is used. A longer string is either a full http or https URL or a path that gets a base
		// address prefixed.
		if(Constant.beanUser.getHeader().length()>10){
			String url=Constant.beanUser.getHeader();
			if(!url.contains("http://") && !url.contains("https://")){
				url="http://cdn.example/newavatar/"+url;
			}
			
			// The bytes arrive through a callback, so the avatar may change after the constructor
			// has returned. Until then, initHeader shows whatever texture the check at the end of
			// this method guarantees.
			PlatformTools.getLocalImage(url, new IPlatformUtils.IByteDataCallBack() {
				@Override
				public void readyBtype(final byte[] bytes, int bytelength) {
					// the texture has to be created on the render thread
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// Null bytes keep the avatar already shown, which is the default image
							// unless an earlier avatar was loaded.
							if(bytes != null){
								Texture imgTxt = GraphicsUtils.transformTexture(bytes);
								imgTxt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
								imgHeader.setDrawable(new TextureRegionDrawable(new TextureRegion(imgTxt)));
								// The new texture replaces the shared avatar only when one is
								// already set. The old shared texture is released first because
								// imgHeader now draws the new one.
								if(Constant.textureAvatar != null){
									Constant.textureAvatar.dispose();
									Constant.textureAvatar = imgTxt;
								}
							}else if(Constant.textureAvatar == null){
								userClientImg();
							}
						}
					});
				}
			});
		}else{
			userClientImg();
		}
		
		// Guarantees a texture exists before initHeader runs, which covers the download branch
		// while it is still pending.
		if(Constant.textureAvatar==null){
			userClientImg();
		}
	}
	private void userClientImg(){
		Constant.textureAvatar = GraphicsUtils.textureOptimize("data/common/imgNan.jpg");
	}
	public void updateInfo(){
		// The font is rebuilt only when the cut nickname differs from the text shown, since the
		// current font was made from the old name. The new font goes into listDisposables because
		// btmFontUserName stays referenced and is disposed on its own.
		if(!labUserName.getText().equals(Constant.beanUser.getCutNickName())){
			BitmapFont btmFontTemp = TextUtils.getFreeTypeBitmapFont(26, Constant.beanUser.getCutNickName());
			listDisposables.add(btmFontTemp);
			labUserName.setStyle(new Label.LabelStyle(btmFontTemp, Color.WHITE));
			labUserName.setText(Constant.beanUser.getCutNickName());
		}
	}
	private void initSocre() {
		Image imgJB = createImage("img_jinbi");
		ImageButton btnGoShop = createImageButton("img_chongzhi", "img_chongzhidianji");
		btnGoShop.addListener(listener);
		labJingBi = createLabel(btmFontSocre, Constant.beanUser.getDouSpaceSocre());
		// The shop button is stored as the coin label's user object. The listener compares against
		// it to route taps to the shop and to skip the press scaling.
		labJingBi.setUserObject(btnGoShop);

		Table table = new Table();
		table.setSize(291, imgJB.getHeight());
		table.add(imgJB);
		// The coin label expands to fill the 291-wide row between the coin icon and the shop
		// button.
		table.add(labJingBi).padLeft(8).expandX().fillX();
		table.add(btnGoShop).top().padTop(4);
		table.setPosition(445, 34);
		addActorInContentLayer(table);
	}
	private void initAward() {
		btnSetting =  createImageButton("img_set", "img_set");
		btnSetting.addListener(listener);
		btnSetting.setPosition(1125, 35);

		awardActor = new AwardActor(parentView, new IBinder() {
			@Override
			public void doListener() {
				// Any earlier login award dialog is disposed before a fresh one is placed on the
				// parent's top layer, so only one is held at a time.
				if (loginAward != null)loginAward.dispose();
				loginAward = null;
				loginAward = new LoginAwardView();
				parentView.addActorInTopLayer(loginAward.getView());
			}
		});
		Group viewAward = awardActor.getView();
		addActorInContentLayer(viewAward);
		addActorInContentLayer(btnSetting);
	}

	private Label createLabel(BitmapFont font,String msg) {
		// The label colour comes from the font, so the yellow set in initAssets carries into the
		// level and coin labels.
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, font.getColor());
		return new Label(msg, labelStyle);
	}

	@Override
	public boolean isNeedDisposeTextureAtlas() {
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (btmFontLevel != null) {
			btmFontLevel.dispose();
		}
		if (btmFontUserName != null) {
			btmFontUserName.dispose();
		}
		if (btmFontSocre != null) {
			btmFontSocre.dispose();
		}
		if (settingView != null) {
			settingView.dispose();
		}
		
		if (loginAward != null) {
			loginAward.dispose();
		}
		if (awardActor != null) {
			awardActor.dispose();
		}
		// Removing while iterating leaves the list empty before it is set to null.
		Iterator<Disposable> iterator = listDisposables.iterator();
		while (iterator.hasNext()) {
			iterator.next().dispose();
			iterator.remove();
		}
		// Unregistering stops execute from being called on labels and fonts that have just been
		// released.
		SocketIOMgr.unregister(Cmd.UPDATELEVEL, this);
		SocketIOMgr.unregister(Cmd.UPDATEUSERSCORE, this);
		SocketIOMgr.unregister(Cmd.GETLOGINAWARD, this);
		SocketIOMgr.unregister(Cmd.ClientUploadingAvatar, this);
		awardActor = null;
		listDisposables = null;
		btmFontLevel = null;
		btmFontUserName = null;
		btmFontSocre = null;
		settingView = null;
		loginAward = null;
	}

	SoundEffectClickListener listener = new SoundEffectClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			if (listenerActor == btnSetting) {
				goSetting();
			} else if (listenerActor == labJingBi.getUserObject()) {
				parentView.goShop();
			} else if (listenerActor == imgHeader.getUserObject()) {
				goSetting();
				settingView.commonTabs.changeByIndex(1);
				settingView.changeContent(false);
			}
		}

		private void goSetting() {
			settingView = null;
			settingView = new SettingView(TopView.this);			
			parentView.addActorInTopLayer(settingView.getView());
		}


		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// The shop button is not scaled on press. The header group and the settings button
			// grow to 1.1 and return to 1.0 in touchUp.
			if(event.getListenerActor()!=labJingBi.getUserObject()){
				  event.getListenerActor().setScale(1.1f);
			}	
			return super.touchDown(event, x, y, pointer, button);
		};

		public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
			super.touchUp(event, x, y, pointer, button);
			if(event.getListenerActor()!=labJingBi.getUserObject()){
				event.getListenerActor().setScale(1.0f);
			}
		}
	};

	@Override
	public void execute(Action action) throws Exception {
		int what = action.what;
		if (what == Cmd.UPDATEUSERSCORE) {
			// The new score is the long at index 1 of the data array. The bean is updated first
			// because the label reads its formatted score back from the bean.
			long score = action.jaData.getLongValue(1);
		    Constant.beanUser.setScore(score);
		    if (labJingBi != null) {
		    	labJingBi.setText(Constant.beanUser.getDouSpaceSocre());
			}		    
		} else if (what == Cmd.UPDATELEVEL) {
			int level = action.jaData.getIntValue(1);
			Constant.beanUser.setLevel(level);
			if (labLevel != null) {
				labLevel.setText("Lv " + Constant.beanUser.getDouSpaceLevel());
		    }
		    // Both task checks receive the new level after the bean and the label are updated.
		    TaskSysLogic.doLevelTask22222_320(level);
		    TaskSysLogic.doLevelTask68_210(level);
		}else if (what == Cmd.GETLOGINAWARD) {
			executeGetLoginAward(action);
		}else if (what == Cmd.ClientUploadingAvatar) {
			// The uploaded avatar bytes come from Constant.bytesAvatar, not from the action.
			Texture imgTxt = GraphicsUtils.transformTexture(Constant.bytesAvatar);
			imgTxt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// The bar's old avatar and the shared one are released. An open InfoSetting registers
			// after this view, so it swaps its image for a new one right after this.
			Texture oldTxt = ((TextureRegionDrawable) imgHeader.getDrawable()).getRegion().getTexture();
			// The default avatar texture is shared, so it is never disposed here. Any other
			// texture, whether the bar's old one or the shared one, is disposed.
			if (oldTxt != Constant.textureDefaultAvatar) oldTxt.dispose();
			if (Constant.textureAvatar != null && Constant.textureAvatar != Constant.textureDefaultAvatar) Constant.textureAvatar.dispose();
			Constant.textureAvatar = imgTxt;
			imgHeader.setDrawable(new TextureRegionDrawable(new TextureRegion(imgTxt)));
		}
	}
	
	private void executeGetLoginAward(Action action) {
		// Index 1 holds a JSON string of [result, day]. The day is stored and passed to the login
		// task before result is checked, so it counts even when result is 0. For example, with [1,
		// 3] the dialog opens, the awarding widget shows loginAward[2], and a score update is
		// requested.
		JSONArray jaAward=JSONArray.parseArray(action.jaData.getString(1));
		int result = jaAward.getIntValue(0);
		int day = jaAward.getIntValue(1);
		Constant.loginAwardDay = day;
		// 领取登陆任务
		TaskSysLogic.doLoginTask_310(day);
		if (result != 0) {
			if (loginAward != null)loginAward.dispose();
			loginAward = null;
			loginAward = new LoginAwardView();
			parentView.addActorInTopLayer(loginAward.getView());
			parentView.addActorInTopLayer(new WidgetAwarding(LoginAwardView.loginAward[Constant.loginAwardDay - 1]).getView());
			// Emits UPDATEUSERSCORE, the same command execute handles to refresh the coin label.
			SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATEUSERSCORE);
		}
	}
}
