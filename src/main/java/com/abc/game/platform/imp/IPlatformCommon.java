package com.abc.game.platform.imp;

/**
 * @ClassName: IPlatformCommon
 * @Description:平台基本方法
 *
 */
public interface IPlatformCommon {

	/**
	 * 提示
	 * @param string 显示提示文本
	 */
	void toast(String string);

	/**
	 * 只显示进度值
	 * @param string 显示文本
	 */
	void showProgress(String string);

	/**
	 * 隐藏进度
	 */
	void hideProgress();

	/**
	 * 强制更新应用
	 */
	void umengForceUpdate();

	/**
	 * 打开意见反馈界面
	 */
	void umengFeedBack();

	/**
	 * 统计事件
	 * @param string 事件值
	 */
	void umengEvent(String string);

	/**
	 * 显示热门游戏
	 */
	void showWebMoreGame();

	/**
	 * 隐藏热门游戏 
	 */
	void hideWebMoreGame();

	/**
	 * 选择图片
	 */
	void selectImage();

	/**
	 * 退出应用
	 */
	void exitApp();
}
