/*
 * Shows the end-of-game panel as a timed chain of scene2d actions. The constructor logs a win or
 * fail event, builds a centred root group with the background and avatar, and pops it in. A win
 * then starts the falling colour effect, and createResultTag drops the win or lose tag, whose
 * landing calls createSocreMsg. The score animation waits, shrinks the panel and disposes it. A
 * five-second timer started in the constructor disposes the view on its own, and dispose cancels
 * that timer.
 */
package com.abc.game.view.room.dialog;

import com.abc.game.assets.AstSound;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.view.common.ScoreAni;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;

public class GameOverView extends BaseView {
    /**
     * Static, so it is loaded once and reused by later panels; dispose does not free it.
     */
    private static Texture textureBg;
    private Texture textureResultTag;
    private Texture textureHeader;
    private TextureAtlas.AtlasRegion regionBlue;
    private TextureAtlas.AtlasRegion regionGreen;
    private TextureAtlas.AtlasRegion regionJuse;
    private TextureAtlas.AtlasRegion regionRed;
    private Group rootGroup;
    private BitmapFont btmFont;
    /**
     * Holds every falling effect image created by createEffectDown.
     */
    private List<Image> list = new ArrayList<Image>();
    /**
     * Positive means a win; zero or below is treated as a loss throughout this class.
     */
    private long score = 0;

    public GameOverView(SimpleRoomView roomView, long score) {
        super(roomView.ttureAtlas, null);
        this.score = score;
        if (score > 0) {
            Constant.platformCommon.umengEvent("win");
        } else {
            Constant.platformCommon.umengEvent("fail");
        }
        rootGroup = new Group();
        if (textureBg == null) {
            textureBg = GraphicsUtils.textureOptimize("data/room/img_jiangchenkuang.png");
        }
        Image imgBg = new Image(textureBg);
        rootGroup.setSize(imgBg.getWidth(), imgBg.getHeight());
        rootGroup.addActor(imgBg);
        // Puts the group's centre at (640, 360).
        rootGroup.setPosition(640 - rootGroup.getWidth() / 2, 360 - rootGroup.getHeight() / 2);
        // A centre origin with transform enabled lets the scale actions grow and shrink the panel
        // about its middle instead of its lower-left corner.
        rootGroup.setOrigin(Align.center);
        rootGroup.setTransform(true);
        addActorInDialogLayer(rootGroup);
        createHeader();
        // Scale is set to 0 at once and then grows to 1 over 0.3 s. Both run blocks follow only
        // after that, so the effect and the tag appear once the panel is full size.
        final SequenceAction sequence = Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.elastic),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (score > 0) {
                            createEffectDown();
                        }
                    }
                }),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        createResultTag();
                    }
                })
        );
        rootGroup.addAction(sequence);
        // The timer starts at construction, not after the animations. The action chain needs about
        // 3.96 s of stage time (0.3 + 0.4 + 0.06 + 3 + 0.2) to reach its own dispose, while the
        // timer fires 5 s after construction.
        createAutoCloseTask();
    }

    private void createResultTag() {
        if (score > 0) {
            // The win sound plays only for a positive score.
            AstSound.playWin();
            textureResultTag = GraphicsUtils.textureOptimize("data/room/img_win.png");
        } else {
            textureResultTag = GraphicsUtils.textureOptimize("data/room/img_lose.png");
        }
        Image imgResultTag = new Image(textureResultTag);
        // The first move is instant and puts the tag at y 500. The second drops it to 210 over 0.4
        // s with a bounce, and only then does the score appear.
        final MoveToAction moveTo = Actions.moveTo(rootGroup.getWidth() / 2 - imgResultTag.getWidth() / 2, 500);
        final MoveToAction moveTo2 = Actions.moveTo(rootGroup.getWidth() / 2 - imgResultTag.getWidth() / 2, 210, 0.4f, Interpolation.bounceOut);
        imgResultTag.addAction(Actions.sequence(moveTo, moveTo2,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        createSocreMsg();
                    }
                })));
        rootGroup.addActor(imgResultTag);
    }

    private void createHeader() {
        // Only the fallback made here is this view's own; Constant.textureAvatar is shared.
        Texture texture = Constant.textureAvatar == null ?
                (textureHeader = GraphicsUtils.textureOptimize("data/common/imgNan.jpg"))
                : Constant.textureAvatar;
        Image imgHeader = new Image(texture);
        // Draws the avatar at a fixed 100 x 100 whatever the texture size.
        imgHeader.setSize(100, 100);
        imgHeader.setPosition(180, 84);
        rootGroup.addActor(imgHeader);
    }

    private void createSocreMsg() {
        int scoreX = 325;
        // A win starts at y 30 and a loss at 150; both then move to y 110 in 0.06 s, so a win
        // rises and a loss drops into place.
        int scoreY = score > 0 ? 30 : 150;
        // ScoreAni receives the score narrowed to int.
        final ScoreAni scoreAni = new ScoreAni((int) score, 0.6f, 4f, true);
        scoreAni.setPosition(scoreX, scoreY);
        rootGroup.addActor(scoreAni);
        final MoveToAction moveTo = Actions.moveTo(scoreAni.getX(), scoreAni.getY());
        final MoveToAction moveTo2 = Actions.moveTo(scoreAni.getX(), 110, 0.06f, Interpolation.exp10In);
        // After 3 s this sends UPDATEUSERSCORE, shrinks the group for 0.2 s and disposes. The
        // command is sent only on this path; the auto-close timer disposes without it.
        scoreAni.addAction(Actions.sequence(moveTo, moveTo2, Actions.delay(3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.UPDATEUSERSCORE);
                        rootGroup.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f, Interpolation.bounceOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        dispose();
                                    }
                                })
                        ));
                    }
                })));
    }

    /**
     * Picks 1 to 9 images of each of the four colours, both ends inclusive, so 4 to 36 images.
     * They go in the top layer rather than in rootGroup, so the panel's scaling does not affect
     * them.
     */
    private void createEffectDown() {
        regionBlue = ttureAtlas.findRegion("img_blue");
        regionGreen = ttureAtlas.findRegion("img_green");
        regionJuse = ttureAtlas.findRegion("img_juse");
        regionRed = ttureAtlas.findRegion("img_red");
        TextureRegion[] regions = new TextureRegion[]{
                regionBlue, regionGreen, regionJuse, regionRed
        };
        for (int i = 0; i < 4; i++) {
            int numCount = MathUtils.random(1, 9);
            for (int j = 0; j < numCount; j++) {
                Image image = new Image(regions[i]);
                list.add(image);
                addActorInTopLayer(image);
            }
        }
        // Actions are attached only after all images exist.
        for (int i = 0; i < list.size(); i++) {
            Image image = list.get(i);
            createAcitons(image);
        }
    }

    /**
     * Each pass picks a start x in 0 to 1246 and y in 480 to 576, a random end point, a 2 to 6 s
     * duration and a fade direction. The instant alpha sets the starting opacity, and the timed
     * one fades to the other end while the image moves. The run step calls this method again, so
     * each image keeps drifting for as long as it stays in the layer.
     */
    private void createAcitons(final Image image) {
        float x = MathUtils.random(0, 1246);
        float y = MathUtils.random(480f, 576f);
        float xend = MathUtils.random(0, 1246);
        float yend = MathUtils.random(0, 686);
        boolean isAlpha = MathUtils.randomBoolean();
        float duration = MathUtils.random(2f, 6f);
        image.setPosition(x, y);
        AlphaAction alpha = Actions.alpha(isAlpha ? 0 : 1);
        AlphaAction alpha2 = Actions.alpha(isAlpha ? 1 : 0, duration);
        MoveToAction moveTo = Actions.moveTo(xend, yend, duration);
        SequenceAction sequence = Actions.sequence(
                Actions.parallel(alpha, alpha2, moveTo),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        createAcitons(image);
                    }
                }));
        image.addAction(sequence);
    }

    @Override
    public boolean isNeedDisposeTextureAtlas() {
        // Returns false; the atlas handed to super is the room view's ttureAtlas, not one made
        // here.
        return false;
    }

    @Override
    public boolean isDrawShade() {
        return true;
    }

    @Override
    public boolean isCenterLayout() {
        return true;
    }

    /**
     * Public and replaced by each createAutoCloseTask; dispose sets it back to null after
     * cancelling.
     */
    public Timer.Task timerAutoClose;

    /**
     * 创建 自动关闭的定时任务
     */
    private void createAutoCloseTask() {
        // Cancels any earlier task so only one close timer is pending; the delay passed to
        // Timer.schedule is in seconds.
        if (timerAutoClose != null) {
            timerAutoClose.cancel();
            timerAutoClose = null;
        }
        timerAutoClose = new Timer.Task() {
            @Override
            public void run() {
                dispose();
            }
        };
        Timer.schedule(timerAutoClose, 5);
    }

    @Override
    public void dispose() {
        // Cancelling the timer keeps a later firing from disposing again. The view is then removed
        // and its children cleared, and only the textures this instance loaded are freed: the
        // result tag and the fallback avatar, not the shared avatar or the static background.
        super.dispose();
        if (timerAutoClose != null) {
            timerAutoClose.cancel();
            timerAutoClose = null;
        }
        getView().remove();
        getView().clear();
        if (btmFont != null) {
            btmFont.dispose();
            btmFont = null;
        }
        if (textureResultTag != null) {
            textureResultTag.dispose();
            textureResultTag = null;
        }
        if (textureHeader != null) {
            textureHeader.dispose();
            textureHeader = null;
        }
    }
}
