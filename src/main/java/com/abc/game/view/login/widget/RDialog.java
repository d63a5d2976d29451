/*
 * Registration dialog with account, password and confirm fields, an agreement checkbox that gates
 * the register button, and a close button, all served by one click listener. Unlike LDialog, it
 * keeps no stored hash; the MD5 is computed from the field text at the moment of sending.
 * initWidget() ends by checking the agreement box, so the dialog starts with registration enabled.
 */
package com.abc.game.view.login.widget;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.config.Constant;
import com.abc.game.factory.WidgetFactory;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class RDialog extends BaseView{

    private BitmapFont btmFontRule;
    private TextField tfName,tfPs,tfPsAgain;
    private CheckBox cbxAgree;
    private ImageButton btnRegister,btnClose;

    /**
     * The rule font is colored right after creation, so the checkbox style built in initWidget()
     * takes that color through getColor().
     */
    public RDialog(TextureAtlas ttureAtlas) {
        super(ttureAtlas, ttureAtlas.findRegion("img_register_border"));
        btmFontRule= TextUtils.getFreeTypeBitmapFont(20,"我同意《游戏用户协议》");
        btmFontRule.setColor((float)0x86/255, (float)0x59/255, (float)0x36/255, 1);
        initWidget();
    }

    /**
     * Checks stop at the first failure: any empty field, an account under 6 characters, either
     * password under 6, a mismatch, then TextUtils.isNumeric on the password. For example,
     * "123456" typed twice passes length and match but fails the numeric check. Only then is
     * REGISTER sent with the account and the lower-case MD5 of the password.
     */
    private SoundEffectClickListener myClickLinstener=new SoundEffectClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor actor = event.getListenerActor();
            if(actor==btnClose){
                hide();
            }else if(actor==btnRegister){

                if("".equals(tfName.getText()) || "".equals(tfPs.getText()) || "".equals(tfPsAgain.getText())){
                    Constant.platformCommon.toast("请填写完整的注册信息！");
                }else if (tfName.getText().length()<6){
                    Constant.platformCommon.toast("账号长度必须大于等于6位");
                }else if (tfPs.getText().length()<6||tfPsAgain.getText().length()<6){
                    Constant.platformCommon.toast("密码长度必须大于等于6位");
                }else if (!tfPsAgain.getText().equals(tfPs.getText())){
                    Constant.platformCommon.toast("两次密码输入不一致");
                }else if (TextUtils.isNumeric(tfPs.getText())){
                    Constant.platformCommon.toast("密码不能全为数字");
                }else {
                    ViewMgr.showLoading();
                    SocketIOMgr.emitCmdForJsonArray(Cmd.REGISTER,tfName.getText(),TextUtils.md5(tfPs.getText()).toLowerCase());
                }
            }else if(actor==cbxAgree){
                // Passes the box's current checked state, which re-applies it and updates the
                // register button's touchability and alpha to match.
                changeCbxStatus(cbxAgree.isChecked());
            }
        }
    };

    private void initWidget(){

        TextureRegionDrawable bgBox = new TextureRegionDrawable(ttureAtlas.findRegion("img_inputbg"));
        tfName = WidgetFactory.createTextField("输入账号",false, null);
        tfPs= WidgetFactory.createTextField("输入密码", true, null);
        tfPsAgain = WidgetFactory.createTextField("确认密码", true, null);

        TextureRegionDrawable checkboxOff = new TextureRegionDrawable(ttureAtlas.findRegion("cbx_unclick"));
        TextureRegionDrawable checkboxOn = new TextureRegionDrawable(ttureAtlas.findRegion("cbx_click"));

        // Reusing the font's own color keeps the checkbox text in the rule font's color.
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(checkboxOff, checkboxOn,
                btmFontRule,btmFontRule.getColor());

        cbxAgree=new CheckBox("   我同意《游戏用户协议》", checkBoxStyle);
        cbxAgree.addListener(myClickLinstener);
        btnRegister=createImageButton("btn_register_dialog_up","btn_register_dialog_down");
        btnRegister.addListener(myClickLinstener);
        btnClose=createImageButton("btn_dialog_close_up","btn_dialog_close_down");
        btnClose.addListener(myClickLinstener);
        btnClose.setPosition(830,580);

        Table table=new Table();
        table.defaults().space(15f);

        table.add(WidgetFactory.createWarpTextField(tfName, bgBox, -1)).padTop(40).row();
        table.add(WidgetFactory.createWarpTextField(tfPs, bgBox, -1)).row();
        table.add(WidgetFactory.createWarpTextField(tfPsAgain, bgBox, -1)).row();
        table.add(cbxAgree).row();
        // spaceTop(30) overrides the default spacing of 15 for the gap above the register button.
        table.add(btnRegister).spaceTop(30).row();

        table.setSize(table.getPrefWidth(), table.getPrefHeight());//手动设置尺寸尤为重要。
        table.setPosition(460,140);

        addActorInContentLayer(table);
        addActorInContentLayer(btnClose);

        // This call must follow the creation of btnRegister, because changeCbxStatus changes that
        // button.
        changeCbxStatus(true);
    }

    /**
     * When unchecked, the button ignores touches and fades to 0.4 alpha; when checked, touches are
     * enabled and alpha returns to 1. Alpha is set through actions with no duration, so the change
     * appears on the next act() rather than at once.
     */
    private void changeCbxStatus(boolean isSelect){
        cbxAgree.setChecked(isSelect);
        if(isSelect){
            btnRegister.setTouchable(Touchable.enabled);
            btnRegister.addAction(Actions.alpha(1f));
        }else {
            btnRegister.setTouchable(Touchable.disabled);
            btnRegister.addAction(Actions.alpha(0.4f));
        }

    }

    @Override
    public boolean isNeedDisposeTextureAtlas() {
        return false;
    }

    @Override
    public boolean isNeedDisposeTextureBg() {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();

        if(btmFontRule!=null){
            btmFontRule.dispose();
        }
        btmFontRule=null;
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
    public boolean show() {
        addOpenAction(AnimOpenType.SwingOut);
        return super.show();
    }
}
