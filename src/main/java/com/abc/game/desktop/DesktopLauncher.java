/*
 * Starts the desktop game: createGame puts the desktop implementations into Constant's platform
 * fields and then constructs MainGame, createConfig builds the window settings, and main hands
 * both to an Lwjgl3Application whose input is DesktopInput. Both factories are public so another
 * launcher can build the same game and window.
 */
package com.abc.game.desktop;

import com.abc.game.MainGame;
import com.abc.game.config.Constant;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

/**
 * 桌面版入口：装好桌面平台的实现，再在 1280x720 窗口中启动游戏。
 * 服务器地址见 Constant.socketServerLocat 和 HttpMgr（系统属性 niuniu.socket、niuniu.http）。
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		new Lwjgl3Application(createGame(), createConfig()) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DesktopInput(window);
			}
		};
	}

	/** 平台接口赋值后的游戏 */
	public static MainGame createGame() {
		// One object fills both platformCommon and platformUtils, because DesktopPlatform
		// implements both interfaces.
		DesktopPlatform platform = new DesktopPlatform();
		Constant.platformCommon = platform;
		Constant.platformUtils = platform;
		Constant.platformPayLogin = new DesktopPayLogin();
		return new MainGame();
	}

	public static Lwjgl3ApplicationConfiguration createConfig() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("斗牛");
		config.setWindowedMode(Constant.Width, Constant.Higth);
		config.setForegroundFPS(60);
		return config;
	}
}
