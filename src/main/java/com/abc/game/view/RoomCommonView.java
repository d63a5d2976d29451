/*
 * Builds and runs the table screen of a five-card room game. It sets up the room widgets, seats
 * the local player, and turns each server command passed to execute into view changes and timed
 * scene2d animations. Every seated player is a PlayerRole kept in mapRoles under its user id, and
 * the handlers expect each id they receive to be seated already. A round goes through ready,
 * banker selection, betting, dealing, card showing and game over. Handlers chain their follow-up
 * work with delay and run actions, so clocks, chips and the count panel change only when those
 * animations reach them.
 */
package com.abc.game.view;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.assets.AstSound;
import com.abc.game.bean.Action;
import com.abc.game.bean.User;
import com.abc.game.bean.constant.RoomPosition;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.config.Constant;
import com.abc.game.imp.IBinder;
import com.abc.game.logic.TaskSysLogic;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.abc.game.view.common.AwardActor;
import com.abc.game.view.common.SysTime;
import com.abc.game.view.room.PlayerRole;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.abc.game.view.room.dialog.GameOverView;
import com.abc.game.view.room.hundred.widget.SettingView;
import com.abc.game.view.room.nohundred.AutoReadyAnimActor;
import com.abc.game.view.room.nohundred.ChipsBarActor;
import com.abc.game.view.room.nohundred.ClockActor;
import com.abc.game.view.room.nohundred.CountActor;
import com.abc.game.view.room.nohundred.MoreActor;
import com.abc.game.view.room.nohundred.ReadyActor;
import com.abc.game.view.room.nohundred.TotalBetActor;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomCommonView extends SimpleRoomView {
	/**
	 * Countdown shown at the centre of the stage: 30 when joining a round already in progress, 6
	 * for betting after the banker is chosen, 25 after dealing, 8 before the next game.
	 */
	private ClockActor clockActor;// 时间
	/**
	 * Created by the last step of the local deal animation from the local player's card names.
	 * executeShowSelfCard reads its card lists, so SELFSHOWCOW is expected only while it exists.
	 * It is cleared on a no-cow show, at game over and in dispose.
	 */
	private CountActor countActor;// 牛
	private TotalBetActor totalBetActor;// 总注
	private GameOverView gameOverView;// 游戏结束

	private ReadyActor readyActor;
	private MoreActor moreActor;
	private AwardActor awardActor;
	private ChipsBarActor chipsBarActor;// 筹码
	private AutoReadyAnimActor autoReadyAnimActor;// 自动准备动画

	private ImageButton btnSetting;
	private CheckBox cbxAuto, cbxMore;// 自动准备

	/**
	 * Running sum of bet amounts for the current round, shown by totalBetActor and reset to 0 at
	 * game over; bets of 100 and 500 display "600".
	 */
	private long numTotalBet = 0;// 总额
	/**
	 * Seated players keyed by user id; the local user is put in by the constructor, others by
	 * ADDUSER, and REMOVEPLAYER takes them out.
	 */
	private Map<String, PlayerRole> mapRoles = new HashMap<String, PlayerRole>();// 用户
	/**
	 * Chip images flown by executeBet, kept so clearAllBetChips can take them off the stage at
	 * game over.
	 */
	private List<Image> listBetImgs = new ArrayList<Image>();// 下注动画图片
	private SysTime sysTime;

	/**
	 * One click listener serves the more checkbox, the settings button and the auto-ready
	 * checkbox, telling them apart by the listener actor of the event.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			if (listenerActor == cbxMore) {
				if (cbxMore.isChecked()) {
					// The more panel is put in the dialog layer only the first time it is opened;
					// later opens reuse it, so it is never added twice.
					if (moreActor.getShow().getParent() == null) {
						addActorInDialogLayer(moreActor.getShow());
					}
					moreActor.show();
				} else {
					moreActor.hide();
				}
			} else if (listenerActor == btnSetting) {
				// A new settings view is built and added to the top layer on every click.
				SettingView settingView = new SettingView();
				addActorInTopLayer(settingView.getView());
			} else if (listenerActor == cbxAuto) {
				// Stores the choice in the shared settings model; executeGameOver reads it to
				// restart the animation, and dispose sets it back to false.
				Constant.settingModel.setAutoReady(cbxAuto.isChecked());
				if (cbxAuto.isChecked()) {
					// Turning auto-ready on also emits READY at once, which execute handles as a
					// ready notice. The same animation restarts after each game over while the
					// setting is on.
					autoReadyAnimActor.showInterval(1130, 45, RoomCommonView.this.getView());
					SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.READY);
				} else {
					autoReadyAnimActor.removeAnimation();
				}
			}
		}
	};
	/**
	 * Font for both checkbox styles, whose labels are empty; it is disposed in dispose.
	 */
	private BitmapFont btmFontTemp = TextUtils.getFreeTypeBitmapFont(12, " 1");

	/**
	 * Loads the room and card/chip atlases and the background through the super constructor, asks
	 * the server for the time, builds the widgets and room tags, then seats the local user by
	 * passing null to executeAddUser.
	 */
	public RoomCommonView() {
		super(new TextureAtlas("data/room/pack/room.atlas"), new TextureAtlas("data/room/pack/card_chip.atlas"),
				new TextureRegion(GraphicsUtils.textureOptimize("data/room/img_beijing.jpg")));
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.GETTIME);
		this.initWidget();
		this.initRoomSpecial();
		this.executeAddUser(null);
	}

	// 初始化一些特殊的房间
	private void initRoomSpecial() {
		// Public and elite rooms get a tag at x = 225, 5 px below the top. Shrimp and shark rooms
		// get two images centred on x = 640 plus a faded chip image. Any other room type gets no
		// tag.
		if (Constant.roomType == RoomType.PUBLIC) {
			Image imgRoomTag = createImage("dazhongchang1");
			// The tag sits 5 px below the stage's top edge.
			imgRoomTag.setPosition(225, Constant.Higth - imgRoomTag.getHeight() - 5);
			addActorInContentLayer(imgRoomTag);
		} else if (Constant.roomType == RoomType.ELITE) {
			Image imgRoomTag = createImage("jingyingchang1");
			imgRoomTag.setPosition(225, Constant.Higth - imgRoomTag.getHeight() - 5);
			addActorInContentLayer(imgRoomTag);
		} else if (Constant.roomType == RoomType.SHRIMP || Constant.roomType == RoomType.SHARK) {
			Image imgRoomTag = createImage(Constant.roomType == RoomType.SHRIMP ? "imgXiam" : "3");
			// Centred horizontally on x = 640 and touching the top edge; an image 200 px wide
			// starts at x = 540.
			imgRoomTag.setPosition(640 - imgRoomTag.getWidth() / 2, Constant.Higth - imgRoomTag.getHeight());
			addActorInContentLayer(imgRoomTag);

			imgRoomTag = createImage("imgShaXia");
			imgRoomTag.setPosition(640 - imgRoomTag.getWidth() / 2, 440);
			addActorInContentLayer(imgRoomTag);

			Image imgRoomChips = createImage("imgChips");
			// The chip picture is drawn at 60 % opacity and ignores touches, so taps reach the
			// actors beneath it.
			imgRoomChips.addAction(Actions.alpha(0.6f));
			imgRoomChips.setTouchable(Touchable.disabled);
			imgRoomChips.setPosition(530, 15);
			addActorInContentLayer(imgRoomChips);
		}
	}

	private void initWidget() {
		// The clock is centred on the point (640, 360).
		clockActor = new ClockActor();
		clockActor.getView().setPosition(640 - clockActor.getView().getWidth() / 2,
				360 - clockActor.getView().getHeight() / 2);
		addActorInDialogLayer(clockActor.getView());
		totalBetActor = new TotalBetActor();
		addActorInContentLayer(totalBetActor.getShow());
		readyActor = new ReadyActor(ttureAtlas, this);
		sysTime = new SysTime(new Color(0.8784314f, 0.7176471f, 0.3647059f, 1f));
		sysTime.getView().setPosition(260, 660);
		addActorInContentLayer(sysTime.getView());

		// 更多
		Drawable drawableUp0 = createImage("img_btnfanhui1").getDrawable();
		// In CheckBoxStyle the first drawable is the unchecked look and the second the checked
		// look.
		Drawable drawableDown0 = createImage("img_btnfanhui2").getDrawable();
		CheckBox.CheckBoxStyle cbxStyle1 = new CheckBox.CheckBoxStyle(drawableUp0, drawableDown0, btmFontTemp,
				Color.WHITE);
		(cbxMore = new CheckBox("", cbxStyle1)).addListener(listener);
		// The more checkbox sits at x = 80, flush with the top of the stage.
		cbxMore.setPosition(80, Constant.Higth - cbxMore.getHeight());
		addActorInContentLayer(cbxMore);
		// The binder lets MoreActor flip the more checkbox from inside its own panel.
		moreActor = new MoreActor(ttureAtlas, new IBinder() {
			@Override
			public void doListener() {
				cbxMore.toggle();
			}
		});

		// 设置
		(btnSetting = createImageButton("img_set", "img_setdianji")).addListener(listener);
		// Centres the settings button vertically on the more checkbox: with the checkbox at y =
		// 660 and 60 px high and the button 40 px high, y = 660 + (30 − 20) = 670.
		btnSetting.setPosition(1120, cbxMore.getY() + (cbxMore.getHeight() / 2 - btnSetting.getHeight() / 2));
		btnSetting.addListener(listener);
		addActorInContentLayer(btnSetting);

		awardActor = new AwardActor(this, null);
		// The award widget sits 30 px left of the settings button and 10 px lower.
		awardActor.getView().setPosition(btnSetting.getX() - awardActor.getView().getWidth() - 30,
				btnSetting.getY() - 10);
		addActorInContentLayer(awardActor.getView());

		// 自动准备
		Drawable drawableUp = createImage("img_zidongzhunbeioff").getDrawable();
		Drawable drawableDown = createImage("img_zidongzhunbeion").getDrawable();
		CheckBox.CheckBoxStyle cbxStyle2 = new CheckBox.CheckBoxStyle(drawableUp, drawableDown, btmFontTemp,
				Color.WHITE);
		cbxAuto = new CheckBox("", cbxStyle2);
		// The auto-ready checkbox sits near the lower-right corner at (1095, 40).
		cbxAuto.setPosition(1095, 40);
		cbxAuto.addListener(listener);
		addActorInContentLayer(cbxAuto);
		// The auto-ready animation is not placed here; showInterval is handed the root view each
		// time it starts.
		autoReadyAnimActor = new AutoReadyAnimActor();
		// The chips bar is shown from the banker animation and hidden after the local player's
		// chips land.
		chipsBarActor = new ChipsBarActor(this);
	}

	/**
	 * Releases every owned widget after the super class. The null checks let each part be released
	 * once. Roles are removed through the iterator so the map is not changed during its own
	 * iteration. Auto-ready is switched off and the bet background and dealing sounds are stopped,
	 * so none of them carry over to the next screen.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (sysTime != null) {
			sysTime.dispose();
			sysTime = null;
		}
		if (chipsBarActor != null) {
			chipsBarActor.dispose();
			chipsBarActor = null;
		}
		if (awardActor != null) {
			awardActor.dispose();
			awardActor = null;
		}
		if (clockActor != null) {
			clockActor.dispose();
			clockActor = null;
		}
		if (countActor != null) {
			countActor.dispose();
			countActor.remove();
			countActor = null;
		}
		if (totalBetActor != null) {
			totalBetActor.dispose();
			totalBetActor = null;
		}
		if (btmFontTemp != null) {
			btmFontTemp.dispose();
			btmFontTemp = null;
		}
		if (gameOverView != null) {
			gameOverView.dispose();
			gameOverView = null;
		}
		if (mapRoles != null) {
			for (Iterator<Map.Entry<String, PlayerRole>> it = mapRoles.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, PlayerRole> item = it.next();
				final PlayerRole role = item.getValue();
				role.removeAndDispose();
				it.remove();
			}
			mapRoles = null;
		}
		Constant.settingModel.setAutoReady(false);
		AstSound.playBetBairenStopBg();
		AstSound.playFaPaiStop();
	}

	/**
	 * Runs the super class handling first, then dispatches on the command code; codes not listed
	 * here have no effect in this class. Index 0 of each payload is not read here, and the
	 * handlers read their fields from index 1 on.
	 */
	@Override
	public void execute(Action action) throws Exception {
		super.execute(action);
		final int what = action.what;
		final JSONArray jaData = action.jaData;
		if (what == Cmd.JOINROOM) {
			this.executeChangTable(jaData);
		} else if (what == Cmd.UPDATELEVEL) {
			// Replies to the requests sent from executeGameOver; index 1 holds the new level or
			// score for the local user only.
			mapRoles.get(Constant.beanUser.getId()).getBettorActor().showLevel(jaData.getLongValue(1));
		} else if (what == Cmd.UPDATEUSERSCORE) {
			mapRoles.get(Constant.beanUser.getId()).getBettorActor().showScore(jaData.getLongValue(1));
		} else if (what == Cmd.ADDUSER) {
			this.executeAddUser(jaData);
		} else if (what == Cmd.EXITROOM) {
			this.executeMyLeaveRoom();
		} else if (what == Cmd.REMOVEPLAYER) {
			this.executeLeave(jaData);
		} else if (what == Cmd.BET) {
			this.executeBet(jaData);
		} else if (what == Cmd.READY) {
			this.executeReady(jaData);
		} else if (what == Cmd.BEBOSS) {
			this.executeBoss(jaData);
		} else if (what == Cmd.PUTCARD) {
			this.executeSendCard(jaData);
		} else if (what == Cmd.SHOWCARD) {
			this.executeShowCard(jaData);
		} else if (what == Cmd.SELFSHOWCOW) {
			this.executeShowSelfCard(jaData);
		} else if (what == Cmd.NOCOWSHOW) {
			this.executeShowCardNoNiu(jaData);
		} else if (what == Cmd.GAMEOVER) {
			this.executeGameOver(jaData);
		} else if (what == Cmd.PLAYINGINFO) {
			this.executePalying(jaData);
		} else if (what == Cmd.COMPETITOR) {
			System.err.println("==========对手的信息================="+jaData);
		}
	}

	// 无牛
	private void executeShowCardNoNiu(JSONArray jaData) {
		// Marks a player who has no cow. Index 1 is the user id and index 2 the cards. −1 is
		// passed to showCow as the no-cow value. The local player's count panel is dropped and the
		// cards are shown at once. Other players go through the same animation as SHOWCARD, which
		// reads its cards from index 3 instead.
		final String userId = jaData.getString(1);
		final int numNiu = -1;
		final JSONArray cardsArray = jaData.getJSONArray(2);
		if (Constant.beanUser.getId().equals(userId)) {
			// 如果是自身则
			if (countActor != null) {
				countActor.dispose();
				countActor.remove();
				countActor = null;
			}
			final PlayerRole playerRole = mapRoles.get(userId);
			playerRole.showCards();
			playerRole.showCow(numNiu);
		} else {
			this.showCardsCommon(userId, numNiu, cardsArray);
		}
	}

	/**
	 * Finishes the local player's reveal. Index 1 is the count value. Every card name not yet
	 * checked is appended to the checked list, so all five count as checked and the checked ones
	 * come first. With all = [a,b,c,d,e] and checked = [c,d,e], the list becomes [c,d,e,a,b].
	 */
	private void executeShowSelfCard(JSONArray jaData) {
		final int numNiu = jaData.getIntValue(1);
		final List<String> listAllCardsName = countActor.getListAllCardsName();
		final List<String> listCheckedCards = countActor.getListCheckedCards();
		int i = 0;
		for (; i < listAllCardsName.size(); i++) {
			final String name = listAllCardsName.get(i);
			if (!listCheckedCards.contains(name)) {
				listCheckedCards.add(name);
			}
		}
		final PlayerRole playerRole = mapRoles.get(Constant.beanUser.getId());
		playerRole.setCheckedTextureForImage(listCheckedCards);
		final List<Image> cardsList = playerRole.getCardsList();
		if (countActor != null) {
			countActor.remove();
			countActor = null;
		}
		// Cards gather 175 px left of the card position. Card i moves over 0.05·i s, so card 0
		// jumps there at once and card 4 takes 0.2 s. Only the last card carries the follow-up
		// reveal, after a 0.3 s pause.
		final Vector2 cardPosTemp = playerRole.getCardPos();
		final Vector2 cardVector2 = new Vector2(cardPosTemp.x - 175, cardPosTemp.y);
		playerRole.showCards();
		for (i = 0; i < cardsList.size(); i++) {
			final Image imgCard = cardsList.get(i);
			final MoveToAction moveTo = Actions.moveTo(cardVector2.x, cardVector2.y, (float) (0.05 * i));
			if (i == cardsList.size() - 1) {
				SequenceAction showNiuAnim = createShowCardNiuSelfAnim(playerRole, cardVector2, numNiu);
				imgCard.addAction(Actions.sequence(moveTo, Actions.delay(0.3f), showNiuAnim));
			} else {
				imgCard.addAction(moveTo);
			}
		}
	}

	/**
	 * Builds the local reveal tail: spread the cards, wait 0.2 s, then show the count value. Both
	 * run steps read the role's card list when they run, not when the sequence is built.
	 */
	private SequenceAction createShowCardNiuSelfAnim(final PlayerRole playerRole, final Vector2 cardPos,
			final int numNiu) {
		final List<Image> cardsList = playerRole.getCardsList();
		RunnableAction runStep1 = Actions.run(new Runnable() {
			@Override
			public void run() {
				// Each card is spread to cardPos.x + i·CardWidth. Cards 0 to 2 also get a second
				// move 20 px further left with the same duration. Actions run in the order they
				// were added, so the later move sets the final place. This opens a 20 px gap
				// between the third and fourth card.
				int i = cardsList.size() - 1;
				for (; i >= 0; i--) {
					Image imgCard = cardsList.get(i);
					imgCard.addAction(Actions.moveTo(cardPos.x + i * Constant.CardWidth, cardPos.y, (float) (i * 0.1)));
					if (i < 3) {
						imgCard.addAction(Actions.moveTo(cardPos.x + i * Constant.CardWidth - 20, cardPos.y, (float) (i * 0.1)));
					}
				}
			}
		});
		RunnableAction runStep2 = Actions.run(new Runnable() {
			@Override
			public void run() {
				playerRole.showCow(numNiu);
				// A value of 10 vibrates for 1500 ms and shakes each card. The eleven 0.1 s moves
				// add up to zero (−10 + 4·(20 − 20) + 20 − 10), so each card ends where it started
				// after 1.1 s. Other values only show the count.
				if (numNiu == 10) {
					AstSound.vibrate(1500);
					int i = 0;
					for (; i < cardsList.size(); i++) {
						Image imgCard = cardsList.get(i);
						MoveByAction moveBy1 = Actions.moveBy(-10, 0, 0.1f);
						MoveByAction moveBy2 = Actions.moveBy(20, 0, 0.1f);
						MoveByAction moveBy3 = Actions.moveBy(-20, 0, 0.1f);
						MoveByAction moveBy4 = Actions.moveBy(20, 0, 0.1f);
						MoveByAction moveBy5 = Actions.moveBy(-20, 0, 0.1f);
						MoveByAction moveBy6 = Actions.moveBy(20, 0, 0.1f);
						MoveByAction moveBy7 = Actions.moveBy(-20, 0, 0.1f);
						MoveByAction moveBy8 = Actions.moveBy(20, 0, 0.1f);
						MoveByAction moveBy9 = Actions.moveBy(-20, 0, 0.1f);
						MoveByAction moveBy10 = Actions.moveBy(20, 0, 0.1f);
						MoveByAction moveBy11 = Actions.moveBy(-10, 0, 0.1f);
						imgCard.addAction(Actions.sequence(moveBy1, moveBy2, moveBy3, moveBy4, moveBy5, moveBy6,
								moveBy7, moveBy8, moveBy9, moveBy10, moveBy11));
					}
				} else {
					return;
				}
			}
		});
		return Actions.sequence(runStep1, Actions.delay(0.2f), runStep2);
	}

	/**
	 * Another player's reveal: index 1 is the user id, index 2 the count value and index 3 the
	 * cards.
	 */
	private void executeShowCard(JSONArray jaData) {
		final String userId = jaData.getString(1);
		final int numNiu = jaData.getIntValue(2);
		final JSONArray cardsArray = jaData.getJSONArray(3);
		this.showCardsCommon(userId, numNiu, cardsArray);
	}

	/**
	 * Collapses a side player's small cards into one stack before the reveal. Left seats stack on
	 * card 0's spot (cardPos.x), so the loop starts at 1. Right seats stack on cardPos.x +
	 * 2·CardWidthSm, which is card 4's spot (4 · CardWidthSm/2). That loop runs backward so card
	 * 0, whose move takes 0 s, carries the reveal. Seats on neither side are left unchanged.
	 */
	private void showCardsCommon(final String userId, final int numNiu, final JSONArray cardsArray) {
		final PlayerRole playerRole = mapRoles.get(userId);
		final List<Image> cardsList = playerRole.getCardsList();
		final Vector2 cardPos = playerRole.getCardPos();
		final RoomPosition position = playerRole.getPosition();
		if (position == RoomPosition.LeftDown || position == RoomPosition.LeftUp) {
			for (int i = 1; i < cardsList.size(); i++) {
				MoveToAction moveTo = Actions.moveTo(cardPos.x, cardPos.y, 0.05f * i);
				Image imgCard = cardsList.get(i);
				if (i == cardsList.size() - 1) {
					SequenceAction showNiuAnim = createShowCardNiuAnim(userId, numNiu, cardsArray);
					imgCard.addAction(Actions.sequence(moveTo, Actions.delay(0.3f), showNiuAnim));
				} else {
					imgCard.addAction(moveTo);
				}
			}
		} else if (position == RoomPosition.RightDown || position == RoomPosition.RightUp) {
			for (int i = cardsList.size() - 1; i >= 0; i--) {
				MoveToAction moveTo = Actions.moveTo(cardPos.x + Constant.CardWidthSm * 2, cardPos.y, 0.05f * i);
				Image imgCard = cardsList.get(i);
				if (i == 0) {
					SequenceAction showNiuAnim = createShowCardNiuAnim(userId, numNiu, cardsArray);
					imgCard.addAction(Actions.sequence(moveTo, Actions.delay(0.3f), showNiuAnim));
				} else {
					imgCard.addAction(moveTo);
				}
			}
		}
	}

	/**
	 * Spreads a side player's cards again, starts the role's reveal animation with the received
	 * cards, and shows the count value 0.3 s later.
	 */
	private SequenceAction createShowCardNiuAnim(final String userId, final int numNiu, final JSONArray cardsArray) {
		final PlayerRole playerRole = mapRoles.get(userId);
		final List<Image> cardsList = playerRole.getCardsList();
		final Vector2 cardPos = playerRole.getCardPos();
		final RoomPosition position = playerRole.getPosition();
		RunnableAction runStep1 = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (position == RoomPosition.RightDown || position == RoomPosition.RightUp) {
					int i = cardsList.size() - 1;
					for (; i >= 0; i--) {
						final Image imgCard = cardsList.get(i);
						// Right seats spread at half-card spacing, and cards 0 to 2 get a later
						// move 21 px further left. Left seats spread 21 px to the right, and cards
						// 0 to 2 get a later move without that offset. Both ways leave a 21 px gap
						// between the third and fourth card.
						final MoveToAction moveTo = Actions.moveTo(cardPos.x + i * Constant.CardWidthSm / 2, cardPos.y, (float) ((5 - i) * 0.1));
						imgCard.addAction(moveTo);
						if (i < 3) {
							final MoveToAction moveTo2 = Actions.moveTo(cardPos.x + i * Constant.CardWidthSm / 2 - 21, cardPos.y,
									(float) ((5 - i) * 0.1));
							imgCard.addAction(moveTo2);
						}
					}
				} else if (position == RoomPosition.LeftDown || position == RoomPosition.LeftUp) {
					int i = cardsList.size() - 1;
					for (; i >= 0; i--) {
						final MoveToAction moveTo = Actions.moveTo(cardPos.x + i * Constant.CardWidthSm / 2 + 21, cardPos.y, (float) (i * 0.1));
						final Image imgCard = cardsList.get(i);
						imgCard.addAction(moveTo);
						if (i < 3) {
							final MoveToAction moveTo2 = Actions.moveTo(cardPos.x + i * Constant.CardWidthSm / 2, cardPos.y, (float) (i * 0.1));
							imgCard.addAction(moveTo2);
						}
					}
				}
				playerRole.showCardAnim(cardsArray, cardPos);
			}
		});
		RunnableAction runStep2 = Actions.run(new Runnable() {
			@Override
			public void run() {
				playerRole.showCow(numNiu);
			}
		});
		return Actions.sequence(runStep1, Actions.delay(0.3f), runStep2);
	}

	/**
	 * Rebuilds a round already in progress for a player who joins mid-game. Index 1 is the banker
	 * id and index 2 the ids whose cards are still face down. Index 3 holds [id, count value, five
	 * card names] entries. The 30 s clock starts only if either list is non-empty.
	 */
	private void executePalying(JSONArray jaData) {
		readyActor.hide();
		this.hideAllReadyTag();
		String userId = jaData.getString(1);
		JSONArray putCardUsers = jaData.getJSONArray(2);
		final JSONArray showCardUsers = jaData.getJSONArray(3);
		if (putCardUsers.size() != 0 || showCardUsers.size() != 0) {
			clockActor.show(30, ClockActor.ClockType.Counting);
		}
		final PlayerRole playerRole = mapRoles.get(userId);
		if (playerRole != null) {
			playerRole.showZhuanJiaTag(true);
			playerRole.getBettorActor().showChip(0L);
		}

		int i = 0;
		for (; i < putCardUsers.size(); i++) {
			String userPlayerId = putCardUsers.getString(i);
			final PlayerRole role = mapRoles.get(userPlayerId);
			role.setPlayering();
			final Vector2 cardPos = role.getCardPos();
			final List<Image> cardsList = role.getCardsList();
			int j = 0;
			// Each face-down player gets five card backs. The local player's backs are full size
			// at CardWidth spacing from cardPos.x − 175. Others' backs are small, at half-card
			// overlap from cardPos.x. These are the same layouts the reveal methods start from.
			for (; j < 5; j++) {
				final Image imgCardBack = new Image(ttureAtlas.findRegion("owncard"));
				imgCardBack.setOrigin(Align.center);
				if (userPlayerId.equals(Constant.beanUser.getId())) {
					imgCardBack.setPosition(cardPos.x - 175 + j * Constant.CardWidth, cardPos.y);
					imgCardBack.setSize(Constant.CardWidth, Constant.CardHeight);
				} else {
					imgCardBack.setPosition(cardPos.x + j * Constant.CardWidthSm / 2, cardPos.y);
					imgCardBack.setSize(Constant.CardWidthSm, Constant.CardHeightSm);
				}
				cardsList.add(imgCardBack);
				addActorInContentLayer(imgCardBack);
			}
		}
		for (i = 0; i < showCardUsers.size(); i++) {
			JSONArray showCardPlayer = showCardUsers.getJSONArray(i);
			String userPlayerId = showCardPlayer.getString(0);
			final int numNiu = showCardPlayer.getIntValue(1);
			final JSONArray pai = showCardPlayer.getJSONArray(2);
			final PlayerRole role = mapRoles.get(userPlayerId);
			role.setPlayering();
			final Vector2 cardPos = role.getCardPos();
			final List<Image> cardsList = role.getCardsList();
			int j = 0;
			for (; j < 5; j++) {
				// Face-up cards are looked up by name in the card atlas and placed in the same
				// layouts as the card backs.
				TextureRegionDrawable drawable = new TextureRegionDrawable(textureAtlasCard.findRegion(pai.getString(j)));
				Image imgCard = new Image(drawable);
				imgCard.setOrigin(Align.center);
				this.addActorInContentLayer(imgCard);
				cardsList.add(imgCard);
				if (userPlayerId.equals(Constant.beanUser.getId())) {
					imgCard.setPosition(cardPos.x - 175 + j * Constant.CardWidth, cardPos.y);
					imgCard.setSize(Constant.CardWidth, Constant.CardHeight);
				} else {
					imgCard.setSize(Constant.CardWidthSm, Constant.CardHeightSm);
					imgCard.setPosition(cardPos.x + j * Constant.CardWidthSm / 2, cardPos.y);
				}
			}
			role.showCow(numNiu);
		}
	}

	/**
	 * Settles the round. It asks for the local user's new level and score, locks the socket
	 * manager and hides the clock. After 1.5 s it applies the results and unlocks, so the lock
	 * spans the whole settle delay. Index 1 is an array of objects with "id", "score" and "clip".
	 * Each player gets its result ("clip") and new score. The local player also gets a fresh
	 * game-over dialog and the task for the current room type.
	 */
	private void executeGameOver(final JSONArray jaData) {
		// Their replies arrive through execute, which updates the local user's level and score.
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATELEVEL);
		SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATEUSERSCORE);
		SocketIOMgr.lock();
		clockActor.hide(0);
		final RunnableAction runStep1 = Actions.run(new Runnable() {
			@Override
			public void run() {
				JSONArray userInfoArray = jaData.getJSONArray(1);
				int i = 0;
				for (; i < userInfoArray.size(); i++) {
					JSONObject userInfoObj = userInfoArray.getJSONObject(i);
					String userId = userInfoObj.getString("id");
					long score = userInfoObj.getLongValue("score");
					long resultScore = userInfoObj.getLongValue("clip");
					PlayerRole playerRole = mapRoles.get(userId);
					playerRole.getBettorActor().showChip(0L);
					playerRole.showZhuanJiaTag(false);
					playerRole.setPlayeringNo();
					playerRole.getBettorActor().showResult(resultScore);
					playerRole.getBettorActor().showScore(score);
					if (Constant.beanUser.getId().equals(userId)) {
						if (gameOverView != null) {
							gameOverView.dispose();
							gameOverView = null;
						}
						gameOverView = new GameOverView(RoomCommonView.this, resultScore);
						addActorInDialogHigherLayer(gameOverView.getView());
						if (Constant.roomType == RoomType.PUBLIC) {
							TaskSysLogic.doRoomTask_Public_230();
						} else if (Constant.roomType == RoomType.ELITE) {
							TaskSysLogic.doRoomTask_Elite_270();
						} else if (Constant.roomType == RoomType.SHRIMP) {
							TaskSysLogic.doRoomTask_Shrimp_250();
						} else if (Constant.roomType == RoomType.SHARK) {
							TaskSysLogic.doRoomTask_Shark_280();
						}
					}
				}
				// Resets the table for the next game: bet total and chips, cached role actors, the
				// more button, an 8 s pre-game clock, the ready button, and the auto-ready
				// animation when that setting is on.
				totalBetActor.changeTotalBet("0");
				numTotalBet = 0;
				clearAllBetChips();
				clearAllCacheActor();
				moreActor.disableBtn(false);
				gameOverView = null;
				clockActor.show(8, ClockActor.ClockType.WillBegin);
				readyActor.show();
				if (Constant.settingModel.isAutoReady()) {
					autoReadyAnimActor.showInterval(1130, 45, RoomCommonView.this.getView());
				}
				SocketIOMgr.unlock();
				if (countActor != null) {
					countActor.dispose();
					countActor.remove();
					countActor = null;
				}
			}
		});
		this.getView().addAction(Actions.sequence(Actions.delay(1.5f), runStep1));
	}

	/**
	 * Starts dealing. Index 1 holds the local player's cards and index 2 the other players dealt
	 * in. With more than one card, the local id is appended so the deal loop gives the local
	 * player cards too. Otherwise the local player is marked as sitting out. The deal starts after
	 * a 2 s pause.
	 */
	private void executeSendCard(JSONArray jaData) {
		Constant.platformCommon.umengEvent("sendcardcounts");
		if (Constant.roomType == RoomType.ELITE) {
			Constant.platformCommon.umengEvent("jinyingputcards");
		}
		hideAllReadyTag();
		final JSONArray userIdArrays = jaData.getJSONArray(2);
		final JSONArray myCardArrays = jaData.getJSONArray(1);
		PlayerRole mePlayerRole = mapRoles.get(Constant.beanUser.getId());
		if (myCardArrays.size() > 1) {
			userIdArrays.add(Constant.beanUser.getId());
		} else {
			mePlayerRole.setPlayeringNo();
		}
		this.getView().addAction(Actions.sequence(Actions.delay(2.0f), Actions.run(new Runnable() {
			@Override
			public void run() {
				clockActor.hide(0);
				sendCardsAnim(userIdArrays, myCardArrays);
			}
		})));
	}

	/**
	 * Builds the local post-deal steps: gather the cards at the row's left edge, reveal them after
	 * 0.3 s, and 0.5 s later hide them and open a new CountActor. It reads card 0's width, so the
	 * local player must already have cards.
	 */
	private SequenceAction createSendCardAfterAnim(final JSONArray myCardArrays) {
		final PlayerRole playerRole = mapRoles.get(Constant.beanUser.getId());
		final List<Image> cardsList = playerRole.getCardsList();
		final Vector2 cardPosTemp = playerRole.getCardPos();
		// Left edge of a five-card row centred on the card position: with cards 100 px wide and
		// cardPos.x = 640, x = 640 − 250 = 390.
		final Vector2 cardPos = new Vector2(cardPosTemp.x - cardsList.get(0).getWidth() * 5 / 2, cardPosTemp.y);
		RunnableAction runStep1 = Actions.run(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < cardsList.size(); i++) {
					Image imgCard = cardsList.get(i);
					imgCard.addAction(Actions.moveTo(cardPos.x, cardPos.y, 0.05f * i));
				}
			}
		});
		RunnableAction runStep2 = Actions.run(new Runnable() {
			@Override
			public void run() {
				playerRole.showCardAnim(myCardArrays, cardPos);
			}
		});
		RunnableAction runStep3 = Actions.run(new Runnable() {
			@Override
			public void run() {
				playerRole.hideCards();
				if (countActor != null) {
					countActor.dispose();
					countActor.remove();
					countActor = null;
				}
				countActor = new CountActor(RoomCommonView.this, myCardArrays);
			}
		});
		return Actions.sequence(runStep1, Actions.delay(0.3f), runStep2, Actions.delay(0.5f), runStep3);
	}

	/**
	 * Clears each role's cached actors, then deals five card backs per player in round-robin
	 * order. Card i goes to player i % n, so with n = 3 the order is p0, p1, p2, p0 and so on.
	 * Card i starts rotated −90° at the top centre. After i·0.07 s it moves and turns upright over
	 * 0.1 s.
	 */
	private void sendCardsAnim(final JSONArray userIdArrays, final JSONArray myCardArrays) {
		clearAllCacheActor();
		AstSound.playFaPai();
		float delay = 0.07f, duration = 0.1f;
		for (int i = 0; i < userIdArrays.size() * 5; i++) {
			PlayerRole playerRole = mapRoles.get(userIdArrays.getString(i % userIdArrays.size()));
			playerRole.setPlayering();
			Vector2 cardPos = playerRole.getCardPos();
			List<Image> cardsList = playerRole.getCardsList();
			int cardsCount = cardsList.size();
			Image imgCardBack = new Image(ttureAtlas.findRegion("owncard"));
			imgCardBack.setOrigin(Align.center);
			imgCardBack.setPosition(640 - imgCardBack.getWidth() / 2, 500);
			imgCardBack.setRotation(-90);
			addActorInContentLayer(imgCardBack);
			ParallelAction parallel;
			if (Constant.beanUser.getId().equals(playerRole.getBeanUser().getId())) {
				imgCardBack.setSize(Constant.CardWidth, Constant.CardHeight);
				// The slot comes from how many cards the player already holds. Local cards 100 px
				// wide around x = 640 land at 390, 490, 590, 690 and 790. Small cards step by half
				// their width so they overlap.
				float x = cardPos.x - imgCardBack.getWidth() * 5 / 2 + cardsCount * imgCardBack.getWidth();
				MoveToAction moveTo = Actions.moveTo(x, cardPos.y, duration);
				DelayAction delayStep1 = Actions.delay(i * delay, moveTo);
				DelayAction delayStep2 = Actions.delay(i * delay, Actions.rotateTo(0, duration));
				parallel = Actions.parallel(delayStep1, delayStep2);
			} else {
				imgCardBack.setSize(Constant.CardWidthSm, Constant.CardHeightSm);
				float x = cardPos.x + cardsCount * imgCardBack.getWidth() / 2;
				MoveToAction moveTo = Actions.moveTo(x, cardPos.y, duration);
				DelayAction delayStep1 = Actions.delay(i * delay, moveTo);
				DelayAction delayStep2 = Actions.delay(i * delay, Actions.rotateTo(0, duration));
				parallel = Actions.parallel(delayStep1, delayStep2);
			}
			cardsList.add(imgCardBack);
			// Only the last card, 5n − 1, carries the tail. The tail stops the deal sound, waits
			// 0.5 s, runs the local reveal if there are local cards, and then starts the 25 s
			// clock. The break ends the loop on that final card.
			if (i == userIdArrays.size() * 5 - 1) {
				SequenceAction sequence = Actions.sequence(parallel, Actions.run(new Runnable() {

					@Override
					public void run() {
						AstSound.playFaPaiStop();
					}
				}), Actions.delay(0.5f));
				if (myCardArrays.size() > 0) {
					SequenceAction sendCardAfterAnim = createSendCardAfterAnim(myCardArrays);
					sequence.addAction(sendCardAfterAnim);
				}
				sequence.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						clockActor.show(25, ClockActor.ClockType.Counting);
					}
				}));
				imgCardBack.addAction(sequence);
				break;
			} else {
				imgCardBack.addAction(parallel);
			}
		}
	}

	/**
	 * A banker was chosen (index 1 is its id). A local player who is not in the round loses the
	 * ready button and keeps the more button. A local player in the round has the more button
	 * disabled until game over. Ready tags and the auto-ready animation are cleared, and then the
	 * banker tag is animated.
	 */
	private void executeBoss(JSONArray jaData) {
		if (!mapRoles.get(Constant.beanUser.getId()).isPlayering()) {
			readyActor.hide();
			moreActor.disableBtn(false);
		} else {
			moreActor.disableBtn(true);
		}
		this.autoReadyAnimActor.removeAnimation();
		hideAllReadyTag();
		PlayerRole playerRole = mapRoles.get(jaData.getString(1));
		Image imgZhuangJia = createImage("img_zhuangjia");
		// Centred on the stage.
		imgZhuangJia.setPosition((Constant.Width - imgZhuangJia.getWidth()) / 2, (Constant.Higth - imgZhuangJia.getHeight()) / 2);
		// The banker tag starts centred on the stage.
		moveZhuangJiaTagAnim(playerRole, imgZhuangJia);
	}

	/**
	 * Removes and disposes the leaving player's role; the id at index 1 must be seated.
	 */
	private void executeLeave(JSONArray jaData) {
		mapRoles.remove(jaData.getString(1)).removeAndDispose();
	}

	private void executeChangTable(JSONArray jaData) {
		int state = jaData.getIntValue(1);
		// State 1 rejoins at a new seat index. States 2 and 5 block input, show a toast after 4 s,
		// and leave with ClientHall after another 3 s. State 11 refuses a leave: it shows a toast and
		// undoes the leave's loading spinner and table-change flag.
		if (state == 1) {
			Constant.platformCommon.umengEvent("changtable");
			// This seat index picks the row of RoomPosition.gamePos that executeAddUser uses for
			// later players.
			Constant.roomPosIndex = jaData.getIntValue(2);
			SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientRoom, 1);
		} else if (state == 2) {
			Constant.platformCommon.umengEvent("outJingYing");
			this.getView().setTouchable(Touchable.disabled);
			this.getView().addAction(Actions.sequence(Actions.delay(4.0f), Actions.run(new Runnable() {

				@Override
				public void run() {
					ViewMgr.showToast("金币不够,你已被淘汰!即将离开本桌...");
				}
			}), Actions.delay(3.0f), Actions.run(new Runnable() {
				@Override
				public void run() {
					SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
				}
			})));
		} else if (state == 5) {
			this.getView().setTouchable(Touchable.disabled);
			this.getView().addAction(Actions.sequence(Actions.delay(4.0f), Actions.run(new Runnable() {

				@Override
				public void run() {
					ViewMgr.showToast("金币超过了该房限制，即将离开本桌...!");
				}
			}), Actions.delay(3.0f), Actions.run(new Runnable() {
				@Override
				public void run() {
					SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
				}
			})));
		} else if (state == 11) {
			ViewMgr.hideLoading();
			Constant.isChangeTable = false;
			ViewMgr.showToast("游戏未结束！无法退出！");
		}
	}

	/**
	 * Index 1 is the user id. The player shows as ready and counts as playing, and the local ready
	 * button goes away when it is the local user.
	 */
	private void executeReady(JSONArray jaData) {
		AstSound.playReady();
		String userId = jaData.getString(1);
		PlayerRole playerRole = mapRoles.get(userId);
		playerRole.setReady(true);
		playerRole.setPlayering();
		if (Constant.beanUser.getId().equals(userId)) {
			this.readyActor.hide();
		}
	}

	/**
	 * Leaving during a table change joins another room of the same type; otherwise it returns to
	 * the hall. The change flag is cleared either way.
	 */
	private void executeMyLeaveRoom() {
		ViewMgr.hideLoading();
		if (Constant.isChangeTable) {
			SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.JOINROOM, Constant.roomType.type);
		} else {
			SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
		}
		Constant.isChangeTable = false;
	}

	/**
	 * Index 1 is the bettor, index 2 the amount and index 3 the bettor's new score. The amount is
	 * added to the round total and split by the chips bar into chip region names. Each chip is
	 * flown to the pile.
	 */
	private void executeBet(JSONArray jaData) {
		AstSound.playBet();
		int currentBetMoney = jaData.getIntValue(2);
		this.numTotalBet += currentBetMoney;
		this.totalBetActor.changeTotalBet(this.numTotalBet + "");
		String userId = jaData.getString(1);
		long score = jaData.getLongValue(3);
		final PlayerRole playerRole = mapRoles.get(userId);
		playerRole.getBettorActor().showChip(currentBetMoney);
		playerRole.getBettorActor().showScore(score);
		String[] betsArray = chipsBarActor.getBetsArray(currentBetMoney + "");
		for (int i = 0; i < betsArray.length; i++) {
			// Random landing point: left in [560, 780) and top in [440, 555). With random 0.5 and
			// a 50 px chip, left = 670 and the chip ends at x = 620.
			final float left = (float) Math.random() * 220 + 560;
			final float top = (float) Math.random() * 115 + 440;
			Image imgChip = new Image(textureAtlasCard.findRegion(betsArray[i]));
			imgChip.setSize(imgChip.getWidth() * 0.9f, imgChip.getHeight() * 0.9f);
			if (playerRole.getBeanUser().getId().equals(Constant.beanUser.getId())) {
				// Local chips start at (650, 125), near the chips bar; other players' chips start
				// at their card position.
				imgChip.setPosition(650, 125);
			} else {
				Vector2 cardPos = playerRole.getCardPos();
				imgChip.setPosition(cardPos.x, cardPos.y);
			}
			addActorInContentLayer(imgChip);
			MoveToAction moveTo = Actions.moveTo(left - imgChip.getWidth(), top - imgChip.getHeight(), 0.35f);
			imgChip.addAction(Actions.sequence(moveTo, Actions.run(new Runnable() {
				@Override
				public void run() {
					// 隐藏筹码兰
					if (playerRole.getBeanUser().getId().equals(Constant.beanUser.getId())) {
						// This runs once for each chip of a local bet.
						chipsBarActor.hideChipsBar();
					}
				}
			})));
			listBetImgs.add(imgChip);
		}
	}

	/**
	 * Swings the banker tag ±100 px three times (1.2 s in all). It then moves to the banker's card
	 * spot and on to the banker-tag spot, and is removed when the role's own tag is shown. The
	 * chips bar opens only when someone else is banker and the local player is in the round, and a
	 * 6 s betting clock then starts.
	 */
	private void moveZhuangJiaTagAnim(final PlayerRole playerRole, final Image imgZhuangJia) {
		final Vector2 zhuangJiaPos = playerRole.getZhuangJiaPos();
		final Vector2 cardPos = playerRole.getCardPos();
		this.addActorInContentLayer(imgZhuangJia);
		final float leftX = imgZhuangJia.getX() - 100;
		final float rightX = imgZhuangJia.getX() + 100;
		final float y = imgZhuangJia.getY();
		final MoveToAction moveToStart = Actions.moveTo(leftX, y, 0.2f);
		final MoveToAction moveToEnd = Actions.moveTo(rightX, y, 0.2f);
		final RepeatAction repeat = Actions.repeat(3, Actions.sequence(moveToStart, moveToEnd));
		imgZhuangJia.addAction(Actions.sequence(repeat, Actions.run(new Runnable() {
			@Override
			public void run() {
				final MoveToAction moveToStart2 = Actions.moveTo(cardPos.x, cardPos.y, 0.2f);
				final MoveToAction moveToEnd2 = Actions.moveTo(zhuangJiaPos.x, zhuangJiaPos.y, 0.2f);
				imgZhuangJia.addAction(Actions.sequence(moveToStart2, moveToEnd2, Actions.run(new Runnable() {
					@Override
					public void run() {
						imgZhuangJia.remove();
						playerRole.showZhuanJiaTag(true);
						if (!playerRole.getBeanUser().getId().equals(Constant.beanUser.getId())) {
							if (mapRoles.get(Constant.beanUser.getId()).isPlayering()) {
								chipsBarActor.showChipsBar();
							}
						}
						clockActor.show(6, ClockActor.ClockType.Betting);
					}
				})));
			}
		})));
	}

	/**
	 * Removes each flown chip from the stage and from the list through one iterator.
	 */
	private void clearAllBetChips() {
		for (Iterator<Image> it = listBetImgs.iterator(); it.hasNext();) {
			final Image next = it.next();
			next.remove();
			it.remove();
		}
	}

	private void clearAllCacheActor() {
		for (Iterator<Map.Entry<String, PlayerRole>> it = mapRoles.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, PlayerRole> item = it.next();
			final PlayerRole role = item.getValue();
			role.clearCacheActor();
		}
	}

	private void hideAllReadyTag() {
		for (PlayerRole role : mapRoles.values()) {
			role.setReady(false);
		}
	}

	/**
	 * Null seats the local user at the default position, not yet playing. Otherwise the user is
	 * parsed from the array. Index 7 is the server seat, mapped through gamePos[roomPosIndex] to a
	 * screen position. Index 8 is the ready flag, and a ready player also counts as playing. A
	 * repeated id replaces its map entry.
	 */
	private void executeAddUser(JSONArray jaData) {
		PlayerRole role;
		User beanUser;
		if (jaData == null) {
			beanUser = Constant.beanUser;
			role = new PlayerRole(this, beanUser, RoomPosition.Default, true);
			role.setPlayeringNo();
			mapRoles.put(beanUser.getId(), role);
		} else {
			beanUser = User.createJsonArrayAtRoom(jaData);
			boolean isReady = jaData.getBooleanValue(8);// 是否准备
			int seatIndex = jaData.getIntValue(7);
			int posIndex = RoomPosition.gamePos[Constant.roomPosIndex][seatIndex];
			role = new PlayerRole(this, beanUser, RoomPosition.checkPosition(posIndex), false);
			if (isReady) {
				role.setPlayering();
			} else {
				role.setPlayeringNo();
			}
			role.setReady(isReady);
			mapRoles.put(beanUser.getId(), role);
		}
	}
}
