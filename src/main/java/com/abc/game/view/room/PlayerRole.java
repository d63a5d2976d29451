/*
 * Manages one seated player's pieces on a card table: the bettor panel, a ready marker, a banker
 * badge, the player's card images and the result icons. The constructor builds a self or rival
 * bettor actor and places it at the seat's coordinates. It also derives the ready, banker and
 * card-anchor positions from that seat, so later calls only toggle visibility, retexture cards or
 * add animations. Card images and result icons are kept in two lists that clearCacheActor empties
 * and takes off the stage. removeAndDispose animates the panel away and then disposes the bettor
 * actor.
 */
package com.abc.game.view.room;

import com.abc.game.assets.AstSound;
import com.abc.game.bean.User;
import com.abc.game.bean.constant.RoomPosition;
import com.abc.game.config.Constant;
import com.abc.game.view.room.adapter.SimpleBettorActor;
import com.abc.game.view.room.adapter.SimpleRoomView;
import com.abc.game.view.room.nohundred.BettorRivalActor;
import com.abc.game.view.room.nohundred.BettorSelfActor;
import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class
PlayerRole implements Disposable {
    /**
     * Room view that supplies the atlases, and the content and dialog layers that this class adds
     * its images to.
     */
    private SimpleRoomView roomView;
    private User beanUser;
    private SimpleBettorActor bettorActor;
    private Image imgReady;
    private Image imgZhunaJia;
    private RoomPosition position;

    /**
     * Card images in hand order; image i takes the texture of the i-th card name passed to
     * showCardAnim or setCheckedTextureForImage.
     */
    private List<Image> listCards = new ArrayList<>();
    /**
     * Anchor for this seat's cards and result icon, computed once in the constructor and handed
     * out as the same instance by getCardPos.
     */
    private Vector2 vector2Card;

    /**
     * Result icons added by showCow, kept so clearCacheActor can take them off the stage.
     */
    private List<Image> listActorCache = new ArrayList<>();//cache

    /**
     * Set by setPlayering, cleared by setPlayeringNo and by clearCacheActor; this class only
     * stores and returns it.
     */
    private boolean isPlayering = false;

    public PlayerRole(SimpleRoomView roomView, User beanUser, RoomPosition position, boolean isSelf) {
        this.roomView = roomView;
        this.beanUser = beanUser;
        // The self or rival subclass is picked once here, and the rest of this class uses it only
        // through SimpleBettorActor methods.
        bettorActor = isSelf ? new BettorSelfActor(roomView, beanUser) : new BettorRivalActor(roomView, beanUser);

        this.position = position;
        Group view = bettorActor.getView();
        view.setPosition(position.xyPos.x, position.xyPos.y);
        roomView.addActorInContentLayer(view);

        // initReady must run before initCardPos, because side seats take their card y from the
        // ready image's position and height.
        initReady(roomView, position, view);
        initZhuangJia(roomView, position, view);
        initCardPos(view);
    }

    /**
     * 初始化cardPos
     *
     * @param view
     */
    private void initCardPos(Group view) {
        // Side seats put the anchor 5 above the ready image's top edge, so a ready image at y 120
        // with height 40 gives y 165. A right seat at x 1100 gives x 1100 − 212 = 888, and the
        // Default seat uses the fixed point 640, 185.
        float x;
        float y;
        if (position == RoomPosition.LeftDown || position == RoomPosition.LeftUp) {
            x = position.xyPos.x + view.getWidth() + 20;
            y = imgReady.getY() + imgReady.getHeight() + 5;
        } else if (position == RoomPosition.RightDown || position == RoomPosition.RightUp) {
            x = position.xyPos.x - 192 - 20;
            y = imgReady.getY() + imgReady.getHeight() + 5;
        } else {
            x = 640f;
            y = 185f;
        }
        vector2Card = new Vector2(x, y);
    }

    /**
     * 初始化准备按钮
     */
    private void initReady(SimpleRoomView roomView, RoomPosition position, Group view) {
        imgReady = new Image(roomView.ttureAtlas.findRegion("img_zhunbei"));
        //设置位置
        float x = 0;
        float y = 0;
        //根据座位设置准备座位
        if (position == RoomPosition.LeftDown || position == RoomPosition.LeftUp) {
            // Left seats put the image half a panel width beyond the panel's right edge: a panel
            // at x 50 with width 100 gives x 200.
            x = position.xyPos.x + view.getWidth() * 3 / 2;
            y = position.xyPos.y + view.getHeight() / 8;
        } else if (position == RoomPosition.RightDown || position == RoomPosition.RightUp) {
            // Right seats mirror this to the left, subtracting the image's preferred width so that
            // its right edge sits half a panel width left of the panel.
            x = position.xyPos.x - view.getWidth() / 2 - imgReady.getPrefWidth();
            y = position.xyPos.y + view.getHeight() / 8;
        } else {
            // The Default seat centres the image horizontally on x 640.
            x = 640 - imgReady.getWidth() / 2;
            y = 175;
        }
        // Lower seats are raised by 20 after the side-specific y has been chosen.
        if (position == RoomPosition.LeftDown || position == RoomPosition.RightDown) {
            y += 20;
        }
        imgReady.setPosition(x, y);
        // Hidden until setReady(true); it is added to the layer once here, so later calls only
        // toggle its visibility.
        imgReady.setVisible(false);
        roomView.addActorInContentLayer(imgReady);
    }

    /**
     * 初始化庄家标识
     *
     * @param roomView
     * @param position
     * @param view
     */
    private void initZhuangJia(SimpleRoomView roomView, RoomPosition position, Group view) {
        imgZhunaJia = new Image(roomView.ttureAtlas.findRegion("img_zhuangjia"));
        // A centred origin makes the pulse from showZhuanJiaTag scale the badge around its middle
        // instead of its lower-left corner.
        imgZhunaJia.setOrigin(Align.center);
        //设置位置
        float x = 0;
        float y = 0;
        //根据座位设置庄家标识位置
        if (position == RoomPosition.LeftDown || position == RoomPosition.LeftUp) {
            // Left seats centre the badge on the panel's right edge, shifted 10 left; right seats
            // centre it on the left edge, shifted 10 right. In both cases the badge's top sits 20
            // below the panel's top.
            x = position.xyPos.x + view.getWidth() - imgZhunaJia.getWidth() / 2 - 10;
            y = position.xyPos.y + view.getHeight() - imgZhunaJia.getHeight() - 20;
        } else if (position == RoomPosition.RightDown || position == RoomPosition.RightUp) {
            x = position.xyPos.x - imgZhunaJia.getWidth() / 2 + 10;
            y = position.xyPos.y + view.getHeight() - imgZhunaJia.getHeight() - 20;
        } else {
            // The Default seat centres the badge on the seat x and 100 above the seat y.
            x = position.xyPos.x - imgZhunaJia.getWidth() / 2;
            y = position.xyPos.y + 100 - imgZhunaJia.getHeight() / 2;
        }
        imgZhunaJia.setPosition(x, y);
        imgZhunaJia.setVisible(false);
        roomView.addActorInContentLayer(imgZhunaJia);
    }

    public User getBeanUser() {
        return beanUser;
    }

    public SimpleBettorActor getBettorActor() {
        return bettorActor;
    }

    public RoomPosition getPosition() {
        return position;
    }

    /**
     * 释放
     */
    public void removeAndDispose() {
        Constant.platformCommon.umengEvent("leaveroom");
        // Cards and result icons are removed at once; only the panel itself is animated out.
        clearCacheActor();
        final Group view = bettorActor.getView();
        float x = 0;
        // Left seats slide left and right seats slide right by the seat x plus the panel width
        // plus 100, so a left seat at x 50 with width 100 moves by −250. The Default seat keeps x
        // at 0 and only shrinks in place.
        if (position == RoomPosition.LeftDown || position == RoomPosition.LeftUp) {
            x = 0 - position.xyPos.x - (view.getWidth()) - 100;
            view.setOrigin(Align.left);
        } else if (position == RoomPosition.RightDown || position == RoomPosition.RightUp) {
            x = position.xyPos.x + view.getWidth() + 100;
            view.setOrigin(Align.right);
        }
        // Shrink and slide run together for 0.2 s, and only after both finish is the panel removed
        // and the bettor actor disposed, so its fonts stay valid while it is still drawn.
        view.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(0f, 0f, 0.2f)
                        , Actions.moveBy(x, 0, 0.2f)
                )
                , Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        view.remove();
                        PlayerRole.this.dispose();
                    }
                })
        ));

        // These markers are not animated and leave the stage immediately, before the panel's exit
        // has finished.
        imgReady.remove();
        imgZhunaJia.remove();
    }

    /**
     * 设置准备状态
     */
    public void setReady(boolean isready) {
        // Only the ready case reports an event; clearing the flag just hides the image.
        imgReady.setVisible(isready);
        if (isready) {
            Constant.platformCommon.umengEvent("ready");
        }
    }

    /**
     * 显示庄家标识
     *
     * @param isShow
     */
    public void showZhuanJiaTag(boolean isShow) {
        imgZhunaJia.setVisible(isShow);
        if (isShow) {
            // Each cycle snaps the scale back to 1 and then springs to 1.4 over 0.6 s with elastic
            // easing, repeating until the badge is hidden.
            SequenceAction sequence2 = Actions.sequence(Actions.scaleTo(1f, 1f), Actions.scaleTo(1.4f, 1.4f, 0.6f, Interpolation.elasticOut));
            imgZhunaJia.addAction(Actions.forever(sequence2));
        } else {
            // Hiding stops the pulse by clearing every action on the badge.
            imgZhunaJia.clearActions();
        }
    }

    public Vector2 getZhuangJiaPos() {
        // Returns a new vector holding the badge's lower-left corner, so callers can change it
        // without moving the badge.
        return new Vector2(imgZhunaJia.getX(), imgZhunaJia.getY());
    }

    /**
     * 获取牌的位置
     */
    public Vector2 getCardPos() {
        // Returns the shared anchor instance, so changing it moves where later showCow calls place
        // the icon.
        return vector2Card;
    }

    public List<Image> getCardsList() {
        // Live list, not a copy: callers that add or remove images change what hideCards,
        // showCards and clearCacheActor act on.
        return listCards;
    }

    public void setCheckedTextureForImage(List<String> listChecked) {
        // Name i is applied to image i, so listCards must hold at least as many images as
        // listChecked has names.
        for (int i = 0; i < listChecked.size(); i++) {
            TextureAtlas.AtlasRegion region = roomView.textureAtlasCard.findRegion(listChecked.get(i));
            TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(region);
            Image imgCard = listCards.get(i);
            imgCard.setDrawable(textureRegionDrawable);
        }


    }

    /**
     * 添加牌到桌面
     */
    public void showCardAnim(JSONArray myCardArrays, Vector2 cardPos) {
        // 把牌依次排开
        if (position == RoomPosition.Default) {
            // Index 0 is never moved. Card i goes to cardPos.x + width × i over 0.1 × i s, so
            // farther cards take longer. With width 60, card 3 lands 180 right after 0.3 s.
            for (int i = listCards.size() - 1; i > 0; i--) {
                if (listCards.get(i) != null) {
                    float x = cardPos.x;
                    MoveToAction moveTo = Actions.moveTo(x + listCards.get(i).getWidth() * i, cardPos.y, 0.1f * i);
                    Image imgCard = listCards.get(i);
                    imgCard.addAction(moveTo);
                }
            }
        }
        // 添加有牌的纹理
        for (int i = 0; i < myCardArrays.size(); i++) {
            // On an empty list the creation branch runs. Once the list is non-empty, each name i
            // retextures image i, so the list must then hold at least as many images as there are
            // names.
            if (listCards.size() != 0) {
                if (listCards.get(i) != null) {
                    TextureAtlas.AtlasRegion region = roomView.textureAtlasCard.findRegion(myCardArrays.getString(i));
                    TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(region);
                    Image imgCard = listCards.get(i);
                    imgCard.setDrawable(textureRegionDrawable);
                }
            } else {
                // With names a to e and an empty list, pass 0 adds five images that all show a,
                // then passes 1 to 4 retexture images 1 to 4, leaving a to e in order. These
                // images are not added to any layer in this method.
                for (int j = 0; j < 5; j++) {
                    String cardName = myCardArrays.getString(i);
                    TextureAtlas.AtlasRegion region = roomView.textureAtlasCard.findRegion(cardName);
                    TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(region);
                    Image imgCard = new Image(textureRegionDrawable);
                    listCards.add(imgCard);
                }

            }
        }
    }

    /**
     * 显示牛牛图标
     *
     * @param cow
     */
    public void showCow(int cow) {
        // Non-positive values count as 0 for both the event name and the icon: −1 reports niu0,
        // and 7 reports niu7.
        Constant.platformCommon.umengEvent("niu" + (cow <= 0 ? 0 : cow));
        Image imgNiu = null;
        if (cow <= 0) {
            imgNiu = new Image(roomView.ttureAtlas.findRegion("img0"));
        } else {
            // The region name is img plus the value, so every positive value passed in needs a
            // matching region in the view atlas.
            imgNiu = new Image(roomView.ttureAtlas.findRegion("img" + cow));
        }
        // Icon offsets are relative to the card anchor and depend on the seat.
        if (position == RoomPosition.RightDown || position == RoomPosition.RightUp) {
            //根据座位设置牛图标位置
            imgNiu.setPosition(vector2Card.x, vector2Card.y - 43);
        } else if (position == RoomPosition.LeftDown || position == RoomPosition.LeftUp) {
            imgNiu.setPosition(vector2Card.x + 32, vector2Card.y - 43);
        } else if (position == RoomPosition.Default) {
            imgNiu.setPosition(vector2Card.x - 87, vector2Card.y - 48);
        }
        // The sound call gets the raw value, including non-positive ones.
        AstSound.playNiuByNum(cow);
        //牛动画
        if (cow == 10) {
            // A value of 10 pops to ten times size for 0.05 s, rises 10 over 0.3 s and settles
            // back to normal size. Other values use a 1.5 times pop with a faster 0.1 s rise.
            ScaleToAction scaleTo = Actions.scaleTo(10f, 10f, 0.05f);
            MoveByAction moveBy2 = Actions.moveBy(0, 10, 0.3f);
            ScaleToAction scaleTo2 = Actions.scaleTo(1, 1, 0.1f);
            imgNiu.addAction(Actions.sequence(scaleTo, moveBy2, scaleTo2));
        } else {
            ScaleToAction scaleTo = Actions.scaleTo(1.5f, 1.5f, 0.05f);
            MoveByAction moveBy2 = Actions.moveBy(0, 10, 0.1f);
            ScaleToAction scaleTo2 = Actions.scaleTo(1, 1, 0.05f);
            imgNiu.addAction(Actions.sequence(scaleTo, moveBy2, scaleTo2));
        }

        // Tracking the icon lets clearCacheActor remove it; it is drawn on the dialog layer rather
        // than the content layer.
        listActorCache.add(imgNiu);
        roomView.addActorInDialogLayer(imgNiu);
    }

    /**
     * 隐藏
     */
    public void hideCards() {
        // Changes visibility only; the images stay in the list.
        for (Image image : listCards) {
            image.setVisible(false);
        }
    }

    /**
     * 显示
     */
    public void showCards() {
        for (Image image : listCards) {
            image.setVisible(true);
        }
    }

    /**
     * 清理所有
     */
    public void clearCacheActor() {
        // Resets the playing flag and detaches every card image and result icon, so the next
        // showCardAnim starts from an empty list and builds new images.
        isPlayering = false;
        Iterator<Image> iteratorCards = listCards.iterator();
        while (iteratorCards.hasNext()) {
            Image img = iteratorCards.next();
            // remove detaches the image from its parent group before the iterator drops it from
            // the list.
            img.remove();
            iteratorCards.remove();
        }
        listCards.clear();
        Iterator<Image> iterator = listActorCache.iterator();
        while (iterator.hasNext()) {
            Image img = iterator.next();
            img.remove();
            iterator.remove();
        }
        listActorCache.clear();
    }

    /**
     * Disposes the bettor actor's fonts and leaves the field null, so getBettorActor returns null
     * afterwards and this method must not run twice.
     */
    @Override
    public void dispose() {
        bettorActor.dispose();
        bettorActor = null;
    }

    public boolean isPlayering() {
        return isPlayering;
    }

    public void setPlayering() {
        isPlayering = true;
    }

    public void setPlayeringNo() {
        isPlayering = false;
    }
}
