/*
 * Builds a row of four chip images whose names hold their amounts, lets the player tap one to
 * select it as the current bet, and slides the row on and off screen. Selection state lives in
 * numCheckChip and in which chip is raised. A tap checks the user's score, then activateState
 * lowers every chip and raises and pulses the chosen one. showChipsBar reselects a chip each time
 * the bar comes back, and getCurrentCheckChipNum reports the amount to callers.
 */
package com.abc.game.view.room.hundred.widget;

import com.abc.game.ViewMgr;
import com.abc.game.config.Constant;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class ChipBarActor {
    /**
     * Each amount doubles as the atlas region name and the image name, which the listeners parse
     * back into a number.
     */
    private static final int[] chipNums = {100, 200, 500, 1000};
    /** 显示时候的位置 **/
    private Vector2 showVector2 = new Vector2(580, 15);
    /** 隐藏时候的位置 **/
    private Vector2 hideVector2 = new Vector2(580, -150);
    private long numCheckChip = 100; // 当前选中的筹码金额
    private Table grpChips;
    private SimpleRoomView roomView;

    public ChipBarActor(SimpleRoomView roomView) {
        this.roomView = roomView;
        grpChips = new Table();
        grpChips.setTransform(true);
        grpChips.setOrigin(Align.center);
        grpChips.defaults().center().space(35);
        grpChips.setPosition(hideVector2.x, hideVector2.y);
        roomView.addActorInContentLayer(grpChips);
        createChipsRoomType();
    }

    /**
     * 创建筹码
     */
    private void createChipsRoomType() {
        for (int i = 0; i < chipNums.length; i++) {
            final Image imgChip = new Image(roomView.textureAtlasCard.findRegion(String.valueOf(chipNums[i])));
            imgChip.setAlign(Align.center);
            imgChip.setName(String.valueOf(chipNums[i]));
            grpChips.add(imgChip);
            // 筹码点击显示
            imgChip.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    int chipScore = Integer.parseInt(imgChip.getName()); // 筹码金额
                    // An unaffordable chip only shows a toast; with a score of 300, a tap on 500
                    // leaves the selection as it was.
                    if (Constant.beanUser.getScore() < chipScore) {
                        ViewMgr.showToast("您的金币不足加注");
                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }
                    activateState(imgChip);
                    numCheckChip = Integer.valueOf(imgChip.getName()); // 当前激活的筹码
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
        grpChips.setSize(grpChips.getPrefWidth(), grpChips.getPrefHeight());
    }

    /** 激活状态 **/
    private void activateState(Image imgChip) {
        // A chip above y 0 is already raised, so a repeat tap does nothing.
        if (imgChip.getY() > 0) {
            return;
        }
        for (Cell<Image> cell : grpChips.getCells()) {
            Image actor = cell.getActor();
            actor.clearActions();
            if (actor.getY() > 0) {
                // With no duration, the chip drops back to y 0 at once.
                actor.addAction(Actions.moveBy(0, -actor.getY()));
            }
            actor.addAction(Actions.scaleTo(1, 1, 0.1f));
        }
        imgChip.clearActions();
        // The chip rises 25 over 0.2s, then pulses between scale 1.1 and 1 every 0.6s until the
        // next selection clears it.
        imgChip.addAction(Actions.sequence(Actions.moveBy(0, 25, 0.2f, Interpolation.circleIn), Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.3f), Actions.scaleTo(1f, 1f, 0.3f)))));
    }

    /** 返回当前选中的筹码 **/
    public long getCurrentCheckChipNum() {
        return this.numCheckChip;
    }

    /** 隐藏筹码 **/
    public void hideChipsBar() {
        grpChips.clearActions();
        // Touch is disabled while the bar is hidden, so chips can't be tapped off screen.
        grpChips.setTouchable(Touchable.disabled);
        grpChips.addAction(Actions.sequence(Actions.scaleTo(1, 1), Actions.moveTo(hideVector2.x, hideVector2.y, 0.2f), Actions.alpha(0.3f)));
    }

    /** 显示筹码 **/
    public void showChipsBar() {
        grpChips.setTouchable(Touchable.enabled);
        grpChips.addAction(Actions.moveTo(showVector2.x, showVector2.y, 0.3f));
        // The run step fires as the fade starts, not after it.
        grpChips.addAction(Actions.parallel(Actions.alpha(1, 0.4f), Actions.run(new Runnable() {
            @Override
            public void run() {
                Array<Cell> cells = grpChips.getCells();
                Image actor = (Image) cells.get(0).getActor();
                for (Cell<Image> cell : cells) {
                    Image chip = cell.getActor();
                    int chipScore = Integer.parseInt(chip.getName()); // 筹码金额
                    // The previous amount is kept only if the user can still afford it. Otherwise,
                    // or if no chip matches, the first chip (100) is selected; for example, 1000
                    // selected with a score of 600 gives 100.
                    if (chipScore == numCheckChip) {
                        if (Constant.beanUser.getScore() >= chipScore) {
                            actor = chip;
                        }
                        break;
                    }
                }
                numCheckChip = Integer.parseInt(actor.getName());
                activateState(actor);
            }
        })));
    }
}
