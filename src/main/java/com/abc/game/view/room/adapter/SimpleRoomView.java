/*
 * Room view base that holds the card atlas and subscribes itself to server commands through
 * SocketIOMgr. It chooses one command set for the HUNDRED room type and another for every other
 * type, based on Constant.roomType. Its execute body is empty, so an instance of this class
 * ignores each Action it is given. dispose releases the base view and then unsubscribes the set
 * chosen by the same room-type test.
 */
package com.abc.game.view.room.adapter;

import com.abc.game.bean.Action;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 拓展一些有用的属性
 */

public class SimpleRoomView extends BaseView implements IActionExecutor
{
    /**
     * Card-face atlas; PlayerRole looks up card regions here by name.
     */
    public TextureAtlas textureAtlasCard;

    /**
     *
     * @param atlas 视图资源
     * @param ttureAtlasCard 纸牌资源
     * @param viewBg 背景
     */
    public SimpleRoomView(TextureAtlas atlas,TextureAtlas ttureAtlasCard,TextureRegion viewBg)
    {
        // The base view receives the view atlas and the background; only the card atlas is stored
        // in this class.
        super(atlas,viewBg);

        this.textureAtlasCard = ttureAtlasCard;
        // Constant.roomType must already hold this room's type, because it is read here. Hundred
        // rooms register 12 commands and other rooms 16.
        if (Constant.roomType== RoomType.HUNDRED) {
            SocketIOMgr.register(Cmd.JOINROOM, this);
            SocketIOMgr.register(Cmd.ADDUSER, this);
            SocketIOMgr.register(Cmd.GAMEOVER, this);
            SocketIOMgr.register(Cmd.EXITROOM, this);
            SocketIOMgr.register(Cmd.BAIRENWINLOSE, this);
            SocketIOMgr.register(Cmd.BAIRENSTR_Config, this);
            SocketIOMgr.register(Cmd.BAIRENSHANGZHUANG, this);
            SocketIOMgr.register(Cmd.BARRENXIAZHUANG, this);
            SocketIOMgr.register(Cmd.BAIRENSTATE, this);
            SocketIOMgr.register(Cmd.BETBAIREN, this);
            SocketIOMgr.register(Cmd.SHENGYUCISHU, this);
            SocketIOMgr.register(Cmd.MAXBET, this);
        }else {
            SocketIOMgr.register(Cmd.JOINROOM, this);
            SocketIOMgr.register(Cmd.UPDATEUSERSCORE, this);
            SocketIOMgr.register(Cmd.UPDATELEVEL, this);
            SocketIOMgr.register(Cmd.ADDUSER, this);
            SocketIOMgr.register(Cmd.REMOVEPLAYER, this);
            SocketIOMgr.register(Cmd.READY, this);
            SocketIOMgr.register(Cmd.BEBOSS, this);
            SocketIOMgr.register(Cmd.BET, this);
            SocketIOMgr.register(Cmd.PUTCARD, this);
            SocketIOMgr.register(Cmd.SHOWCARD, this);
            SocketIOMgr.register(Cmd.SELFSHOWCOW, this);
            SocketIOMgr.register(Cmd.NOCOWSHOW, this);
            SocketIOMgr.register(Cmd.GAMEOVER, this);
            SocketIOMgr.register(Cmd.PLAYINGINFO, this);
            SocketIOMgr.register(Cmd.EXITROOM, this);
            SocketIOMgr.register(Cmd.COMPETITOR, this);
        }
    }

    /**
     * Empty body: this class itself takes no action on any command it is registered for.
     */
    @Override
    public void execute(Action action) throws Exception {

    }

    @Override
    public void dispose()
    {
        // Base view resources are released before the socket subscriptions are dropped.
        super.dispose();
        // This must mirror the constructor's lists exactly, code for code. JOINROOM, GAMEOVER,
        // ADDUSER and EXITROOM appear in both room types.
        if (Constant.roomType== RoomType.HUNDRED) {
            SocketIOMgr.unregister(Cmd.JOINROOM, this);
            SocketIOMgr.unregister(Cmd.ADDUSER, this);
            SocketIOMgr.unregister(Cmd.GAMEOVER, this);
            SocketIOMgr.unregister(Cmd.EXITROOM, this);
            SocketIOMgr.unregister(Cmd.BAIRENWINLOSE, this);
            SocketIOMgr.unregister(Cmd.BAIRENSTR_Config, this);
            SocketIOMgr.unregister(Cmd.BAIRENSHANGZHUANG, this);
            SocketIOMgr.unregister(Cmd.BARRENXIAZHUANG, this);
            SocketIOMgr.unregister(Cmd.BAIRENSTATE, this);
            SocketIOMgr.unregister(Cmd.BETBAIREN, this);
            SocketIOMgr.unregister(Cmd.SHENGYUCISHU, this);
            SocketIOMgr.unregister(Cmd.MAXBET, this);
        }else {
            SocketIOMgr.unregister(Cmd.JOINROOM, this);
            SocketIOMgr.unregister(Cmd.UPDATEUSERSCORE, this);
            SocketIOMgr.unregister(Cmd.UPDATELEVEL, this);
            SocketIOMgr.unregister(Cmd.ADDUSER, this);
            SocketIOMgr.unregister(Cmd.REMOVEPLAYER, this);
            SocketIOMgr.unregister(Cmd.READY, this);
            SocketIOMgr.unregister(Cmd.BEBOSS, this);
            SocketIOMgr.unregister(Cmd.BET, this);
            SocketIOMgr.unregister(Cmd.PUTCARD, this);
            SocketIOMgr.unregister(Cmd.SHOWCARD, this);
            SocketIOMgr.unregister(Cmd.SELFSHOWCOW, this);
            SocketIOMgr.unregister(Cmd.NOCOWSHOW, this);
            SocketIOMgr.unregister(Cmd.GAMEOVER, this);
            SocketIOMgr.unregister(Cmd.PLAYINGINFO, this);
            SocketIOMgr.unregister(Cmd.EXITROOM, this);
            SocketIOMgr.unregister(Cmd.COMPETITOR, this);
        }
    }
}
