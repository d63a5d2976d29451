/*
 * Builds HTTP requests for avatar update, rankings, user-info edits and task progress, then sends
 * each one through a single helper. That helper logs the URL, sets a 5-second timeout and passes
 * the request to libGDX's Gdx.net. The response listener maps every outcome onto
 * IHttpCallBackListener: status 200 goes to success with the body, and any other status goes to
 * error with the code and body. A transport failure goes to error with the exception message, and
 * a cancellation goes to cancel.
 */
package com.abc.game.net;

import com.abc.game.util.LogFast;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

/**
 * http 工具类
 * 
 */
public class HttpMgr {

	private static final String Tag = "HttpMgr";
	public static final String avatarURL = "http://avatar-cdn.example/newavatar/";
	public static final String updateAvatarReady = "http://203.0.113.10:8080/epay/GetInputAvatar";
	/**
	 * Base for the ranking, modify and task endpoints; the JVM system property niuniu.http
	 * replaces the built-in default.
	 */
	private static final String urlCommon = System.getProperty("niuniu.http", "http://203.0.113.20:8000/");
	private static final String cmdTypeSocreList = "getScoreRanking";
	private static final String cmdTypeLevelList = "getLevelRanking";
	private static final String cmdTypeTaskFinshId = "getCompleteTasks";
	private static final String cmdTypeTaskAward = "completeTask";
	
	/**
	 * 请求头像更新
	 */
	public static void requestUpdataAvatar(IHttpCallBackListener callBackListener) {
		HttpRequest requestUpdateAvatar = new HttpRequest(HttpMethods.GET);
		requestUpdateAvatar.setUrl(updateAvatarReady);
		sendHttpRequest(callBackListener, requestUpdateAvatar);
	}
	
	/**
	 * 请求财富榜单
	 */
	public static void requestGetMoneyRanking(IHttpCallBackListener callBackListener) {
		HttpRequest requestGetScoreRanking = new HttpRequest(HttpMethods.POST);
		// Form body asking for the first page of 50 entries; the level ranking sends the same
		// body.
		requestGetScoreRanking.setContent("page=1&size=50");
		requestGetScoreRanking.setUrl(urlCommon + cmdTypeSocreList);
		sendHttpRequest(callBackListener, requestGetScoreRanking);
	}

	/**
	 *	修改用户信息<br>
	 *	参数1：修改类型，参数2：参数，参数3：回调接口<br>
	 */
	public static void requestUpdateUserInfo(String modifyType, String paramValue, IHttpCallBackListener callBackListener) {
		HttpRequest requestUpdateUserInfo = new HttpRequest(HttpMethods.GET);
		// The URL is base + "modify" + modifyType + "?" + paramValue. For example, "Name" with
		// "a=1" requests .../modifyName?a=1, so paramValue must already be a ready query string.
		String strHttp = urlCommon + "modify" + modifyType + "?" + paramValue;
		requestUpdateUserInfo.setUrl(strHttp);
		sendHttpRequest(callBackListener, requestUpdateUserInfo);
	}

	/**
	 * 请求等级榜单
	 */
	public static void requsetGetLevelRanking( IHttpCallBackListener callBackListener) {
		HttpRequest requestGetLelvlRanking = new HttpRequest(HttpMethods.POST);
		requestGetLelvlRanking.setContent("page=1&size=50");
		requestGetLelvlRanking.setUrl(urlCommon + cmdTypeLevelList);
		sendHttpRequest(callBackListener, requestGetLelvlRanking);
	}

	/**
	 * 任务获取完成情况
	 */
	public static void requestGetCompleteTaskByUserName(String userName, IHttpCallBackListener callBackListener) {
		HttpRequest requestGetCompleteTask = new HttpRequest(HttpMethods.POST);
		requestGetCompleteTask.setUrl(urlCommon + cmdTypeTaskFinshId);
		requestGetCompleteTask.setContent("username=" + userName );
		sendHttpRequest(callBackListener, requestGetCompleteTask);
	}

	/**
	 * 领取任务奖励
	 */
	public static void requestGetTaskAward(String userName, String taskId, IHttpCallBackListener callBackListener) {
		HttpRequest requestGetTaskAward = new HttpRequest(HttpMethods.POST);
		requestGetTaskAward.setUrl(urlCommon + cmdTypeTaskAward);
		// Both values are joined as given, e.g. "u1" and "7" give username=u1&taskId=7, so they
		// must already be form-safe.
		requestGetTaskAward.setContent("username=" + userName + "&taskId=" + taskId);
		sendHttpRequest(callBackListener, requestGetTaskAward);
	}

	/**
	 * 发送 http请求
	 */
	private static void sendHttpRequest(final IHttpCallBackListener callBackListener, HttpRequest httpRequest) {
		LogFast.info(Tag, "发送 http 请求：" + httpRequest.getUrl());
		// Milliseconds; every request from this class gets the same limit.
		httpRequest.setTimeOut(5000);
		Gdx.net.sendHttpRequest(httpRequest, new HttpResponseListener() {

			@Override
			public void handleHttpResponse(HttpResponse httpResponse) {
				int statusCode = httpResponse.getStatus().getStatusCode();
				// Only exactly 200 counts as success; other 2xx codes such as 204 go to error.
				if (statusCode == 200) {
					callBackListener.success(httpResponse.getResultAsString());
				} else {
					callBackListener.error("请求失败(状态码异常)" + statusCode + "    " + httpResponse.getResultAsString());
				}
			}

			@Override
			public void failed(Throwable t) {
				LogFast.info(Tag, "===请求失败===" + t.getMessage());
				// No status reaches this path, so the listener gets only the exception message,
				// which Throwable allows to be null.
				callBackListener.error(t.getMessage());
			}

			@Override
			public void cancelled() {
				LogFast.info(Tag, "===请求取消===");
				callBackListener.cancel("取消");
			}
		});
	}
}
