/*
 * Shows a modal account-binding dialog that starts with a hint panel and a single button, then
 * swaps the dialog layer for a three-tab form when that button is pressed. On the account tab,
 * input is checked locally before MODIFYUSER is sent with the lowercase MD5 of the password and
 * the name. Leaving the name field sends an ISEXISTUSERNAME query. Server replies for both
 * commands reach execute, because the constructor registers this view and dispose unregisters it.
 * After a successful bind it sends LOGOUT and then LOGIN, reading the credentials again from the
 * text fields, so those fields must still hold what was submitted.
 */
package com.abc.game.view.hall.dialog;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.Action;
import com.abc.game.config.Constant;
import com.abc.game.factory.WidgetFactory;
import com.abc.game.factory.imp.ICallBackTextField;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.imp.view.CloseWidget;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定账号
 */
public class BindView extends BaseView implements IActionExecutor {
    /**
     * These stay null until initHintGroup or initContent assigns them, and the shared listener
     * matches clicks against them by identity.
     */
    private ImageButton btnYes, btnQh, btnQQ, btnSian, btnInputOk, btnSinaBind, btnQQBind;//确定绑定 账号，qq，新浪
    private TextureAtlas textureAtlas;
    private Texture ttureFontTag;
    private TextField tfName, tfPw, tfPwAgain;
    private CloseWidget closeWidget;
    /**
     * A single listener serves every button and dispatches on the identity of
     * event.getListenerActor(). The tab and form fields are null until initContent runs, so before
     * then those comparisons simply never match.
     */
    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor actor = event.getListenerActor();
            if (actor == btnYes) {
                // Rebuilds the dialog layer as the tabbed form. Each press creates fresh text
                // fields and buttons.
                initContent();
            } else if (actor == btnQh) {
                // The user object is the tab's content group, set in initContent, so the click
                // shows that group and hides the others.
                changeTabContent(btnQh.getUserObject());
            } else if (actor == btnQQ) {
                changeTabContent(btnQQ.getUserObject());
            } else if (actor == btnSian) {
                changeTabContent(btnSian.getUserObject());
            } else if (actor == btnInputOk) {
                //做账号校验输入是否有效

                if ("".equals(tfName.getText()) || "".equals(tfPw.getText()) || "".equals(tfPwAgain.getText())) {

                    Constant.platformCommon.toast("请填写完整的注册信息！");

                } else if (tfName.getText().length() < 6) {
                    Constant.platformCommon.toast("账号长度必须大于等于6位");
                } else if (tfPw.getText().length() < 6 || tfPwAgain.getText().length() < 6) {
                    Constant.platformCommon.toast("密码长度必须大于等于6位");
                } else if (!tfPwAgain.getText().equals(tfPw.getText())) {
                    Constant.platformCommon.toast("两次密码输入不一致");
                } else if (TextUtils.isNumeric(tfPw.getText())) {
                    Constant.platformCommon.toast("密码不能全为数字");
                } else {
                    Constant.platformCommon.showProgress("绑定中。。。");
                    Constant.platformCommon.umengEvent("bindUser");
                    // The password is sent only as a lowercase MD5 hash, with the hash first and
                    // the name second. The reply is handled in bindUser.
                    SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.MODIFYUSER, TextUtils.md5(tfPw.getText()).toLowerCase(), tfName.getText());
                }
            }
        }
    };


    public BindView() {
        // The base view gets the common atlas and no background region; this dialog's own frame
        // comes from bind.atlas in initWidget.
        super(new TextureAtlas("data/common/pack.atlas"), null);
        textureAtlas = new TextureAtlas("data/hall/pack/bind.atlas");
        initWidget();
        initHintGroup();
        closeWidget = new CloseWidget(this);
        closeWidget.setPosition(895, 550);
        // Both registrations route the server's replies to execute and must stay paired with the
        // unregister calls in dispose.
        SocketIOMgr.register(Cmd.ISEXISTUSERNAME, this);

        SocketIOMgr.register(Cmd.MODIFYUSER, this);
        addOpenAction(AnimOpenType.SwingOut);
    }

    private void initHintGroup() {
        // Empties the dialog layer so the hint panel and the form never overlap; initContent
        // clears it again before building the form.
        clearDialogLayer();
        btnYes = createImageButton(textureAtlas, "lijibangding1", "lijibangding2");
        btnYes.addListener(listener);
        ttureFontTag = GraphicsUtils.textureOptimize("data/hall/bangdingneirong.png");
        Image imgFont = new Image(ttureFontTag);
        Table table = new Table();
        table.defaults().padTop(20);
        table.add(imgFont).left().row();
        table.add(btnYes).center().spaceTop(20);
        // The table is sized to its preferred size before centring, because a new Table has zero
        // size and x would otherwise be half the view width.
        table.setSize(table.getPrefWidth(), table.getPrefHeight());
        float x = getView().getWidth() / 2f - table.getWidth() / 2f;
        float y = 150;
        table.setPosition(x, y);
        addActorInDialogLayer(table);
    }


    /**
     * All three tab groups are 470x320 and sit at the same origin inside group1, so switching tabs
     * only changes visibility. The tab strip sits at y=320, above them, and group1's height is the
     * strip height plus 320.
     */
    private void initContent() {
        clearDialogLayer();
        TextureRegionDrawable drawableInputBg = new TextureRegionDrawable(textureAtlas.findRegion("bangdingshurukuang"));
        Group grpType1 = new Group();
        // The callback trims the name and queries the server only for 6 to 15 characters
        // inclusive; a 16-character name is cleared with a toast. The submit check later tests
        // only for at least 6 characters, on the untrimmed text.
        tfName = WidgetFactory.createTextField("输入账号", false, new ICallBackTextField() {
            @Override
            public void doThing(TextField textField) {
                String name = textField.getText().trim().toString();
                if (name.length() <= 15 && name.length() >= 6) {
                    SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.ISEXISTUSERNAME, name);
                } else {
                    Constant.platformCommon.toast("账号长度必须6位到15位之间");
                    textField.setText("");
                }

            }
        });
        tfPw = WidgetFactory.createTextField("输入密码", true, null);
        tfPwAgain = WidgetFactory.createTextField("确认密码", true, null);
        btnInputOk = createImageButton(textureAtlas, "querenbangding", "querenbangding2");
        btnInputOk.addListener(listener);
        Table table = new Table();
        table.defaults().padTop(15);
        table.add(WidgetFactory.createWarpTextField(tfName, drawableInputBg, -1)).row();
        table.add(WidgetFactory.createWarpTextField(tfPw, drawableInputBg, -1)).row();
        table.add(WidgetFactory.createWarpTextField(tfPwAgain, drawableInputBg, -1)).row();
        table.add(btnInputOk).center();
        table.setSize(table.getPrefWidth(), table.getPrefHeight());
        grpType1.addActor(table);
        grpType1.setSize(470, 320);
        table.setX(grpType1.getWidth() / 2 - table.getWidth() / 2);
        Group grpType2 = new Group();
        btnQQBind = createImageButton(textureAtlas, "qqlogo1", "qqlogo2");
        grpType2.addActor(btnQQBind);
        grpType2.setSize(470, 320);
        btnQQBind.setPosition(grpType2.getWidth() / 2 - btnQQBind.getWidth() / 2, grpType2.getHeight() / 2 - btnQQBind.getHeight() / 2);
        Group grpType3 = new Group();
        btnSinaBind = createImageButton(textureAtlas, "xinlanglogo1", "xinlanglogo2");
        grpType3.addActor(btnSinaBind);
        grpType3.setSize(470, 320);
        btnSinaBind.setPosition(grpType3.getWidth() / 2 - btnSinaBind.getWidth() / 2, grpType3.getHeight() / 2 - btnSinaBind.getHeight() / 2);
        btnQh = createImageButtonType2(textureAtlas, "qihangzhanghao1", "qihangzhanghao2");
        btnQQ = createImageButtonType2(textureAtlas, "qqbangding1", "qqbangding2");
        btnSian = createImageButtonType2(textureAtlas, "xinlangbangding1", "xinlangbangding2");
        // Each tab button carries its content group as user object, and changeTabContent relies on
        // this to pair buttons with groups.
        btnQh.setUserObject(grpType1);
        btnQh.addListener(listener);
        btnQQ.setUserObject(grpType2);
        btnQQ.addListener(listener);
        btnSian.setUserObject(grpType3);
        btnSian.addListener(listener);
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.space(20);
        horizontalGroup.addActor(btnQh);
        // Tabs appear in the order account, Sina, QQ, which differs from the list order in
        // changeTabContent; only the pairing matters there.
        horizontalGroup.addActor(btnSian);
        horizontalGroup.addActor(btnQQ);
        horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
        horizontalGroup.setY(grpType1.getHeight());
        Group group1 = new Group();
        group1.addActor(grpType1);
        group1.addActor(grpType2);
        group1.addActor(grpType3);
        group1.addActor(horizontalGroup);
        group1.setSize(horizontalGroup.getWidth(), horizontalGroup.getHeight() + grpType1.getHeight());
        float x = getView().getWidth() / 2f - group1.getWidth() / 2f;
        float y = 150;
        group1.setPosition(x, y);
        addActorInDialogLayer(group1);
        // Opens on the account tab, so the text fields are visible first.
        changeTabContent(btnQh.getUserObject());
    }

    /**
     * Marks as checked the button whose user object is the given group and hides every other
     * group, comparing by reference. It needs initContent to have run, because it dereferences all
     * three buttons and their user objects.
     */
    private void changeTabContent(Object tabContent) {
        List<ImageButton> list = new ArrayList<ImageButton>();
        list.add(btnQh);
        list.add(btnQQ);
        list.add(btnSian);
        for (ImageButton imgBtn : list) {
            Actor actor = (Actor) imgBtn.getUserObject();
            if (actor != tabContent) {
                imgBtn.setChecked(false);
                actor.setVisible(false);
            } else {
                imgBtn.setChecked(true);
                actor.setVisible(true);
            }
        }
    }

    /**
     * 创建自定义按钮
     */
    public ImageButton createImageButtonType2(TextureAtlas textureAtlas, String up, String down) {
        TextureRegionDrawable imageUp = new TextureRegionDrawable(textureAtlas.findRegion(up));
        TextureRegionDrawable imageDown = new TextureRegionDrawable(textureAtlas.findRegion(down));
        // In libGDX the third ImageButton drawable is the checked image and the second is the
        // pressed image. Here the pressed image is null, so the second region appears only while
        // setChecked(true) marks the active tab.
        ImageButton imageButton = new ImageButton(imageUp, null, imageDown);
        // Transform is enabled and the origin centred so that any scale or rotation action applied
        // to the button pivots around its middle.
        imageButton.setTransform(true);
        imageButton.setOrigin(imageButton.getWidth() * .5f, imageButton.getHeight() * .5f);
        return imageButton;
    }

    private void initWidget() {
        Image image = new Image(textureAtlas.findRegion("bangdingkuang"));
        Group grpHint = new Group();
        grpHint.setSize(image.getWidth(), image.getHeight());
        grpHint.addActor(image);
        // Centres the frame image on the screen using the global screen size constants.
        grpHint.setPosition((Constant.Width / 2f) - (grpHint.getWidth() / 2f), (Constant.Higth / 2f) - (grpHint.getHeight() / 2f));
        addActorInContentLayer(grpHint);
    }

    @Override
    public void dispose() {
        // Frees the bind atlas, the hint texture and the close widget, then unregisters so the
        // socket manager stops calling execute on a view whose regions are gone.
        super.dispose();
        if (textureAtlas != null) textureAtlas.dispose();
        if (ttureFontTag != null) ttureFontTag.dispose();
        if (closeWidget != null) closeWidget.dispose();
        closeWidget = null;
        ttureFontTag = null;
        textureAtlas = null;
        SocketIOMgr.unregister(Cmd.ISEXISTUSERNAME, this);
        SocketIOMgr.unregister(Cmd.MODIFYUSER, this);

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
    public void execute(Action data) throws Exception {
        int what = data.what;
        JSONArray jaData = data.jaData;
        switch (what) {
            case Cmd.ISEXISTUSERNAME:
                isExitsUser(jaData);
                break;


            case Cmd.MODIFYUSER:
                bindUser(jaData);
                break;
        }
    }

    private void bindUser(JSONArray jaData) {
        // Success is signalled only by the string "true" at index 1 of the reply array.
        if (jaData.getString(1).equals("true")) {
            Constant.platformCommon.hideProgress();
            Constant.platformCommon.toast("绑定成功!正在重新登录!请稍后...");

            SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.LOGOUT);
            // LOGIN takes the name first and the hash second, the reverse of MODIFYUSER, and it
            // uses the versioned emit.
            SocketIOMgr.emitCmdForJsonArray(Cmd.LOGIN, tfName.getText(), TextUtils.md5(tfPw.getText()).toLowerCase());
        } else {
            Constant.platformCommon.hideProgress();
            Constant.platformCommon.toast("绑定失败");
        }
    }


    private void isExitsUser(JSONArray jaData) {
        String isExist = jaData.getString(1);
        // Only an existing name triggers feedback; any other reply is silent and the field keeps
        // its text.
        if ("true".equals(isExist)) {
            Constant.platformCommon.toast("账号已存在");
        }
    }
}
