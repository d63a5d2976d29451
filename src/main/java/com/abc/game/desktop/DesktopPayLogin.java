/*
 * Implements the pay and login interface for desktop: initPayCommodity fills
 * Constant.listCommodities from the bundled JSON, and the pay and login calls only answer with a
 * toast.
 */
package com.abc.game.desktop;

import com.abc.game.bean.Commodity;
import com.abc.game.config.Constant;
import com.abc.game.platform.imp.IPlatformPayLogin;
import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.Gdx;

/**
 * 替身：支付和第三方登录（微信、QQ）的服务在桌面上没有。
 * 商品列表来自游戏文件 data/shop/commodity.json；支付总是未付款，不加金币；第三方登录总是拒绝。
 */
public class DesktopPayLogin implements IPlatformPayLogin {

	@Override
	public boolean initPayCommodity() {
		// A missing or malformed file throws from here instead of returning false, so true is the
		// only value returned.
		Constant.listCommodities = JSON.parseArray(Gdx.files.internal("data/shop/commodity.json").readString("UTF-8"), Commodity.class);
		return true;
	}

	@Override
	public boolean isSupportWxPay() {
		return false;
	}

	@Override
	public void showPay(String product, String account) {
		Constant.platformCommon.toast("支付未完成");
	}

	@Override
	public void login(LoginType type) {
		// Hides the progress indicator first, so one shown before the login call is not left open.
		Constant.platformCommon.hideProgress();
		Constant.platformCommon.toast("暂不支持第三方登录");
	}
}
