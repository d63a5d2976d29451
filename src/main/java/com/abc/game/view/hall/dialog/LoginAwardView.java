/*
 * Shows a modal login-reward dialog over its own background image. It places two marquee buttons,
 * a bottom-aligned row of five day images, and a check mark over each day already reached. How
 * many check marks appear depends entirely on Constant.loginAwardDay, read once at construction.
 * The static loginAward array holds five values, one per day image.
 */
package com.abc.game.view.hall.dialog;

import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.util.GraphicsUtils;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class LoginAwardView extends BaseView {
    public static int[] loginAward = new int[]{600, 800, 1000, 1200, 1400};
    private CloseWidget closeWidget;
    private Image img1, img2, img3, img4, img5;

    public LoginAwardView() {
        super(new TextureAtlas("data/hall/pack/loginaward.atlas"),new TextureRegion(GraphicsUtils.textureOptimize("data/hall/img_denglujiangli_bg.png")));
        closeWidget = new CloseWidget(this);
        // The close widget is placed at fixed screen coordinates relative to this dialog's layout.
        closeWidget.setPosition(1140, 560);
        initWidget();
        addOpenAction(AnimOpenType.SwingOut);


    }

    private void initWidget() {
        ImageButton imgPaoRight = createImageMarquee("paomadengyou1", "paomadengyou2");
        imgPaoRight.setPosition(820, 505);
        ImageButton imgPaoLeft = createImageMarquee("paomadengzuo1", "paomadengzuo2");
        imgPaoLeft.setPosition(101, 505);
        addActorInContentLayer(imgPaoLeft);
        addActorInContentLayer(imgPaoRight);
        img1 = createImage("diyitain");
        img2 = createImage("diertian");
        img3 = createImage("disantian");
        img4 = createImage("disitian");
        img5 = createImage("diwutian");
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        // Aligns the day images to the bottom of the row, so images of different heights share a
        // baseline.
        horizontalGroup.bottom();
        horizontalGroup.addActor(img1);
        horizontalGroup.addActor(img2);
        horizontalGroup.addActor(img3);
        horizontalGroup.addActor(img4);
        horizontalGroup.addActor(img5);
        horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
        horizontalGroup.setPosition(225, 193);
        addActorInContentLayer(horizontalGroup);
        List<Image> listImages = new ArrayList<Image>();
        Image imgAwarded1 = createImage("gou");
        // Check marks use absolute coordinates rather than the row's layout, so they must be moved
        // by hand if the day images change size.
        imgAwarded1.setPosition(245, 219);
        Image imgAwarded2 = createImage("gou");
        imgAwarded2.setPosition(435, 219);
        Image imgAwarded3 = createImage("gou");
        imgAwarded3.setPosition(600, 219);
        Image imgAwarded4 = createImage("gou");
        imgAwarded4.setPosition(775, 219);
        Image imgAwarded5 = createImage("gou");
        imgAwarded5.setPosition(970, 219);
        listImages.add(imgAwarded1);
        listImages.add(imgAwarded2);
        listImages.add(imgAwarded3);
        listImages.add(imgAwarded4);
        listImages.add(imgAwarded5);
        for (int i = 0; i < listImages.size(); i++) {
            // Adds the first loginAwardDay marks. For example, a value of 3 adds indices 0, 1 and
            // 2; zero or a negative value adds none, and anything above 5 adds all five.
            if (i <= Constant.loginAwardDay - 1) {
                addActorInContentLayer(listImages.get(i));
            }
        }
    }

    @Override
    public boolean isDrawShade() {
        return true;
    }

    @Override
    public boolean isCenterLayout() {
        return true;
    }

    @Override
    public void dispose() {
        // Only the close widget is released here; the atlas and background passed to the
        // constructor are left to the base class's dispose.
        super.dispose();
        if (closeWidget != null) {
            closeWidget.dispose();
        }
        closeWidget = null;
    }
}
