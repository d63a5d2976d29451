/*
 * Builds the hall's horizontally scrolling row of five room-type cards, each a Group made of a
 * logo plus looping decorative animations, and turns a tap on a card into a JOINROOM request. One
 * shared click listener records the chosen RoomType in Constant.roomType, shows loading and emits
 * the command. execute, registered for JOINROOM in the constructor, hides loading and branches on
 * the reply's state code. Atlases the cards load for their animations are collected in listAtlases
 * and freed in dispose, which also drops the JOINROOM registration.
 */
package com.abc.game.view.hall;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.Action;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.config.Constant;
import com.abc.game.factory.EffectFactory;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.LogFast;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间游戏列表
 */
public class CenterView extends BaseView implements IActionExecutor {

    private ActorGestureListener gestureListener = new ActorGestureListener() {
        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            super.pan(event, x, y, deltaX, deltaY);

        }
    };

    /**
     * The click listener tells cards apart by reference against these fields, so each must hold
     * the very Group instance added to the row.
     */
    private Group grpRoomType1;
    private Group grpRoomType2;
    private Group grpRoomType3;
    private Group grpRoomType4;
    private Group grpRoomType5;

    private ScrollPane scrollPane;

    /**
     * Its name records which side the arrow is on ("jiantouzuo" or "jiantouyou"), and
     * changeDirectionState reads it to skip a switch to the left when already left.
     */
    private Image imgDirection;

    /**
     * The animation atlases the room cards load; they belong to this view and are disposed with it.
     */
    private List<TextureAtlas> listAtlases = new ArrayList<TextureAtlas>();

    public CenterView(TextureAtlas ttureAtlas) {
        super(ttureAtlas, null);
        // initWidget runs before registration, so the cards exist before any JOINROOM reply can
        // reach execute; dispose undoes the registration.
        this.getView().setY(165);
        initWidget();
        SocketIOMgr.register(Cmd.JOINROOM, this);
    }

    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            // Loading is shown before the request, and execute hides it again for any JOINROOM
            // reply.
            ViewMgr.showLoading();
            // For example, a tap on the fourth card logs "xiami" and sets SHRIMP. A tap on none of
            // the five leaves Constant.roomType unchanged, and that earlier value is sent.
            if (listenerActor == grpRoomType1) {
                Constant.platformCommon.umengEvent("dazhong");
                Constant.roomType = RoomType.PUBLIC;
            } else if (listenerActor == grpRoomType2) {
                Constant.platformCommon.umengEvent("jinying");
                Constant.roomType = RoomType.ELITE;
            } else if (listenerActor == grpRoomType3) {
                Constant.platformCommon.umengEvent("bairen");
                Constant.roomType = RoomType.HUNDRED;
            } else if (listenerActor == grpRoomType4) {
                Constant.platformCommon.umengEvent("xiami");
                Constant.roomType = RoomType.SHRIMP;
            } else if (listenerActor == grpRoomType5) {
                Constant.platformCommon.umengEvent("shayu");
                Constant.roomType = RoomType.SHARK;
            }
            // The reply comes back through execute, which routes state codes to executeJoinRoom.
            SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.JOINROOM, Constant.roomType.type);
        }
    };

    /**
     * Called for card 1 and, through createTypeAnim2, for card 2, so each call loads its own copy
     * of the atlas and registers it for disposal. With 18 frames at 0.03 s a sweep pass lasts 18 ×
     * 0.03 = 0.54 s.
     */
    private void createTypeAnim1(final Group grpRoomType) {
        TextureAtlas atlas = new TextureAtlas("data/anim/publicanim.atlas");
        listAtlases.add(atlas);
        TextureRegion[] textureRegions = new TextureRegion[18];
        // Region names run from saoguang1 to saoguang18, so index i is stored at i - 1.
        for (int i = 1; i <= textureRegions.length; i++) {
            textureRegions[i - 1] = atlas.findRegion("saoguang" + i);
        }
        final Animation<TextureRegion> animation = new Animation<TextureRegion>(0.03f, textureRegions);
        animation.setPlayMode(Animation.PlayMode.NORMAL);
        final Group grpSweep = new Group();
        final Image image = new Image(new TextureRegion(textureRegions[0])) {
            // Each sweep image keeps its own clock, so the sweeps on the first and second cards
            // neither speed each other up nor restart each other.
            private float stateTime1 = 0;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The name is null on the first draw, so the sweep starts at once; "stop" freezes
                // the clock while the image waits hidden.
                if (getName() == null || "play".equals(getName())) {
                    stateTime1 += Gdx.graphics.getDeltaTime();
                }
                TextureRegion frame = animation.getKeyFrame(stateTime1, true);
                this.setDrawable(new TextureRegionDrawable(frame));
                // After 0.54 s the pass is over, the image hides itself, and restarting is left to
                // the delayed action.
                if (animation.isAnimationFinished(stateTime1) && isVisible()) {
                    stopAnim(grpSweep);
                }
            }

            private void stopAnim(final Group grpSweep) {
                this.setVisible(false);
                this.setName("stop");
                // The random pause, for example 1.7 s on one card and 0.6 s on another, keeps the
                // two sweeps out of step. The restart resets the clock before showing the image,
                // so the next pass starts at frame one.
                grpSweep.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.5f, 3f)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                stateTime1 = 0;
                                setVisible(true);
                                setName("play");
                            }
                        })));
            }
        };
        // Offsets are relative to the card, so the sweep sits at 45,130 from the card's lower-left
        // corner.
        grpSweep.setPosition(45, 130);
        grpSweep.addActor(image);
        grpRoomType.addActor(grpSweep);
    }

    /**
     * Two dice spin forever about their centres, the first a full turn in 1.2 s linear, the second
     * a reverse turn in 0.9 s. rotateTo(0) snaps back instantly, so each cycle starts again from 0
     * degrees instead of adding up.
     */
    private void createTypeAnim2(Group grpRoomType) {
        final Image imgSaizi1 = createImage("saizi1");
        final Image imgSaizi2 = createImage("saizi2");

        imgSaizi1.setOrigin(Align.center);
        imgSaizi1.setAlign(Align.center);
        // The first die's right edge lands at x 160 and the second starts at x 150, so the dice
        // overlap by 10 px.
        imgSaizi1.setPosition(160 - imgSaizi1.getWidth(), 135);

        imgSaizi2.setOrigin(Align.center);
        imgSaizi2.setAlign(Align.center);
        imgSaizi2.setPosition(150, 135);

        RepeatAction action1 = Actions.forever(Actions.sequence(Actions.rotateTo(360, 1.2f, Interpolation.linear), Actions.rotateTo(0)));
        RepeatAction action2 = Actions.forever(Actions.sequence(Actions.rotateTo(-360, 0.9f), Actions.rotateTo(0)));


        imgSaizi1.addAction(action1);

        imgSaizi2.addAction(action2);

        // The sweep is added before the dice, so the dice draw on top of it.
        createTypeAnim1(grpRoomType);
        grpRoomType.addActor(imgSaizi1);
        grpRoomType.addActor(imgSaizi2);
    }

    /**
     * Cards are placed in a HorizontalGroup with 10 px padding at each end and 25 px between
     * cards, inside a ScrollPane that scrolls only sideways.
     */
    private void initWidget() {
        grpRoomType1 = createRoomType1Actor();
        grpRoomType1.addListener(listener);
        grpRoomType2 = createRoomType2Actor();
        grpRoomType2.addListener(listener);

        grpRoomType3 = createRoomType3Actor();
        grpRoomType3.addListener(listener);

        grpRoomType4 = createRoomType4Actor();
        grpRoomType4.addListener(listener);

        grpRoomType5 = createRoomType5Actor();
        grpRoomType5.addListener(listener);
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.padLeft(10).padRight(10);
        horizontalGroup.space(25);
        // The row's height, and so the pane's, comes from the first card's logo height.
        horizontalGroup.setHeight(grpRoomType1.getHeight());
        horizontalGroup.addActor(grpRoomType1);
        horizontalGroup.addActor(grpRoomType2);
        horizontalGroup.addActor(grpRoomType3);
        horizontalGroup.addActor(grpRoomType4);
        horizontalGroup.addActor(grpRoomType5);
        scrollPane = new ScrollPane(horizontalGroup);
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setSize(Constant.Width, horizontalGroup.getHeight());
        horizontalGroup.addListener(gestureListener);

        // Overscroll of up to 100 px, springing back at speeds from 50 to 200.
        scrollPane.setupOverscroll(100, 50, 200);
        addActorInContentLayer(scrollPane);

        imgDirection = createImage("jiantouzuo");
        imgDirection.setName("jiantouzuo");
        // The arrow sits just above the pane, 30 px in from the left.
        imgDirection.setPosition(30, scrollPane.getHeight());
        imgDirection.addAction(Actions.forever(Actions.sequence(Actions.alpha(0f), Actions.alpha(1, 0.5f))));
        // The name is already "jiantouzuo", so this call returns early and the blink set two lines
        // above stays in force.
        changeDirectionState(true);

    }

    /**
     * Swaps the arrow image to the requested side, slides it there in 0.2 s with an elastic ease,
     * then restarts the blink. On the right, x is the pane width minus the arrow width minus 30,
     * mirroring the 30 px left margin.
     */
    private void changeDirectionState(boolean isLeft) {
        if ("jiantouzuo".equals(imgDirection.getName()) && isLeft) {
            return;
        }
        imgDirection.setDrawable(new TextureRegionDrawable(ttureAtlas.findRegion(isLeft ? "jiantouzuo" : "jiantouyou")));
        imgDirection.setName(isLeft ? "jiantouzuo" : "jiantouyou");
        float x = isLeft ? 30 : scrollPane.getWidth() - imgDirection.getWidth() - 30;
        float y = scrollPane.getHeight();
        // Clearing first stops the earlier forever blink and any unfinished slide from stacking
        // with the new sequence.
        imgDirection.clearActions();
        imgDirection.addAction(Actions.sequence(Actions.moveTo(x, y, 0.2f, Interpolation.elastic), Actions.forever(Actions.sequence(Actions.alpha(0f), Actions.alpha(1, 0.5f)))));
    }

    /**
     * 初级场
     */
    private Group createRoomType1Actor() {
        // Card 1 is a logo, a chip image at 40,130, and the light sweep.
        Group grpRoomType = createRoomTypeCommon("dazhongchang");
        Image imgWidget = createImage("paihechouma");
        imgWidget.setPosition(40, 130);
        grpRoomType.addActor(imgWidget);
        createTypeAnim1(grpRoomType);
        return grpRoomType;
    }

    /**
     * Card 2 uses the same chip image, with spinning dice and the sweep on top.
     */
    private Group createRoomType2Actor() {
        Group grpRoomType = createRoomTypeCommon("jingyinchang");
        Image imgWidget1 = createImage("paihechouma");
        imgWidget1.setPosition(40, 130);
        grpRoomType.addActor(imgWidget1);
        createTypeAnim2(grpRoomType);
        return grpRoomType;
    }

    /**
     * 百人场
     */
    private Group createRoomType3Actor() {
        Group grpRoomType = createRoomTypeCommon("bairenchang");
        createTypeAnim3(grpRoomType);
        return grpRoomType;
    }

    /**
     * Card 3 gets a tag image, a looping flame at the top right, and a clinking-cup animation that
     * replays after random pauses.
     */
    private void createTypeAnim3(Group grpRoomType) {
        Image imgTag = createImage("paihechouma");
        imgTag.setPosition(40, 125);
        grpRoomType.addActor(imgTag);

        TextureAtlas atlasHot = new TextureAtlas("data/anim/hot.atlas");
        listAtlases.add(atlasHot);
        TextureRegion[] textureRegionsHot = new TextureRegion[3];
        for (int i = 1; i <= textureRegionsHot.length; i++) {
            textureRegionsHot[i - 1] = atlasHot.findRegion("huoyan" + i);
        }
        // Three frames at 0.3 s in ping-pong mode play 1, 2, 3, 2, 1, so the flame never jumps
        // from its last frame straight back to its first.
        final Animation<TextureRegion> animationHot = new Animation<TextureRegion>(0.3f, textureRegionsHot);
        animationHot.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        Image imageHot = new Image(new TextureRegion(textureRegionsHot[0])) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The flame has its own clock, stateTime2, so it does not speed up the cup's
                // stateTime3; LOOP_PINGPONG keeps any time value in range.
                stateTime2 += Gdx.graphics.getDeltaTime();
                TextureRegion frame = animationHot.getKeyFrame(stateTime2, true);
                this.setDrawable(new TextureRegionDrawable(frame));
            }
        };
        // The flame is given a fixed 80 × 78 size rather than its region's own size.
        imageHot.setSize(80, 78);
        imageHot.setPosition(298, 120);
        grpRoomType.addActor(imageHot);


        TextureAtlas atlasCup = new TextureAtlas("data/anim/cup.atlas");
        listAtlases.add(atlasCup);
        TextureRegion[] textureRegionsCup = new TextureRegion[17];
        // This glow image is passed to EffectFactory each time a star effect is requested.
        final Image imgGuang = new Image(atlasCup.findRegion("beizishanguang"));
        for (int i = 1; i <= textureRegionsCup.length; i++) {
            textureRegionsCup[i - 1] = atlasCup.findRegion("pengbei" + i);
        }
        // This still copy of the last cup frame stands in at the same 80,115 spot while the
        // animated cup is hidden during its pause.
        final Image imgBeiziLeft = new Image(new TextureRegionDrawable(textureRegionsCup[textureRegionsCup.length - 1]));
        imgBeiziLeft.setVisible(false);
        imgBeiziLeft.setPosition(80, 115);
        grpRoomType.addActor(imgBeiziLeft);
        // 17 frames at 0.08 s give a 1.36 s clink.
        final Animation<TextureRegion> animationCup = new Animation<TextureRegion>(0.08f, textureRegionsCup);
        animationCup.setPlayMode(Animation.PlayMode.NORMAL);
        Image imageCup = new Image(new TextureRegion(textureRegionsCup[0])) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                if (getName() == null || "play".equals(getName())) {
                    stateTime3 += Gdx.graphics.getDeltaTime();
                }
                TextureRegion frame = animationCup.getKeyFrame(stateTime3, false);
                this.setDrawable(new TextureRegionDrawable(frame));
                // Frame index 9 covers stateTime 0.72 to 0.80 s, so the star is requested at
                // 140,190 on each draw inside that window.
                if (animationCup.getKeyFrameIndex(stateTime3) == 9 && isVisible()) {
                    EffectFactory.addOneTimeStar(new Vector2(140, 190), imgGuang, grpRoomType);
                }
                // When the clink ends, the cup is swapped for its still copy. After a random 0.5
                // to 3 s pause the clock resets and the animated cup returns.
                if (animationCup.isAnimationFinished(stateTime3)) {
                    this.setVisible(false);
                    imgBeiziLeft.setVisible(true);
                    this.setName("stop");
                    grpRoomType.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.5f, 3f)),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    stateTime3 = 0;
                                    setName("play");
                                    setVisible(true);
                                    imgBeiziLeft.setVisible(false);
                                }
                            })));
                }
            }
        };
        imageCup.setPosition(80, 115);
        grpRoomType.addActor(imageCup);
    }

    /**
     * 虾米场
     */
    private Group createRoomType4Actor() {
        // The card breathes about its centre, shrinking to 0.99 over 0.5 s, growing to 1.01 over
        // 0.8 s, then settling to 1 over 0.9 s, a 2.2 s cycle.
        Group grpRoomType = createRoomTypeCommon("xiamichang");
        grpRoomType.setOrigin(Align.center);
        grpRoomType.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.99f, 0.99f, 0.5f), Actions.scaleTo(1.01f, 1.01f, 0.8f), Actions.scaleTo(1, 1, 0.9f))));
        return grpRoomType;
    }

    /**
     * 鲨鱼场
     */
    private Group createRoomType5Actor() {
        Group grpRoomType = createRoomTypeCommon("shayuchang");
        grpRoomType.setOrigin(Align.center);
        // With its 0.3 s lead-in the cycle is 0.3 + 0.5 + 0.4 + 0.9 = 2.1 s, so this card drifts
        // in and out of step with card 4.
        grpRoomType.addAction(Actions.forever(Actions.sequence(Actions.delay(0.3f), Actions.scaleTo(0.99f, 0.99f, 0.5f), Actions.scaleTo(1.01f, 1.01f, 0.4f), Actions.scaleTo(1, 1, 0.9f))));
        return grpRoomType;
    }


    /**
     * The group takes the logo's size, so layout and touch hits follow the logo. Decorations added
     * later are placed by fixed offsets inside that area.
     */
    private Group createRoomTypeCommon(String imgLogoName) {
        Image imgLogo = createImage(imgLogoName);
        Group grpRoomType = new Group();
        grpRoomType.setSize(imgLogo.getWidth(), imgLogo.getHeight());
        grpRoomType.addActor(imgLogo);
        return grpRoomType;
    }

    /**
     * The sweep images that createTypeAnim1 builds each keep their own stateTime1. stateTime2 is
     * the flame's clock and stateTime3 the cup's.
     */
    public float stateTime2 = 0;
    public float stateTime3 = 0;

    @Override
    public boolean isNeedDisposeTextureAtlas() {
        // The constructor's atlas is reported as not needing disposal; the atlases this view
        // loaded itself are released in dispose.
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Unregistering stops JOINROOM replies from reaching a disposed view.
        SocketIOMgr.unregister(Cmd.JOINROOM, this);
        for (TextureAtlas atlas : listAtlases) {
            atlas.dispose();
        }
        // Clearing the list keeps a second dispose call from disposing the same atlases again.
        listAtlases.clear();
    }

    @Override
    public void execute(Action action) throws Exception {
        int what = action.what;
        JSONArray jaData = action.jaData;
        // Loading is hidden before the switch, so it closes for every action this view receives.
        ViewMgr.hideLoading();
        switch (what) {
            case Cmd.JOINROOM:
                executeJoinRoom(jaData);
                break;

        }
    }

    private void executeJoinRoom(JSONArray jaData) {
        LogFast.info("================进入房间指令  分割线===============");
        // Index 1 holds the result code; with fastjson's getIntValue a null there reads as 0, the
        // no-money case. On success, index 2 holds the room position.
        int state = jaData.getIntValue(1);
        if (state == 1) {
            Constant.roomPosIndex = jaData.getIntValue(2);
            // On success, the room position is stored and ClientRoom is then dispatched locally
            // with argument 1.
            SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientRoom, 1);
        } else if (state == 0) {//进入房间失败 没钱
            // Codes 0 and 2 both show the no-money dialog. Code 5 means the player's coins exceed
            // the room's limit, code 11 that leaving is refused while a game is unfinished. Any
            // other code does nothing beyond the loading already hidden.
            ViewMgr.showNoMoneyDialog();
        } else if (state == 2) {
            ViewMgr.showNoMoneyDialog();
        } else if (state == 5) {
            ViewMgr.showToast("金币超过了该房限制，请前往更高级场!");
        } else if (state == 11) {
            ViewMgr.showToast("游戏未结束！无法退出！");
        }
    }

}
