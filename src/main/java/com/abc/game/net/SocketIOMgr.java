/*
 * Connects to the game server through a socket.io client and sends commands as JSON arrays.
 * Incoming strings are split into single command arrays, wrapped as Action objects and appended to
 * a shared static queue. Nothing is dispatched until dealAction() is called, and it drains the
 * queue in arrival order to the executors registered for each id unless lock() is in effect.
 * Client-side commands can be queued the same way, or dispatched at once, bypassing both the queue
 * and the lock.
 */
package com.abc.game.net;

import com.abc.game.ViewMgr;
import com.abc.game.bean.Action;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.net.Cmd.ActionToString;
import com.abc.game.util.LogFast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *	网络管理类 
 *	<br>	发送和处理网络消息
 *
 */
public class SocketIOMgr {

	private static final String tag = "SocketIOMgr";
	private static SocketIO socketIo;
	/**
	 * Executors per id in registration order. An entry is created with one executor and removed
	 * when its list empties, so a present key always has at least one executor.
	 */
	private static Map<Integer, List<IActionExecutor>> actionExecuterMap = new HashMap<Integer, List<IActionExecutor>>();
	/**
	 * Filled by addCmd and emitCmdInClient, and emptied only by dealAction().
	 */
	private static List<Action> actionList = new ArrayList<Action>();
	/**
	 * While true, dealAction() leaves queued actions in place; the immediate-dispatch methods
	 * ignore it.
	 */
	private static boolean locked = false;
	private static boolean isConnect = false;

	public static void unregister(int what, IActionExecutor actionExecutor) {
		if( actionExecuterMap.containsKey(what)){
			List<IActionExecutor> list = actionExecuterMap.get(what);
			// Removing an executor that is not listed leaves the list unchanged.
			list.remove(actionExecutor);
			if( list.size() == 0 ){
				actionExecuterMap.remove(what);
			}
		}
	}

	/** 生成网络消息 */
	public static String buildCmd(int cmd, Object... param) {
		// Produces [cmd, params..., 2.0]; for example, buildCmd(5, 100) gives [5,100,2.0], and a
		// null varargs array adds no params.
		JSONArray cmdJa = new JSONArray();

		cmdJa.add(cmd);

		for (int i = 0; param != null && i < param.length; i++) {
			cmdJa.add(param[i]);
		}
		cmdJa.add(2.0);
		return cmdJa.toString();
	}

	/** 注册网络消息处理 */
	public static boolean register(int what, IActionExecutor executer) {
		List<IActionExecutor> list = actionExecuterMap.get(what);
		if( list != null ){
			// Returns false for a duplicate, so one executor never runs twice for the same id.
			if( list.contains(executer) ){
				return false;
			}
			list.add(executer);
		} else {
			list = new ArrayList<IActionExecutor>();
			list.add(executer);
			actionExecuterMap.put(what, list);
		}
		return true;
	}

	/******************** 收发数据 ***********************/

	/** 发送网络消息 */
	public static void emitCmdForJsonArray(int cmdId, Object... param) {
		emitCmd(buildCmd(cmdId, param));
	}
	
	/** 发送网络消息
	 * 没有末尾2.0版本号
	 */	
	public static void emitCmdForJsonArrayNoVersion(int cmdId, Object... param) {
		// Same layout as buildCmd without the trailing 2.0, e.g. [5,100].
		JSONArray cmdJa = new JSONArray();

		cmdJa.add(cmdId);

		for (int i = 0; param != null && i < param.length; i++) {
			cmdJa.add(param[i]);
		}		
		LogFast.info(tag, "SocketIOMgr.sendCmd()\t◆◆" + ActionToString.getNameByWhat(cmdId) + "◆◆\t" + cmdJa.toString()
				+ "\n");
		socketIo.send(cmdJa.toString());
		
	}	

	public static void emitCmd(String msg) {
		// The message is parsed again only to read the id at index 0 for the log, so it must be a
		// JSON array that starts with an integer.
		LogFast.info(tag, "SocketIOMgr.sendCmd()\t◆◆"
				+ ActionToString.getNameByWhat(JSONArray.parseArray(msg).getInteger(0)) + "◆◆\t" + msg
				+ "\n");

		socketIo.send(msg);
	}
	

	/** 本地自己发送一条消息 */
	public static void emitCmdInClient(Action action) {
		// Only queued; it runs on the next dealAction() call made while unlocked.
		actionList.add(action);
	}
	
	/** 发送一条消息并立即处理 */
	public static void emitCmdInClientAndExecuteByAction(Action action) {
		LogFast.info(tag, "SocketIOMgr.sendCmd：\t◆◆"
				+ ActionToString.getNameByWhat(action.what) + "◆◆\t" + action.toString()
				+ "\n");
		// Runs now, ahead of anything already queued and regardless of the lock.
		dealAction( action );
	}	
	
	/** 发送一条消息并立即处理 */
	public static void emitCmdInClientAndExecuteByCmdId(int what) {
		Action action = new Action( what );
		emitCmdInClientAndExecuteByAction( action );
	}

	/** 发送一条消息并立即处理 */
	public static void emitCmdInClientAndExecuteByCmdId(int what, Object... param) {
		Action action = new Action( what );
		// Stores [what, params...] as jaData with the id at index 0, the same layout addCmd keeps
		// for server arrays.
		JSONArray cmdJa = new JSONArray();

		cmdJa.add(what);

		for (int i = 0; param != null && i < param.length; i++) {
			cmdJa.add(param[i]);
		}
		action.jaData = cmdJa;		
		emitCmdInClientAndExecuteByAction( action );
	}	
	
	/** 当 ui主线程加载资源时 不处理网络消息 */
	public static void dealAction() {
		int i = 0;
		int n = actionList.size();
		// Always takes index 0, because i returns to 0 on each pass. n is the size at entry, so
		// actions queued during the drain wait for the next call. With three queued and lock()
		// called by the second action's executor, two run and one stays queued.
		while( n > 0 && !locked ){
			Action action = actionList.get(i);
			dealAction(action);
			// Removed even when an executor threw, because dealAction(Action) catches everything.
			actionList.remove(i);
			i--;
			n--;
			i++;
		}
	}

	/** 处理数据 */
	private static void dealAction(Action action) {
		try {
			int what = action.what;
			if( actionExecuterMap.containsKey(what)){
				List<IActionExecutor> list = actionExecuterMap.get(what);
				// Executors run in registration order, and an exception from one skips the rest
				// for this action.
				int m = list.size();
				for( int j = 0; j < m; j++){
					IActionExecutor executor = list.get(j);
					executor.execute(action);
				}
			}else{
				LogFast.info(tag, "没有注册命令:" + action);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 包装数据包 */
	private static void addCmd(JSONArray ja) {
		try {
			// The id at index 0 becomes Action.what; the whole array, id included, stays in
			// jaData.
			int what = ja.getInteger(0);
			Action action = new Action(what);
			action.jaData = ja;
			actionList.add(action);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 是否锁住实时更新消息 */
	public static boolean isLocked() {
		return locked;
	}
	/** 不处理实时更新消息 */
	public static void lock() {
		setLocked(true);
	}
	/** 处理实时更新消息 */
	public static void unlock() {
		setLocked(false);
	}
	/** 设置是否处理实时更新消息 */
	private static void setLocked(boolean b) {
		locked = b;
	}

	/**************** 连接服务器 **************************/
	/** 请求连接服务器 */
	public static void connectSever() {
		try {
			// A live connection is kept; otherwise a new client replaces the old reference.
			if( socketIo != null && socketIo.isConnected() ){
				return;
			}
			socketIo = new SocketIO(Constant.socketServerLocat);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		LogFast.info(tag, "socketIO connet start...   " + Constant.socketServerLocat);
		socketIo.connect(new IOCallback() {

			@Override
			public void onMessage(JSONObject json, IOAcknowledge ack) {
			}

			@Override
			public void onMessage(String data, IOAcknowledge ack) {
				// Only queues; executors run when dealAction() is next called.
				parseCmd(data);
			}

			@Override
			public void onError(SocketIOException socketIOException) {
				LogFast.info(tag, "socketIO connet error");
				// Error and disconnect both clear the flag and show the no-network dialog.
				isConnect = false;
				ViewMgr.showNoNetDialog();
			}

			@Override
			public void onDisconnect() {
				isConnect = false;
				LogFast.info(tag, "socketIO disconnect");
				ViewMgr.showNoNetDialog();
			}

			@Override
			public void onConnect() {
				LogFast.info(tag, "socketIO connet success");
				isConnect = true;
				List<IActionExecutor> list = actionExecuterMap.get(Cmd.ClientLoginCan);
				// An executor registered after the connection completes never receives this
				// dispatch.
				if (list != null && list.size() != 0) {
					emitCmdInClientAndExecuteByCmdId(Cmd.ClientLoginCan);
				}
			}

			@Override
			public void on(String event, IOAcknowledge ack, Object... args) {

			}
		});
	}

	/** 请求断开服务器 */
	public static void disConnect() {
		if( socketIo != null && socketIo.isConnected() ){
			socketIo.disconnect();
		}
	}	

	/** 解析成多条指令 */
	private static void parseCmd(String cmd) {
		// Strings starting with { are ignored; commands arrive only as arrays.
		if (null == cmd || cmd.indexOf("{") == 0) {
			return;
		}
		try {
			JSONArray ja = JSON.parseArray(cmd);
			// A nested array such as [[5,1],[12,3]] is split, and each element is parsed again, so
			// two actions queue in that order.
			if (ja.get(0).getClass() == JSONArray.class) {
				for (int i = 0; i < ja.size(); i++) {
					String message = ja.get(i).toString();
					parseCmd(message);
				}
			} else {
				int cmdId = ja.getIntValue(0);
				// SYSMSG is queued like any other command; only its log line is skipped.
				if (cmdId != Cmd.SYSMSG) {
					LogFast.info(tag, "SocketIOMgr.responeCmd：\t■■■" + ActionToString.getNameByWhat(cmdId) + "■■■\t"
							+ ja.toString() + "\n");
				}
				addCmd(ja);
			}

		} catch (Exception e) {
			// Any parse failure is logged with the raw text, and the message is dropped.
			e.printStackTrace();
			LogFast.info(tag, "服务器发送到客户端的指令错误" + cmd);
		}
	}

	/**
	 * False before any connection, true after onConnect, false again after an error or disconnect.
	 */
	public static boolean isConnect() {
		return isConnect;
	}
}
