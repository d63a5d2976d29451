/*
 * Shows the shop dialog: a horizontally scrolling row of commodities from
 * Constant.listCommodities, each with a picture and a price button. The row is built only when the
 * run action handed to addOpenAction fires. That action shows a loading indicator, and
 * initShopItem hides it at once. Pictures start as a default atlas region, and downPic replaces
 * them when their textures arrive; the textures are kept in a static map keyed by url. Pressing a
 * price button reads the commodity id from the button's name and starts payment for the current
 * user.
 */
package com.abc.game.view.hall.dialog;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.Commodity;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.platform.PlatformTools;
import com.abc.game.platform.imp.IPlatformUtils;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopView extends BaseView {
	private TextureAtlas.AtlasRegion regionDefault;
	private BitmapFont btmFontMoney;
	private CloseWidget closeWidget;
	/**
	 * Static, so textures outlive each dialog; dispose leaves the map alone, and a reopened shop
	 * reuses cached textures without downloading.
	 */
	private static Map<String, Texture> mapShopPic = new HashMap<String, Texture>();

	public ShopView() {
		super(new TextureAtlas("data/hall/pack/shop.atlas"),
				new TextureRegion(GraphicsUtils.textureOptimize("data/hall/img_shop_bg.png")));
		// The font is built from the characters the price buttons print: digits, a space, the
		// currency signs and a dot.
		btmFontMoney = TextUtils.getFreeTypeBitmapFont(25, "1234567890 ￥元.");
		closeWidget = new CloseWidget(this);
		initWidget();

		// Loading and list building are handed to addOpenAction with the swing animation rather
		// than run in the constructor.
		this.addOpenAction(AnimOpenType.SwingOut, Actions.run(new Runnable() {
			@Override
			public void run() {
				ViewMgr.showLoading();
				initShopItem();
			}
		}));
		
	}

	private void initWidget() {
		final ImageButton imgShopWidget = createImageMarquee("shangchenglogo1", "shangchenglogo2");
		imgShopWidget.setPosition(445, 580);
		addActorInContentLayer(imgShopWidget);
		
		final ImageButton imgPaoRight = createImageMarquee("paomadengyou1", "paomadengyou2");
		imgPaoRight.setPosition(820, 505);
		
		final ImageButton imgPaoLeft = createImageMarquee("paomadengzuo1", "paomadengzuo2");
		imgPaoLeft.setPosition(101, 505);
		
      addActorInContentLayer(imgPaoLeft);
      addActorInContentLayer(imgPaoRight);
		// Placeholder picture that each item shows until its download arrives, and keeps if no
		// bytes come back.
		this.regionDefault = ttureAtlas.findRegion("xiaochuangkou");
	}
	
	/**
	 * 商店物品进入加载
	 */
	private void initShopItem() {
		// The indicator is hidden first, so a missing or empty list returns without leaving it on
		// screen.
		ViewMgr.hideLoading();
		if (Constant.listCommodities == null || Constant.listCommodities.size() == 0) {
			return;
		}

		TextureRegionDrawable upDrawable =  new TextureRegionDrawable(ttureAtlas.findRegion("goumaianniu"));
		TextureRegionDrawable downDrawable = new TextureRegionDrawable(ttureAtlas.findRegion("goumaianniudianji"));
		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(upDrawable, downDrawable, null, btmFontMoney);

		HorizontalGroup horizontalGroup = createShopListByNet(textButtonStyle);
		ScrollPane scrollPane = new ScrollPane(horizontalGroup);
		// Horizontal scrolling stays on and vertical scrolling is off; the viewport is 1025 wide
		// and as tall as the row.
		scrollPane.setScrollingDisabled(false, true);
		scrollPane.setSize(1025, horizontalGroup.getHeight());
		scrollPane.setPosition(125, 80);
		addActorInContentLayer(scrollPane);
	}
	
	/**
	 * 创建商店物品
	 */
	private HorizontalGroup createShopListByNet(TextButton.TextButtonStyle textButtonStyle) {
		HorizontalGroup horizontalGroup = new HorizontalGroup();
		List<Commodity> commodities = Constant.listCommodities;
		for (int i = 0; i < commodities.size(); i++) {
			Commodity shopItem = commodities.get(i);
			final Image imgPic = new Image(regionDefault);
			downPic(imgPic, "http://shop-assets.example:8081/nn/" + shopItem.getIcon());

			final TextButton textButton = new TextButton("￥" + shopItem.getPrice() / 100, textButtonStyle);
			// The commodity id is stored as the button's name because one shared clickListener
			// serves every button and reads the id back.
			textButton.setName(shopItem.get_id());
			textButton.addListener(clickListener);

			Table table = new Table();
			table.add(imgPic).row();
			table.add(textButton).padTop(10);
			table.setSize(table.getPrefWidth(), table.getPrefHeight());
			horizontalGroup.addActor(table);
			// Each pass sets the group height to the current table, so it ends as the last table's
			// height, which later sizes the scroll pane.
			horizontalGroup.setHeight(table.getHeight());
		}
		// The preferred width covers all tables, so the scroll pane knows how far the row extends.
		horizontalGroup.setWidth(horizontalGroup.getPrefWidth());
		horizontalGroup.space(10);
		return horizontalGroup;
	}
	
	/**
	 * 点击商品可以购买操作
	 */
	private SoundEffectClickListener clickListener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			// getListenerActor gives the button the listener is attached to, not the inner label
			// that may have been hit.
			Actor actor = event.getListenerActor();
			String id = actor.getName();
			Constant.platformCommon.umengEvent("sendPay");
			Constant.platformPayLogin.showPay(id, Constant.beanUser.getName());
		}
	};
	
	/**
	 * 后台拉取图片的路径放到自己的本地去
	 */
	private void downPic(final Image imgPic, final String url) {
		// A url already cached gets its texture at once, with no download.
		if (mapShopPic.containsKey(url)) {
			Texture texture = mapShopPic.get(url);
			imgPic.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
		} else {
			String netUrl = url.contains("http://") ? url : ("http://avatar-cdn.example/newavatar/" + url);
			PlatformTools.getLocalImage(netUrl, new IPlatformUtils.IByteDataCallBack() {
				@Override
				public void readyBtype(final byte[] bytes, int bytelength) {
					// The callback may arrive off the render thread, and libGDX textures must be
					// created on it, so the work is posted there.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// With null bytes nothing is cached, so the next request for this url
							// downloads again. A url cached meanwhile by another download keeps its
							// texture.
							if(bytes!=null){
								Texture texture = mapShopPic.containsKey(url) ? mapShopPic.get(url) : GraphicsUtils.transformTexture(bytes);
								texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
								imgPic.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
								mapShopPic.put(url, texture);
							}
						}	
					});
				}
			});
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (btmFontMoney != null) {
			btmFontMoney.dispose();
		}
		if (closeWidget != null) {
			closeWidget.dispose();
		}
		closeWidget = null;
		btmFontMoney = null;
	}

	@Override
	public boolean isCenterLayout() {
		return true;
	}

	@Override
	public boolean isDrawShade() {
		return true;
	}

}
