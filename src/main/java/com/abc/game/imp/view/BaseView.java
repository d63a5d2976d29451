/*
 * Builds a view as a root Group. The root holds an optional full-size shade image and a
 * transformed container whose four child groups form stacked layers: content, dialog, higher
 * dialog and top, each drawn over the ones added before it. Subclasses tune construction and
 * teardown by overriding the boolean hooks. The first two hooks are read inside the constructor,
 * so an override must not depend on subclass fields, which are not yet assigned at that point. The
 * open animations scale the container about its center, and dispose releases the textures the
 * hooks allow, then detaches the root from its parent.
 */
package com.abc.game.imp.view;

import com.abc.game.util.GraphicsUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

public abstract class BaseView implements Disposable {
    /**
     * Maps each open-animation style to the libGDX interpolation used for the final scale tween.
     */
    public enum AnimOpenType {
        Elastic(Interpolation.elastic),
        ElasticOut(Interpolation.elasticOut),
        Swing(Interpolation.swing),
        SwingOut(Interpolation.swingOut),
        Bounce(Interpolation.bounce);
        public Interpolation interpolation;

        AnimOpenType(Interpolation interpolation) {
            this.interpolation = interpolation;
        }
    }

    /**
     * Root returned by getView; its size comes from the shade texture, or else from the background
     * region, and stays zero when neither is present.
     */
    private Group mRootGroup = new Group();

    /**
     * Container for the four layers; transform is enabled so scale actions on it are applied to
     * all of its children.
     */
    private Group mGrpTemp = new Group();
    private Group mGrpContentLayer = new Group();
    private Group mGrpDialogLayer = new Group();
    private Group mGrpDialogHigherLayer=new Group();
    private Group mGrpTopLayer = new Group();

    private Texture ttureShadeBg;
    private TextureRegion ttureViewBg;

    public TextureAtlas ttureAtlas;

    public BaseView(TextureAtlas ttureAtlas, TextureRegion ttureViewBg) {
        if (isDrawShade()) {
            // This view loads and owns the shade texture, so dispose releases it regardless of the
            // hooks.
            ttureShadeBg = GraphicsUtils.textureOptimize("data/common/img_bg.png");
            getView().setSize(ttureShadeBg.getWidth(), ttureShadeBg.getHeight());
            mRootGroup.addActor(new Image(ttureShadeBg));
            mGrpTemp.setSize(getView().getWidth(), getView().getHeight());
        }
        this.ttureAtlas = ttureAtlas;
        if (ttureViewBg != null) {
            // When a shade was drawn, the shade already fixed the view size, and the background is
            // only centered inside it.
            if (!isDrawShade()) {
                getView().setSize(ttureViewBg.getRegionWidth(), ttureViewBg.getRegionHeight());
                mGrpTemp.setSize(getView().getWidth(), getView().getHeight());
            }

            this.ttureViewBg = ttureViewBg;
            Image imgBg = new Image(ttureViewBg);
            // Centers the background in the view; for example, a 1280×720 view and an 800×600
            // region put it at (240, 60).
            imgBg.setPosition(getView().getWidth() / 2 - imgBg.getWidth() / 2, getView().getHeight() / 2 - imgBg.getHeight() / 2);
            mGrpContentLayer.addActor(imgBg);
        }
        // The origin is set only after the size is final, because Align.center is resolved from
        // the current size; a zero-sized container would pivot at its corner.
        mGrpTemp.setTransform(true);
        mGrpTemp.setOrigin(Align.center);

        // The order of adding fixes the draw order: the top layer is drawn last, so it appears
        // over the dialog and content layers.
        mGrpTemp.addActor(mGrpContentLayer);
        mGrpTemp.addActor(mGrpDialogLayer);
        mGrpTemp.addActor(mGrpDialogHigherLayer);
        mGrpTemp.addActor(mGrpTopLayer);
        mRootGroup.addActor(mGrpTemp);

        // Places the view's center at (640, 360) in its parent's coordinates.
        if (isCenterLayout()) {
            getView().setPosition(640f - getView().getWidth() / 2, 360f - getView().getHeight() / 2);
        }
    }

    /**
     * Runs any action on the layer container, so the action moves or scales all four layers but
     * not the shade image.
     */
    public void addOpenAction(Action actTarget) {
        mGrpTemp.addAction(actTarget);
    }

    /**
     * 打开动画
     */
    public void addOpenAction(AnimOpenType type) {
        // Snaps the container to 60% scale at once, then tweens it back to full size over 0.2
        // seconds with the chosen curve.
        addOpenAction(Actions.sequence(
                Actions.scaleTo(0.6f, 0.6f),
                Actions.scaleTo(1, 1, 0.2f, type.interpolation)));
    }

    /**
     * 打开动画
     */
    public void addOpenAction(AnimOpenType type, RunnableAction run) {
        // Same tween as the one-argument version, with run executed once the scale reaches 1.
        addOpenAction(Actions.sequence(
                Actions.scaleTo(0.6f, 0.6f),
                Actions.scaleTo(1, 1, 0.2f, type.interpolation),
                run));
    }

    /**
     * 是否绘制阴影层
     */
    public boolean isDrawShade() {
        return false;
    }

    /**
     * 是否需要居中显示
     */
    public boolean isCenterLayout() {
        return false;
    }

    /**
     * 是否需要销毁图集
     */
    public boolean isNeedDisposeTextureAtlas() {
        return true;
    }

    /**
     * 是否需要销毁背景纹理
     */
    public boolean isNeedDisposeTextureBg() {
        return true;
    }

    @Override
    public void dispose() {
        // Disposes the whole Texture behind the region, so any other region that shares that
        // texture becomes unusable too.
        if (ttureViewBg != null && isNeedDisposeTextureBg()) {
            ttureViewBg.getTexture().dispose();
        }

        if(ttureAtlas!=null && isNeedDisposeTextureAtlas()){
            ttureAtlas.dispose();
        }

        if (ttureShadeBg != null) {
            ttureShadeBg.dispose();
        }

        // Nulling the references stops a second dispose call from releasing the same resources
        // again; after this, the create methods that read ttureAtlas can no longer be used.
        ttureAtlas = null;
        ttureViewBg = null;
        ttureShadeBg = null;

        getView().remove();
    }

    /**
     * 添加一个actor到内容层
     */
    public void addActorInContentLayer(Actor actor) {
        mGrpContentLayer.addActor(actor);
    }

    /**
     * Looks the region up in this view's own atlas, so ttureAtlas must be set and not yet
     * disposed.
     */
    public Image createImage(String fileName) {
        return new Image(ttureAtlas.findRegion(fileName));
    }

    /**
     * 创建图形按钮
     */
    public ImageButton createImageButton(String up, String down) {
        TextureRegionDrawable imageUp = new TextureRegionDrawable(ttureAtlas.findRegion(up));
        TextureRegionDrawable imageDown;
        // Equal names share one drawable instead of wrapping the same region twice.
        if (up.equals(down)) {
            imageDown = imageUp;
        } else {
            imageDown = new TextureRegionDrawable(ttureAtlas.findRegion(down));
        }

        ImageButton imageButton = new ImageButton(imageUp,imageDown);
        // Transform plus a centered origin make scale or rotation actions on the button pivot
        // around its middle.
        imageButton.setTransform(true);
        imageButton.setOrigin(imageButton.getWidth()*0.5f, imageButton.getHeight()*0.5f);
        return imageButton;
    }

    /**
     * 使用指定图集创建图形按钮
     */
    public ImageButton createImageButton(com.badlogic.gdx.graphics.g2d.TextureAtlas textureAtlas, String up, String down){
        TextureRegionDrawable imageUp = new TextureRegionDrawable(textureAtlas.findRegion(up));
        TextureRegionDrawable imageDown;
        if (up.equals(down)) {
            imageDown = imageUp;
        } else {
            imageDown = new TextureRegionDrawable(textureAtlas.findRegion(down));
        }

        ImageButton imageButton = new ImageButton(imageUp,imageDown);
        imageButton.setTransform(true);
        imageButton.setOrigin(imageButton.getWidth()*0.5f, imageButton.getHeight()*0.5f);
        return imageButton;
    }

    /**
     * Builds a button that ignores touch and swaps its up and down images every 0.5 seconds
     * forever, so it blinks; with equal names, both states share one drawable and nothing visibly
     * changes.
     */
    public ImageButton createImageMarquee(final String up, final String down) {
        final ImageButton imgWidgetMarquee = this.createImageButton(up, down);
        imgWidgetMarquee.setTouchable(Touchable.disabled);
        //动画
        RunnableAction run1 = Actions.run(new Runnable() {
            @Override
            public void run() {
                ImageButton.ImageButtonStyle style = imgWidgetMarquee.getStyle();
                Drawable tempDrawable = style.imageUp;
                style.imageUp = style.imageDown;
                style.imageDown = tempDrawable;
                // setStyle is called again so the button picks up the swapped drawables.
                imgWidgetMarquee.setStyle(style);
            }
        });
        imgWidgetMarquee.addAction(Actions.forever(Actions.sequence(run1, Actions.delay(0.5f))));
        return imgWidgetMarquee;
    }

    public void addActorInDialogLayer(Actor actor) {
        mGrpDialogLayer.addActor(actor);
    }

    public void addActorInDialogHigherLayer(Actor actor) {
        mGrpDialogHigherLayer.addActor(actor);
    }

    public void addActorInTopLayer(Actor actor) {
        mGrpTopLayer.addActor(actor);
    }

    /**
     * 清空内容层
     */
    public void clearContentLayer() {
        mGrpContentLayer.clear();
    }

    /**
     * 清空弹框层
     */
    public void clearDialogLayer() {
        mGrpDialogLayer.clear();
    }

    public void clearTopLayer() {
        mGrpTopLayer.clear();
    }

    /**
     * 显示
     */
    public boolean show() {
        boolean changed;
        // Returns true only when the view was hidden and is now visible, and false if it was
        // already showing.
        if (!mRootGroup.isVisible()) {
            changed = true;
            mRootGroup.setVisible(true);
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * 当前界面是否可见
     */
    public boolean isShow() {
        return mRootGroup.isVisible();
    }

    /**
     * 隐藏
     */
    public boolean hide() {
        boolean changed;
        // Mirrors show: returns true only when a visible view was just hidden.
        if (mRootGroup.isVisible()) {
            changed = true;
            mRootGroup.setVisible(false);
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * 清空根节点。
     */
    public void clear() {
        // Removes every child of the root, including the layer container, so actors added
        // afterwards through the layer methods are no longer under the view.
        mRootGroup.clear();
    }

    public Group getView() {
        return mRootGroup;
    }
}
