/*
 * Builds an opponent's seat panel, with avatar, nickname, level and score on a background and a
 * chip-count bar stacked below it. It keeps the labels in step with score, level, chip and
 * win/loss updates from the room. The constructor runs initAssets before initWidget because the
 * labels use the fonts and styles made there. It then starts the avatar download, which swaps in
 * the downloaded image on the render thread. Tapping the avatar opens an info panel in the room's
 * top layer, and dispose frees the fonts, the downloaded texture and that panel.
 */
package com.abc.game.view.room.nohundred;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.User;
import com.abc.game.config.Constant;
import com.abc.game.platform.PlatformTools;
import com.abc.game.platform.imp.IPlatformUtils;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.abc.game.view.room.adapter.SimpleBettorActor;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.abc.game.view.room.dialog.InfoView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class BettorRivalActor extends SimpleBettorActor {

    private Label labNickName, labScore, labChip, labLevel, labResult;
    private Label.LabelStyle labelStyleNickName, labelStyleSocre, labelStyleLevel;
    private Image imgHeader;
    private VerticalGroup rootGroup;
    private BitmapFont btmFontNickName, btmFontScore_Level;
    private Texture ttureHeader;
    private InfoView infoView;
    private SimpleRoomView roomView;

    public BettorRivalActor(SimpleRoomView roomView, User beanUser) {
        super(roomView.ttureAtlas, beanUser);
        this.roomView = roomView;
        initAssets();
        initWidget();
        getHeaderTexture();
    }

    @Override
    public void initAssets() {
        // !. 初始化字体
        btmFontNickName = TextUtils.getFreeTypeBitmapFont(20, beanUser.toString() + "*,");
        // The score and level font covers digits and the comma separator.
        btmFontScore_Level = TextUtils.getFreeTypeBitmapFont(18, "1234567890,");
        // !. 样式
        labelStyleNickName = new Label.LabelStyle(btmFontNickName, btmFontNickName.getColor());
        labelStyleSocre = new Label.LabelStyle(btmFontScore_Level, Color.YELLOW);
        labelStyleLevel = new Label.LabelStyle(btmFontScore_Level, Color.WHITE);
    }

    @Override
    public void initWidget() {
        Image imgBg = new Image(findTextureAtlas("img_wanjiaxinxi"));
        Image imgLv = new Image(findTextureAtlas("asdfasdfdsa"));
        imgLv.setPosition(7, 36);
        Image imgScore = new Image(findTextureAtlas("img_jinbi"));
        imgScore.setSize(28, 28);
        // The coin sits 3 left of the level icon and is centred on half its y: x = 4, y = 36/2 -
        // 28/2 = 4.
        imgScore.setPosition(imgLv.getX() - 3, imgLv.getY() / 2 - imgScore.getHeight() / 2);
        Image imgChip = new Image(findTextureAtlas("img_choumashu"));

        // The shared default avatar shows until a download replaces the drawable.
        imgHeader = new Image(Constant.textureDefaultAvatar);
        imgHeader.setSize(120, 120);
        imgHeader.setPosition(imgLv.getX(), imgLv.getY());
        imgHeader.addListener(listener);
        // = = = = = = = = = = = 文字风格， 位置初始化 = = = = = = = = = = = = = 
        labNickName = new Label(beanUser.getCutNickName(), labelStyleNickName);
        labNickName.setSize(134, 35);
        labNickName.setAlignment(Align.center);
        labNickName.setY(156);

        labLevel = new Label(beanUser.getDouSpaceLevel(), labelStyleLevel);
        // The level label sits 28 right of the icon's left edge and is vertically centred on it.
        labLevel.setPosition(imgLv.getX() + 28, imgLv.getY() + (imgLv.getPrefHeight() / 2 - labLevel.getPrefHeight() / 2));

        labScore = new Label(beanUser.getDouSpaceSocre(), labelStyleSocre);
        // Math.abs keeps y non-negative when the label is taller than 36; a 40-high label gives
        // |18 - 20| = 2.
        labScore.setPosition(imgScore.getRight() + 2, Math.abs(imgLv.getY() / 2 - labScore.getPrefHeight() / 2));

        labChip = new Label("0", labelStyleChip);
        labChip.setWrap(false);
        labChip.setWidth(95);
        // A width of 95 with wrap off keeps long counts on one line.
        labChip.setPosition(40, (imgChip.getHeight() + 4) / 2 - labChip.getPrefHeight() / 2);

        labResult = new Label("", labelStyleFail);
        labResult.setAlignment(Align.center);
        labResult.setPosition(imgBg.getWidth() / 2 - labResult.getPrefWidth() / 2, imgHeader.getY() + imgHeader.getHeight() / 3 * 2);
        labResult.setVisible(false);
        // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = 容器
        Group grpInfo = new Group();
        grpInfo.setSize(imgBg.getWidth(), imgBg.getHeight());
        grpInfo.addActor(imgBg);

        grpInfo.addActor(imgHeader);
        grpInfo.addActor(imgLv);
        grpInfo.addActor(labResult);
        grpInfo.addActor(labNickName);
        grpInfo.addActor(labLevel);
        grpInfo.addActor(imgScore);
        grpInfo.addActor(labScore);

        Group grpChip = new Group();
        grpChip.setSize(imgChip.getWidth(), imgChip.getHeight());
        grpChip.addActor(imgChip);
        grpChip.addActor(labChip);

        // The vertical group stacks the info block above the chip bar and is sized to fit both.
        rootGroup = new VerticalGroup();
        rootGroup.addActor(grpInfo);
        rootGroup.addActor(grpChip);
        rootGroup.setSize(rootGroup.getPrefWidth(), rootGroup.getPrefHeight());
    }

    @Override
    public VerticalGroup getView() {
        return rootGroup;
    }

    /** 获取玩家头像 **/
    private void getHeaderTexture() {
        // A header string of 10 or fewer characters keeps the default avatar, and no request is
        // made.
        if (beanUser.getHeader().length() > 10) {
            String header = beanUser.getHeader();
            // A bare file name is prefixed with a fixed avatar base address; full http or https
            // addresses are used as they are.
            if (!header.contains("http://") && !header.contains("https://")) {
                header = "http://avatar-cdn.example/newavatar/" + header;
            }
            PlatformTools.getLocalImage(header, new IPlatformUtils.IByteDataCallBack() {

                @Override
                public void readyBtype(final byte[] bytes, final int byteLength) {
                    // The callback may arrive on another thread, and libGDX textures need the GL
                    // context of the render thread, so the work is posted there.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Null bytes leave the default avatar in place. dispose nulls the
                            // fonts, so a download landing after it makes no texture.
                            if (bytes != null && btmFontNickName != null) {
                                Texture texture = GraphicsUtils.transformTexture(bytes);
                                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                imgHeader.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                                ttureHeader = texture;
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        btmFontNickName.dispose();
        btmFontScore_Level.dispose();
        // The default avatar is a shared static texture, so it is never disposed here.
        if (ttureHeader != null && ttureHeader != Constant.textureDefaultAvatar) {
            ttureHeader.dispose();
            ttureHeader = null;
        }
        if (infoView != null) {
            infoView.dispose();
            infoView = null;
        }

        btmFontNickName = null;
        btmFontScore_Level = null;
    }

    /** 显示玩家结果输赢 **/
    @Override
    public void showResult(long chipResult) {
        // The label starts two thirds of the way up the 120-high avatar: y = 36 + 80 = 116.
        float x = 67, y = imgHeader.getY() + imgHeader.getHeight() / 3 * 2;
        // Cancels a still-running result animation so its hide step cannot cut the new one short.
        labResult.clearActions();
        labResult.toFront();
        labResult.setVisible(true);
        // Positive results get the win style and a plus sign; zero and losses use the fail style.
        // For example, 500 shows +500, -300 shows -300 and 0 shows 0.
        labResult.setStyle(chipResult > 0 ? labelStyleWin : labelStyleFail);
        labResult.setText((chipResult > 0 ? "+" : "") + chipResult);
        labResult.setPosition(x, y);
        // move1 has no duration, so the label jumps 100 down, slides back up in 0.2s, holds for
        // 1.8s and hides.
        MoveToAction move1 = Actions.moveTo(labResult.getX(), labResult.getY() - 100);
        MoveToAction move2 = Actions.moveTo(labResult.getX(), labResult.getY(), 0.2f);
        labResult.addAction(Actions.sequence(move1, move2, Actions.delay(1.8f), Actions.run(new Runnable() {
            @Override
            public void run() {
                labResult.setVisible(false);
            }
        })));
    }

    /** 显示筹码 **/
    @Override
    public void showChip(long chipNum) {
        labChip.setText(TextUtils.addDouHao(chipNum));
    }

    /** 显示分数 **/
    @Override
    public void showScore(long currentScore) {
        // The score is also written back to the user bean, so later reads of the bean see the new
        // value.
        beanUser.setScore(currentScore);
        labScore.setText(TextUtils.addDouHao(currentScore));
    }

    @Override
    public void showLevel(long currentLevel) {
        beanUser.setLevel(currentLevel);
        labLevel.setText(currentLevel + "");
    }

    /** 监听 **/
    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Constant.platformCommon.umengEvent("competitorInfo");
            // Any open info panel is disposed first so only one is kept; the new one is built with
            // the avatar currently shown.
            if (infoView != null) {
                infoView.dispose();
                infoView = null;
            }
            infoView = new InfoView(beanUser, imgHeader.getDrawable());
            roomView.addActorInTopLayer(infoView.getView());
        }
    };
}
