/*
 * Builds a settings panel with background-music and sound-effect volume sliders and a vibration
 * checkbox, laid out in a two-column table and added to the base view's content layer. The
 * controls start from the values in Constant.settingModel. One shared listener writes every change
 * back to that model, converting the 0–100 slider scale to a 0–1 fraction. Disposing the panel
 * saves the model through ConfigSave and releases the font the checkbox uses.
 */
package com.abc.game.view.hall.dialog.widget;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class GameSetting extends BaseView {

    private Slider sliderBgSound, sliderEfSound;
    private CheckBox checkBoxVibrate;
    private BitmapFont bitmapFont;

    public GameSetting(TextureAtlas atlas) {
        super(atlas, null);

        //slider组件
        TextureRegionDrawable draSliderBackground = new TextureRegionDrawable(atlas.findRegion("yinliangtiaodi"));
        TextureRegionDrawable draSliderHandle = new TextureRegionDrawable(atlas.findRegion("gaibianyingliang"));
        Slider.SliderStyle ss = new Slider.SliderStyle(draSliderBackground, draSliderHandle);
        // The four numbers are the left, right, top and bottom split sizes of the nine-patch; as
        // knobBefore it draws the filled part of the track left of the knob.
        NinePatch np = new NinePatch(atlas.findRegion("yinliangtiao2"), 15, 10, 15, 15);
        ss.knobBefore = new NinePatchDrawable(np);

        Image imgWidgetBg = createImage("beijingyinyue");
        Image imgWidgetSound = createImage("yinxiao");
        Image imgWidgetShake = createImage("zhendong");

        // Values run from 0 to 100 in steps of 1, and the listener divides them by 100 for the
        // model; clickListener is already set here because field initializers run before this
        // constructor body.
        sliderBgSound = new Slider(0, 100, 1, false, ss);
        sliderBgSound.addListener(clickListener);

        sliderEfSound = new Slider(0, 100, 1, false, ss);
        sliderEfSound.addListener(clickListener);

        //文字颜色和字体
        bitmapFont = new BitmapFont();

        //checkbox组件
        TextureRegionDrawable draVibrateOff = new TextureRegionDrawable(atlas.findRegion("zhengdongguan"));
        TextureRegionDrawable draVibrateOn = new TextureRegionDrawable(atlas.findRegion("zhengdongkai"));
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(draVibrateOff, draVibrateOn, bitmapFont, Color.WHITE);

        checkBoxVibrate = new CheckBox("", checkBoxStyle);
        checkBoxVibrate.addListener(clickListener);

        Table table = new Table();
        //布局
        table.left().defaults().space(20).padLeft(50);
        table.columnDefaults(1).width(510);
        table.setSize(950, 390);

        table.add(imgWidgetBg);
        table.add(sliderBgSound).row();

        table.add(imgWidgetSound);
        table.add(sliderEfSound).row();

        table.add(imgWidgetShake);
        table.add(checkBoxVibrate);

        addActorInContentLayer(table);

        //设置设置页面的位置
        getView().setPosition(165, 95);
        //设置初始化状态
        initStaus();
    }

    /**
     * Shared by all three controls, it tells them apart by comparing the listener actor by
     * reference.
     */
    private SoundEffectClickListener clickListener = new SoundEffectClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor actor = event.getListenerActor();
            if (actor == sliderBgSound) {
                // A slider at 75 gives 0.75; the model is only written when the value actually
                // differs.
                float vol = sliderBgSound.getValue() / 100;
                if (vol != Constant.settingModel.getBgSoundVolume()) {
                    Constant.settingModel.setBgSoundVolume(vol);
                }
            } else if (actor == sliderEfSound) {
                float vol = sliderEfSound.getValue() / 100;
                if (vol != Constant.settingModel.getEfSoundVolume()) {
                    Constant.settingModel.setEfSoundVolume(vol);
                }
            } else if (actor == checkBoxVibrate) {
                // The checkbox is read on click only, since it has nothing to drag.
                Constant.settingModel.setVibrateEnabled(checkBoxVibrate.isChecked());
            }
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            Actor actor = event.getListenerActor();
            if (actor == sliderBgSound) {
                float vol = sliderBgSound.getValue() / 100;
                if (vol != Constant.settingModel.getBgSoundVolume()) {
                    Constant.settingModel.setBgSoundVolume(vol);
                }
            } else if (actor == sliderEfSound) {
                float vol = sliderEfSound.getValue() / 100;
                if (vol != Constant.settingModel.getEfSoundVolume()) {
                    Constant.settingModel.setEfSoundVolume(vol);
                }
            }
        }
    };

    private void initStaus() {
        // Scales the stored 0–1 fraction back up to the slider range, so 0.5 shows as 50.
        sliderBgSound.setValue(Constant.settingModel.getBgSoundVolume() * 100);
        sliderEfSound.setValue(Constant.settingModel.getEfSoundVolume() * 100);
        checkBoxVibrate.setChecked(Constant.settingModel.isVibrateEnabled());
    }

    @Override
    public boolean isNeedDisposeTextureAtlas() {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Settings are saved only here, so changes made in the panel reach ConfigSave when it is
        // disposed.
        ConfigSave.saveSetting(Constant.settingModel);

        if (bitmapFont != null) {
            bitmapFont.dispose();
        }
        // Clearing the reference lets a second dispose call skip freeing the font again.
        bitmapFont = null;
    }
}
