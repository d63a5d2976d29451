/*
 * Holds the process-wide shared state: fixed screen and card dimensions, the current user, avatar
 * textures, platform interfaces, online counters and UI flags. Other classes read and write these
 * static fields directly. resetConfig clears the per-login part of this state.
 */
package com.abc.game.config;

import com.abc.game.bean.Commodity;
import com.abc.game.bean.SettingModel;
import com.abc.game.bean.TaskStep;
import com.abc.game.bean.User;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.platform.imp.IPlatformCommon;
import com.abc.game.platform.imp.IPlatformPayLogin;
import com.abc.game.platform.imp.IPlatformUtils;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class Constant {
    /**
     * The server address can be overridden with the "niuniu.socket" system property; the literal
     * is used only when the property is absent.
     */
    public static final String socketServerLocat = System.getProperty("niuniu.socket", "http://203.0.113.10:9100");

    public static final int Width = 1280;
    public static final int Higth = 720;
    /**
     * Four positions in a row at y 235, spaced 200 apart, plus one at (560, 630).
     */
    public static final Vector2[] vectorOptionPoses = {new Vector2(253, 235), new Vector2(453, 235), new Vector2(653, 235),
            new Vector2(853, 235), new Vector2(560, 630)};

    public static final int CardWidth = 70;
    public static final int CardHeight = 96;
    public static final int CardWidthSm = 64;
    public static final int CardHeightSm = 86;
    public static RoomType roomType;

    public static Game Game;
    public static SettingModel settingModel;
    public static TaskStep taskStep;
    public static User beanUser;
    public static byte[] bytesAvatar;
    public static Texture textureAvatar;
    public static Texture textureDefaultAvatar;

    public static IPlatformCommon platformCommon;
    public static IPlatformUtils platformUtils;
    public static IPlatformPayLogin platformPayLogin;

    public static boolean isTposUser = false;

    public static List<Commodity> listCommodities = new ArrayList<>();

    public static final String versionApp = "v3.0";

    public static final String urlShopPic = "http://pay.example:8081/nn/";

    public static Long onlineNum = 99L;
    public static int loginAwardDay = 0;
    public static int onlineCount = 0;
    public static int onlineTime = 60;

    public static boolean isChangeTable = false;
    public static boolean isLogin = false;

    public static int roomPosIndex = 0;
    public static boolean isShowWebView = false;

    /**
     * Textures are disposed before being nulled, because libGDX textures hold native memory that
     * garbage collection does not free. settingModel, roomType, the platform interfaces,
     * listCommodities, roomPosIndex and isShowWebView are left untouched. onlineNum becomes null
     * here rather than its initial 99.
     */
    public static void resetConfig() {
        isTposUser = false;
        beanUser = null;
        taskStep = null;
        bytesAvatar = null;
        if (textureAvatar != null) {
            textureAvatar.dispose();
            textureAvatar = null;
        }
        if (textureDefaultAvatar != null) {
            textureDefaultAvatar.dispose();
            textureDefaultAvatar = null;
        }
        onlineCount = 0;
        onlineNum = null;
        onlineTime = 60;
        loginAwardDay = 0;
        isChangeTable = false;
        isLogin = false;
    }

}
