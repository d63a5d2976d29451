/*
 * Builds the hall screen from top, bottom and center sub-views that share one texture atlas,
 * slides the top and bottom panels in, and talks to the server through SocketIOMgr. The
 * constructor registers this view for four commands and then sends its startup requests. execute
 * dispatches the replies for those commands, and dispose releases the sub-views, unregisters the
 * same four commands and stops the background sound.
 */
package com.abc.game.view;

import com.abc.game.MainScreen;
import com.abc.game.ViewMgr;
import com.abc.game.assets.AstSound;
import com.abc.game.bean.Action;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.logic.TaskSysLogic;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.view.hall.BottomView;
import com.abc.game.view.hall.CenterView;
import com.abc.game.view.hall.TopView;
import com.abc.game.view.hall.dialog.BindView;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

/**
 * @ClassName: HallView
 * @Description: 大厅界面
 *
 */
public class HallView extends BaseView implements IActionExecutor {

	private BottomView bottomView;
	private TopView topView;
	private CenterView centerView;

	public HallView() {
		super(new TextureAtlas("data/hall/pack/default.atlas"), new TextureRegion(GraphicsUtils.textureOptimize("data/hall/img_bg.jpg")));
		AstSound.playBg();
		this.initWidget();
		// Registration runs before the requests below are sent, so this view is already listed for
		// ISRANDUSER when that request goes out.
		this.registerActionExecuter();
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.GETLOGINAWARD);
		// The flag is set after sending, so ISRANDUSER goes out only while Constant.isLogin is
		// false.
		if (!Constant.isLogin) {
			SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.ISRANDUSER);
			Constant.isLogin = true;
		}
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATEUSERSCORE);
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATELEVEL);
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.GETTIME);
	}

	private void registerActionExecuter() {
		SocketIOMgr.register(Cmd.ClientOpenShop, this);
		SocketIOMgr.register(Cmd.SYSMSG, this);
		SocketIOMgr.register(Cmd.LOGOUT, this);
		SocketIOMgr.register(Cmd.ISRANDUSER, this);
	}

	/**
	 * 跳转到默认商城
	 */
	public void goShop() {
		bottomView.goShop();
	}

	private void initWidget() {
		this.bottomView = new BottomView(this.ttureAtlas, this);
		this.topView = new TopView(this.ttureAtlas, this);
		this.centerView = new CenterView(this.ttureAtlas);
		Group viewTop = this.topView.getView();
		Group viewBottom = this.bottomView.getView();
		Group viewCenter = this.centerView.getView();
		this.startGoAnim(viewTop,viewBottom,viewCenter);
		this.addActorInContentLayer(viewBottom);
		this.addActorInContentLayer(viewTop);
		this.addActorInContentLayer(viewCenter);
	}
	
	/**
	 * Each panel first jumps one panel height off screen, the top one up and the bottom one down,
	 * then eases back to its laid-out position over 0.2 s. A top panel at y 600 with height 100
	 * starts at 700. The center panel is not moved.
	 */
	private void startGoAnim(Group viewTop, Group viewBottom, Group viewCenter) {
		viewTop.clearActions();
		MoveToAction moveToTop = Actions.moveTo(viewTop.getX(), viewTop.getY() + viewTop.getHeight());
		MoveToAction moveToTopGo = Actions.moveTo(viewTop.getX(), viewTop.getY(), 0.2f, Interpolation.swingOut);
		viewTop.addAction(Actions.sequence(moveToTop, moveToTopGo));

		viewBottom.clearActions();
		moveToTop = Actions.moveTo(viewBottom.getX(), viewBottom.getY() - viewBottom.getHeight());
		moveToTopGo = Actions.moveTo(viewBottom.getX(), viewBottom.getY(), 0.2f, Interpolation.swingOut);
		viewBottom.addAction(Actions.sequence(moveToTop, moveToTopGo));
	}

	@Override
	public void dispose() {
		super.dispose();
		// Each sub-view is checked for null before disposal and cleared afterwards, so a later
		// call skips the ones already released.
		if (this.bottomView != null) {
			this.bottomView.dispose();
		}
		if (this.topView != null) {
			this.topView.dispose();
		}
		if (this.centerView != null) {
			this.centerView.dispose();
		}
		this.bottomView = null;
		this.topView = null;
		this.centerView = null;
		// These four calls mirror registerActionExecuter, so a command added there needs its
		// matching unregister here.
		SocketIOMgr.unregister(Cmd.ClientOpenShop, this);
		SocketIOMgr.unregister(Cmd.SYSMSG, this);
		SocketIOMgr.unregister(Cmd.LOGOUT, this);
		SocketIOMgr.unregister(Cmd.ISRANDUSER, this);
		AstSound.stopBg();
	}

	@Override
	public void execute(Action action) throws Exception {
		// Commands other than the four registered ones fall through the switch and are ignored.
		switch (action.what) {
		case Cmd.SYSMSG:
			//在线通知
			MainScreen.mNoticeView.addNotice(action.jaData);
			break;
		case Cmd.LOGOUT:
			ViewMgr.hideLoading();
			SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientLogin, 1);
			break;
		case Cmd.ISRANDUSER:
			this.executeBindAndTask(action);
			break;
			// 切换商城状态
		case Cmd.ClientOpenShop:
			this.goShop();
			break;
		}
	}

	/**
	 * 显示邦定和任务奖励
	 * @param action
	 */
	private void executeBindAndTask(Action action) {
		// Index 1 of the reply decides the branch: true adds a BindView to the top layer, and
		// false runs TaskSysLogic.doBindTask_330 instead.
		if (action.jaData.getBooleanValue(1)) {
			BindView bind = new BindView();
			this.addActorInTopLayer(bind.getView());
		} else {
			// 任务奖励完成
			TaskSysLogic.doBindTask_330();
		}
	}
}
