/*
 * Builds the entry screen of the login flow: a column of image buttons over the background loaded
 * from data/login/denglukuang.png, all wired to one shared click listener. The listener dispatches
 * on which button fired. The login and register buttons swap between the two dialogs passed in by
 * the caller. The one-key button logs in with the saved user or asks the server for a random one,
 * and the two platform buttons hand off to Constant.platformPayLogin.
 */
package com.abc.game.view.login;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.User;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.platform.imp.IPlatformPayLogin;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.view.login.widget.LDialog;
import com.abc.game.view.login.widget.RDialog;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class LRView extends BaseView {

    private ImageButton btnLoginOneKey,btnLoginQQ,btnLoginWx,btnLoginCommon,btnRegister;

    private LDialog lDialog;
    private RDialog rDialog;

    /**
     * The dialogs are stored before init() so the listener can reach them. init() runs last, after
     * super(...) has set up the view whose size the table copies.
     */
    public LRView(TextureAtlas ttureAtlas,LDialog lDialog, RDialog rDialog) {
        super(ttureAtlas, new TextureRegion(GraphicsUtils.textureOptimize("data/login/denglukuang.png")));
        this.lDialog=lDialog;
        this.rDialog=rDialog;
        init();
    }

    @Override
    public boolean isNeedDisposeTextureAtlas() {
        return false;
    }

    private void init() {

        Table table=new Table();
        table.setSize(getView().getWidth(),getView().getHeight());
        // The first three buttons span both columns, and the last row puts QQ and WX side by side;
        // expandY shares the spare height between rows inside the 130/80 vertical padding.
        table.padTop(130).padBottom(80);

        btnLoginQQ=createImageButton("btn_loginqq_up","btn_loginqq_down");
        btnLoginWx=createImageButton("btn_loginxr_up","btn_loginxr_down");
        btnLoginCommon=createImageButton("btn_login_up","btn_login_down");
        btnRegister=createImageButton("btn_register_up","btn_register_down");
        btnLoginOneKey=createImageButton("btn_loginonekey_up","btn_loginonekey_down");

        table.add(btnLoginCommon).colspan(2).padTop(3).expandY().row();
        table.add(btnRegister).colspan(2).expandY().row();
        table.add(btnLoginOneKey).colspan(2).expandY().row();
        table.add(btnLoginQQ);
        table.add(btnLoginWx).expandY().row();

        addActorInContentLayer(table);
    }

    @Override
    public ImageButton createImageButton(String upName, String downName) {
        ImageButton btn=super.createImageButton(upName, downName);
        btn.addListener(clickListener);
        return btn;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init() creates the buttons.
     */
    private SoundEffectClickListener clickListener=new SoundEffectClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor actor = event.getListenerActor();
            if(actor==btnLoginOneKey){
                handlerOneKey();
            }else if(actor==btnRegister){
                // The other dialog is hidden first so only one of the two stays open.
                lDialog.hide();
                rDialog.show();
            }else if(actor==btnLoginCommon){
                rDialog.hide();
                lDialog.show();
            }else if(actor==btnLoginWx){
                // Without WX support no login starts; only hideProgress is called.
                if (Constant.platformPayLogin.isSupportWxPay()) {
                    Constant.platformPayLogin.login(IPlatformPayLogin.LoginType.WX);
                }else {
                    Constant.platformCommon.hideProgress();
                }
            }else if(actor==btnLoginQQ){
                // The progress indicator is shown before the QQ login starts, and nothing in this
                // listener clears it.
                Constant.platformCommon.showProgress("登录中。。");
                Constant.platformPayLogin.login(IPlatformPayLogin.LoginType.QQ);
            }
        }
    };

    /**
     * Forces remember-password on and shows loading before reading the saved user. A null or empty
     * name or password sends RANDUSER with no arguments; otherwise LOGIN is sent with the stored
     * name and password exactly as saved, with no hashing here.
     */
    private void handlerOneKey(){
        ConfigSave.isRememberPwd=true;
        ViewMgr.showLoading();
        User user=ConfigSave.readyUser();
        String name = user.getName();
        String pwd = user.getPwd();
        if(name==null || pwd==null || "".equals(name) || "".equals(pwd)){
            SocketIOMgr.emitCmdForJsonArray(Cmd.RANDUSER);
        }else{
            SocketIOMgr.emitCmdForJsonArray(Cmd.LOGIN,name,pwd);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
