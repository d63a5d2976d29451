/*
 * Holds the paths of texture atlas files, one per screen or shared pack, so loading code can refer
 * to them by name. These are plain String fields with no FieldMeta annotation, so the AssetsUtils
 * reflection loaders skip them. String is not in its asset type list either.
 */
package com.abc.game.assets;

/**
 * All members are public static final Strings, so they are compile-time constants and are inlined
 * into the code that reads them.
 */
public class AssetsPublic{
	//地图加载页面
	public static final String loginPack="data/login/pack.atlas";
	
	//大厅页面
	public static final String hallMainPack="data/hall/pack/default.atlas";
	//开始游戏特效
	public static final String hallAnimStartQuick="data/anim/startquick.atlas";
	//杯子等级加载页面
	public static final String hallAnimCup="data/anim/cup.atlas";
	//大厅页面  特效
	public static final String hallAnimHot="data/anim/hot.atlas";
	//开始游戏动画特效
	public static final String hallAnimPublicGuang="data/anim/publicanim.atlas";
	
	//房间页面
	public static final String roomMainPack="data/room/pack/room.atlas";
	
	//绑定手机页面
	public static final String hallBindPack="data/hall/pack/bind.atlas";
	
	//设置页面
	public static final String hallSettingPack="data/hall/pack/setting.atlas";
	
	//帮助中心页面
	public static final String hallHelpPack="data/hall/pack/help.atlas";

	//签到页面
	public static final String hallAwardPack="data/hall/pack/loginaward.atlas";
			
	//排行页面
	public static final String hallRankingPack="data/hall/pack/paiming.atlas";
	
	//任务页面
	public static final String hallTaskPack="data/hall/pack/task.atlas";
	
	//商城页面
	public static final String hallShopPack="data/hall/pack/shop.atlas";
	
	
	//======部分通用页面==================
	public static final String roomCardChipPack="data/room/pack/card_chip.atlas";
	
	//公共奖品展示
	public static final String commonAwardPack="data/award/award.atlas";
	
	//公共包
	public static final String commonPack="data/common/pack.atlas";
	//公共数字体
	public static final String commonNumUpPack="data/common/number.atlas";
}
