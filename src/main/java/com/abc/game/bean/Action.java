/*
 * Message object pairing an integer code with a fastjson array payload and an optional extra
 * object.
 */
package com.abc.game.bean;

import com.alibaba.fastjson.JSONArray;

public class Action {

	//动作的唯一标记
	public int what;
	//数据
	public JSONArray jaData;
	//附加对象数据
	public Object tag;
	/**
	 * Sets only what; jaData and tag stay null.
	 */
	public Action(int what) {
		super();
		this.what = what;
	}
	public Action(int what, JSONArray jaData) {
		super();
		this.what = what;
		this.jaData = jaData;
	}
	@Override
	public String toString() {
		
		return "Action [what=" + what + ", jaData=" + jaData + ", tag=" + tag
				+ "]";
	}
}
