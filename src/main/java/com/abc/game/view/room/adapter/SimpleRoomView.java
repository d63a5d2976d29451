package com.abc.game.view.room.adapter;

import com.abc.game.bean.Action;
import com.abc.game.bean.constant.RoomType;
import com.abc.game.config.Constant;
import com.abc.game.imp.IActionExecutor;
import com.abc.game.imp.view.BaseView;
import com.abc.game.net.SocketIOMgr;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 拓展一些有用的属性
 */

public class SimpleRoomView extends BaseView implements IActionExecutor
{
    public TextureAtlas textureAtlasCard;

    /**
     *
     * @param atlas 视图资源
     * @param ttureAtlasCard 纸牌资源
     * @param viewBg 背景
     */
    public SimpleRoomView(TextureAtlas atlas,TextureAtlas ttureAtlasCard,TextureRegion viewBg)
    {
        // Base setup runs before the card atlas is stored and handlers are registered.
        super(atlas,viewBg);

        this.textureAtlasCard = ttureAtlasCard;
        // The set of codes depends on the room type. Constant.roomType must be the same at dispose
        // time, or the wrong set is unregistered.
        if (Constant.roomType== RoomType.HUNDRED) {
            SocketIOMgr.register(1, this);
            SocketIOMgr.register(15, this);
            SocketIOMgr.register(14, this);
            SocketIOMgr.register(30, this);
            SocketIOMgr.register(63, this);
            SocketIOMgr.register(62, this);
            SocketIOMgr.register(66, this);
            SocketIOMgr.register(67, this);
            SocketIOMgr.register(61, this);
            SocketIOMgr.register(52, this);
            SocketIOMgr.register(69, this);
            SocketIOMgr.register(100, this);
        }else {
            // Every code here must also appear in the matching list in dispose, or this view stays
            // registered after disposal.
            SocketIOMgr.register(1, this);
            SocketIOMgr.register(18, this);
            SocketIOMgr.register(44, this);
            SocketIOMgr.register(15, this);
            SocketIOMgr.register(17, this);
            SocketIOMgr.register(2, this);
            SocketIOMgr.register(9, this);
            SocketIOMgr.register(5, this);
            SocketIOMgr.register(12, this);
            SocketIOMgr.register(3, this);
            SocketIOMgr.register(6, this);
            SocketIOMgr.register(4, this);
            SocketIOMgr.register(14, this);
            SocketIOMgr.register(11, this);
            SocketIOMgr.register(30, this);
            SocketIOMgr.register(300, this);
        }
    }

    /**
     * Does nothing here. Subclasses override it to handle the registered codes.
     */
    @Override
    public void execute(Action action) throws Exception {

    }

    @Override
    public void dispose()
    {
        super.dispose();
        // This must mirror the constructor's lists exactly, code for code. 1, 14, 15 and 30 appear in
        // both room types.
        if (Constant.roomType== RoomType.HUNDRED) {
            SocketIOMgr.unregister(1, this);
            SocketIOMgr.unregister(15, this);
            SocketIOMgr.unregister(14, this);
            SocketIOMgr.unregister(30, this);
            SocketIOMgr.unregister(63, this);
            SocketIOMgr.unregister(62, this);
            SocketIOMgr.unregister(66, this);
            SocketIOMgr.unregister(67, this);
            SocketIOMgr.unregister(61, this);
            SocketIOMgr.unregister(52, this);
            SocketIOMgr.unregister(69, this);
            SocketIOMgr.unregister(100, this);
        }else {
            SocketIOMgr.unregister(1, this);
            SocketIOMgr.unregister(18, this);
            SocketIOMgr.unregister(44, this);
            SocketIOMgr.unregister(15, this);
            SocketIOMgr.unregister(17, this);
            SocketIOMgr.unregister(2, this);
            SocketIOMgr.unregister(9, this);
            SocketIOMgr.unregister(5, this);
            SocketIOMgr.unregister(12, this);
            SocketIOMgr.unregister(3, this);
            SocketIOMgr.unregister(6, this);
            SocketIOMgr.unregister(4, this);
            SocketIOMgr.unregister(14, this);
            SocketIOMgr.unregister(11, this);
            SocketIOMgr.unregister(30, this);
            SocketIOMgr.unregister(300, this);
        }
    }
}
