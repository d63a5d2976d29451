/*
 * Login dialog with an account field, a password field, a remember-password checkbox, a
 * forgot-password label and a login button, all served by one click listener. The constructor
 * builds the widgets, pre-fills them from ConfigSave.readyUser() and copies
 * ConfigSave.isRememberPwd into the checkbox. The password sent to the server is kept in strPwd,
 * not read from the field. It is taken from the saved user or recomputed as lower-case MD5 by the
 * password field's callback. A valid login click shows loading and emits Cmd.LOGIN.
 */
package com.abc.game.view.login.widget;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.User;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.factory.WidgetFactory;
import com.abc.game.factory.imp.ICallBackTextField;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class LDialog extends BaseView{

    private BitmapFont btmFontHint;

    private TextField tfName,tfPs;
    private CheckBox cbxJiZhu;
    private Label labWangJi;
    private ImageButton btnLogin,btnClose;

    private String strPwd ="";//MD5加密后的密码；
    /**
     * Order matters here. The hint font must exist before init() builds the checkbox style, and
     * init() must create tfName and tfPs before setUserConfig() fills them.
     */
    public LDialog(TextureAtlas ttureAtlas) {
        super(ttureAtlas, ttureAtlas.findRegion("img_login_border"));
        btmFontHint= TextUtils.getFreeTypeBitmapFont(20,"记住密码忘记");

        init();
        setUserConfig();
        cbxJiZhu.setChecked(ConfigSave.isRememberPwd);
    }

    /**
     * Checks run in order and stop at the first failure: both fields non-empty, then account
     * length at least 6, then password length at least 6. For example, account "abc123" with
     * password "12345" fails only the last check. Lengths are measured on the field text, but
     * LOGIN sends strPwd.
     */
    private SoundEffectClickListener myClickLinstener=new SoundEffectClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor actor = event.getListenerActor();
            if(actor==btnClose){
                hide();
            }else if (actor==btnLogin){
                if(tfName.getText().equals("")||tfPs.getText().equals("")){
                    Constant.platformCommon.toast("请输入用户名和密码");
                }else if (tfName.getText().length()<6){
                    Constant.platformCommon.toast("账号长度必须大于等于6位");
                }else if (tfPs.getText().length()<6){
                    Constant.platformCommon.toast("密码长度必须大于等于6位");
                }else {
                    ViewMgr.showLoading();
                    SocketIOMgr.emitCmdForJsonArray(Cmd.LOGIN, tfName.getText(), strPwd);
                }
            }else if(actor==cbxJiZhu){
                // Only updates the shared flag; LRView's one-key login also sets it to true.
                ConfigSave.isRememberPwd =cbxJiZhu.isChecked();
            }else if(actor==labWangJi){
                Constant.platformCommon.toast("请联系客服QQ:10000000");
            }
        }
    };

    /**
     * A null or empty saved value leaves that field untouched. The saved password goes as-is into
     * both strPwd and the field, so it is sent unchanged unless the field callback recomputes
     * strPwd.
     */
    private void setUserConfig(){
        User user=ConfigSave.readyUser();
        if(user.getName()!=null && !"".equals(user.getName())){
            tfName.setText(user.getName());
        }
        if(user.getPwd()!=null && !"".equals(user.getPwd())){
            strPwd =user.getPwd();
            tfPs.setText(user.getPwd());
        }
    }

    private void init(){

        TextureRegionDrawable bgBox = new TextureRegionDrawable(ttureAtlas.findRegion("img_inputbg"));
        tfName = WidgetFactory.createTextField("输入账号",false,null);
        // This callback is the only place strPwd is recomputed after construction; when it fires
        // is decided by WidgetFactory.
        tfPs= WidgetFactory.createTextField("输入密码", true, new ICallBackTextField() {
            @Override
            public void doThing(TextField textField) {
                //输入密码之后再加密密码。
                strPwd = TextUtils.md5(textField.getText()).toLowerCase();
            }
        });

        TextureRegionDrawable checkboxOff = new TextureRegionDrawable(ttureAtlas.findRegion("cbx_unclick"));
        TextureRegionDrawable checkboxOn = new TextureRegionDrawable(ttureAtlas.findRegion("cbx_click"));

        // The font color has RGB components 0x86, 0x59 and 0x36 over 255 and is fully opaque. The
        // forgot-password label below reuses this font and color.
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(checkboxOff, checkboxOn,
                btmFontHint, new Color((float) 0x86 / 255, (float) 0x59 / 255, (float) 0x36 / 255, 1));
        cbxJiZhu=new CheckBox(" 记住密码", checkBoxStyle);
        cbxJiZhu.addListener(myClickLinstener);
        Label.LabelStyle labelStyle = new Label.LabelStyle(checkBoxStyle.font,checkBoxStyle.fontColor);
        labWangJi=new Label("忘记密码",labelStyle);
        labWangJi.addListener(myClickLinstener);
        btnLogin=createImageButton("btn_login_dialog_up","btn_login_dialog_down");
        btnLogin.addListener(myClickLinstener);
        btnClose=createImageButton("btn_dialog_close_up","btn_dialog_close_down");
        btnClose.addListener(myClickLinstener);
        // This is an absolute position in the content layer; the button is added after the table,
        // so it draws above it.
        btnClose.setPosition(830,580);

        Table table=new Table();
        table.defaults().space(25f);

        table.add(WidgetFactory.createWarpTextField(tfName, bgBox, -1)).padTop(30).colspan(2).row();
        table.add(WidgetFactory.createWarpTextField(tfPs, bgBox, -1)).colspan(2).row();
        table.add(cbxJiZhu).left().expandX().padLeft(10f);
        table.add(labWangJi).right().expandX().padRight(10f).row();
        table.add(btnLogin).colspan(2).row();

        // Sizing the table to its preferred size before setPosition makes (460,200) the lower-left
        // corner of the laid-out table.
        table.setSize(table.getPrefWidth(), table.getPrefHeight());//手动设置尺寸尤为重要。
        table.setPosition(460,200);

        addActorInContentLayer(table);
        addActorInContentLayer(btnClose);
    }

    @Override
    public boolean isNeedDisposeTextureAtlas() {
        return false;
    }

    @Override
    public boolean isNeedDisposeTextureBg() {
        return false;
    }

    /**
     * The hint font was created by this dialog, so it is disposed after the base cleanup. Nulling
     * the field lets a second dispose() skip it.
     */
    @Override
    public void dispose() {
        super.dispose();
        if(btmFontHint!=null){
            btmFontHint.dispose();
            btmFontHint=null;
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
    public boolean show() {
        // The swing-out opening animation is queued before the base show() runs, on every show.
        addOpenAction(AnimOpenType.SwingOut);
        return super.show();
    }
}
