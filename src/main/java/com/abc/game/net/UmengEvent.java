/*
 * Collects string constants naming user actions: login, shop, rankings, room choices, banker and
 * betting positions, task rewards and profile edits. Each value is the literal spelling of its
 * constant's name, so the string passed on matches the identifier a maintainer searches for.
 */
package com.abc.game.net;

public class UmengEvent {
	/** 用户登录*/
	public static final String login = "login";
	/** 用户注销*/
	public static final String logout = "logout";
	/**
	 * Like the other constants here without a description, its value is just the literal shown.
	 */
	public static final String chest = "chest";
	/** 商城*/
	public static final String mall = "mall";
	/** 排行榜*/
	public static final String ranking = "ranking";
	/** 对手信息*/
	public static final String competitorInfo = "competitorInfo";
	/** 大众场*/	
	public static final String dazhong = "dazhong";
	public static final String xiami = "xiami";
	/**
	 * Values are case-sensitive, so the spellings jinying here and JingYing in outJingYing form
	 * different strings.
	 */
	public static final String jinying = "jinying";
	public static final String shayu = "shayu";
	/** 修改头像*/	
	public static final String modifyheader = "modifyheader";
	/** 修改昵称*/
	public static final String modifyname = "modifyname";
	/** 绑定用户*/
	public static final String bindUser = "bindUser";
	public static final String notice = "notice";
	/** 百人场*/
	public static final String bairen = "bairen";
	/** 百人场庄家点击成为庄*/
	public static final String bairen_zhuang = "bairen_zhuang";
	/** 百人场庄家点击下庄*/
	public static final String bairen_xiazhuang = "bairen_xiazhuang";
	/** 百人场庄家点击上庄结果*/
	public static final String bairen_shangzhuang = "bairen_shangzhuang";
	
	/** 百人场庄家点击A投注*/
	public static final String bairen_a = "bairen_a";
	/** 百人场庄家点击B投注*/
	public static final String bairen_b = "bairen_b";
	/** 百人场下注档位1*/
	public static final String bairen_bet1 = "bairen_bet1";
	/** 百人场下注档位2*/
	public static final String bairen_bet2 = "bairen_bet2";
	/** 百人场下注档位3*/
	public static final String bairen_bet3 = "bairen_bet3";
	/** 百人场下注档位4*/	
	public static final String bairen_bet4 = "bairen_bet4";
	/**
	 * Continues the bairen_a and bairen_b series with the same lowercase pattern.
	 */
	public static final String bairen_c = "bairen_c";
	public static final String bairen_d = "bairen_d";

	/** 快速开始*/
	public static final String quickStart = "quickStart";
	/**
	 * Matched exactly, so a differently cased jinyingputcards would be a separate event.
	 */
	public static final String jinyingputcards = "jinyingputcards";
	public static final String outJingYing = "outJingYing";
	/** 客户端 离开房间*/
	public static final String leaveroom = "leaveroom";
	/** 客户端 牛牛点击准备*/
	public static final String ready = "ready";
	/**
	 * All lowercase like its neighbours; changing a literal changes the event name passed on.
	 */
	public static final String sendcardcounts = "sendcardcounts";
	public static final String niu = "niu";
	/** 客户端 牛牛显示赢得金币*/
	public static final String win = "win";
	/** 客户端 牛牛显示输得金币*/
	public static final String fail = "fail";
	/** 客户端 任务*/
	public static final String task = "task";
	/** 客户端 牛牛换桌*/
	public static final String changtable = "changtable";
	/** 领取任务奖励*/
	public static final String task_get_score = "task_get_score";
	/** 随机分配用户行为*/
	public static final String randuser = "randuser";
	/** 注册*/
	public static final String register = "register";
	/** 帮助界面*/
	public static final String help = "help";
	/** 修改性别*/
	public static final String modifysex = "modifysex";
	/** 修改pwd*/
	public static final String modifypwd = "modifypwd";
	
	/** 发送充值*/
	public static final String sendPay = "sendPay";
}
