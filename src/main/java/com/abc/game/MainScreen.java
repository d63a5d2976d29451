/*
 * Owns the single Stage and swaps the full-screen view in response to client commands. show builds
 * the stage, hands it to ViewMgr, installs the Back-key handler, registers this screen with
 * SocketIOMgr for four command ids and then requests the login view. execute sends the three view
 * ids to toViewPrepare, which either overlays a LoadingView or replaces mCurrentView, and stores
 * the POPULATION count in Constant.onlineNum. dispose unregisters the same four ids and frees the
 * view and the stage.
 */
package com.abc.game;

import com.abc.game.adapter.CommonScreen;
import com.abc.game.bean.Action;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.view.HallView;
import com.abc.game.view.LoginView;
import com.abc.game.view.RoomCommonView;
import com.abc.game.view.RoomHundredView;
import com.abc.game.view.common.LoadingView;
import com.abc.game.view.common.SystemNoticeView;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * 这个类处理所有View的切换和唯一入口
 */
public class MainScreen extends CommonScreen implements IActionExecutor {
	public static final boolean isTest=false;//测试模式
	private Stage mStage;
	private BaseView mCurrentView;
	private LoadingView loadingView;

	/**
	 * Built once in show; toViewPrepare detaches it on every view switch and re-adds it only to
	 * the hall view.
	 */
	public static SystemNoticeView mNoticeView;
	public static boolean isShowWebMoreGame= false;//是否处于 被新页面覆盖屏幕的状态
	@Override
	public void show() {
		// StretchViewport fills any window with the fixed Constant.Width by Constant.Higth world
		// and doesn't keep the aspect ratio.
		mStage=new Stage(new StretchViewport(Constant.Width,Constant.Higth));
		ViewMgr.register(mStage);
		ConfigSave.init();

		// Must follow the stage's creation, because the multiplexer passes events on to mStage.
		bindingInputProcessor();

		// Registration comes before the login request below, so this screen is there to execute
		// it.
		registerActionExecuter();
		mNoticeView=new SystemNoticeView();

		// Opens the first view through the same execute path the other commands use; toViewPrepare
		// builds LoginView for it.
		SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientLogin,1);
	}
	
	private void registerActionExecuter(){
		SocketIOMgr.register(Cmd.ClientLogin, this);
		SocketIOMgr.register(Cmd.ClientHall, this);
		SocketIOMgr.register(Cmd.ClientRoom, this);
		SocketIOMgr.register(Cmd.POPULATION, this);
	}

	/**
	 * The adapter sees key events before the stage does. Back opens the quit dialog and is
	 * consumed, except while isShowWebMoreGame is set, when it falls through to the stage.
	 */
	private void bindingInputProcessor(){
		// Keeps the platform from acting on Back itself, so the app can show its own dialog.
		Gdx.input.setCatchBackKey(true);

		InputAdapter inputAdapter=new InputAdapter(){

			@Override
			public boolean keyDown(int keycode) {
				boolean isIntercept=false;
				if(keycode==Input.Keys.BACK) {//点击返回键
					if(!MainScreen.isShowWebMoreGame){
						ViewMgr.showQuitDialog();
						isIntercept=true;
					}

				}
				return isIntercept;
			}
		};

		InputProcessor inputProcessor =new InputMultiplexer(inputAdapter, mStage);
		Gdx.input.setInputProcessor(inputProcessor);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0,0,0,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(mStage!=null){
			mStage.act();
			mStage.draw();
		}
	}
	
	@Override
	public void dispose() {
		// Mirrors registerActionExecuter; the two lists of ids must stay the same.
		SocketIOMgr.unregister(Cmd.ClientLogin, this);
		SocketIOMgr.unregister(Cmd.ClientHall, this);
		SocketIOMgr.unregister(Cmd.ClientRoom, this);
		SocketIOMgr.unregister(Cmd.POPULATION, this);
		if(mCurrentView!=null) {
			mCurrentView.dispose();
			mCurrentView=null;
		}
		if(mStage!=null){
			mStage.dispose();
			mStage=null;
		}
	}

	/**
	 * Only the four registered ids arrive here. POPULATION reads the count from index 1 and
	 * ignores data with fewer than two entries.
	 */
	@Override
	public void execute(Action action) throws Exception {
		int what = action.what;
		JSONArray jaData = action.jaData;
		switch (what) {
			case Cmd.ClientLogin:
			case Cmd.ClientHall:
			case Cmd.ClientRoom:
				toViewPrepare(what,jaData);
				break;
			case Cmd.POPULATION:
				if(jaData!=null && jaData.size()>=2) {
					Constant.onlineNum=jaData.getLong(1);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * When jaData[1] is 1, this adds a loading overlay in place of any earlier one and keeps the
	 * current view. Any other value, or null data, removes the overlay, disposes the old view and
	 * builds the view for cmdId.
	 */
	private void toViewPrepare (int cmdId,JSONArray jaData){
		// A non-null jaData needs a value at index 1: for example, [x,1] shows loading, while
		// [x,0] or null data switches the view.
		if(jaData!=null && jaData.getInteger(1)==1){//开始加载进入
			if(loadingView!=null){
				loadingView.getView().remove();
			}
			loadingView =new LoadingView(cmdId);
			mStage.addActor(loadingView.getView());
		}else{
			if(loadingView!=null){
				loadingView.getView().remove();
				loadingView=null;
			}
			if(mCurrentView!=null){
				mCurrentView.dispose();
				mCurrentView=null;
			}

			// The notice is detached first, so the login and room views start without it and only
			// the hall view adds it back.
			Group viewNotice = mNoticeView.getView();
			viewNotice.remove();

			switch (cmdId) {
				case Cmd.ClientLogin:
					mCurrentView=new LoginView();
					break;
				case Cmd.ClientHall:
					mCurrentView=new HallView();
					viewNotice.setX(396.0F);
					mCurrentView.addActorInDialogLayer(viewNotice);
					break;
				case Cmd.ClientRoom:
					if(Constant.roomType== RoomType.HUNDRED) {
						mCurrentView = new RoomHundredView();//百人场 只有一个场景
					}else{
						mCurrentView = new RoomCommonView();//包括初 中 高级场
					}
					break;
				default:
					break;
			}
			mCurrentView.show();
			// Below the ViewMgr overlays, so a dialog or toast shown while the view was built
			// (the no-network dialog) stays on top.
			mStage.getRoot().addActorAt(0, mCurrentView.getView());
		}
	}


	@Override
	public void resize(int width, int height) {
		// mStage already exists here, because libGDX's setScreen calls show before resize.
		mStage.getViewport().update(width, height);
		super.resize(width, height);
	}
}
