/*
 * Shows a centred settings dialog with a dimmed backdrop that opens with a swing-out animation. It
 * holds a title image, a close control, one tab and the game-setting panel. dispose releases the
 * tab bar, the panel and the close control after the base view and nulls them.
 */
package com.abc.game.view.room.hundred.widget;

import com.abc.game.imp.IBinder;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.view.hall.dialog.widget.GameSetting;
import com.abc.game.view.hall.widget.CommonTabs;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SettingView extends BaseView {

    private CloseWidget closeWidget;
    /**
     * Field initializers run after the super constructor returns, so the atlas is read only once
     * BaseView's constructor is done.
     */
    private BaseView gameSetting = new GameSetting(ttureAtlas);
    public CommonTabs commonTabs;

    public SettingView() {
        // The setting atlas and the bordered background texture are created here and handed to the
        // base view.
        super(new TextureAtlas("data/hall/pack/setting.atlas"), new TextureRegion(GraphicsUtils.textureOptimize("data/hall/img_dialog_hasborder_bg.png")));
        Image imgWidget1 = createImage("shezhi");
        imgWidget1.setPosition(557, 550);
        addActorInContentLayer(imgWidget1);
        closeWidget = new CloseWidget(this);
        addActorInContentLayer(gameSetting.getView());
        initWidget();
        addOpenAction(BaseView.AnimOpenType.SwingOut);
    }

    private void initWidget() {
        commonTabs = new CommonTabs(ttureAtlas);
        // The only tab: its content is always shown, so selecting it has nothing to switch.
        commonTabs.addTab("youxishezhi2", "youxishezhi1", new IBinder() {
            @Override
            public void doListener() {
            }
        });
        addActorInContentLayer(commonTabs.getTabsView());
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
        super.dispose();
        // The null checks let a second dispose call pass, since each field is nulled at the end.
        if (commonTabs != null) {
            commonTabs.dispose();
        }
        if (gameSetting != null) {
            gameSetting.dispose();
        }
        if (closeWidget != null) {
            closeWidget.dispose();
        }
        closeWidget = null;
        gameSetting = null;
        commonTabs = null;
    }
}
