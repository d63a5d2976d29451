/*
 * Receives each HttpMgr outcome: success gets the body string, error and cancel a message.
 */
package com.abc.game.net;

public interface IHttpCallBackListener {

	/**
	 * 成功
	 * 
	 * @param respons
	 */
	public void success(Object respons);

	/**
	 * 失败
	 * 
	 * @param error
	 */
	public void error(Object error);
	
	/**
	 * 取消
	 * 
	 * @param cancel
	 */
	public void cancel(Object cancel);

}
