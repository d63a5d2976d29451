/*
 * Builds the card-arranging panel: a row of four value labels over a background image, one
 * tappable image per card from the given array, and two buttons beneath. Tapping a card raises it
 * and adds its name to the chosen list, or lowers it and removes it; each tap then rebuilds the
 * labels from that list, putting each card's value in its own label and the sum in the fourth. The
 * show-card button sends SHOWCARD with the chosen names only when exactly three are chosen, while
 * the other button sends NOCOWSHOW. The constructor puts the panel in the room's dialog layer, and
 * remove() detaches it and frees its font.
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.config.Constant;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.TextUtils;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 摆牌功能的界面Actor
 */

public class CountActor implements Disposable {
	
	private SimpleRoomView roomView;
	/** 按钮不要拼 */
	private ImageButton btnNoNiu;
	/** 按钮亮牌 */
	private ImageButton btnShowCard;
	
	/** 所有图像牌Card */
	private List<Image> listAllImageCards = new ArrayList<Image>();
	/** 所有的标签Label */
	private List<Label> listLabels = new ArrayList<Label>();
	
	/** 已选择的牌 */
	private List<String> listCheckedCards = new ArrayList<String>();
	/** 所有的牌名数据 */
	private List<String> listAllCardsName = new ArrayList<String>();
	
	/** 自己的牌 */
	private JSONArray myCardArrays;
	/**
	 * Owned by this object and shared by all four labels through their style, so the labels cannot
	 * render once dispose() has freed it.
	 */
	private BitmapFont btmFont;
	private Table rootGroup;
	
	public CountActor(SimpleRoomView roomView, JSONArray myCardArrays) {
		this.roomView = roomView;
		this.myCardArrays = myCardArrays;
		
		// Generated only for the characters the labels can show: digits and '*' from card values
		// and sums.
		this.btmFont = TextUtils.getFreeTypeBitmapFont(35, "-0123456789*df");
		rootGroup = new Table();
		initView();
		
		// The preferred size comes from the cells initView added, so this must follow initView().
		rootGroup.setSize(rootGroup.getPrefWidth(), rootGroup.getPrefHeight());
		// Centres the panel on x 640 at a fixed y of 99; for example, a width of 800 gives x 240.
		rootGroup.setPosition(640 - rootGroup.getWidth() / 2f, 99);
		roomView.addActorInDialogLayer(rootGroup);
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		Table tableCenter = new Table();
		
		Image imgCountBg = new Image(roomView.ttureAtlas.findRegion("img_lipai"));
		Label.LabelStyle labelStyle = new Label.LabelStyle(btmFont, btmFont.getColor());
		
		// 第一、二、三张牌的值label
		Label lab1 = new Label("", labelStyle);
		lab1.setAlignment(Align.center);
		Label lab2 = new Label("", labelStyle);
		lab2.setAlignment(Align.center);
		Label lab3 = new Label("", labelStyle);
		lab3.setAlignment(Align.center);
		
		// 总值label
		Label lab4 = new Label("", labelStyle);
		lab4.setAlignment(Align.center);
		
		// The order matters: updateLabel() writes the i-th chosen card into index i and always
		// writes the total into index 3.
		listLabels.add(lab1);
		listLabels.add(lab2);
		listLabels.add(lab3);
		listLabels.add(lab4);
		
		// 加入值的label
		Table table = new Table();
		// Every cell is 60 wide, and the later cells are set 35 apart.
		table.defaults().center().width(60);
		table.add(lab1).center();
		table.add(lab2).spaceLeft(35);
		table.add(lab3).spaceLeft(35);
	    table.add(lab4).spaceLeft(35);
		
		// Given the background's size and laid over it in tempGroup, so the labels spread across
		// the background image.
		table.setSize(imgCountBg.getWidth(), imgCountBg.getHeight());

		Group tempGroup = new Group();
		tempGroup.setSize(imgCountBg.getWidth(), imgCountBg.getHeight());
		tempGroup.addActor(imgCountBg);
		tempGroup.addActor(table);
		
		tableCenter.add(tempGroup).row();
		// 加入所有的牌
		Table tableCard = new Table();
		// Adds one image per array entry in order, and createCardItem() also records each name in
		// listAllCardsName.
		for (int i = 0, size = myCardArrays.size(); i < size; i++) {
			String cardName = myCardArrays.getString(i);
			tableCard.add(createCardItem(cardName)).size(Constant.CardWidth, Constant.CardHeight);
		}
		tableCenter.add(tableCard).spaceTop(5).row();
		
		TextureRegionDrawable imageUp1 = new TextureRegionDrawable(roomView.ttureAtlas.findRegion("liangpai2"));
		TextureRegionDrawable imageDown1 = new TextureRegionDrawable(roomView.ttureAtlas.findRegion("liangpai1"));
		btnShowCard = new ImageButton(imageUp1, imageDown1);
		
		TextureRegionDrawable imageUp2 = new TextureRegionDrawable(roomView.ttureAtlas.findRegion("wuniu2"));
		TextureRegionDrawable imageDown2 = new TextureRegionDrawable(roomView.ttureAtlas.findRegion("wuniu1"));
		btnNoNiu = new ImageButton(imageUp2, imageDown2);
		
		// Both buttons share one listener, which tells them apart with getListenerActor().
		btnShowCard.addListener(listener);
		btnNoNiu.addListener(listener);
		
		tableCenter.setSize(tableCenter.getPrefWidth(), tableCenter.getPrefHeight());
		
		// The card area spans three columns, and the row below holds a button, an empty cell as
		// wide as the card area, then the other button.
		rootGroup.add(tableCenter).colspan(3).row();
		rootGroup.add(btnNoNiu).spaceLeft(10).bottom();
		// 中间添加一个空的item
		rootGroup.add().width(tableCenter.getWidth());
		rootGroup.add(btnShowCard).spaceRight(10).bottom();
	}
	
	/**
	 * 创建一张牌 
	 */
	private Image createCardItem(final String cardName) {
		// The atlas region is looked up by the card name itself.
		final Image imgCard = new Image(roomView.textureAtlasCard.findRegion(cardName));
		
		// A centred origin makes the scale steps grow and shrink the card around its middle.
		imgCard.setOrigin(Align.center);
		imgCard.addListener(new SoundEffectClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// A card is chosen while it is in the list or its y is not 0, so a click during the
				// rise or fall animation takes the deselect branch. This guard also keeps at most
				// three cards chosen.
				if (imgCard.getY() == 0 && !listCheckedCards.contains(cardName) && listCheckedCards.size() < 3) {
					
					// 选择了牌
					ScaleToAction scaleToStep1 = Actions.scaleTo(1.2f, 1.2f, 0.05f);
					// Keeps x and moves the card to y 10, in a sequence that enlarges it to 1.2,
					// raises it, and then returns it to scale 1.
					MoveToAction moveToStep2 = Actions.moveTo(imgCard.getX(), 10, 0.1f, Interpolation.elasticOut);
					ScaleToAction scaleToStep3 = Actions.scaleTo(1f, 1f, 0.05f);
					imgCard.addAction(Actions.sequence(scaleToStep1, moveToStep2, scaleToStep3));
					listCheckedCards.add(cardName);
				} else {
					// 回到被选择牌之前
					// A rise still running is stopped so it cannot end above the lowered place.
					imgCard.clearActions();
					// clearActions() can stop the select sequence while the card is enlarged, so
					// the scale is reset here by hand.
					imgCard.setScale(1f);
					imgCard.addAction(Actions.moveTo(imgCard.getX(), 0, 0.1f, Interpolation.elasticOut));
					// remove(Object) drops the first entry equal to this name.
					listCheckedCards.remove(cardName);
				}
				
				updateLabel();
			}
		});
		
		listAllCardsName.add(cardName);
		listAllImageCards.add(imgCard);
		return imgCard;
	}
	
	/**
	 * 更新标签的值
	 */
	private void updateLabel() {
		// All four labels are blanked first, so slots with no chosen card and the total go empty,
		// and with nothing chosen the method stops there.
		Iterator<Label> iterator = listLabels.iterator();
		while (iterator.hasNext()) {
			Label label = iterator.next();
			label.setText("");
		}
		// 改标签值
		int size = listCheckedCards.size();
		if (size == 0) return;
		int numSum = 0;
		boolean hasGod = false;
		// The click guard keeps size at three or fewer, so index i stays within the first three
		// labels.
		for (int i = 0; i < size; i++) {
			Label label = listLabels.get(i);
			String cardName = listCheckedCards.get(i);
			String cardValue = cardStrToNum(cardName);
			if("*".equals(cardValue)) {
				hasGod = true; //有癞子
			}else {
			    int cardNum = Integer.parseInt(cardValue);
			    numSum += cardNum;
			}
		
			label.setText(cardValue);
			
		}
		//第四个标签显示总值
	    Label lab4 = listLabels.get(3);
	    // The total counts only values other than "*"; for example, 10 and 7 give "17". When a "*"
	    // card is chosen, the next line replaces the total with getSumToNiu(numSum).
	    lab4.setText(numSum+"");
	    if(hasGod) {
	     lab4.setText(getSumToNiu(numSum));
	    }
	}
	
	
	//有癞子时总值补齐到10的倍数
	private String getSumToNiu(int sum) {
		// Rounds the sum up to the next multiple of 10, capped at 30: 7 gives "10", 13 gives "20",
		// and 25 gives "30". A sum of 0, with only "*" cards chosen, gives "10".
		String value="";
		if(sum<=10) {
			value="10";
		}else if(sum>10&&sum<=20) {
			value="20";
		}else {
			value="30";
		}
		return value;
	}
	
	/**
	 * 转成string类型的牌值
	 * @param card
	 * @return
	 */
	private String cardStrToNum(String card) {
		String value;
		// Exactly "14" or "15" become "*". Any other name drops its last character and must leave
		// an integer string, because parseInt throws otherwise; for example, "13a" gives 13, shown
		// as "10", and "7a" gives "7".
		if(card.equals("14")|| card.equals("15")){
		      value= "*";
			}else {
				value = new String(card.substring(0,card.length()-1));
				int num = Integer.parseInt(value);
				if(num>10) {
					value="10";
				}
			}
		return value;
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView() attaches it.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			if (listenerActor == btnNoNiu) {
				// 不要牛
				SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.NOCOWSHOW);
			} else if (listenerActor == btnShowCard) {
				// 亮牌
				if (listCheckedCards.size() == 3) {
					// The names are sent in the order the cards were chosen.
					SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.SHOWCARD, 
							listCheckedCards.get(0), listCheckedCards.get(1), listCheckedCards.get(2));
				}
				
			}
		}
	};
	
	public Table getView() {
		return rootGroup;
	}

	@Override
	public void dispose() {
		// The null check lets dispose run twice without effect, since remove() also calls it.
		if (btmFont != null) {
			btmFont.dispose();
			btmFont = null;
		}
	}

	public void remove() {
		getView().remove();
		dispose();
	}
	
	/**
	 * 选择的牌的数据
	 */
	public List<String> getListCheckedCards() {
		// Returns the live list, so a caller sees each later tap.
		return listCheckedCards;
	}

	/**
	 * 所有牌的名字格式
	 */
	public List<String> getListAllCardsName() {
		return listAllCardsName;
	}

}
