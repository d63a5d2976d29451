/*
 * Player data: ids, coin score, login name and password, avatar, level, nickname and sex, with sex
 * defaulting to man. Instances come from the full constructor, from a room message array via
 * createJsonArrayAtRoom, or from the shared sample in createTestUserBean. Display helpers format
 * score, level and nickname through TextUtils, and toJsonString writes all nine fields as a JSON
 * object.
 */
package com.abc.game.bean;

import com.abc.game.util.TextUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class User {

	//游戏标记
	private String gid;
	
	private String id;//玩家id
	private long score;//金币
	private String name;//玩家登陆账户
	private String pwd;//玩家登陆密码
	private String header;//玩家头像
	private long level;//奖励
	private String nickName;//昵称
	private String sex = "man";//性别 man girl

	public User(){
		
	}
	
	public User(String gid,String id, long score, String name, String pwd, String header,
			long level, String nickName, String sex) {
		super();
		this.gid = gid;
		this.id = id;
		this.score = score;
		this.name = name;
		this.pwd = pwd;
		this.header = header;
		this.level = level;
		this.nickName = nickName;
		this.sex = sex;
	}


	/**
	 * Reads fixed positions of the room array: 1 is the id, 3 the nickname, 4 the avatar, 6 the
	 * score, 9 the level and 13 the sex. Other positions are ignored, and gid, name and pwd stay
	 * null. getLongValue gives 0 for a null entry, while a null sex entry replaces the man default
	 * with null.
	 */
	public static User createJsonArrayAtRoom(JSONArray jaData){
		User beanUser = new User();
		beanUser.setId(jaData.getString(1));
		beanUser.setNickName(jaData.getString(3));
		beanUser.setHeader(jaData.getString(4));
		beanUser.setScore(jaData.getLongValue(6));
		beanUser.setLevel(jaData.getLongValue(9));
		//性别
		beanUser.setSex(jaData.getString(13));
		return beanUser;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public long getLevel() {
		return level;
	}
	
	public String getDouSpaceLevel() {
		return TextUtils.addDouHao(level);
	}

	public String getDouSpaceSocre() {
		return TextUtils.addDouHao(score);
	}
	
	public void setLevel(long level) {
		this.level = level;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCutNickName() {
		return TextUtils.shortName(nickName);
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGid() {
		return gid;
	}
	/**
	 * Created on the first call and reused afterwards, so changes made through its setters are
	 * seen by every later caller.
	 */
	private static User testUser;
	public static User createTestUserBean(){
		if(testUser == null){
			testUser = new User("df23234", "124345", 2304, "Miekdf", "sdfsdfsdfasdas", 
				"sdfsdf.png", 43, "Mdc昵称", "man");
		}
		return testUser;
	}
	
	public void setGid(String gid) {
		this.gid = gid;
	}
	
	@Override
	public String toString() {
		return "User [gid=" + gid + ", id=" + id + ", score=" + score
				+ ", name=" + name + ", pwd=" + pwd + ", header=" + header
				+ ", level=" + level + ", nickName=" + nickName + ", sex="
				+ sex + "*]";
	}

	/**
	 * Unlike toString, this produces JSON, with score and level written as numbers.
	 */
	public String toJsonString() {
		JSONObject jsObj = new JSONObject();
		jsObj.put("gid",gid);
		jsObj.put("id",id);
		jsObj.put("score",score);
		jsObj.put("name",name);
		jsObj.put("pwd",pwd);
		jsObj.put("header",header);
		jsObj.put("level",level);
		jsObj.put("nickName",nickName);
		jsObj.put("sex",sex);
		return jsObj.toString();
	}
}
