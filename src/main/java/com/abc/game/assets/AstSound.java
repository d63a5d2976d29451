/*
 * Holds the game's background music and sound effects as private static fields that AssetsUtils
 * fills by reflection from their FieldMeta paths, and plays or stops them through static methods.
 * Each playback volume is read from the shared Constant.settingModel at call time, so changed
 * settings apply to the next sound. The fields stay null until they are loaded and assigned, so
 * every method except changeBgVolume and vibrate needs that done first.
 */
package com.abc.game.assets;

import com.abc.game.config.Constant;
import com.abc.game.net.FieldMeta;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AstSound {

	@FieldMeta(description="data/sound/BGMusic.ogg")
	private static Music bgmusic;
	@FieldMeta(description="data/sound/ready.ogg")
	private static Sound ready;
	@FieldMeta(description="data/sound/click.ogg")
	private static Sound click;
	@FieldMeta(description="data/sound/chip_down.ogg")
	private static Sound bet;
	@FieldMeta(description="data/sound/cheer1.mp3")
	private static Sound betSound;
	@FieldMeta(description="data/sound/winmoney.ogg")
	private static Sound winCion;
	@FieldMeta(description="data/sound/fp.ogg")
	private static Sound fpSound;
	@FieldMeta(description="data/sound/niu1_girl.ogg")
	private static Sound cowone;
	@FieldMeta(description="data/sound/niu2_girl.ogg")
	private static Sound cowtwo;
	@FieldMeta(description="data/sound/niu3_girl.ogg")
	private static Sound cowthree;
	@FieldMeta(description="data/sound/niu4_girl.ogg")
	private static Sound cowfour;
	@FieldMeta(description="data/sound/niu5_girl.ogg")
	private static Sound cowfive;
	@FieldMeta(description="data/sound/niu6_girl.ogg")
	private static Sound cowsix;
	@FieldMeta(description="data/sound/niu7_girl.ogg")
	private static Sound cowseven;
	@FieldMeta(description="data/sound/niu8_girl.ogg")
	private static Sound coweight;
	@FieldMeta(description="data/sound/niu9_girl.ogg")
	private static Sound cownight;
	@FieldMeta(description="data/sound/niuniu_girl.ogg")
	private static Sound cowcow;
	@FieldMeta(description="data/sound/niu0_girl.ogg")
	private static Sound nocow;
	public static void playBg(){
		// Volume and looping are set right after play starts. The volume comes from the settings;
		// later changes go through changeBgVolume.
		bgmusic.play();
		bgmusic.setVolume(Constant.settingModel.getBgSoundVolume());
		bgmusic.setLooping(true);
	}
	
	public static void vibrate(int time){
		// The null check on the settings model lets this run before settings exist; time is passed
		// to Gdx.input.vibrate in milliseconds.
		if(null != Constant.settingModel && Constant.settingModel.isVibrateEnabled()){
			Gdx.input.vibrate(time);
		}
	}
	/**
	 * 修改背景音乐的音量
	 * @param volume
	 */
	public static void changeBgVolume(float volume){
		// The null check lets SettingModel.setBgSoundVolume call this before the music is loaded;
		// playBg then reads the stored setting when it starts.
		if(null != bgmusic){
			bgmusic.setVolume(volume);
		}
	}
	
	public static void stopBg(){
		bgmusic.stop();
	}
	public static void playClick(){
		click.play(Constant.settingModel.getEfSoundVolume());
	}

	public static void playReady() {
		ready.play(Constant.settingModel.getEfSoundVolume());
	}
	
	/**
	 * loop starts a looping instance of the Sound, and Sound.stop stops all of its instances, so
	 * the matching stop method ends every loop started here.
	 */
	public static void playBetBairenBg(){
		betSound.loop(Constant.settingModel.getEfSoundVolume());
	}
	
	public static void playBetBairenStopBg(){
		betSound.stop();
	}
	
	public static void playFaPai(){
		fpSound.loop(Constant.settingModel.getEfSoundVolume());
	}
	
	public static void playFaPaiStop(){
		fpSound.stop();
	}
	
	public static void playBet(){
		bet.play(Constant.settingModel.getEfSoundVolume());
	}
	
	public static void playWin(){
		winCion.play(Constant.settingModel.getEfSoundVolume());
	}
	
	/**
	 * Maps num to a voice clip: 1 to 9 pick niu1 to niu9, 10 picks niuniu, and any other value,
	 * such as 0 or -1, falls to default and plays niu0.
	 */
	public static void playNiuByNum(int num){
		float volume = Constant.settingModel.getEfSoundVolume();
		switch (num) {
		case 1:
			cowone.play(volume);
			break;
		case 2:
			cowtwo.play(volume);
			break;
		case 3:
			cowthree.play(volume);
			break;
		case 4:
			cowfour.play(volume);
			break;
		case 5:
			cowfive.play(volume);
			break;
		case 6:
			cowsix.play(volume);
			break;
		case 7:
			cowseven.play(volume);
			break;
		case 8:
			coweight.play(volume);
			break;
		case 9:
			cownight.play(volume);
			break;
		case 10:
			cowcow.play(volume);
			break;
		default:
			nocow.play(volume);
			break;
		}
	}
}
