package com.abc.game.platform.imp;

/**
 * @ClassName: IPlatformPayLogin
 * @Description: 微信支付、第三方登陆
 *
 */
public interface IPlatformPayLogin {

	/** 第三方类型 */
	public enum  LoginType{QQ,WX}
	
	/**
	 * 初始化支付
	 */
	public boolean initPayCommodity();
	
	/**
	 * 是否支持微信支付
	 * @return
	 */
	public boolean isSupportWxPay();
	
	/**
	 * 支付商品
	 * @param product 商品
	 * @param account 钻石的账户 
	 */
	public void showPay(String product,String account);
	
	/**
	 * 第三方登陆
	 * @param type 第三方类型
	 */
	public void login(LoginType type);
}
