/*
 * Persists settings, rankings, per-user task progress and the saved user, each in its own libGDX
 * Preferences store named from GameName. Values are written as JSON strings and read back with
 * fastjson. init must run before any other method, because the stores are null until then. init
 * also loads the settings into Constant.settingModel.
 */
package com.abc.game.config;

import com.abc.game.bean.SettingModel;
import com.abc.game.bean.TaskStep;
import com.abc.game.bean.User;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Date;

public class ConfigSave {

    private static final String GameName = "douniu";
    private static Preferences prefsUserInfo;
    private static Preferences prefsRanking;
    private static Preferences prefsSettings;

    /**
     * Controls both user-saving methods: while false, saveUser and saveUserBean write nothing.
     */
    public static boolean isRememberPwd = true;

    public static void init() {
        prefsUserInfo = Gdx.app.getPreferences(GameName + ".user");
        prefsTask = Gdx.app.getPreferences(GameName + ".task");
        prefsRanking = Gdx.app.getPreferences(GameName + ".ranking");
        prefsSettings = Gdx.app.getPreferences(GameName + ".setting");
        Constant.settingModel = ConfigSave.readySetting();
    }

    public static void saveSetting(SettingModel settingModel) {
        prefsSettings.putString("setting", settingModel.toString());
        prefsSettings.flush();
    }

    /**
     * A missing or empty entry yields a fresh default SettingModel instead of a parse.
     */
    public static SettingModel readySetting() {
        String json = prefsSettings.getString("setting", null);
        return json != null && !"".equals(json) ? JSONObject.parseObject(json, SettingModel.class) : new SettingModel();
    }

    /**
     * Stores the JSON under "level" or "money" and the save time in milliseconds under "time" plus
     * the same key, so readyRandkingTime can report when each ranking was cached.
     */
    public static void saveRanking(String json, boolean isLevel) {
        Date date = new Date();
        String key = "";
        if (isLevel) {
            key = "level";
        } else {
            key = "money";
        }
        prefsRanking.putLong("time" + key, date.getTime());
        prefsRanking.putString(key, json);
        prefsRanking.flush();
    }

    /**
     * A ranking that was never saved returns the Preferences default of 0.
     */
    public static long readyRandkingTime(boolean isLevel) {
        return prefsRanking.getLong("time" + (isLevel ? "level" : "money"));
    }

    public static JSONArray readyRandking(boolean isLevel) {
        return JSONArray.parseArray(prefsRanking.getString(isLevel ? "level" : "money"));
    }

    private static Preferences prefsTask;

    public static void saveTaskByUserName(String userName, TaskStep taskStep) {
        prefsTask.putString(userName, taskStep.toString());
        prefsTask.flush();
    }

    /**
     * A user with no saved entry parses "{}", giving a TaskStep with only default field values.
     */
    public static TaskStep readyTaskStepByUserName(String userName) {
        String json = prefsTask.getString(userName, "{}");
        return JSONObject.parseObject(json, TaskStep.class);
    }


    public static void saveUser(String content) {
        // This write happens only while isRememberPwd is set, as in saveUserBean, which writes the
        // same "user" key.
        if (isRememberPwd) {
            prefsUserInfo.putString("user", content);
            prefsUserInfo.flush();
        }
    }

    public static void saveUserBean(User user) {
        if (isRememberPwd) {
            prefsUserInfo.putString("user", user.toJsonString());
            prefsUserInfo.flush();
        }
    }

    /**
     * With nothing saved, "{}" is parsed, so the result is a User with default fields rather than
     * null.
     */
    public static User readyUser() {
        return JSONObject.parseObject(prefsUserInfo.getString("user", "{}"), User.class);

    }

}
