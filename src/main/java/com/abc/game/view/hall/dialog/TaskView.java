/*
 * Shows the task dialog: a horizontal, scrollable row of task cards built from
 * TaskSysLogic.syslistTasks, each with a fixed card face and a status part. When the dialog opens,
 * the completed-task IDs are fetched once, merged into the local Constant.taskStep and saved
 * before the list is built; on failure the list is built from local state alone. Each card shows a
 * claimed image, a claim button or a progress bar. A claim button sends the award request, then
 * marks the card claimed, shows the award over the parent view and asks for a score update.
 */
package com.abc.game.view.hall.dialog;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.TaskItem;
import com.abc.game.bean.TaskStep;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.logic.TaskSysLogic;
import com.abc.game.net.Cmd;
import com.abc.game.net.HttpMgr;
import com.abc.game.net.IHttpCallBackListener;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.LogFast;
import com.abc.game.util.TextUtils;
import com.abc.game.view.common.WidgetAwarding;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 奖励
 */
public class TaskView extends BaseView {
	/**
	 * Award popups go into this view's top layer, so they appear above the dialog and not inside
	 * its content.
	 */
	private BaseView parentView;
	// 关闭按钮
	private CloseWidget closeWidget;
	// 字幕
	private BitmapFont btmFontTaskName, btmFontTaskDesc, btmFontTaskMoney,
			btmFontTaskStep;
	/**
	 * Built in initAssets from the fonts above; createView needs them, so initAssets must run
	 * first.
	 */
	private Label.LabelStyle styleName, styleDesc, styleMoney, styleStep;
	/**
	 * Replaced on each createView call; the null check there tells whether a list was built
	 * before.
	 */
	private ScrollPane scrollPane;
	/**
	 * Static, so it is shared by every TaskView. The completed-task request runs once per login
	 * (LoginView resets it), or again after it failed; later dialogs build from the task state
	 * already held in Constant.taskStep.
	 */
	public static boolean isLoading = false;

	public TaskView(BaseView parentView) {
		super(new TextureAtlas("data/hall/pack/task.atlas"),
				new TextureRegion(GraphicsUtils
						.textureOptimize("data/hall/img_dialog_noborder_bg.png")));
		this.parentView = parentView;
		closeWidget = new CloseWidget(this);
		// Fonts and styles are made here, before createView can run from the open action below.
		initAssets();
		/*---------------------标题-----------------*/
		Image imgWidget = createImage("renwu");
		imgWidget.setPosition(557, 550);
		addActorInContentLayer(imgWidget);
		// Building the list is handed to the open animation as an action instead of running in the
		// constructor.
		addOpenAction(AnimOpenType.SwingOut, Actions.run(new Runnable() {
			@Override
			public void run() {
				updateTaskComplete();
			}
		}));
	}

	private void updateTaskComplete() {
		// A request has already run or is running, so the list is built at once from
		// Constant.taskStep.
		if (TaskView.isLoading) {
			createView();
		} else {
			// Set before the request, so another dialog opened meanwhile does not ask again;
			// cancel clears it.
			TaskView.isLoading = true;
			ViewMgr.showLoading();
			HttpMgr.requestGetCompleteTaskByUserName(
					Constant.beanUser.getName(), new IHttpCallBackListener() {
						@Override
						public void success(Object obj) {
							// An empty or unparsable body falls back to the local state, the same
							// as a failed request.
							if (obj == null) {
								postCreateView();
							} else {
								final JSONArray jaCompleted = JSONArray
										.parseArray(obj.toString());
								if (jaCompleted == null) {
									postCreateView();
								} else {
									// The callback's thread is not known, so the merge and the
									// scene2d changes run on the render thread through
									// postRunnable.
									Gdx.app.postRunnable(new Runnable() {
										@Override
										public void run() {
											ViewMgr.hideLoading();
											LogFast.info("Http 请求完成任务列表",
													jaCompleted);
											// An empty array merges and saves nothing, but the
											// list is still built.
											if (jaCompleted.size() > 0) {
												List<Integer> serverIds = new ArrayList<Integer>();
												for (int i = 0; i < jaCompleted
														.size(); i++) {
													serverIds.add(jaCompleted
															.getIntValue(i));
												}
												List<Integer> localIds = Constant.taskStep
														.getFinshTaskIds();
												// Adds only server IDs not already held locally,
												// checking the list as it grows, so repeats are
												// added once; e.g. local [1, 3] and server [3, 5, 5]
												// give [1, 3, 5].
												for (int numId : serverIds) {
													if (Collections.frequency(
															localIds, numId) < 1) {
														localIds.add(numId);
													}
												}
												// Stored under the user's name, so the merged IDs
												// outlive this session.
												ConfigSave
														.saveTaskByUserName(
																Constant.beanUser
																		.getName(),
																Constant.taskStep);
											}
											createView();
										}
									});
								}
							}
						}

						@Override
						public void error(Object obj) {
							// Errors take the same path as a cancel: the flag is cleared and the
							// local list is shown.
							cancel(obj);
						}

						@Override
						public void cancel(Object obj) {
							// Asked again at the next open; for now the list shows the local task
							// state.
							TaskView.isLoading = false;
							postCreateView();
						}
					});
		}

	}

	/**
	 * Hides the loading indicator and builds the list from the local task state, on the render
	 * thread.
	 */
	private void postCreateView() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				ViewMgr.hideLoading();
				createView();
			}
		});
	}

	/**
	 * One listener serves every claim button; the task ID comes from the button's user object,
	 * which createVariationPart sets.
	 */
	private SoundEffectClickListener clickListener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			final ImageButton listenerActor = (ImageButton) event
					.getListenerActor();
			// Disabled so a second tap cannot send a second claim while the request runs; only
			// cancel and error turn it back on.
			listenerActor.setTouchable(Touchable.disabled);
			final int taskId = (Integer) listenerActor.getUserObject();
			// 领取奖励
			ViewMgr.showLoading();
			HttpMgr.requestGetTaskAward(Constant.beanUser.getName(), taskId + "",
					new IHttpCallBackListener() {
						@Override
						public void success(Object obj) {
							Constant.platformCommon.umengEvent("task_get_score");
							// The response body is read as the decimal award amount shown by
							// WidgetAwarding.
							final Long award = Long.valueOf((String) obj);
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									ViewMgr.hideLoading();
									ImageButton.ImageButtonStyle style = listenerActor
											.getStyle();
									// The button's up image becomes the claimed image; it stays
									// disabled, so it now only marks the claim.
									style.imageUp = new TextureRegionDrawable(
											ttureAtlas.findRegion("yilingqu"));
									parentView
											.addActorInTopLayer(new WidgetAwarding(
													award).getView());
									// Recorded locally so the next createView shows this card as
									// claimed; it is not saved through ConfigSave here.
									Constant.taskStep.getFinshTaskIds().add(
											taskId);
									// Asks the socket server for the user's updated score after
									// the award.
									SocketIOMgr
											.emitCmdForJsonArrayNoVersion(Cmd.UPDATEUSERSCORE);
								}
							});
						}// success

						@Override
						public void error(Object obj) {
							Constant.platformCommon.toast("网络繁忙！" + obj);
							cancel(obj);
						}

						@Override
						public void cancel(Object obj) {
							// The claim can be tried again.
							ViewMgr.hideLoading();
							listenerActor.setTouchable(Touchable.enabled);
						}
					});
		}
	};

	@Override
	public boolean isDrawShade() {
		return true;
	}

	@Override
	public boolean isCenterLayout() {
		return true;
	}

	/**
	 * All titles are joined into one string and all details into another; each string is passed
	 * with a size to TextUtils, so one font serves the text of every task.
	 */
	private void initAssets() {
		StringBuffer bufferTitle = new StringBuffer();
		StringBuffer bufferDesc = new StringBuffer();

		for (TaskItem eleItem : TaskSysLogic.syslistTasks) {
			bufferTitle.append(eleItem.getTitle());
			bufferDesc.append(eleItem.getDetail());
		}

		btmFontTaskName = TextUtils.getFreeTypeBitmapFont(30,
				bufferTitle.toString());
		btmFontTaskName.setColor(0.6627451f, 0.43529412f, 0.16470589f, 1.0f);

		btmFontTaskDesc = TextUtils.getFreeTypeBitmapFont(18,
				bufferDesc.toString());
		btmFontTaskDesc.setColor(0.654902f, 0.43529412f, 0.22745098f, 1.0f);

		// The money font is given digits and "×", matching the "×" + money label; the step font
		// gets digits, "/" and space for text like "3/5".
		btmFontTaskMoney = TextUtils.getFreeTypeBitmapFont(25,
				"01234567890×");
		btmFontTaskMoney.setColor(0.32156864f, 0.32156864f, 0.24313726f, 1.0f);

		btmFontTaskStep = TextUtils.getFreeTypeBitmapFont(18,
				"01234567890/ ");

		// The color set on each font above also becomes its label style's color.
		styleName = new Label.LabelStyle(btmFontTaskName,
				btmFontTaskName.getColor());
		styleDesc = new Label.LabelStyle(btmFontTaskDesc,
				btmFontTaskDesc.getColor());
		styleMoney = new Label.LabelStyle(btmFontTaskMoney,
				btmFontTaskMoney.getColor());
		styleStep = new Label.LabelStyle(btmFontTaskStep,
				btmFontTaskStep.getColor());
	}

	/**
	 * The fixed card face takes the first table row; the status part goes on the row below.
	 */
	private Table createTaskItem(TaskItem taskItem) {
		Group grpFixedPart = new Group();
		// 不变部分
		createInvariabilityPart(grpFixedPart, taskItem);
		// 可变部分（是否已经领取奖励  是=领取图片     否=进度 && 是否可以领取）
		Table table = new Table();
		table.add(grpFixedPart).row();
		createVariationPart(table, taskItem);
		return table;
	}

	/**
	 * 是否已领取奖励 是=领取图片 否=显示进度；
	 */
	private void createVariationPart(Table table, TaskItem taskItem) {
		// 已领取
		List<Integer> finshTaskIds = Constant.taskStep.getFinshTaskIds();
		// A claimed task ends the method with the claimed image, whatever its progress.
		for (int i = 0; finshTaskIds != null && i < finshTaskIds.size(); i++) {
			if (taskItem.getId() == finshTaskIds.get(i)) {
				table.add(createImage("yilingqu")).padTop(10);
				return;
			}
		}

		// 未领取
		int intCurrentStep = 0;

		// Reads the step from a matching in-progress entry; at or past the task's step it shows
		// the claim button instead, e.g. step 5 of 5.
		List<TaskStep.TaskDoingStepItem> doingTask = Constant.taskStep.getDoingTask();
		for (int i = 0; doingTask != null && i < doingTask.size(); i++) {
			TaskStep.TaskDoingStepItem taskDoingStepItem = doingTask.get(i);
			if (taskItem.getId() == taskDoingStepItem.getId()) {
				intCurrentStep = taskDoingStepItem.getStep();

				if (intCurrentStep >= taskItem.getStep()) {
					ImageButton btnGetAward = createImageButton("btn_lingqu",
							"btn_linqu_down");
					btnGetAward.setUserObject(taskItem.getId());
					btnGetAward.addListener(clickListener);
					table.add(btnGetAward).padTop(10);
					return;
				}
			}
		}

		// Reached when no matching entry exists (step 0, empty bar) or the step is below the
		// target.
		Image progresssBg = new Image(
				ttureAtlas.findRegion("img_progess_bg"));

		Image progress = new Image(
				ttureAtlas.findRegion("img_progess"));
		// Fraction of the bar to fill, e.g. step 3 of 5 gives 0.6, so the bar is 60% of its full
		// width.
		float proCurrentStep = 1.0f * intCurrentStep / taskItem.getStep();
		progress.setWidth(progress.getWidth() * proCurrentStep);

		Group grpProgress = new Group();
		grpProgress.addActor(progresssBg);
		grpProgress.addActor(progress);

		Label labPro = new Label(new StringBuilder().append(intCurrentStep)
				.append("/").append(taskItem.getStep()).toString(), styleStep);
		table.add(labPro).padTop(15).row();

		// A plain Group takes no size from its children, so it is given the background's size so
		// the table leaves room for the bar.
		grpProgress.setSize(progresssBg.getWidth(), progresssBg.getHeight());
		table.add(grpProgress).padTop(10).padBottom(8);

	}

	/**
	 * 不变部分
	 */
	private void createInvariabilityPart(Group grpFixedPart, TaskItem taskItem) {
		// 背景
		Image imgItemBg = createImage("renwuneirong");
		grpFixedPart.addActor(imgItemBg);
		grpFixedPart.setSize(imgItemBg.getWidth(), imgItemBg.getHeight());

		// 任务名称
		Label labName = createLabel(styleName, taskItem.getTitle());
		// The name is centered across the card and sits two label heights below the card's top.
		labName.setPosition(grpFixedPart.getWidth() / 2 - labName.getWidth() / 2,
				grpFixedPart.getHeight() - labName.getHeight() * 2);
		grpFixedPart.addActor(labName);

		// 描述
		Label labDec = createLabel(styleDesc, taskItem.getDetail());
		// The description and the money label sit at fixed heights of 55 and 80 from the card's
		// bottom, both centered across the card.
		labDec.setPosition(grpFixedPart.getWidth() / 2 - labDec.getWidth() / 2,
				55);
		grpFixedPart.addActor(labDec);

		// 任务奖励
		Label labMoney = createLabel(styleMoney, "×" + taskItem.getMoney());
		labMoney.setPosition(grpFixedPart.getWidth() / 2 - labMoney.getWidth() / 2,
				80);
		grpFixedPart.addActor(labMoney);
	}

	private Label createLabel(Label.LabelStyle labelStyle, String content) {
		return new Label(content, labelStyle);
	}

	public void createView() {
		// Called again when the request ends after a list was already shown, so the old pane's
		// contents are cleared first.
		if (this.scrollPane != null) {
			this.scrollPane.clear();
			this.scrollPane = null;
		}

		HorizontalGroup horizontalGroup = new HorizontalGroup();
		for (TaskItem element : TaskSysLogic.syslistTasks) {
			horizontalGroup.addActor(createTaskItem(element));
		}
		// The group takes its preferred size, so the pane is exactly one card row high; the fixed
		// 1025 width lets wider rows scroll sideways.
		horizontalGroup.setSize(horizontalGroup.getPrefWidth(),
				horizontalGroup.getPrefHeight());
		horizontalGroup.space(10);
		this.scrollPane = new ScrollPane(horizontalGroup);
		scrollPane.setSize(1025, horizontalGroup.getHeight());
		this.scrollPane.setPosition(120, 90);
		addActorInContentLayer(this.scrollPane);
	}

	@Override
	public void dispose() {
		// The four fonts and the close widget were made by this view, so they are disposed here,
		// then the fields are set to null.
		super.dispose();
		if (btmFontTaskName != null) {
			btmFontTaskName.dispose();
		}
		if (btmFontTaskDesc != null) {
			btmFontTaskDesc.dispose();
		}
		if (btmFontTaskMoney != null) {
			btmFontTaskMoney.dispose();
		}
		if (btmFontTaskStep != null) {
			btmFontTaskStep.dispose();
		}
		if (closeWidget != null) {
			closeWidget.dispose();
		}
		closeWidget = null;
		btmFontTaskName = null;
		btmFontTaskDesc = null;
		btmFontTaskMoney = null;
		btmFontTaskStep = null;

	}

}
