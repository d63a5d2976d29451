/*
 * Builds the login screen and drives login, registration and random-user sign-in through
 * SocketIOMgr. The constructor lays out the widgets in hidden or off-screen start states,
 * registers four commands and shows loading; affixionAnim then brings everything into view once
 * the connection is up. A successful REGISTER, LOGIN or RANDUSER reply passes through
 * executeRegister or executeLogin into executeUser. executeUser stores the user in Constant, loads
 * its task step and finally asks for the hall.
 */
package com.abc.game.view;

import com.abc.game.ViewMgr;
import com.abc.game.assets.AstSound;
import com.abc.game.bean.Action;
import com.abc.game.bean.User;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.logic.TaskSysLogic;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.abc.game.view.hall.dialog.TaskView;
import com.abc.game.view.login.LRView;
import com.abc.game.view.login.WidgetActor;
import com.abc.game.view.login.widget.LDialog;
import com.abc.game.view.login.widget.RDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * @ClassName: LoginView
 * @Description 登陆窗口，初始化窗口
 *
 */
public class LoginView extends BaseView implements IActionExecutor {


	private LRView viewRight;
	private LDialog lDialog;
	private RDialog rDialog;
	private Image imgLuPai;
	private Image imgLogo;

	/**
	 * 构造方法
	 */
	public LoginView() {
		super(new TextureAtlas("data/login/pack.atlas"),new TextureRegion(GraphicsUtils.textureOptimize("data/login/img_bg.jpg")));
		this.initWidget();
		AstSound.playBg();
		//注册事件
		this.registerAet();
		// 重置配置
		Constant.resetConfig();
		TaskView.isLoading = false;
		// Loading stays visible until affixionAnim runs, which happens either now if already
		// connected or when the connection comes up.
		ViewMgr.showLoading();
		if (SocketIOMgr.isConnect()) {
			this.affixionAnim();
		}
	}

	/**
	 * 启动连接成功后的入场动画
	 */
	private void affixionAnim() {
		// The sign image jumps to rotation 90 and zero width, then over 0.3 s rotates back to 0
		// with a bounce while it scales to full width. Its bottom-left origin makes it swing about
		// that corner.
		ViewMgr.hideLoading();
		this.imgLuPai.clearActions();
		this.imgLuPai.setOrigin(Align.bottomLeft);
		this.imgLuPai.setAlign(Align.center);
		SequenceAction rotateZoom =	Actions.sequence(Actions.rotateTo(90), Actions.rotateTo(0, 0.3f, Interpolation.bounce));
		SequenceAction scaZoom = Actions.sequence(Actions.scaleTo(0,1), Actions.scaleTo(1, 1, 0.3f));
		this.imgLuPai.addAction(Actions.parallel(rotateZoom, scaZoom));
		
		Group view = this.viewRight.getView();
		view.clearActions();
		MoveToAction moveRight = Actions.moveTo(view.getX(), view.getHeight());
		// The panel jumps to a y equal to its height, then springs to 360 minus half its height,
		// which centers it on y 360. A height of 400 ends at y 160.
		view.addAction(Actions.sequence(moveRight, Actions.moveTo(view.getX(), 360f-view.getHeight()/2, 0.3f, Interpolation.elastic)));
		
		// 放置Logo
		this.imgLogo.clearActions();
		this.imgLogo.setOrigin(Align.center);
		// The logo starts past the left edge by 85 px plus its own width, then swings to x 85. A
		// width of 200 moves it from -285 to 85.
		MoveToAction moveLeft = Actions.moveTo(-85-this.imgLogo.getWidth(), this.imgLogo.getY());
		MoveToAction moveLeftTo = Actions.moveTo(85, this.imgLogo.getY(), 0.3f, Interpolation.swingOut);
		SequenceAction actionFinish = Actions.sequence(moveLeft, moveLeftTo);
		this.imgLogo.addAction(Actions.parallel(actionFinish));
	}

	/**
	 * 注册事件
	 */
	private void registerAet() {
		SocketIOMgr.register(Cmd.ClientLoginCan, this);
		SocketIOMgr.register(Cmd.RANDUSER, this);
		SocketIOMgr.register(Cmd.LOGIN, this);
		SocketIOMgr.register(Cmd.REGISTER, this);
	}

	private void initWidget() {
		this.rDialog = new RDialog(this.ttureAtlas);
		this.rDialog.hide();
		this.lDialog = new LDialog(this.ttureAtlas);
		this.lDialog.hide();

		super.addActorInDialogLayer(this.rDialog.getView());
		super.addActorInDialogLayer(this.lDialog.getView());

		WidgetActor widgetActor = new WidgetActor(this.ttureAtlas.findRegion("img_niao1"));
		widgetActor.start();
		this.viewRight = new LRView(this.ttureAtlas, this.lDialog, this.rDialog);
		Group view = this.viewRight.getView();
		// This keeps the right edge 55 px inside the stage. A width of 400 gives x = 825. y at the
		// stage height starts it above the top edge.
		float x = Constant.Width-view.getWidth()-55;
		view.setPosition(x, Constant.Higth);
		this.imgLogo = new Image(this.ttureAtlas.findRegion("douniulogo"));
		this.imgLogo.setOrigin(Align.left);
		// 放置在左侧屏幕外
		this.imgLogo.setPosition(-85 - this.imgLogo.getWidth(), 360 - this.imgLogo.getHeight() / 2);
		this.imgLuPai = new Image(this.ttureAtlas.findRegion("huopingdouniuchang"));
		this.imgLuPai.setPosition(45,0);
		// Rotation 90 and scaleX 0 match the first keyframes of affixionAnim, so the sign shows
		// nothing until that animation runs.
		this.imgLuPai.setRotation(90);
		this.imgLuPai.setScaleX(0);
		this.addActorInContentLayer(widgetActor.getShow());
		this.addActorInContentLayer(this.imgLuPai);
		this.addActorInContentLayer(this.imgLogo);
		// Actors added later draw above earlier ones, so the right panel sits on top of the other
		// three actors.
		this.addActorInContentLayer(view);
	}

	@Override
	public void dispose() {
		super.dispose();
		SocketIOMgr.unregister(Cmd.RANDUSER, this);
		SocketIOMgr.unregister(Cmd.LOGIN, this);
		SocketIOMgr.unregister(Cmd.REGISTER, this);
		SocketIOMgr.unregister(Cmd.ClientLoginCan, this);
		// The dialogs and the panel are disposed without null checks, so dispose relies on
		// initWidget having completed.
		this.lDialog.dispose();
		this.rDialog.dispose();
		this.viewRight.dispose();
		AstSound.stopBg();
	}

	@Override
	public void execute(Action action) throws Exception {
		switch (action.what) {
		case Cmd.REGISTER:
			Constant.platformCommon.umengEvent("register");
			executeRegister(action.jaData);
			break;
		case Cmd.LOGIN:
			Constant.platformCommon.umengEvent("login");
			// Login keeps pwd as received. Random user passes false, so its pwd is replaced
			// before saving.
			executeLogin(action.jaData, true);
			break;
		case Cmd.RANDUSER:
			Constant.platformCommon.umengEvent("randuser");
			executeLogin(action.jaData, false);
			break;
		case Cmd.ClientLoginCan:
			this.affixionAnim();
			break;
		}
	}

	private void executeRegister(JSONArray jaData) {
		ViewMgr.hideLoading();
		// Index 1 holds the result code. A 3 means failure and a 2 means the name is taken, and
		// each only shows a toast; any other value goes on, with pwd kept unchanged.
		int reCode = jaData.getIntValue(1);
		if (reCode == 3) {
			Constant.platformCommon.toast("注册失败");
			return;
		}
		if (reCode == 2) {
			Constant.platformCommon.toast("用户名已存在");
			return;
		}
		this.executeUser(jaData, true);
	}

	private void executeLogin(JSONArray jaData, boolean rebuild) {
		ViewMgr.hideLoading();
		Constant.platformCommon.hideProgress();
		// A code of 0 means a wrong name or password and 2 means the user is already logged in;
		// any other value continues. Unlike registration, this path also hides the platform
		// progress.
		int reCode = jaData.getIntValue(1);
		if (reCode == 0) {
			Constant.platformCommon.toast("用户名密码错误");
			return;
		}
		if (reCode == 2) {
			Constant.platformCommon.toast("用户已登录");
			return;
		}
		this.executeUser(jaData, rebuild);
	}

	private void executeUser(JSONArray jaData, boolean reBuild) {
		JSONObject user = jaData.getJSONObject(2);
		// Index 2 holds the user object. For a random user, the received pwd is replaced by the
		// lowercased result of TextUtils.md5 before anything is stored.
		if (!reBuild) {
			String psw = user.getString("pwd");
			user.remove("pwd");
			user.put("pwd", TextUtils.md5(psw).toLowerCase());
		}
		// The JSON goes through a string into a User bean, and the same text is saved through
		// ConfigSave unless Constant.isTposUser is set.
		Constant.beanUser = JSONObject.parseObject(user.toJSONString(), User.class);
		if (!Constant.isTposUser) {
			ConfigSave.saveUser(user.toJSONString());
		}
		// 读取step配置
		Constant.taskStep = ConfigSave.readyTaskStepByUserName(Constant.beanUser.getName());
		// The user name is set on the step read from ConfigSave before TaskSysLogic registers it.
		Constant.taskStep.setUserName(Constant.beanUser.getName());
		TaskSysLogic.registerTaskSys(Constant.taskStep);
		Constant.textureDefaultAvatar = GraphicsUtils.textureOptimize("data/common/imgNan.jpg");
		// The hall is requested last, after Constant.beanUser and Constant.taskStep have both been
		// set.
		SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
	}
}
