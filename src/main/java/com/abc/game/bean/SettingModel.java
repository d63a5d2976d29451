/*
 * Holds user settings with their defaults. Some setters act on audio at once through AstSound.
 * toString emits a JSON object holding only the two volumes and the vibration flag.
 */
package com.abc.game.bean;

import com.abc.game.assets.AstSound;
import com.alibaba.fastjson.JSONObject;

public class SettingModel {

	//背景音乐音量
	private float bgSoundVolume=0.8f;
	//游戏效果音量
	private float efSoundVolume=0.8f;
	//是否开启震动
	private boolean vibrateEnabled=true;
	//自动准备
	private boolean autoReady=false;
	//结算免检
	private boolean checkResult = true;
	
	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("bgSoundVolume",bgSoundVolume);
		jsonObject.put("efSoundVolume",efSoundVolume);
		jsonObject.put("vibrateEnabled",vibrateEnabled);
		return jsonObject.toJSONString();
	};
	
	public float getBgSoundVolume() {
		return bgSoundVolume;
	}
	public void setBgSoundVolume(float bgSoundVolume) {
		// The music volume changes before the field is stored. AstSound.changeBgVolume ignores the
		// call while no music is loaded, so this setter works at any time.
		AstSound.changeBgVolume(bgSoundVolume);
		this.bgSoundVolume = bgSoundVolume;
	}
	public float getEfSoundVolume() {
		return efSoundVolume;
	}
	public void setEfSoundVolume(float efSoundVolume) {
		this.efSoundVolume = efSoundVolume;
	}

	public boolean isAutoReady() {
		return autoReady;
	}

	public void setAutoReady(boolean autoReady) {
		this.autoReady = autoReady;
	}

	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
		if(vibrateEnabled){
			// Turning vibration on triggers a one-second vibration. It goes through
			// AstSound.vibrate, which fires only if Constant.settingModel is set and allows
			// vibration.
			AstSound.vibrate(1000);
		}
	}

	/**
	 * 是否启用跳过结算
	 * 
	 * @return
	 */
	public boolean isCheckResult() {
		return checkResult;
	}

	public void setCheckResult(boolean checkResult) {

		this.checkResult = checkResult;
	}

}
