/*
 * Builds and updates the room's on-screen controls. These are the leave, history, setting and
 * banker buttons, the player's own avatar, name and score, and the current banker's avatar, name
 * and score. The constructor lays the widgets out on the SimpleRoomView layers, then registers
 * this object with SocketIOMgr for three commands; their payloads arrive through execute and
 * either flip the banker buttons or refresh the score. One shared click listener turns button
 * presses into socket commands or popup views. The room view calls the public show methods to
 * change the banker display, and dispose releases the fonts, textures and registrations.
 */
package com.abc.game.view.room.hundred;

import com.abc.game.ViewMgr;
import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.bean.Action;
import com.abc.game.bean.User;
import com.abc.game.config.Constant;
import com.abc.game.factory.WidgetFactory;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.platform.PlatformTools;
import com.abc.game.platform.imp.IPlatformUtils.IByteDataCallBack;
import com.abc.game.util.GraphicsUtils;
import com.abc.game.util.TextUtils;
import com.abc.game.view.RoomHundredView;
import com.abc.game.view.common.AwardActor;
import com.abc.game.view.common.SysTime;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.abc.game.view.room.hundred.widget.SettingView;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

public class WidgetMgr implements Disposable,IActionExecutor{
    private SimpleRoomView rootView;
    private TextureAtlas ttureAtlas;
    private User beanUser;
    private HistoryPanel historyPanel;
    private ImageButton btnLeaveRoom;
    private ImageButton btnHistory;
    private ImageButton btnBankerUp;
    private ImageButton btnBankerDown;
    private ImageButton btnSetting;
    private Image imgHeader;
    private Label labNickName;
    private Label labScore;
    /**
     * Backs labelStyle and is set to null in dispose. The download callback in showOtherHeadr
     * checks it for null to tell that this instance has been disposed.
     */
    private BitmapFont btmFontValue;
    private LabelStyle labelStyle;
    private SysTime sysTime;
    private BankerListView bankerListView;
    private Image imgHeaderOther;
    private Label labNickOther;
    /**
     * Texture decoded from the banker's downloaded avatar. This class owns it and disposes it when
     * it is replaced, reset or disposed.
     */
    private Texture ttureHeaderOther;
    /**
     * Font generated for the current banker's name by showOtherNickName; each call disposes the
     * previous one.
     */
    private BitmapFont btmFontTemp;
    private Label labSocreOther;
    private AwardActor awardActor;
    /**
     * Records which banker button is showing: true means the step-down button, false the step-up
     * button.
     */
    private boolean isUping = false;

    public WidgetMgr(SimpleRoomView rootView) {
        this.rootView = rootView;
        ttureAtlas = rootView.ttureAtlas;
        beanUser = Constant.beanUser;
        String strBoos = "*,系统庄家--";
        // This size-23 font backs labelStyle. Every label here uses that style until
        // showOtherNickName gives the banker name label its own style.
        btmFontValue = TextUtils.getFreeTypeBitmapFont(23,beanUser+strBoos);

        // Colour channels are written as 0-255 values divided by 255f, giving the 0-1 floats Color
        // expects.
        labelStyle =new LabelStyle(btmFontValue,new Color(237/255f,197/255f,98/255f,1));
        // initWidget runs before initWidgetStep, and the toggle must follow both, because
        // historyPanel is only created inside initWidgetStep.
        initWidget();
        initWidgetStep();
        historyPanel.totgle();
        // Registration comes after the widgets exist, since execute touches the banker buttons and
        // score label as soon as a command arrives.
        SocketIOMgr.register(Cmd.UPDATEUSERSCORE,this);
        SocketIOMgr.register(Cmd.BAIRENSHANGZHUANG,this);
        SocketIOMgr.register(Cmd.BARRENXIAZHUANG,this);
        // isUping starts false, so the room opens with the step-up button visible and the
        // step-down button hidden.
        showBankerIsRequest(isUping);
    }

    /**
     * One listener serves all five buttons and tells them apart by comparing the listener actor's
     * identity.
     */
    private SoundEffectClickListener listener = new SoundEffectClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor listenerActor = event.getListenerActor();
            if(listenerActor == btnLeaveRoom){
                ViewMgr.showLoading();
                // Only shows loading and sends the exit command; nothing is torn down locally at
                // this point.
                SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.EXITROOM);
            }else if(listenerActor == btnHistory){
                historyPanel.totgle();
            }else if(listenerActor == btnBankerUp){
                //抢庄
                Constant.platformCommon.umengEvent("bairen_zhuang");
                // Each press requests the banker list and opens a fresh BankerListView; the field
                // keeps only the latest one.
                SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.ZHUANGLIEBIAO);
                bankerListView = new BankerListView(ttureAtlas);
                rootView.addActorInTopLayer(bankerListView.getView());
            }else if(listenerActor == btnSetting){
                SettingView settingView = new SettingView();
                rootView.addActorInTopLayer(settingView.getView());
            }else if(listenerActor == btnBankerDown){
                // Stepping down is sent only when RoomHundredView.numCurrentState is 1; in any
                // other state the player gets a toast and nothing is sent.
                if(RoomHundredView.numCurrentState == 1){
                    Constant.platformCommon.umengEvent("bairen_xiazhuang");
                    SocketIOMgr.emitCmdForJsonArrayNoVersion(Cmd.BARRENXIAZHUANG);
                }else {
                    ViewMgr.showToast("请在思考时间下庄!");
                }

            }
        }
    };

    private void initWidgetStep() {
        sysTime = new SysTime(new Color(224/255f,183/255f,93/255f,1));
        sysTime.getView().setPosition(120, 660);
        rootView.addActorInContentLayer(sysTime.getView());
        btnHistory = rootView.createImageButton("zoushitu","zoushitudianji");
        btnHistory.setPosition(1115,0) ;
        btnHistory.addListener(listener);
        rootView.addActorInContentLayer(btnHistory);

        historyPanel = new HistoryPanel(rootView);

        //思考时间，无庄家的情况
        //抢庄
        btnBankerUp = rootView.createImageButton("shangzhuanganniu","shangzhuanganniudianji");
        // Both banker buttons share this spot, and showBankerIsRequest keeps exactly one of them
        // visible.
        btnBankerUp.setPosition(780,635);
        btnBankerUp.addListener(listener);
        rootView.addActorInContentLayer(btnBankerUp);
        //下庄
        btnBankerDown = rootView.createImageButton("woyaoxiazhaung1","woyaoxiazhaung2");
        btnBankerDown.setPosition(780,635);
        btnBankerDown.setVisible(false);
        btnBankerDown.addListener(listener);
        rootView.addActorInContentLayer(btnBankerDown);
        //未上庄之前，都是系统庄
        imgHeaderOther = new Image(Constant.textureDefaultAvatar);
        imgHeaderOther.setPosition(330,638);
        imgHeaderOther.setSize(70, 70);
        //系统庄
        labSocreOther = new Label("999,999,99",labelStyle);
        labSocreOther.setPosition(410,643);

        labNickOther = new Label("系统庄家",labelStyle);
        // Sits above the score label: y = 643 + label height + 5.
        labNickOther.setPosition(labSocreOther.getX(),labSocreOther.getY()+labSocreOther.getHeight()+5);

        rootView.addActorInContentLayer(imgHeaderOther);
        rootView.addActorInContentLayer(labSocreOther);
        rootView.addActorInContentLayer(labNickOther);
    }

    /**
     * Called from the command handlers and from outside; it stores the flag and swaps which banker
     * button is visible.
     */
    public void showBankerIsRequest(boolean isBoos){
        isUping = isBoos;
        btnBankerDown.setVisible(isBoos);
        btnBankerUp.setVisible(!isBoos);
    }

    private void initWidget() {
        btnLeaveRoom = rootView.createImageButton("fanhui","fanhuidianji");
        // Margin of width/5 from the left and top of the stage, e.g. a 100x100 button lands at
        // (20, 600).
        btnLeaveRoom.setPosition(btnLeaveRoom.getWidth()/5, Constant.Higth-btnLeaveRoom.getHeight()-btnLeaveRoom.getWidth()/5);
        btnLeaveRoom.addListener(listener);
        rootView.addActorInContentLayer(btnLeaveRoom);
        btnSetting = rootView.createImageButton("img_set","img_setdianji");
        // Right-aligned on the stage with a margin of width/4, e.g. width 80 gives x =
        // 1280-80-20 = 1180.
        btnSetting.setPosition(
                Constant.Width-btnSetting.getWidth()-btnSetting.getWidth()/4,
                Constant.Higth-btnSetting.getHeight()-btnSetting.getHeight()/4);
        rootView.addActorInContentLayer(btnSetting);
        btnSetting.addListener(listener);

        awardActor = new AwardActor(rootView,null);
        // Placed 30 pixels left of the setting button and 10 pixels lower.
        awardActor.getView().setPosition(btnSetting.getX()-awardActor.getView().getWidth()-30,btnSetting.getY()-10);
        rootView.addActorInContentLayer(awardActor.getView());

        imgHeader = new Image(Constant.textureAvatar);
        imgHeader.setSize(100, 100);
        imgHeader.setPosition(96,15);
        rootView.addActorInContentLayer(imgHeader);
        labNickName = new Label(beanUser.getNickName(),labelStyle);
        // Starts 30 pixels past the avatar's right edge: 96 + 100 = 196, so x = 226.
        labNickName.setPosition(imgHeader.getRight()+30,50);
        rootView.addActorInContentLayer(labNickName);
        labScore = new Label(beanUser.getDouSpaceSocre(),labelStyle);
        labScore.setPosition(labNickName.getX(), 15);
        rootView.addActorInContentLayer(labScore);
    }

    public void disableLeaveBtn(boolean isDisabled){
        WidgetFactory.disableBtnEffect(btnLeaveRoom,isDisabled);
    }
    public void showBankerNo(){
        // Only the downloaded texture is disposed; the shared avatar textures in Constant are left
        // alone.
        if(ttureHeaderOther != null &&
                ttureHeaderOther !=Constant.textureAvatar &&
                ttureHeaderOther !=Constant.textureDefaultAvatar){
            ttureHeaderOther.dispose();
            ttureHeaderOther = null;
        }
        // A throwaway Image is built just to obtain a drawable for the default avatar texture.
        imgHeaderOther.setDrawable(new Image(Constant.textureDefaultAvatar).getDrawable());
        // Restores the shared style, undoing any per-name font that showOtherNickName installed.
        labNickOther.setStyle(labelStyle);
        labNickOther.setText("系统庄家");
        labSocreOther.setText("999,999,99");
    }
    public void showOtherNickName(String nickName){
        // The old name font is released before a new one is generated for this name.
        if(btmFontTemp != null)btmFontTemp.dispose();
        btmFontTemp = TextUtils.getFreeTypeBitmapFont(18,nickName);

        LabelStyle labelStyle2 =new LabelStyle(btmFontTemp,new Color(237/255f,197/255f,98/255f,1));
        labNickOther.setStyle(labelStyle2);
        labNickOther.setText(nickName);
    }

    public void showOtherHeadr(String url){
        // Reset to the default avatar first, so the previous banker's picture is not shown while
        // the download is pending. A null url, or one of 10 characters or fewer, leaves the
        // default in place.
        imgHeaderOther.setDrawable(new Image(Constant.textureDefaultAvatar).getDrawable());
        if(url != null && url.length() > 10 ){
            // relative avatar paths are resolved against the avatar host
            String fullUrl = "http://avatar-cdn.example/newavatar/"+url;
            // Absolute http and https urls are used as they are; anything else gets the host prefix.
            if(url.contains("http://") || url.contains("https://")){
                fullUrl = url;
            }
            PlatformTools.getLocalImage(fullUrl, new IByteDataCallBack() {
                @Override
                public void readyBtype(final byte[] bytes, int bytelength) {
                    // The byte callback may run off the render thread, so postRunnable moves
                    // texture creation onto libGDX's render thread, where GL textures have to be
                    // created.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // dispose nulls btmFontValue, so a download landing after it makes no texture.
                            if(bytes!=null && btmFontValue != null) {
                                Texture texture = GraphicsUtils.transformTexture(bytes);
                                texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                                // The new drawable is set before the old texture is disposed, so
                                // the image never draws a released texture.
                                imgHeaderOther.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
                                // The previous banker's downloaded texture is no longer shown.
                                if(ttureHeaderOther != null)ttureHeaderOther.dispose();
                                ttureHeaderOther = texture;
                            }
                        }
                    });
                }
            });
        }
    }
    public void showOtherScore(String strScore){
        labSocreOther.setText(strScore);
    }

    public void showMyScore(long score){
        // Keeps the label and the user bean in step.
        labScore.setText(TextUtils.addDouHao(score));
        beanUser.setScore(score);
    }

    public void addItem(int... results){
        // Forwards the round's result values unchanged to the history panel.
        historyPanel.addItem(results);
    }

    @Override
    public void dispose() {
        // Must undo all three registrations made in the constructor so this instance stops
        // receiving actions.
        SocketIOMgr.unregister(Cmd.UPDATEUSERSCORE,this);
        // Both cleanup branches below mirror showBankerNo and showOtherNickName: shared textures
        // are skipped and only owned resources are released.
        sysTime.dispose();
        sysTime = null;
        if(ttureHeaderOther != null &&
                ttureHeaderOther !=Constant.textureAvatar &&
                ttureHeaderOther !=Constant.textureDefaultAvatar){
            ttureHeaderOther.dispose();
            ttureHeaderOther = null;
        }
        awardActor.dispose();
        awardActor = null;
        btmFontValue.dispose();
        btmFontValue = null;
        if(btmFontTemp != null)btmFontTemp.dispose();
        SocketIOMgr.unregister(Cmd.BAIRENSHANGZHUANG,this);
        SocketIOMgr.unregister(Cmd.BARRENXIAZHUANG,this);
    }

    @Override
    public void execute(Action action) throws Exception {
        // Commands other than the three registered ones fall through and are ignored.
        int what = action.what;
        JSONArray jaData = action.jaData;
        if(what == Cmd.BAIRENSHANGZHUANG){
            executeUp(jaData);
        }else if(what == Cmd.BARRENXIAZHUANG){
            executeDown(jaData);
        }else if(what == Cmd.UPDATEUSERSCORE ){
            // Element 1 carries the player's new score.
            long score = action.jaData.getLongValue(1);
            Constant.beanUser.setScore(score);
            showMyScore(score);
        }
    }

    private void executeUp(JSONArray jaData) {
        int stateCode = jaData.getIntValue(1);
        // State 1 always shows step-down. State 2 does so only when the id at index 2 matches this
        // user, so [x, 2, "42"] with user id "42" flips the buttons. Other states change nothing.
        if(stateCode == 1){
            showBankerIsRequest(true);
        }else if(stateCode == 2){
            String userID = jaData.getString(2);
            if(Constant.beanUser.getId().equals(userID)) {
                showBankerIsRequest(true);
            }
        }
    }

    private void executeDown(JSONArray jaData) {
        // The id at index 1 is compared with this user's id; another player's step-down leaves the
        // buttons as they are.
        String userId = jaData.getString(1);
        if(Constant.beanUser.getId().equals(userId)){
            showBankerIsRequest(false);
        }
    }
}
