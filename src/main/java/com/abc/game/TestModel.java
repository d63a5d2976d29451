package com.abc.game;

import com.abc.game.bean.Action;
import com.abc.game.bean.User;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.config.Constant;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Test helpers that set shared Constant state and push commands through SocketIOMgr's client-side
 * emit calls to open views.
 */
public class TestModel {
    private Stage mStage;
    public int indexTest = 0;

    /**
     * Must run before testRoomHandund or textRoomCommon, which add listeners to mStage.
     */
    public void initContext(Stage stage) {
        this.mStage = stage;
    }

    /**
     * Sets up a test user at seat 0 with the default avatar, then requests the room view.
     * Callers set Constant.roomType first, because toViewPrepare picks the room class from it.
     */
    private void initRoom(){
        Constant.beanUser = User.createTestUserBean();
        Constant.roomPosIndex = 0;
        // Loaded only when missing: the one already loaded is shared and may still be shown.
        if (Constant.textureDefaultAvatar == null) {
            Constant.textureDefaultAvatar = new Texture(Gdx.files.internal("data/common/imgNan.jpg"));
        }

        Constant.textureAvatar = Constant.textureDefaultAvatar;
        SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientRoom, 1);
    }

    public void testResultScore() {
        Constant.roomType= RoomType.ELITE;
        initRoom();
    }

    public void testShop() {
    }

    //测试大厅
    public void textHall() {
        // initRoom requests the room first, so the hall request follows the room request.
        initRoom();
        SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
    }

    //测试百人牛牛
    public void testRoomHandund() {
        Constant.roomType= RoomType.HUNDRED;
        initRoom();

        // Every tap on the stage injects a hundred-room bet with the same fixed data. Each call to this
        // method adds another listener.
        mStage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Action action = new Action(Cmd.BETBAIREN);
                action.jaData = JSONArray.parseArray("[52,124345,1,5000,0]");
                SocketIOMgr.emitCmdInClientAndExecuteByAction(action);
                super.clicked(event, x, y);
            }
        });

    }


    //测试三场
    public void textRoomCommon() {
        Constant.roomType=RoomType.PUBLIC;
        initRoom();

        // Four player-joined actions that differ only in the second element and in the value at index
        // 7, which runs from 1 to 4.
        Action action = new Action(Cmd.ADDUSER);
        action.jaData= JSONArray.parseArray("[15,\"53718481\",1,\"R7007_65181539\",\"db9fa339036a42b0a8537e6e9fb81b13.jpg\",\"\",129900,1,true,4074,\"\",\"\",0,\"\"]");
        SocketIOMgr.emitCmdInClient(action);

        Action action1 = new Action(Cmd.ADDUSER);
        action1.jaData= JSONArray.parseArray("[15,\"53718482\",1,\"R7007_65181539\",\"db9fa339036a42b0a8537e6e9fb81b13.jpg\",\"\",129900,2,true,4074,\"\",\"\",0,\"\"]");
        SocketIOMgr.emitCmdInClient(action1);

        Action action2 = new Action(Cmd.ADDUSER);
        action2.jaData= JSONArray.parseArray("[15,\"53718483\",1,\"R7007_65181539\",\"db9fa339036a42b0a8537e6e9fb81b13.jpg\",\"\",129900,3,true,4074,\"\",\"\",0,\"\"]");
        SocketIOMgr.emitCmdInClient(action2);


        Action action3 = new Action(Cmd.ADDUSER);
        action3.jaData= JSONArray.parseArray("[15,\"53718484\",1,\"R7007_65181539\",\"db9fa339036a42b0a8537e6e9fb81b13.jpg\",\"\",129900,4,true,4074,\"\",\"\",0,\"\"]");
        SocketIOMgr.emitCmdInClient(action3);

        mStage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

            }
        });
    }
}
