/*
 * Starts the game: stores itself in Constant.Game, connects through SocketIOMgr and shows one
 * MainScreen; each frame renders the screen, then calls SocketIOMgr.dealAction.
 */
package com.abc.game;

import com.abc.game.config.Constant;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.badlogic.gdx.Game;

public class MainGame extends Game {
	private MainScreen mScreen;

	@Override
	public void create () {
		Constant.Game=this;
		SocketIOMgr.connectSever();

		mScreen=new MainScreen();
		setScreen(mScreen);
	}

	@Override
	public void render(){
		super.render();
		SocketIOMgr.dealAction();
	}
	
	@Override
	public void dispose () {
		super.dispose();
		SocketIOMgr.disConnect();
		// super.dispose only hides the current screen, so MainScreen's own dispose has to be
		// called here.
		mScreen.dispose();
	}
	
	@Override
	public void resume() {
		super.resume();
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATEUSERSCORE);
	}
}
