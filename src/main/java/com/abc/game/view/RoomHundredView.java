/*
 * Renders a betting table with four options played against a banker, and reacts to server messages
 * that execute dispatches by command id. A round runs like this: a state message with stage 1
 * clears the desk. A stage 2 message opens betting to players who are not the banker, and only
 * when someone is banker. BETBAIREN messages raise each option's total and add chip images.
 * GAMEOVER loads five card groups, deals 25 cards one at a time, then flips the banker group
 * followed by options 0 to 3. The flags isBoos, hasBoos and isPlaying are shared by the join,
 * banker and state handlers, and decide whether options are clickable and the leave button is
 * disabled. Everything created during a round goes into cache lists so clearDeskToRestart can
 * remove it.
 */
package com.abc.game.view;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.assets.AstSound;
import com.abc.game.bean.Action;
import com.abc.game.config.Constant;
import com.abc.game.logic.TaskSysLogic;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.LogFast;
import com.abc.game.util.TextUtils;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.abc.game.view.room.dialog.GameOverView;
import com.abc.game.view.room.hundred.TimerActor;
import com.abc.game.view.room.hundred.WidgetMgr;
import com.abc.game.view.room.hundred.bean.OptionBean;
import com.abc.game.view.room.hundred.widget.CardChao;
import com.abc.game.view.room.hundred.widget.ChipBarActor;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RoomHundredView extends SimpleRoomView{
	/**
	 * Static, so the latest stage index is shared by every instance; dispose does not reset it.
	 */
	public static int numCurrentState = 0;
	
	/**
	 * 翻牌、发牌的动画item缓存
	 */
	private List<Image> listAllCardsCache = new ArrayList<Image>();
	/**
	 * 所有动态创建的widget缓存（下注筹码、牛型图片、结算label）
	 */
	private List<Actor> listAllActorCache = new ArrayList<Actor>();
	/**
	 * 自己下注的label
	 */
	private List<Label> listLabBetMy = new ArrayList<Label>();
	/**
	 * 结算的5组数据（4个门加庄家）
	 */
	private List<OptionBean> listAddCardData = new ArrayList<OptionBean>(5);
	/**
	 * 储存之前的下注量，用来判断动画item的显示数量
	 */
	private int[] allBetMoney = new int[4];
	/**
	 * 所有人对四个门可下注的总额总label
	 */
	private List<Label> listLabelBetTotalCache = new ArrayList<Label>(4);
	/**
	 * 可下注的4个门actor
	 */
	private List<Group> listOptionBets = new ArrayList<Group>(4);
	/**
	 * 发放的牌的索引
	 */
	private int cardIndexTemp = 0;
	/**
	 * 显示的N用户的索引
	 */
	private int userIndex = 0;
	/**
	 * Holds the dialog from the previous round so showWinLoseDialog can dispose it before creating
	 * a new one.
	 */
	private GameOverView gameOverView;
	
	/**
	 * Deck actor: dealt cards start at its position, and it is hidden once all 25 have been dealt.
	 */
	private CardChao cardChao;
	private ChipBarActor chipBarActor;
	
	/**
	 * 自己是否坐庄
	 */
	private boolean isBoos = false;
	/**
	 * True when any player, this one included, is banker; stage 2 enables betting only when this
	 * is true and isBoos is false.
	 */
	private boolean hasBoos = false;
	/**
	 * Passed to widgetMgr.disableLeaveBtn after state, bet and banker-down messages; it becomes
	 * true when this user bets or is banker, and false at the start of each round.
	 */
	private boolean isPlaying = false;
	
	private BitmapFont btmFont = TextUtils.getFreeTypeBitmapFont(24,"1234567890未下注X×()（）=+-");
	private Label.LabelStyle labelStyle = new Label.LabelStyle(btmFont,Color.YELLOW);
	
	/**
	 * Receives this view and handles the banker's head, name and score, the history list and the
	 * leave button.
	 */
	private WidgetMgr widgetMgr = new WidgetMgr(this);
	private TimerActor timerActor = new TimerActor();
	
	
	public RoomHundredView() {
		super(new TextureAtlas("data/room/pack/room.atlas"),new TextureAtlas("data/room/pack/card_chip.atlas"), new TextureRegion(GraphicsUtils.textureOptimize("data/room/beijing.jpg")));
		
		//首先初始化start
		timerActor.setPosition(640 - timerActor.getWidth() / 2, 560);
		addActorInContentLayer(timerActor);
		
		//初始化发牌onject
		cardChao = new CardChao(new BitmapFont(), ttureAtlas.findRegion("owncard"));
		// Its position is read by sendCardAnim as the start point of every dealt card.
		addActorInContentLayer(cardChao);
		
		// For each option index, two labels are placed relative to Constant.vectorOptionPoses[i]:
		// the everyone-total 265 px above the base point and this user's bet 90 px above; both
		// stay hidden until a bet arrives.
		for (int i = 0; i < 4; i++) {
			Vector2 vector2 = Constant.vectorOptionPoses[i];
			Label labTotalBets = new Label("0", labelStyle);
			labTotalBets.setAlignment(Align.center);
			labTotalBets.setWidth(160);
			labTotalBets.setPosition(vector2.x + 10, vector2.y + 265);
			labTotalBets.setVisible(false);
			addActorInContentLayer(labTotalBets);
			listLabelBetTotalCache.add(labTotalBets);
			
			Label labMyBets = new Label("0", labelStyle);
			labMyBets.setAlignment(Align.center);
			labMyBets.setWidth(160);
			labMyBets.setPosition(vector2.x + 10, vector2.y + 90);
			labMyBets.setVisible(false);
			addActorInContentLayer(labMyBets);
			listLabBetMy.add(labMyBets);
		}
		
		chipBarActor = new ChipBarActor(this);
		
		for (int i = 0; i < 4; i++) {
			// Four clickable 160x210 areas, 200 px apart from x = 260, placed in the dialog layer
			// above the content.
			final Group optionGroup = new Group();
			// The group name is the 1-based option number. The click handler sends it as an
			// integer with BETBAIREN.
			optionGroup.setName(""+(i + 1));
			optionGroup.setSize(160, 210);
			optionGroup.setPosition(260 + i * 200, 325);
			optionGroup.addListener(new SoundEffectClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					extractedBet(optionGroup);
				}
				private void extractedBet(final Group optionGroup) {
					String name = optionGroup.getName();
					// Reports two named events for the clicked option through the platform hook
					// before the bet is sent.
					if ("1".equals(name)) {
						Constant.platformCommon.umengEvent("bairen_a");
						Constant.platformCommon.umengEvent("bairen_bet1");
					}else if ("2".equals(name)) {
						Constant.platformCommon.umengEvent("bairen_b");
						Constant.platformCommon.umengEvent("bairen_bet2");
					}else if ("3".equals(name)) {
						Constant.platformCommon.umengEvent("bairen_c");
						Constant.platformCommon.umengEvent("bairen_bet3");
					}else if ("4".equals(name)) {
						Constant.platformCommon.umengEvent("bairen_d");
						Constant.platformCommon.umengEvent("bairen_bet4");
					}
					// Sends the option number and the chip value selected in the chip bar; labels
					// and chips change only when the server answers with BETBAIREN, handled by
					// executeBet.
					SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.BETBAIREN, Integer.valueOf(optionGroup.getName()), chipBarActor.getCurrentCheckChipNum());
				}
			});
			addActorInDialogLayer(optionGroup);
			listOptionBets.add(optionGroup);
			
			// Runs on every pass, so after the loop all four areas are untouchable until a stage 2
			// message enables them.
			canCheckOptionsActor(false);
		}
	}

	@Override
	public void execute(Action action) throws Exception {
		// The superclass handles the action first; any command not listed below is left to it
		// alone.
		super.execute(action);
		int what = action.what;
		JSONArray jaData = action.jaData;
		switch (what) {
		case Cmd.JOINROOM:
			executeJoinRoom(jaData);
			break;
		case Cmd.ADDUSER:
			executeAddUser(jaData);
			
			break;
		case Cmd.EXITROOM:  //隐藏loading界面，退出百人场
			executeLeaveRoom(jaData);
			break;
		case Cmd.BAIRENSTATE: //百人场：游戏状态
			executeHundredState(jaData);
			break;
		case Cmd.BETBAIREN: //百人场：下注操作
			executeBet(jaData);
			break;
		case Cmd.MAXBET:
			executeMaxBet(jaData);
			break;
		case Cmd.GAMEOVER:
			executeGameOver(jaData);
			break;
		case Cmd.BAIRENSHANGZHUANG: //百人场上庄
			executeBankerUp(jaData);

			break;
		case Cmd.BARRENXIAZHUANG:
			executeBankerDown(jaData);
			
			break;
		}
	}
	private void executeJoinRoom(JSONArray jaData) {
		//5 : 当前房间金币超过限制
		//2 : 当前房间金币不足
		//11:您还在游戏中
		int state = jaData.getIntValue(1);
		// States 2 and 5 block all input on the view, show a toast after 4 s and send the client
		// back to the hall 3 s later; state 11 only shows a toast.
		if (state == 2) {
			getView().setTouchable(Touchable.disabled);
			getView().addAction(Actions.sequence(Actions.delay(4),Actions.run(new Runnable() {
				@Override
				public void run() {
					ViewMgr.showToast("金币不够,你已被淘汰!即将离开本桌...");
				}
			}),Actions.delay(3),Actions.run(new Runnable() {
				@Override
				public void run() {
					//离开房间
					SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall,1);
				}
			})));
		} else if (state == 5) {
			getView().setTouchable(Touchable.disabled);
			getView().addAction(Actions.sequence(Actions.delay(4),Actions.run(new Runnable() {
				@Override
				public void run() {
					ViewMgr.showToast("金币超过了该房限制，即将离开本桌...!");
				}
			}),Actions.delay(3),Actions.run(new Runnable() {
				@Override
				public void run() {
					//离开房间
					SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall,1);
				}
			})));
		}else if (state == 11) {
			ViewMgr.showToast("游戏未结束！无法退出！");
		}
	}

	private void executeAddUser(JSONArray jaData) {
		String userId = jaData.getString(1);
		// All three flags are reset first, so a user ID of "5" leaves the room with no banker and
		// betting disabled at stage 2.
		isPlaying = false;
		hasBoos = false;
		isBoos = false;
		if ("5".equals(userId)) {
			//无人坐庄
			widgetMgr.showBankerNo();
		}else {
			//有玩家坐庄
			if (Constant.beanUser.getId().equals(userId)) {
				isPlaying = true;
				isBoos = true; //判断是自己坐庄
			}
			hasBoos = true;
			String nickName = jaData.getString(3);
			String headerUrl = jaData.getString(4);
			// Reads indices 3, 4 and 6 of the message, not the 4, 5 and 7 used by executeBankerUp.
			Long score = jaData.getLong(6);
			widgetMgr.showOtherHeadr(headerUrl);
			widgetMgr.showOtherNickName(nickName);
			widgetMgr.showOtherScore(TextUtils.addDouHao(score));
		}
	}
	
	//结算start
	private void executeGameOver(JSONArray jaData) {
		JSONArray jaArrayPlayerCards = jaData.getJSONArray(1);
		for (int i = 0; i < jaArrayPlayerCards.size(); i++) {
			// Each element is re-serialised and parsed into an OptionBean; the flip logic later
			// expects five beans, each with at least five cards, and treats index 4 as the banker.
			OptionBean optionBean = JSONObject.parseObject(jaArrayPlayerCards.getJSONObject(i).toString(), OptionBean.class);
			listAddCardData.add(optionBean);
		}
		// Relies on OptionBean's own ordering to put the four options at indices 0 to 3 and the
		// banker at 4.
		Collections.sort(listAddCardData);
		AstSound.playFaPai();
		sendCardAnim();
	}
	private void sendCardAnimAfterShowCard(int groupIndex) {
		OptionBean optionBean = listAddCardData.get(groupIndex);
		List<String> card = optionBean.getCard();
		for (int j = 0; j < 5; j++) {
			String cardStr = card.get(j);
			Image imgCard = listAllCardsCache.get(groupIndex * 5 + j);
			animatCardItem(imgCard,cardStr,groupIndex);
		}
	}
	/**
	 * 主要逻辑为
	 * 发牌动画，以及翻牌动画
	 */
	private void sendCardAnim() {
		// Deals are chained: each card's move ends by calling this method again, so 25 calls give
		// 5 groups of 5; the 26th call starts the flips with the banker group (userIndex 4).
		if (cardIndexTemp >= 25) { //5组牌发25次动画
			cardIndexTemp = 0;
			userIndex = 4;
			sendCardAnimAfterShowCard(userIndex);
			cardChao.hidCard();
			getView().addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					AstSound.playFaPaiStop();
				}
			}));
		}else {
			// Example: cardIndexTemp 13 gives group 2 and position 3, so the card lands 82.5 px
			// right of option 2's base point. Constant.vectorOptionPoses needs at least five
			// entries, since group 4 is reached.
			cardChao.putCard();
			//当前发放或出牌的玩家组索引
			int groupIndex = cardIndexTemp / 5;
			//当前发放的牌，在玩家组中的索引位置
			int cardIndexAtGroup = cardIndexTemp % 5;
			Vector2 destPos = Constant.vectorOptionPoses[groupIndex];
			final Image imgCard = new Image(ttureAtlas.findRegion("owncard"));
			imgCard.setSize(Constant.CardWidthSm, Constant.CardHeightSm);
			imgCard.setOrigin(Align.center);
			imgCard.setPosition(cardChao.getX(), cardChao.getY());
			imgCard.addAction(Actions.rotateTo(30));
			addActorInContentLayer(imgCard);
			listAllCardsCache.add(imgCard);
			
			// Incremented before the move starts, so the chained call that follows reads the next
			// index.
			cardIndexTemp++;
			
			//牌移动到位后，继续发下一张
			MoveToAction moveToStep1 = Actions.moveTo(destPos.x + cardIndexAtGroup * 27.5f, destPos.y, 0.15f);
			RotateToAction rotateToStep2 = Actions.rotateTo(0, 0.15f);
			ParallelAction parallel = Actions.parallel(moveToStep1,rotateToStep2);
			SequenceAction sequence = Actions.sequence(parallel, Actions.run(new Runnable() {
				@Override
				public void run() {
					sendCardAnim();
				}
			}));
			
			imgCard.addAction(sequence);
		}
	}
	/**
	 * 翻开一张牌的动画，groupIndex为该牌所属组的索引（4为庄家组）
	 */
	private void animatCardItem(final Image card, final String cardStr, final int groupIndex) {
		// The texture is looked up by the card string in every branch.
		final TextureRegion region;
		if (cardStr.equals("14")) {
			region = textureAtlasCard.findRegion("14");
		}else if (cardStr.equals("15")) {
			region = textureAtlasCard.findRegion("15");
		}else {
			region = textureAtlasCard.findRegion(cardStr);
		}
		final TextureRegionDrawable trd = new TextureRegionDrawable(region);
		
		// A flip squashes the card to zero width in 0.2 s, swaps in the face, and grows it back in
		// 0.2 s; the two runnables then fire 0.4 s apart.
		ScaleToAction scaleToStep1 = Actions.scaleTo(0, 1, 0.2f);
		RunnableAction runStep2 = Actions.run(new Runnable() {
			@Override
			public void run() {
				card.setDrawable(trd);
			}
		});
		ScaleToAction scaleToStep3 = Actions.scaleTo(1, 1, 0.2f);
		RunnableAction runStep4 = Actions.run(new Runnable() {
			@Override
			public void run() {
				int cardIndex = listAllCardsCache.indexOf(card);
				// For options, only one card per group meets the test below: index 4, 8, 12 or 16
				// for groups 0 to 3. Index 0 is excluded and index 24 is the last card, so only
				// those cards show the result.
				if (groupIndex == 4) {
					//最后一组为庄家
					OptionBean optionBean = listAddCardData.get(groupIndex);
					showCow(optionBean.getPoint(), groupIndex);
					
					// Set to -1 so that runStep5 on banker card 20, which passes the test there,
					// raises it to 0 and starts flipping group 0.
					userIndex = -1; //庄家翻完后从第0组开始翻牌
				}else if (groupIndex < 5 && cardIndex % 4 == 0 && cardIndex != 0 && cardIndex != listAllCardsCache.size()-1) {
					OptionBean optionBean = listAddCardData.get(groupIndex);
					showCow(optionBean.getPoint(), groupIndex);
					
					// Group 3 is the last option, so once it is revealed the round result and
					// history entry are produced.
					if (groupIndex + 1 == 4) {
						showWinLoseDialog();
						addHistoryItem(listAddCardData.get(4));
					}
					
					// This reads the field userIndex, not groupIndex. It still points at the
					// current group because runStep5 increments it 0.4s later.
					showOptionItemLabelMsg(optionBean);
				}
			}

		});
		RunnableAction runStep5 = Actions.run(new Runnable() {
			@Override
			public void run() {
				int cardIndex = listAllCardsCache.indexOf(card);
				//每组只有一张牌满足条件，由它触发下一组翻牌
				if (groupIndex < 5 && cardIndex % 4 == 0 && cardIndex != 0 && cardIndex != listAllCardsCache.size()-1) {
					userIndex++;
					if (userIndex < 4) {
						sendCardAnimAfterShowCard(userIndex);
					}
				}
			}
		});
		
		SequenceAction sequence = Actions.sequence(scaleToStep1,runStep2,scaleToStep3,Actions.delay(0.4f),runStep4,Actions.delay(0.4f),runStep5);
		card.addAction(sequence);
	}
	private void showOptionItemLabelMsg(OptionBean optionBean) {
		// Uses userIndex as the group; (userIndex + 1) * 5 - 1 is that group's last card, e.g. 14
		// for group 2, so the bet text is right-aligned to it.
		Vector2 vector2 = Constant.vectorOptionPoses[userIndex];
		Image lastCard = listAllCardsCache.get((userIndex + 1) * 5 - 1);
		
		//倍数
		Label labTimes = new Label("X" + optionBean.getTimes(), labelStyle);
		labTimes.setPosition(vector2.x, vector2.y - 25 - labTimes.getHeight());
		addActorInContentLayer(labTimes);
		listAllActorCache.add(labTimes);
		
		// When this user is banker only the multiplier is shown; otherwise the option's bet goes
		// under the cards, with fixed text when it is 0.
		if (!isBoos) {
			//总下注金额
			String text = optionBean.getClip() + "";
			if (optionBean.getClip() == 0) {
				text = "未下注";
			}
			Label labChip = new Label(text, labelStyle);
			labChip.setPosition(lastCard.getX() + lastCard.getWidth() - labChip.getWidth(), vector2.y - 25 - labChip.getHeight());
			addActorInContentLayer(labChip);
			listAllActorCache.add(labChip);
		}
	}
	private void addHistoryItem(OptionBean optionBean) {
		// The last bean is the banker; with the five beans sorted, it is the same one the caller
		// passes.
		OptionBean optionBoss = listAddCardData.get(listAddCardData.size() - 1);
		int[] results = new int[4];
		for (int i = 0; i < 4; i++) {
			OptionBean option = listAddCardData.get(i);
			// An option scores 1 only when its point beats the banker's; a tie counts as -1.
			// Example: banker 7 against option 9 gives 1, against option 7 gives -1.
			results[i] = optionBoss.getPoint() < option.getPoint() ? 1 : -1;
		}
		widgetMgr.addItem(results);
		
		// ID "5" marks no player as banker, so the banker score shown is left unchanged.
		if (!optionBean.getId().equals("5")) {
			//有玩家坐庄
			long score = optionBean.getScore();
			LogFast.info("添加百人场历史走势", optionBean + "\n\t庄家的钱:" + score);
			widgetMgr.showOtherScore(TextUtils.addDouHao(score));
		}
		
	}

	private void showWinLoseDialog() {
		long sumNum = 0L;
		// By default the result is the sum of getSum over all five beans.
		for (int i = 0; i < listAddCardData.size(); i++) {
			OptionBean optionBean = listAddCardData.get(i);
			sumNum += optionBean.getSum();
		}
		if (isBoos) {
			//自己坐庄
			sumNum = listAddCardData.get(4).getScore() - Constant.beanUser.getScore();
		}
		// A zero result shows no dialog and skips the task call; a positive one also vibrates for
		// 1500 ms.
		if (sumNum != 0) {
			if (gameOverView != null) {
				gameOverView.dispose();
				gameOverView = null;
			}
			if (sumNum > 0) {
				AstSound.vibrate(1500);
			}
			
			gameOverView = new GameOverView(this, sumNum);
			addActorInDialogHigherLayer(gameOverView.getView());
			
			TaskSysLogic.doRoomTask_Hundred_300();
		}
	}
	
	private void showCow(int point, int groupIndex) {
		Image imgCow;
		// Points of 0 or below share the "img0" image; other points select "img" followed by the
		// number.
		if (point <= 0) {
			imgCow = new Image(ttureAtlas.findRegion("img0"));
		}else {
			imgCow = new Image(ttureAtlas.findRegion("img" + point));
		}
		Vector2 vector2 = Constant.vectorOptionPoses[groupIndex];
		imgCow.setPosition(vector2.x + 20, vector2.y - 43);
		// Pops the image: it scales to 1.5 in 0.05 s, rises 10 px, then scales back; it is cached
		// so the next clear removes it.
		ScaleToAction scaleTo = Actions.scaleTo(1.5f, 1.5f, 0.05f);
		MoveByAction moveBy = Actions.moveBy(0, 10, 0.1f);
		ScaleToAction scaleTo2 = Actions.scaleTo(1, 1, 0.05f);
		imgCow.addAction(Actions.sequence(scaleTo, moveBy, scaleTo2));
		
		listAllActorCache.add(imgCow);
		addActorInContentLayer(imgCow);
	}
	//结算end
	
	//退出房间
	private void executeLeaveRoom(JSONArray jaData) {
		ViewMgr.hideLoading();
		SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1); //正常退出
	}
	
	/**
	 * 返回参数类型列表>>
	 *		0
	 * 		1 状态
	 * 		2 用户ID
	 *      4 用户名称
	 *      5 用户头像
	 *      7 用户总金币数量
	 */
	private void executeBankerUp(JSONArray jaData) {
		// State 1 only confirms this user's request; state 2 carries the new banker at indices 2,
		// 4, 5 and 7.
		int state = jaData.getIntValue(1); //1：自己申请上庄成功，2：有人上庄
		if (state == 1) {
			//申请上庄成功（自己）
			widgetMgr.showBankerIsRequest(true);
			isPlaying = true; //只对自己的动作判断，显示游戏的按钮是否可以点击
		}else if (state == 2) {
			String userId = jaData.getString(2);
			String nickName = jaData.getString(4);
			String headerUrl = jaData.getString(5);
			Long score = jaData.getLong(7);
			// Cleared before the ID check so a banker change to another player or to no one drops
			// this user's banker role; isPlaying is left unchanged here.
			isBoos = false;
			if ("5".equals(userId)) {
				//无人坐庄
				widgetMgr.showBankerNo();
				hasBoos = false;
			}else {
				//有玩家坐庄
				if (Constant.beanUser.getId().equals(userId)) {
					isPlaying = true;
					isBoos = true; //判断是自己坐庄
					widgetMgr.showBankerIsRequest(true);
				}
				hasBoos = true;
				widgetMgr.showOtherHeadr(headerUrl);
				widgetMgr.showOtherNickName(nickName);
				widgetMgr.showOtherScore(TextUtils.addDouHao(score));
			}
		}
	}

	/**
	 * 返回参数类型列表
	 *		0
	 *		1 用户ID
	 */
	private void executeBankerDown(JSONArray jaData) {
		String userId = jaData.getString(1); //下庄(有两种可能，自己以及别人的数据)
		// Checked before isBoos is cleared below: hasBoos drops only when this user was banker,
		// and reversing the order would leave it true.
		if (isBoos && hasBoos) {
			hasBoos = false;
		}
		if (Constant.beanUser.getId().equals(userId)) {
			isBoos = false;
			isPlaying = false;
			widgetMgr.showBankerIsRequest(false);
			widgetMgr.disableLeaveBtn(isPlaying);
		}
	}
	
	/**
	 * 状态返回
	 * 	返回参数列表>>
	 * 		0
	 * 		1 类型
	 * 		2 时间
	 * 		3 JSONObject：{计点：下注数量}
	 */
	private void executeHundredState(JSONArray jaData) {
		// A banker counts as playing, but stage 1 resets isPlaying a few lines later.
		if (isBoos) {
			isPlaying = true;
		}
		int stageIndex = jaData.getIntValue(1); //1:新局开始  2：开始下注
		int stageTime = jaData.getIntValue(2);
		numCurrentState = stageIndex;
		
		// The background loop is stopped on every state message and restarted only at stage 1.
		AstSound.playBetBairenStopBg();
		if (stageIndex == 1) {
			//游戏动画 以及 播放音乐
			AstSound.playBetBairenBg();
			clearDeskToRestart(); //清场
			isPlaying = false;
		}
		
		timerActor.setTime(stageTime, stageIndex);
		// Options and the chip bar are usable only in stage 2, when a banker exists and it is not
		// this user.
		if (2 == stageIndex) {
			if (hasBoos) {
				if (!isBoos) {
					canCheckOptionsActor(true);
					chipBarActor.showChipsBar();
				}else {
					canCheckOptionsActor(false);
					chipBarActor.hideChipsBar();
				}
			}else {
				canCheckOptionsActor(false);
				chipBarActor.hideChipsBar();
			}
		}else {
			canCheckOptionsActor(false);
			chipBarActor.hideChipsBar();
		}
		// 下注阶段显示已有的下注
		if (stageIndex == 2 && jaData.size() >= 4) {
			JSONObject pointBets = jaData.getJSONObject(3);
			final Set<String> keySet = pointBets.keySet();
			for (String keyIndex : keySet) {
				int index = Integer.parseInt(keyIndex);
				showBetAnimationReady(index - 1, pointBets.getIntValue(index+""));
			}
		}
		widgetMgr.disableLeaveBtn(isPlaying);
	}
	/**
	 * 百人场新游戏开始清理桌面
	 */
	private void clearDeskToRestart() {
		// Asks the server to refresh the score before the new round.
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATEUSERSCORE);
		allBetMoney = new int[4];
		cardIndexTemp = 0;
		
		// Each list is emptied through its iterator; images and actors are also taken off the
		// stage so nothing from the last round stays visible.
		Iterator<OptionBean> iterator = listAddCardData.iterator();
		while (iterator.hasNext()) {
			iterator.next();
			iterator.remove();
		}
		Iterator<Image> iterator2 = listAllCardsCache.iterator();
		while (iterator2.hasNext()) {
			Image next = iterator2.next();
			next.remove();
			iterator2.remove();
		}
		Iterator<Actor> iterator3 = listAllActorCache.iterator();
		while (iterator3.hasNext()) {
			Actor next = iterator3.next();
			next.remove();
			iterator3.remove();
		}
		Iterator<Label> iterator4 = listLabBetMy.iterator();
		while (iterator4.hasNext()) {
			Label next = iterator4.next();
			// Resetting to "0" keeps the text parseable, since executeBet reads it with
			// Long.valueOf.
			next.setText("0");
			next.setVisible(false);
		}
		Iterator<Label> iterator5 = listLabelBetTotalCache.iterator();
		while (iterator5.hasNext()) {
			Label next = iterator5.next();
			next.setText("");
			next.setVisible(false);
		}
	}
	
	private void canCheckOptionsActor(boolean isCan) {
		Touchable canTouchable;
		if (isCan) {
			canTouchable = Touchable.enabled;
		}else {
			canTouchable = Touchable.disabled;
		}
		for (int i = 0; i < listOptionBets.size(); i++) {
			Group group = listOptionBets.get(i);
			group.setTouchable(canTouchable);
		}
	}
	
	/**
	 * 用户下注动画>
	 * 返回参数类型列表>>
	 * 		0
	 * 		1 用户ID
	 * 		2 计点
	 * 		3 数量
	 * 		4 自己下注的数量
	 */
	private void executeBet(JSONArray jaData) {
		String userId = jaData.getString(1);
		int point = jaData.getIntValue(2);
		int numChip = jaData.getIntValue(3);
		int myChip = jaData.getIntValue(4);
		
		AstSound.playBet();
		
		// Only this user's bets update their own label, adding the amount at index 4 to the number
		// already shown.
		if (Constant.beanUser.getId().equals(userId)) {
			Label labMyBets = listLabBetMy.get(point - 1);
			long myChipNum = Long.valueOf(labMyBets.getText().toString());
			labMyBets.setVisible(true);
			labMyBets.setText((myChip + myChipNum)+"");
			isPlaying = true;
			widgetMgr.disableLeaveBtn(isPlaying);
		}
		
		// numChip is the option's new total, not the size of this bet; point is 1-based, hence
		// point - 1.
		showBetAnimationReady(point - 1, numChip);
		
	}
	//显示每个点的总下注
	private void showBetAnimationReady(int optionIndex, int numChip) {
		// A total of 0 is ignored, and the stored total is not overwritten.
		if (numChip != 0) {
			Vector2 vector2 = Constant.vectorOptionPoses[optionIndex];
			float x = vector2.x;
			float y = vector2.y + 86;
			
			// Only the increase is drawn. A negative or under-100 increase gives no chips, and
			// remainders below 100 are dropped. Example: total 300 rising to 1800 gives dif 1500,
			// which is one 1000 chip, one 500 chip and no 200 or 100 chips.
			int dif = numChip - allBetMoney[optionIndex];
			allBetMoney[optionIndex] = numChip; //重新赋值为总金额
			
			if (dif < 200) { //100
				addBetAnimItem(dif / 100, x, y, "100");
			}else if (dif >= 200 && dif < 500) { //200
				int count200 = dif / 200;
				int count100 = dif % 200 / 100;
				
				addBetAnimItem(count200, x, y, "200");
				addBetAnimItem(count100, x, y, "100");
			}else if (dif >= 500 && dif < 1000) { //500
				// Example: dif 700 gives one 500 chip, one 200 chip and no 100 chip.
				int count500 = dif / 500;
				addBetAnimItem(count500, x, y, "500");
				
				int count200  =dif % 500 / 200;
				addBetAnimItem(count200, x, y, "200");
				
				int count100 = dif % 500 % 200 / 100;
				addBetAnimItem(count100, x, y, "100");
			}else if (dif >= 1000) { //1000
				int count1000 = dif / 1000;
				addBetAnimItem(count1000, x, y, "1000");
				
				int count500  =dif % 1000 / 500;
				addBetAnimItem(count500, x, y, "500");
				
				int count200 = dif % 1000 % 500 / 200;
				addBetAnimItem(count200, x, y, "200");
				
				int count100 = dif % 1000 % 500 % 200 / 100;
				addBetAnimItem(count100, x, y, "100");
			} 
			
			Label labTotalBets = listLabelBetTotalCache.get(optionIndex);
			labTotalBets.setVisible(true);
			labTotalBets.setText(numChip+"");
		}
	}
	private void addBetAnimItem(int count, float x, float y, String betStr) {
		for (int i = 0; i < count; i++) {
			Image imgBet = new Image(textureAtlasCard.findRegion(betStr));
			imgBet.setSize(imgBet.getWidth()*0.8f, imgBet.getHeight()*0.8f);
			
			// Width and height are read after scaling to 0.8, so each chip lands fully inside the
			// 160x140 area placed 30 px above y.
			float rX = (float) Math.random() * (160 - imgBet.getWidth());
			float rY = (float) Math.random() * (140 - imgBet.getHeight());
			imgBet.setPosition(x + rX, y + rY + 30);
			imgBet.addAction(Actions.alpha(0));
			addActorInContentLayer(imgBet);
			
			// Chips start invisible and appear one by one, 0.5 s apart.
			imgBet.addAction(Actions.delay(i*0.5f, Actions.alpha(1)));
			
			// Cached so clearDeskToRestart removes the chip at the next round.
			listAllActorCache.add(imgBet);
		}
	}
	
	/**
	 * 返回参数类型列表
	 * 		0
	 * 		1 类型 2：下注达到上限 3：金币不足，不能上庄
	 */
	private void executeMaxBet(JSONArray jaData) {
		int type = jaData.getIntValue(1);
		// Type 2 reports the bet limit and type 3 a failed banker request; other types are
		// ignored.
		if (type == 2) {
			ViewMgr.showToast("下注达到上限");
		}else if (type == 3) {
			ViewMgr.showToast("您的金币少于50万，不能上庄！");
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		widgetMgr.dispose();
		// Flags are cleared and both sounds stopped; numCurrentState is left as it was.
		isBoos = false;
		isPlaying = false;
		hasBoos = false;
		AstSound.playBetBairenStopBg();
		AstSound.playFaPaiStop();
	}
	
}
