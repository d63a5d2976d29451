/*
 * Defines the integer command ids used on the socket and for client-side dispatch, and turns an id
 * back into its description for log lines. The first description lookup scans Cmd's declared
 * fields by reflection. It stores each FieldMeta-annotated constant's value and description in a
 * shared static map, and later lookups only read that map.
 */
package com.abc.game.net;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 命令列表
 */
public class Cmd {
	/**
	 * Keyed by command value. If the reflection scan throws, the map stays empty and every later
	 * lookup repeats the scan.
	 */
	private static Map<Integer, String> parseCmdNameArray = new HashMap<Integer, String>();
	public static class ActionToString {
		/**
		 * Returns null for an id with no annotated constant. For example, 32 yields the SYSMSG
		 * description, while 7 yields null, which log concatenation prints as "null".
		 */
		public static String getNameByWhat(int what) {
			if (parseCmdNameArray.size() <= 0) {
				readerField();
			}
			return parseCmdNameArray.get(what);
		}
	}
	
	/** 通过反射读取带 FieldMeta 注解的命令及其描述 */
	private static void readerField() {
		Cmd instance;
		Field[] fields;
		try {
			// The instance is only the argument getInt needs; every constant is static, so its
			// value comes from the class.
			instance = Cmd.class.newInstance();
			fields = Cmd.class.getDeclaredFields();
			for (Field field : fields) {
				FieldMeta annotation = field.getAnnotation(FieldMeta.class);
				if (annotation != null) {
					// Annotated ids must stay unique. A second constant with the same value would
					// overwrite this entry, and which one survives depends on getDeclaredFields
					// order, which Java leaves unspecified.
					parseCmdNameArray.put(field.getInt(instance), annotation.description());
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shares value 1 with JOINROOM but has no FieldMeta, so looking up 1 always returns JOINROOM's
	 * description.
	 */
	public static final int Status_Ok = 1;

	@FieldMeta(description=" 登录")
	public static final int LOGIN = 0;
	@FieldMeta(description="发牌")
	public static final int PUTCARD = 12;// 发牌
	@FieldMeta(description="亮牌")
	public static final int SHOWCARD = 3;// 亮牌
	@FieldMeta(description="游戏结束")
	public static final int GAMEOVER = 14;
	@FieldMeta(description="退出房间")
	public static final int EXITROOM = 30;
	@FieldMeta(description="进入房间")
	public static final int JOINROOM = 1;
	@FieldMeta(description="准备")
	public static final int READY = 2;
	@FieldMeta(description="没牛")
	public static final int NOCOWSHOW = 4;// 没牛
	@FieldMeta(description="下注")
	public static final int BET = 5;
	@FieldMeta(description="返回自己的牛几")
	public static final int SELFSHOWCOW = 6;// 返回自己的牛几
	@FieldMeta(description="百人场")
	public static final int BAIRENSTR_Config = 62;// 百人场
	@FieldMeta(description="百人场状态")
	public static final int BAIRENSTATE = 61;// 百人场状态
	@FieldMeta(description="百人场庄输赢")
	public static final int BAIRENWINLOSE = 63;// 百人场庄输赢
	@FieldMeta(description="百人场申请上庄")
	public static final int BAIRENSHANGZHUANG = 66;// 百人场申请上庄
	@FieldMeta(description="百人场下庄")
	public static final int BARRENXIAZHUANG = 67;// 百人场下庄
	@FieldMeta(description="申请庄家列表")
	public static final int ZHUANGLIEBIAO = 65;// 申请庄列表
	@FieldMeta(description="百人场下注")
	public static final int BETBAIREN = 52;// 百人场下注
	@FieldMeta(description="正在玩的数据")
	public static final int PLAYINGINFO = 11;
	@FieldMeta(description="成为庄家")
	public static final int BEBOSS = 9;// 成为庄家
	@FieldMeta(description="剩余次数")
	public static final int SHENGYUCISHU = 69;// 剩余次数
	@FieldMeta(description="下注上限")
	public static final int MAXBET = 100;// 下注上限
	@FieldMeta(description="系统广播")
	public static final int SYSMSG = 32;// 系统广播
	@FieldMeta(description="领取在线奖励金币")
	public static final int GETTIMESCORE = 41;// 在线领取奖励金币
	@FieldMeta(description="在线人数")
	public static final int POPULATION = 27;// 在线人数

	@FieldMeta(description="在线领奖时间")
	public static final int GETTIME = 42;// 领取在线奖励时间
	@FieldMeta(description="更新等级")
	public static final int UPDATELEVEL = 44;// 更新等级
	@FieldMeta(description="对手信息")
	public static final int COMPETITOR = 300;// 对手信息
	// 客户端消息
	@FieldMeta(description="本地-上传头像")
	public static final int ClientUploadingAvatar = 786;// 本地上传头像
	/**
	 * The 786–790 ids are marked local (本地) in their descriptions and stay clear of the network
	 * ids that follow.
	 */
	@FieldMeta(description="本地-切换到登录")
	public static final int ClientLogin = 787;// 本地切换到登录
	@FieldMeta(description="本地-切换到大厅")
	public static final int ClientHall = 788;// 本地切换到大厅
	@FieldMeta(description="本地—切换到房间")
	public static final int ClientRoom = 789;// 切换到房间
	@FieldMeta(description="本地—打开商城")
	public static final int ClientOpenShop = 790;// 本地打开商城

	// 以下网络收发消息
	@FieldMeta(description="随机")
	public static final int RANDUSER = 25;// 随机
	@FieldMeta(description="有玩家进来了")
	public static final int ADDUSER = 15;// 有玩家进来了
	@FieldMeta(description="有玩家离开房间")
	public static final int REMOVEPLAYER = 17;// 有玩家离开房间
	@FieldMeta(description="用户金币实时更新命令")
	public static final int UPDATEUSERSCORE = 18;// 用户金币实时更新命令
	@FieldMeta(description="注册")
	public static final int REGISTER = 20;// 注册
	@FieldMeta(description="注销")
	public static final int LOGOUT = 29;// 注销
	@FieldMeta(description="登录奖励")
	public static final int GETLOGINAWARD = 201;// 登录奖励
	@FieldMeta(description="是否随机用户")
	public static final int ISRANDUSER = 202;// 是否随机用户
	@FieldMeta(description="用户名是否存在")
	public static final int ISEXISTUSERNAME = 204;// 用户名是否存在
	@FieldMeta(description="告诉张三,我登录了。登录发送")
	public static final int LOCATE = 209;// 登录发送
	@FieldMeta(description="绑定用户")
	public static final int MODIFYUSER = 206;// 绑定用户

	/**
	 * SocketIOMgr dispatches this id itself right after a successful connection, and only when an
	 * executor is registered for it.
	 */
	@FieldMeta(description="本地-可登录动画")
	public static final int ClientLoginCan = 7877;

}
