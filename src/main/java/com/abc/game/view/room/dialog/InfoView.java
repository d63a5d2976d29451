/*
 * Shows a user's profile card on a fixed background, with the avatar, nickname, level, sex and
 * score, and opens it with a swing animation. The close widget only removes the view from its
 * parent, while dispose frees the font and the widget.
 */
package com.abc.game.view.room.dialog;

import com.abc.game.bean.User;
import com.abc.game.imp.IBinder;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class InfoView extends BaseView {
    private BitmapFont btmFont;
    private Label labNickName;
    private Label labLevel;
    private Label labScore;
    private Label labSex;
    /**
     * The close callback removes the view but does not call dispose.
     */
    private CloseWidget closeWidget = new CloseWidget(this, new IBinder() {
        @Override
        public void doListener() {
            InfoView.this.getView().remove();
        }
    });

    public InfoView(User beanUser, Drawable drawableAvatar) {
        super(null, new TextureRegion(GraphicsUtils.textureOptimize("data/room/info.png")));
        closeWidget.setPosition(890, 420);
        // The character text passed with size 20 is the user's toString plus "*,男女", which covers
        // the two sex strings used below. InfoView owns the font.
        btmFont = TextUtils.getFreeTypeBitmapFont(20, beanUser.toString() + "*,男女");
        Label.LabelStyle style = new Label.LabelStyle(btmFont, Color.BLACK);
        Image imgAvatar = new Image(drawableAvatar);
        imgAvatar.setSize(115, 115);
        imgAvatar.setPosition(418, 270);
        addActorInContentLayer(imgAvatar);
        labNickName = new Label(beanUser.getNickName(), style);
        labNickName.setPosition(650, 370);
        labLevel = new Label(beanUser.getDouSpaceLevel() + "", style);
        labLevel.setPosition(labNickName.getX(), 330);
        // Any sex other than "man", including null, shows 女.
        labSex = new Label("man".equals(beanUser.getSex()) ? "男" : "女", style);
        labSex.setPosition(labNickName.getX(), 290);
        // The level and score are shown through string concatenation, as plain numbers.
        labScore = new Label(beanUser.getDouSpaceSocre() + "", style);
        labScore.setPosition(630, 245);
        addActorInContentLayer(labNickName);
        addActorInContentLayer(labScore);
        addActorInContentLayer(labLevel);
        addActorInContentLayer(labSex);
        addOpenAction(AnimOpenType.SwingOut);
    }

    @Override
    public void dispose() {
        // The font is disposed without a null check, so dispose is meant to run once.
        super.dispose();
        getView().remove();
        closeWidget.dispose();
        btmFont.dispose();
    }

    @Override
    public boolean isDrawShade() {
        return true;
    }

    @Override
    public boolean isCenterLayout() {
        return true;
    }
}
