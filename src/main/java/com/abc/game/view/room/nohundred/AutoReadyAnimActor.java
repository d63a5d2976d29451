/*
 * Shows a ring image that pulses in and out at a given spot in a caller's group, and can be taken
 * off again.
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.assets.AstTextureCommon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AutoReadyAnimActor {

    /** 自动准备：动画 **/
    private Image animation;
    private Group root;

    public AutoReadyAnimActor() {
        this.root = new Group();
        animation = new Image(AstTextureCommon.ttureAnimQuan);
        // The centre origin makes the scaling grow from the middle of the image.
        animation.setOrigin(animation.getWidth() / 2, animation.getHeight() / 2);
        root.addActor(animation);
    }

    /** 显示 **/
    public void showInterval(float x, float y, Group rootGroup) {
        animation.clearActions();
        rootGroup.addActor(root);
        root.setPosition(x, y);
        // Three 1s cycles of growing to eight times size and shrinking to nothing, so the pulse
        // runs 3s and ends invisible.
        animation.addAction(Actions.repeat(3, Actions.sequence(Actions.scaleTo(8, 8, 0.5f), Actions.scaleTo(0, 0, 0.5f))));
    }

    /** 隐藏 **/
    public void removeAnimation() {
        root.remove();
    }
}
