/*
 * Builds a help dialog with tabs for rules of play, an optional recommended-games page and an
 * about page, all shown in a single scroll pane. The constructor sizes the scroll pane and builds
 * a shared label style, then calls initWidget, which registers the tabs and builds each page's
 * content. A tab click calls changeTabContent, which swaps the scroll pane's widget and shows or
 * hides the platform's web overlay through the shared MainScreen.isShowWebMoreGame flag. dispose
 * hides that overlay again and frees the fonts and tabs.
 */
package com.abc.game.view.hall.dialog;

import com.abc.game.MainScreen;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.config.Constant;
import com.abc.game.imp.IBinder;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.abc.game.view.hall.widget.CommonTabs;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class HelpView extends BaseView {
	private CommonTabs commonTabs;
	private BitmapFont btmFontPlayAbout;
	private BitmapFont btmFontVersion;
	private ScrollPane scrollPane;
	private Label labAbout;
	private static final String strPlayAbout = "一: 游戏介绍\n“牛牛”是流行于浙南一带的游戏，玩家要是可以将手中的五张牌，以三张一卡、两张一卡的形势排列成10的倍数，此种牌就被称为“牛牛”，属最大牌型\n\n二：规则介绍\n1、牌型大小\n本牌型依次大小为： K、Q、J、10、9、8、7、6、5、4、3、2 、A\n\n2、出牌顺序\n每位玩家将牌型编排好之后可以出牌，庄家是最后一个亮牌的。\n\n3、牌型\n3.1、特殊牌型\nJ、Q、K都是当10点，然后A是当1点，其他的牌型当自身的点数。\n3.2、牌型组合\n牌局开始每个人手中都有五张牌，然后玩家需要将手中任意三张牌凑成10点或20点或30点都可以，这样是被称之为牛。接下来在将其余的两张的点数相加得出几点。去掉十位数，只留个位数来进行比较，如果接下来两张的相加点数也正好是整数的话，那就是最大的牌型：“牛牛”。\n\n4、牌型大小比较\n当庄家与闲家同时出现相同点数时，系统自动将两家手中牌的最大那一张进行比较，谁大就由谁获得胜利。如果出现牌也相同大的话，就按花色来进行比较(黑>红>梅>方)。\n\n5、获胜条件\n游戏为五个人玩，一方为庄家，另四方为闲家，开始后由闲家向桌面掷筹码，掷完筹码后系统开始发牌，最后比较大小，闲家的牌点数大于庄家则算胜利。先决条件是：牛牛大于任何牌点数，牛9（前三张的组合成整数称之为“牛”）大于牛8。有牛的牌大于无牛的牌，玩家手中任意的三张牌组合不成一个整数，则被称之为无牛牌，无牛牌的比较就按牌中最大的那张进行比较。";
	private static String strVersion = "版本信息：v3.0 \n公司官网：http://www.studio.example\n游戏官网：http://www.game.example\n客户电话：000-0000-0000";
	private Label.LabelStyle labelStyle;
	private Group grpTuijian;
	private Group grpAboutUs;
	private ImageButton btnCheckUpdate;
	private ImageButton btnFeedBack;

	public HelpView() {
		super(new TextureAtlas("data/hall/pack/help.atlas"), new TextureRegion(GraphicsUtils.textureOptimize("data/hall/helpbg.png")));
		
		// The pane starts with no widget. Its 920x320 size must be set before initWidget, because
		// each tab page copies the pane's width and height.
		scrollPane = new ScrollPane(null);
		scrollPane.setSize(920, 320);
		scrollPane.setPosition(180, 100);
		scrollPane.setScrollY(0);
		addActorInContentLayer(scrollPane);
		//玩法介绍
		btmFontPlayAbout = TextUtils.getFreeTypeBitmapFont(25,strPlayAbout+strVersion);
		labelStyle = new Label.LabelStyle(btmFontPlayAbout, Color.WHITE);
		// Needs labelStyle already set, and it creates labAbout, which the next line installs so
		// the rules tab shows first.
		initWidget();

		scrollPane.setWidget(labAbout);
		addOpenAction(AnimOpenType.SwingOut);
	}
	//创建一个玩法介绍的标签页
	private void createTabContentPlayAbout() {

		labAbout = new Label(strPlayAbout, labelStyle);
		labAbout.setWrap(true);
		// Wrapping at the pane's width makes the long rules text grow downward, so the pane
		// scrolls it vertically.
		labAbout.setWidth(scrollPane.getWidth());
	}
	//创建标签二页，推荐游戏
	private void createTabContentTuiJian() {
		grpTuijian = new Group();
		// The group has no children. Its page is shown only through the platform web overlay that
		// changeTabContent turns on.
		grpTuijian.setSize(scrollPane.getWidth(), scrollPane.getHeight());

	}
	//创建一个标签签三页，关于我们
	private void createTabContent3() {
		grpAboutUs = new Group();
		grpAboutUs.setSize(scrollPane.getWidth(), scrollPane.getHeight());
		Label labAboutUs = new Label(strVersion, labelStyle);
		// The y position is computed from the label's height before wrap and width are set, so it
		// uses the unwrapped height.
		labAboutUs.setPosition(0, grpAboutUs.getHeight()-labAboutUs.getHeight()-20);
		labAboutUs.setWrap(true);
		labAboutUs.setWidth(scrollPane.getWidth());
		//强制更新
		btnCheckUpdate = createImageButton("jianchagenxin", "jianchagenxindianji");
		// Places the update button 10 px from the right edge and 10 px from the bottom. The
		// feedback button sits 10 px to its left at the same height.
		btnCheckUpdate.setPosition(grpAboutUs.getWidth() - btnCheckUpdate.getWidth() - 10, 10);
		btnCheckUpdate.addListener(listener);
		//反馈意见
		btnFeedBack = createImageButton("imgFk1", "imgFk2");
		btnFeedBack.setPosition(btnCheckUpdate.getX() - btnFeedBack.getWidth() - 10, btnCheckUpdate.getY());
		btnFeedBack.addListener(listener);
		grpAboutUs.addActor(labAboutUs);
		grpAboutUs.addActor(btnFeedBack);
		grpAboutUs.addActor(btnCheckUpdate);
	}

	//通过点击改变显示的标签页的内容
	private void changeTabContent(Actor flagActor) {
		// Pages are matched by reference. Any other actor changes nothing. Only the recommended
		// page sets the flag and shows the overlay; the other pages clear the flag and hide it.
		if (flagActor == labAbout) {
			MainScreen.isShowWebMoreGame = false;
			Constant.platformCommon.hideWebMoreGame();
			scrollPane.setWidget(labAbout);
		} else if (flagActor == grpTuijian) {
			MainScreen.isShowWebMoreGame = true;
			Constant.platformCommon.showWebMoreGame();
			scrollPane.setWidget(grpTuijian);
		} else if (flagActor == grpAboutUs) {
			MainScreen.isShowWebMoreGame = false;
			Constant.platformCommon.hideWebMoreGame();
			scrollPane.setWidget(grpAboutUs);
		}
	}

	//初始化界面上的控件
	private void initWidget() {
		commonTabs = new CommonTabs(ttureAtlas);
		commonTabs.addTab("wanfajieshao2", "wanfajieshao1", new IBinder() {
			@Override
			public void doListener() {
				changeTabContent(labAbout);
			}
		});
		// When the web view is off, the recommended tab is never added and the flag is cleared, so
		// only two tabs appear.
		if(Constant.isShowWebView) {
			commonTabs.addTab("youxituijian2", "youxituijian1", new IBinder() {
				@Override
				public void doListener() {
					changeTabContent(grpTuijian);
				}
			});
		} else {
			MainScreen.isShowWebMoreGame = false;
		}
		commonTabs.addTab("imgAbout2", "imgAboutus", new IBinder() {
			@Override
			public void doListener() {
				changeTabContent(grpAboutUs);
			}
		});

		// Runs after the tabs are added. The listeners only use these pages once a tab is clicked.
		createTabContentPlayAbout();
		createTabContentTuiJian();
		createTabContent3();

		HorizontalGroup tabsView = commonTabs.getTabsView();
		tabsView.setPosition(120, 510);//顶级容器放置在3个标签的上一行
		addActorInContentLayer(tabsView);//放在显示内容的容器中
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
		super.dispose();
		// Clears the flag and hides the overlay so it does not stay on screen after the dialog
		// closes.
		MainScreen.isShowWebMoreGame = false;
		Constant.platformCommon.hideWebMoreGame();
		if (commonTabs != null) commonTabs.dispose();
		if (btmFontPlayAbout != null) btmFontPlayAbout.dispose();
		if (btmFontVersion != null) btmFontVersion.dispose();
		if (closeWidget != null) closeWidget.dispose();
		// The fields are set to null after disposal, so the null checks skip them if dispose is
		// called again.
		closeWidget = null;
		commonTabs = null;
		btmFontPlayAbout = null;
		btmFontVersion = null;
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists when
	 * createTabContent3 attaches it. The two buttons share it, and getListenerActor tells them
	 * apart.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			if (listenerActor == btnCheckUpdate) {
				Constant.platformCommon.umengForceUpdate();
			} else if (listenerActor == btnFeedBack) {
				Constant.platformCommon.umengFeedBack();
			}
		}
	};
	private CloseWidget closeWidget = new CloseWidget(this);
}
