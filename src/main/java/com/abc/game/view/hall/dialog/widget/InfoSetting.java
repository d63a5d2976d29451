/*
 * Builds the hall's personal-settings panel. It shows an avatar block with a logout button and a
 * table of the current user's ID, account, nickname, sex, coins and level, read from
 * Constant.beanUser. Unless Constant.isTposUser is set, it also adds a nickname button and a
 * three-field password form. One shared click listener sends each tap to one of these actions: a
 * logout command, a sex or nickname update, the password update, or the platform image picker.
 * Profile edits go through HttpMgr.requestUpdateUserInfo, whose callbacks update beanUser and the
 * labels on the render thread. Socket pushes for level, score and avatar arrive through execute;
 * the constructor registers for them and dispose unregisters.
 */
package com.abc.game.view.hall.dialog.widget;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.Action;
import com.abc.game.config.ConfigSave;
import com.abc.game.config.Constant;
import com.abc.game.factory.WidgetFactory;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.HttpMgr;
import com.abc.game.net.IHttpCallBackListener;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.LogFast;
import com.abc.game.util.TextUtils;
import com.abc.game.view.hall.TopView;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A panel view that also executes socket commands. It must be disposed so that its fonts are
 * released and its socket registrations are removed.
 */
public class InfoSetting extends BaseView implements IActionExecutor {

    /**
     * Supplies the avatar edit badge image, and is asked to refresh its own display after a
     * nickname change.
     */
    private TopView topView;

    private Image imgHeader;

    private Label labId;

    private Label labUserName;
    private Label labNickName;
    private Label labLevel;
    private Label labMoney;
    private Image imgCurrentSexTag;
    private Image imgNanTag;
    private Image imgNvTag;
    private TextField tfOldPw;
    private TextField tfNewPw;
    private TextField tfSurePw;
    private ImageButton btnLogonOut;
    private ImageButton btnOk;

    private Label.LabelStyle labelStyleTag;
    private BitmapFont btmFontTag;

    private Label.LabelStyle labelStyleValue;
    private BitmapFont btmFontValue;

    /**
     * Holds fonts generated for renamed nicknames so that dispose can release them. dispose sets
     * this list to null, and the nickname callback checks for that to tell the panel is gone.
     */
    private List<Disposable> listDisposables = new ArrayList<Disposable>();
    private ImageButton btmModifyNickName;

    /**
     * Order matters here: initAssets must run first because the header and info blocks build their
     * labels from labelStyleTag and labelStyleValue. The listener field is already set at this
     * point, since field initializers run before the constructor body.
     */
    public InfoSetting(TextureAtlas ttureAtlas, TopView topView) {
        super(ttureAtlas, null);
        this.topView = topView;

        initAssets();
        createHeaderBlock();
        createInfoBlock();
        // For Tpos users the nickname button, the separator and the password block are never
        // built, so btmModifyNickName, btnOk and the three text fields stay null.
        if (!Constant.isTposUser) {
            btmModifyNickName = createImageButton("xiug1", "xiug2");
            btmModifyNickName.setSize(90, 59);
            btmModifyNickName.addListener(listener);
            btmModifyNickName.setPosition(480, 193);
            btmModifyNickName.setTouchable(Constant.isTposUser ? Touchable.disabled : Touchable.enabled);
            addActorInContentLayer(btmModifyNickName);
            Image imgSpaceLine = createImage("gerenshezhi3");
            imgSpaceLine.setPosition(580, 5);
            addActorInContentLayer(imgSpaceLine);
            createModifyPwdBlock();
        }
        getView().setSize(950, 390);
        getView().setPosition(165, 95);
        // These registrations let execute receive level, score and avatar updates; dispose removes
        // the same three.
        SocketIOMgr.register(Cmd.UPDATELEVEL, this);
        SocketIOMgr.register(Cmd.UPDATEUSERSCORE, this);
        SocketIOMgr.register(Cmd.ClientUploadingAvatar, this);
    }

    /**
     * 初始化btmfont
     */
    private void initAssets() {
        // The tag font is loaded from a prebuilt bitmap font, and linear filtering keeps its
        // texture smooth when scaled.
        btmFontTag = new BitmapFont(Gdx.files.internal("data/font/info.fnt"),
                Gdx.files.internal("data/font/info.png"),
                false);
        btmFontTag.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        labelStyleTag = new Label.LabelStyle(btmFontTag, btmFontTag.getColor());

        // The value font contains only the glyphs of the given string: the user bean's text, the
        // two sex characters, and digits with a comma. Text outside that set may lack glyphs,
        // which is why a renamed nickname gets a font of its own.
        btmFontValue = TextUtils.getFreeTypeBitmapFont(20, Constant.beanUser.toString() + "男女" + "1233456789,0");
        labelStyleValue = new Label.LabelStyle(btmFontValue, btmFontValue.getColor());
    }

    private void createHeaderBlock() {
        Image imgHeaderBg = createImage("shezhitouxiang");
        imgHeaderBg.setSize(180, 180);
        imgHeader = new Image(Constant.textureAvatar);
        // The avatar is made 33 units smaller than its 180-unit frame, centered, then raised by 4.
        // At 147 by 147 it sits at x 16.5 and y 20.5.
        imgHeader.setSize(imgHeaderBg.getWidth() - 33, imgHeaderBg.getHeight() - 33);
        imgHeader.setPosition(
                imgHeaderBg.getWidth() / 2f - imgHeader.getWidth() / 2f,
                imgHeaderBg.getHeight() / 2f - imgHeader.getHeight() / 2f + 4);
        imgHeader.setTouchable(Constant.isTposUser ? Touchable.disabled : Touchable.enabled);
        imgHeader.addListener(listener);

        // The edit badge overlaps the frame's bottom-right corner: four fifths of its width lie
        // inside the right edge, and a fifth of its height hangs below the bottom.
        Image imgSetting = topView.createImage("img_touxianggenghuan");
        imgSetting.setPosition(
                imgHeaderBg.getWidth() - imgSetting.getWidth() / 5 * 4,
                -imgSetting.getHeight() / 5);

        Group grpHeader = new Group();
        grpHeader.setSize(imgHeaderBg.getWidth(), imgHeaderBg.getHeight());
        grpHeader.addActor(imgHeaderBg);
        grpHeader.addActor(imgHeader);
        grpHeader.addActor(imgSetting);

        btnLogonOut = createImageButton("zhuxiaoanniu", "zhuxiaoanniudianji");
        btnLogonOut.addListener(listener);

        // Stacks the avatar group above the logout button, with 30 units between them.
        Table tabType1 = new Table();
        tabType1.add(grpHeader).row();
        tabType1.add(btnLogonOut).padTop(30);
        tabType1.setPosition(100, 200);

        addActorInContentLayer(tabType1);
    }

    private void createInfoBlock() {
        labId = new Label(Constant.beanUser.getGid(), labelStyleValue);
        labUserName = new Label(Constant.beanUser.getName(), labelStyleValue);
        labNickName = new Label(Constant.beanUser.getNickName(), labelStyleValue);
        labLevel = new Label(Constant.beanUser.getDouSpaceLevel(), labelStyleValue);
        labMoney = new Label(Constant.beanUser.getDouSpaceSocre(), labelStyleValue);

        imgCurrentSexTag = createImage("sexgou");
        imgCurrentSexTag.setSize(32, 27);
        imgNanTag = createImage("sexborder");
        imgNvTag = createImage("sexborder");

        imgNanTag.addListener(listener);
        imgNvTag.addListener(listener);

        imgNanTag.setTouchable(Constant.isTposUser ? Touchable.disabled : Touchable.enabled);
        imgNvTag.setTouchable(Constant.isTposUser ? Touchable.disabled : Touchable.enabled);

        Label labNan = new Label("男", labelStyleValue);
        Label labNv = new Label("女", labelStyleValue);
        // Each border image carries its own text label as user object, so resetSex can show or
        // hide the label starting from the image alone.
        imgNanTag.setUserObject(labNan);
        imgNvTag.setUserObject(labNv);

        Table tableSex = new Table();
        tableSex.bottom().left().setSize(200, 44);
        // Tpos users get only the text labels, with no tappable borders and no check mark, so they
        // cannot change the sex from this panel.
        if (!Constant.isTposUser) tableSex.add(imgNanTag).size(43, 44);
        tableSex.add(labNan).padLeft(5).padRight(40);
        if (!Constant.isTposUser) tableSex.add(imgNvTag).size(43, 44);
        tableSex.add(labNv).padLeft(5);
        // The check mark is added as a free actor rather than a cell, so its x position alone
        // decides which border it covers. resetSex and the listener move it between x 5.5 and 115.
        if (!Constant.isTposUser) tableSex.addActor(imgCurrentSexTag);
        resetSex();

        Table tabInfo = new Table();
        tabInfo.defaults().spaceTop(30);
        // Column 0 holds fixed 76 by 34 captions. Column 1 holds the 240-wide values, each wrapped
        // by createLabelWarpLine with an underline image.
        tabInfo.columnDefaults(0).width(76).height(34);
        tabInfo.columnDefaults(1).width(240).padLeft(20).uniform();
        tabInfo.add(new Label("ID:", labelStyleTag));
        tabInfo.add(createLabelWarpLine(labId)).bottom().row();
        tabInfo.add(new Label("账号:", labelStyleTag));
        tabInfo.add(createLabelWarpLine(labUserName)).bottom().row();
        tabInfo.add(new Label("昵称:", labelStyleTag));
        tabInfo.add(createLabelWarpLine(labNickName)).bottom().row();
        tabInfo.add(new Label("性别:", labelStyleTag));
        tabInfo.add(createLabelWarpLine(tableSex)).bottom().row();
        tabInfo.add(new Label("金币:", labelStyleTag));
        tabInfo.add(createLabelWarpLine(labMoney)).bottom().row();
        tabInfo.add(new Label("等级:", labelStyleTag));
        tabInfo.add(createLabelWarpLine(labLevel)).bottom();

        tabInfo.setPosition(380, 180);
        addActorInContentLayer(tabInfo);
    }

    /**
     * Places the check mark from the stored sex: "man" puts it at x 5.5, and any other value puts
     * it at x 115. This also serves as the rollback after a failed sex update, because beanUser's
     * sex is changed only on success. For Tpos users it shows just the label of the stored sex.
     */
    private void resetSex() {
        float x = Constant.beanUser.getSex().equals("man") ? 5.5f : 115;
        float y = 8.5f;
        imgCurrentSexTag.setPosition(x, y);
        if (Constant.isTposUser) {
            if (Constant.beanUser.getSex().equals("man")) {
                ((Actor) imgNvTag.getUserObject()).setVisible(false);
                ((Actor) imgNanTag.getUserObject()).setVisible(true);
            } else {
                ((Actor) imgNvTag.getUserObject()).setVisible(true);
                ((Actor) imgNanTag.getUserObject()).setVisible(false);
            }
        }
    }


    /**
     * Builds the password form on the right side of the panel; each field is wrapped over the same
     * input background at a width of 335.
     */
    private void createModifyPwdBlock() {
        TextureRegionDrawable background = new TextureRegionDrawable(ttureAtlas.findRegion("shezhishurukuang"));

        tfOldPw = WidgetFactory.createTextField("旧密码", false, null);
        tfNewPw = WidgetFactory.createTextField("新密码", true, null);
        tfSurePw = WidgetFactory.createTextField("确认密码", true, null);

        btnOk = createImageButton("shezhiqueding", "shezhiquedingdianji");
        btnOk.addListener(listener);

        Table table = new Table();
        table.defaults().spaceTop(15);
        table.setSize(350, 375);
        table.add(new Label("修改密码", labelStyleTag)).row();
        table.add(WidgetFactory.createWarpTextField(tfOldPw, background, -1)).width(335).row();
        table.add(WidgetFactory.createWarpTextField(tfNewPw, background, -1)).width(335).row();
        table.add(WidgetFactory.createWarpTextField(tfSurePw, background, -1)).width(335).row();
        table.add(btnOk).colspan(2).row();
        table.setPosition(600, 0);
        addActorInContentLayer(table);
    }

    /**
     * 修改用户昵称
     */
    private void modifyNickName() {
        // Opens the platform text-input dialog. The entered nickname arrives in input, and
        // cancelling does nothing.
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                // Surrounding spaces are dropped and blank input is ignored. Input longer than 8
                // characters is rejected with a toast, so a 9-character name never reaches the
                // server.
                text = text.trim();
                if ("".equals(text)) return;
                if (text.length() > 8) {
                    Constant.platformCommon.toast("昵称长度不能大于8");
                } else {
                    paramrBuildsSendHttp("Nickname", text);
                }
            }

            @Override
            public void canceled() {

            }
        }, "输入内容", "", "请输入昵称");
    }

    /**
     * 修改密码
     */
    private void modifyPwd() {
        // The checks run in order and stop at the first failure: all three fields filled, new and
        // confirm at least 6 characters, both equal, and the confirmation not all digits. For
        // example, "abc12" fails the length check before the match check is reached.
        if ("".equals(tfNewPw.getText()) || "".equals(tfOldPw.getText()) || "".equals(tfSurePw.getText())) {
            Constant.platformCommon.toast("请填写完整的信息！");
            return;
        }
        if (tfNewPw.getText().length() < 6 || tfSurePw.getText().length() < 6) {
            Constant.platformCommon.toast("密码长度必须大于等于6位");
            return;
        }
        if (!tfNewPw.getText().equals(tfSurePw.getText())) {
            Constant.platformCommon.toast("两次密码输入不一致");
            return;
        }

        if (TextUtils.isNumeric(tfSurePw.getText())) {
            Constant.platformCommon.toast("密码不能全为数字");
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("username=").append(Constant.beanUser.getName());
        // Both passwords are sent as lowercase MD5 hex in a query string of username, pwd and
        // newpwd.
        final String oldPwd = TextUtils.md5(tfOldPw.getText()).toLowerCase();
        buffer.append("&pwd=").append(oldPwd);
        final String newPwd = TextUtils.md5(tfSurePw.getText()).toLowerCase();
        buffer.append("&newpwd=").append(newPwd);

        HttpMgr.requestUpdateUserInfo("Pwd", buffer.toString(), new IHttpCallBackListener() {
            @Override
            public void success(Object obj) {
                final JSONObject jsonResult = JSONObject.parseObject(obj.toString());
                LogFast.info("InfoSettingView", jsonResult);
                // postRunnable queues this work on the libGDX render thread, where the text fields
                // are updated and the toasts are shown.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are cleared whatever the result, so a failed attempt must be
                        // typed again.
                        tfNewPw.setText("");
                        tfOldPw.setText("");
                        tfSurePw.setText("");
                        if (jsonResult.getIntValue("status") == 1) {
                            // The stored password becomes the hashed new one and is saved through
                            // ConfigSave. This is the same form that paramrBuildsSendHttp later
                            // sends as pwd.
                            Constant.beanUser.setPwd(newPwd);
                            ConfigSave.saveUserBean(Constant.beanUser);
                            Constant.platformCommon.toast("修改成功");
                        } else {
                            if (jsonResult.containsKey("msg")) {
                                Constant.platformCommon.toast(jsonResult.getString("msg"));
                            } else {
                                Constant.platformCommon.toast("修改失败");
                            }
                        }
                    }
                });
            }

            @Override
            public void error(Object obj) {
                Constant.platformCommon.toast("修改失败");
                resetSex();
            }

            @Override
            public void cancel(Object obj) {
            }
        });
    }

    /**
     * Sends one profile change for the current user, identified by the stored name and password.
     * The parameter key is the lowercased type, so ("Sex", "woman") gives
     * "username=<name>&pwd=<pwd>&sex=woman". A nickname value is URL-encoded as UTF-8 first. The
     * type itself is passed unchanged to requestUpdateUserInfo.
     */
    private void paramrBuildsSendHttp(final String modifyType, final String paramValue) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("username=").append(Constant.beanUser.getName());
        buffer.append("&pwd=").append(Constant.beanUser.getPwd());
        buffer.append("&").append(modifyType.toLowerCase());
        if ("Nickname".equals(modifyType)) {
            try {
                buffer.append("=").append(URLEncoder.encode(paramValue, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            buffer.append("=").append(paramValue);
        }
        HttpMgr.requestUpdateUserInfo(modifyType, buffer.toString(), new IHttpCallBackListener() {
            @Override
            public void success(Object obj) {
                final JSONObject jsonResult = JSONObject.parseObject(obj.toString());
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Only a status of 1 counts as success; beanUser is then updated to match
                        // what the server accepted.
                        if (jsonResult.getIntValue("status") == 1) {
                            if ("Sex".equals(modifyType)) {
                                Constant.beanUser.setSex(paramValue);
                            } else if ("Nickname".equals(modifyType)) {
                                Constant.beanUser.setNickName(paramValue);
                                topView.updateInfo();

                                // The label is updated only while this view is open; dispose nulls the list.
                                if (listDisposables != null) {
                                    // A new font is generated from the shortened nickname, because
                                    // the value font may lack its glyphs. It is kept in
                                    // listDisposables so that dispose frees it.
                                    BitmapFont btmFontTemp = TextUtils.getFreeTypeBitmapFont(20, Constant.beanUser.getCutNickName());
                                    listDisposables.add(btmFontTemp);
                                    labNickName.setStyle(new Label.LabelStyle(btmFontTemp, Color.WHITE));
                                    labNickName.setText(Constant.beanUser.getCutNickName());
                                }
                            }
                            Constant.platformCommon.toast("修改成功");
                        } else {
                            if (jsonResult.containsKey("msg")) {
                                Constant.platformCommon.toast(jsonResult.getString("msg"));
                            } else {
                                Constant.platformCommon.toast("修改失败");
                            }
                            // On any failure the check mark returns to the stored sex, which
                            // undoes the move the listener made before sending.
                            resetSex();
                        }
                    }
                });
            }

            @Override
            public void error(Object obj) {
                Constant.platformCommon.toast("修改失败");
                resetSex();
            }

            @Override
            public void cancel(Object obj) {
            }
        });
    }

    /**
     * Puts a value actor and an underline image in one group so both share a single table cell.
     */
    private Group createLabelWarpLine(Actor lab) {
        Group group = new Group();
        group.addActor(lab);
        group.addActor(createImage("yigengchangchangdexian"));
        return group;
    }

    /**
     * Identifies the tapped control by comparing the listener actor with each field; super.clicked
     * runs first.
     */
    private SoundEffectClickListener listener = new SoundEffectClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            if (listenerActor == btnLogonOut) {
                //退出登录
                ViewMgr.showLoading();
                Constant.platformCommon.umengEvent("logout");
                SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.LOGOUT);
            } else if (listenerActor == imgNanTag) {
                // The check mark is moved before the request is sent, and tapping the sex that is
                // already selected sends nothing. For example, with the mark at 115, tapping the
                // first border moves it to 5.5 and sends "man".
                if (imgCurrentSexTag.getX() != 5.5f) {
                    imgCurrentSexTag.setPosition(5.5f, 8.5f);
                    paramrBuildsSendHttp("Sex", "man");
                    Constant.platformCommon.umengEvent("modifysex");
                }
            } else if (listenerActor == imgNvTag) {
                if (imgCurrentSexTag.getX() != 115f) {
                    imgCurrentSexTag.setPosition(115f, 8.5f);
                    paramrBuildsSendHttp("Sex", "woman");
                    Constant.platformCommon.umengEvent("modifysex");
                }
            } else if (listenerActor == btmModifyNickName) {
                modifyNickName();
                Constant.platformCommon.umengEvent("modifyname");
            } else if (listenerActor == btnOk) {
                modifyPwd();
                Constant.platformCommon.umengEvent("modifypwd");
            } else if (listenerActor == imgHeader) {
                //选择头像
                Constant.platformCommon.selectImage();
                Constant.platformCommon.umengEvent("modifyheader");
            }
        }
    };

    /**
     * Releases the two fonts and every nickname font, then unregisters the three socket commands.
     * listDisposables is set to null afterwards, and the nickname callback checks for that.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (btmFontTag != null) btmFontTag.dispose();
        if (btmFontValue != null) btmFontValue.dispose();
        // Each font is disposed and removed from the list as it is visited.
        Iterator<Disposable> iterator = listDisposables.iterator();
        while (iterator.hasNext()) {
            iterator.next().dispose();
            iterator.remove();
        }

        SocketIOMgr.unregister(Cmd.ClientUploadingAvatar, this);
        SocketIOMgr.unregister(Cmd.UPDATELEVEL, this);
        SocketIOMgr.unregister(Cmd.UPDATEUSERSCORE, this);
        listDisposables = null;
        btmFontTag = null;
        btmFontValue = null;
    }

    /**
     * Handles the socket pushes registered in the constructor. For score and level, the new value
     * is element 1 of the action's JSON array; it is written to beanUser before the label text is
     * rebuilt from the bean.
     */
    @Override
    public void execute(Action action) throws Exception {
        int what = action.what;
        switch (what) {
            case Cmd.UPDATEUSERSCORE:
                //金币发生变化
                long score = action.jaData.getLongValue(1);
                Constant.beanUser.setScore(score);
                if (labMoney != null) {
                    labMoney.setText(Constant.beanUser.getDouSpaceSocre());
                }
                break;
            case Cmd.UPDATELEVEL:
                //等级发生变化
                long level = action.jaData.getLongValue(1);
                Constant.beanUser.setLevel(level);
                if (labLevel != null)
                    labLevel.setText(Constant.beanUser.getDouSpaceLevel());
                break;
            case Cmd.ClientUploadingAvatar:
                //头像发生变化
                Texture newTexture = GraphicsUtils.transformTexture(Constant.bytesAvatar);
                newTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // The avatar texture is rebuilt from the bytes in Constant.bytesAvatar and stored
                // globally. A panel built later therefore starts from the new image, since
                // createHeaderBlock reads Constant.textureAvatar.
                Constant.textureAvatar = newTexture;
                imgHeader.setDrawable(new TextureRegionDrawable(new TextureRegion(newTexture)));
                break;
        }
    }
}
