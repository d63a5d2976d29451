/*
 * Builds the hall's bottom bar: a background centred at the bottom, a row of five buttons (shop,
 * task, quick start, ranking, help) and an online-player label. All buttons share one click
 * listener, which tells them apart by the event's listener actor. The shop, task, ranking and help
 * buttons build a new dialog view and push it into the parent view's top layer. Quick start shows
 * loading, picks a room type from the user's score and emits a join-room command, and it carries a
 * frame animation that replays after a random pause. dispose releases the font, the animation
 * atlas and whichever dialogs were last opened.
 */
package com.abc.game.view.hall;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.abc.game.view.hall.dialog.HelpView;
import com.abc.game.view.hall.dialog.RankingView;
import com.abc.game.view.hall.dialog.ShopView;
import com.abc.game.view.hall.dialog.TaskView;
import com.abc.game.view.hall.widget.StarParticle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 底部界面
 */
public class BottomView extends BaseView
{
    /**
     * Host view whose top layer receives every dialog opened from this bar.
     */
    private BaseView parentView;

    /**
     * This is a Group rather than an ImageButton so that the animation image and the star particle
     * can be stacked over the base button.
     */
    private Group btnQuickStart;
    private ImageButton btnShop;
    private ImageButton btnRenwu;
    private ImageButton btnHelp;
    private ImageButton btnPaiming;
    private Label labLineNum;
    private BitmapFont btmFontPersonNum;
    private TextureAtlas atlasQuick;
    /**
     * Seconds elapsed in the current quick-start animation cycle; the animated image's draw
     * advances it and the delayed action resets it to 0.
     */
    private float stateTime1 = 0;
    /**
     * Each of these holds the latest dialog of its kind, so dispose can release it; each stays
     * null until its button is first clicked.
     */
    private BaseView shopView;
    private BaseView taskView;
    private BaseView rankingView;
    private BaseView helpView;
    /**
     * One listener shared by all five buttons; it picks a branch by comparing identity with the
     * fields, so the fields must be assigned before any click arrives.
     */
    private SoundEffectClickListener soundEffectClickListener = new SoundEffectClickListener() // 可点击
    {
        @Override
        public void clicked(InputEvent event, float x, float y)
        {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            if (listenerActor == btnShop)
            {
                Constant.platformCommon.umengEvent("mall");
                goShop();
            }
            else if (listenerActor == btnRenwu)
            {
                Constant.platformCommon.umengEvent("task");
                {
                    taskView = null;
                    taskView = new TaskView(parentView);
                    parentView.addActorInTopLayer(taskView.getView());
                }
            }
            else if (listenerActor == btnQuickStart)
            {
                Constant.platformCommon.umengEvent("quickStart");
                // Loading is shown before the join request is sent; this listener never hides it.
                ViewMgr.showLoading();
                // A score below 50000 goes to the public room and 50000 or more to the elite room;
                // for example, 49999 gives PUBLIC and 50000 gives ELITE. The choice is stored
                // globally and its type value is sent with JOINROOM.
                if(Constant.beanUser.getScore() < 50000)
                    Constant.roomType = RoomType.PUBLIC;
                else
                    Constant.roomType = RoomType.ELITE;
                SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.JOINROOM, Constant.roomType.type);
            }
            else if (listenerActor == btnPaiming)
            {
                Constant.platformCommon.umengEvent("ranking");
                {
                    rankingView = null;
                    rankingView = new RankingView();
                    parentView.addActorInTopLayer(rankingView.getView());
                }
            }
            else if (listenerActor == btnHelp)
            {
                Constant.platformCommon.umengEvent("help");
                {
                    helpView = null;
                    helpView = new HelpView();
                    parentView.addActorInTopLayer(helpView.getView());
                }
            }
        }

        // While pressed, every button except quick start grows to 110% scale.
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
        {
            Actor listenerActor = event.getListenerActor();
            if (listenerActor != btnQuickStart)
                listenerActor.setScale(1.1f);
            return super.touchDown(event, x, y, pointer, button);
        };

        // Resets the scale to 1 on release, undoing touchDown.
        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
        {
            Actor listenerActor = event.getListenerActor();
            if (listenerActor != btnQuickStart)
                listenerActor.setScale(1f);
            super.touchUp(event, x, y, pointer, button);
        }
    };

    public BottomView(TextureAtlas ttureAtlas, BaseView parantView)
    {
        // The background comes from a separate image file, while the atlas passed in supplies the
        // button regions.
        super(ttureAtlas, new TextureRegion(GraphicsUtils.textureOptimize("data/hall/img_dikuang2.png")));
        this.parentView = parantView;
        // Centres the bar horizontally on x = 640 and pins it to the bottom edge.
        getView().setPosition(640f - getView().getWidth() / 2, 0);
        // The font is generated only for the characters in this string: the label's prefix, the
        // digits and the comma. Any other character has no glyph in this font.
        btmFontPersonNum = TextUtils.getFreeTypeBitmapFont(18, "在线玩家:1234567890,");
        initWidget();
    }

    private void initWidget()
    {
        Table table = new Table();
        table.setSize(getView().getWidth(), getView().getHeight());
        // Anchors the button row to the table's bottom with 5 units of padding.
        table.bottom().padBottom(5f);

        labLineNum = createLabelPersonNum();

        btnShop = createImageButton("img_shangcheng", "img_shangcheng");
        btnShop.addListener(soundEffectClickListener);

        btnRenwu = createImageButton("img_renwu", "img_renwu");
        btnRenwu.addListener(soundEffectClickListener);

        btnQuickStart = new Group();
        ImageButton btnQuickStartTag = createImageButton("img_btnksks", "img_btnksksdianji");
        btnQuickStart.setSize(btnQuickStartTag.getWidth(), btnQuickStartTag.getHeight());
        btnQuickStart.addActor(btnQuickStartTag);
        btnQuickStart.addListener(soundEffectClickListener);
        // Must run after btnQuickStart is created, because it adds the image and the particle into
        // that group.
        createQuickStartAnim(table);

        btnPaiming = createImageButton("img_paiming", "img_paiming");
        btnPaiming.addListener(soundEffectClickListener);

        btnHelp = createImageButton("img_help", "img_help");
        btnHelp.addListener(soundEffectClickListener);

        table.add(btnShop);
        // The task and ranking cells are fixed at 260 wide, which sets the spacing around the
        // middle quick-start button.
        table.add(btnRenwu).width(260f);
        table.add(btnQuickStart);
        table.add(btnPaiming).width(260f);
        table.add(btnHelp);

        // The label is added after the table, so it draws on top; it is placed by absolute
        // position, not through the table.
        addActorInContentLayer(table);
        addActorInContentLayer(labLineNum);

    }

    private void createQuickStartAnim(final Table table)
    {
        // 快速开始
        atlasQuick = new TextureAtlas("data/anim/startquick.atlas");
        // 41 frames named img_btnksks1 to img_btnksks41, each stored at its number minus 1.
        TextureRegion[] regionsQuick = new TextureRegion[41];
        for (int i = 1; i <= regionsQuick.length; i++)
        {
            regionsQuick[i - 1] = atlasQuick.findRegion("img_btnksks" + i);
        }
        // 41 frames at 0.02 s each make one cycle of 0.82 s.
        final Animation<TextureRegion> animation = new Animation<TextureRegion>(0.02f, regionsQuick);
        animation.setPlayMode(Animation.PlayMode.NORMAL);

        Image image = new Image(new TextureRegion(regionsQuick[0]))
        {
            @Override
            public void draw(Batch batch, float parentAlpha)
            {
                super.draw(batch, parentAlpha);
                // Time only advances while this image draws, and scene2d skips invisible actors,
                // so stateTime1 stays frozen during the pause.
                stateTime1 += Gdx.graphics.getDeltaTime();
                TextureRegion frame = animation.getKeyFrame(stateTime1, true);
                // A new drawable is built on every frame to show the current key frame.
                setDrawable(new TextureRegionDrawable(frame));
                // Once stateTime1 reaches 0.82 s, the image hides itself and queues on the table a
                // random wait of 0 to 3 s. After the wait it resets the clock and shows itself
                // again, which starts the next cycle. Because it hides first, later frames cannot
                // queue a second action.
                if (animation.isAnimationFinished(stateTime1) && isVisible())
                {
                    setVisible(false);
                    table.addAction(Actions.sequence(Actions.delay(MathUtils.random(0f, 3f)),
                            Actions.run(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    stateTime1 = 0;
                                    setVisible(true);

                                }
                            })));
                }
            }

        };
        btnQuickStart.addActor(image);
        // Added after the image, so the particle draws over the animation.
        StarParticle starParticle = new StarParticle(20f, 10f);
        btnQuickStart.addActor(starParticle);
    }

    /** 创建在线人数标签 */
    private Label createLabelPersonNum()
    {
        Label.LabelStyle labelStyle = new Label.LabelStyle(btmFontPersonNum, Color.WHITE);
        // Reads the global online count once, at construction; nothing here refreshes the label
        // afterwards.
        Label label = new Label("在线玩家:" + TextUtils.addDouHao(Constant.onlineNum.longValue()), labelStyle);
        label.setPosition(15f, 135f);
        // Text wider than the label is cut off with an ellipsis.
        label.setEllipsis(true);
        return label;
    }

    /**
     * Public, so this can be called from outside the click listener as well.
     */
    public void goShop()
    {
        // Item info is requested before the shop view is built, whichever button opens it.
        Constant.platformPayLogin.initPayCommodity(); // 获取道具信息
        shopView = null;
        shopView = new ShopView();
        parentView.addActorInTopLayer(shopView.getView());
    }

    @Override
    public boolean isNeedDisposeTextureAtlas()
    {
        // Returns false for the atlas handed to the constructor; the quick-start atlas this view
        // loads itself is disposed explicitly below.
        return false;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // The font is created in the constructor and belongs to this view, so it is released here,
        // as is the quick-start atlas.
        if (btmFontPersonNum != null)
            btmFontPersonNum.dispose();
        if (atlasQuick != null)
            atlasQuick.dispose();
        if (shopView != null)
            shopView.dispose();
        if (taskView != null)
            taskView.dispose();
        if (rankingView != null)
            rankingView.dispose();
        if (helpView != null)
            helpView.dispose();
        
        // Clearing the references makes a repeated dispose call skip every release.
        rankingView = null;
        taskView = null;
        shopView = null;
        helpView = null;
        btmFontPersonNum = null;
        atlasQuick = null;
    }

}
