/*
 * Abstract base for a seated player's panel. It keeps the player's User, an atlas for region
 * lookups, and three fonts with matching label styles. Widget setup, asset lookup, chip, result,
 * score and level display, and the root Group are left to subclasses. The constructor generates a
 * chip font and loads two bitmap fonts for win and loss results from internal files; dispose
 * releases those fonts, while the atlas is only read here.
 */
package com.abc.game.view.room.adapter;

import com.abc.game.bean.User;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;

/**
 * 简单的一个投注玩家Actor
 */
public abstract class SimpleBettorActor implements Disposable
{

    private TextureAtlas atlas;
    /**
     * 所属玩家
     */
    public User beanUser;

    /**
     * 字体
     */
    private BitmapFont btmFontChip ;
    private BitmapFont btmFontResultWin ;
    private BitmapFont btmFontResultFail ;
    /**
     * 样式
     */
    public Label.LabelStyle labelStyleChip;
    public Label.LabelStyle labelStyleWin;
    public Label.LabelStyle labelStyleFail;


    public SimpleBettorActor(TextureAtlas atlas,User beanUser)
    {
        this.atlas = atlas;
        this.beanUser = beanUser;
        // Only digits and the comma are generated, so chip text can show only those characters.
        btmFontChip  = TextUtils.getFreeTypeBitmapFont(20, "1234567890,");
        btmFontResultWin = new BitmapFont(Gdx.files.internal("data/font/game_win.fnt"),
                Gdx.files.internal("data/font/game_win.png"), false);
        btmFontResultFail = new BitmapFont(Gdx.files.internal("data/font/game_fail.fnt"),
                Gdx.files.internal("data/font/game_fail.png"), false);
        // Linear filtering in both directions smooths the result digits when labels are scaled.
        btmFontResultWin.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        btmFontResultFail.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //初始化样式
        labelStyleChip = new Label.LabelStyle(btmFontChip,new Color(232f/255f, 228f/255f, 116f/255f, 1));
        // These styles hold the font objects themselves, so labels built from them cannot be drawn
        // once dispose has run.
        labelStyleWin =  new Label.LabelStyle(btmFontResultWin, btmFontResultWin.getColor());
        labelStyleFail =  new Label.LabelStyle(btmFontResultFail, btmFontResultFail.getColor());
    }

    /**
     * 获取纹理资源
     */
    public TextureAtlas.AtlasRegion findTextureAtlas(String regionName)
    {
        // Returns null when the atlas has no region with that name.
        return atlas.findRegion(regionName);
    }

    /**
     * 初始化所有控件
     */
    public abstract void initWidget();

    /**
     * 获取所需的纹理
     */
    public abstract void initAssets();

    /**
     * 显示筹码数量
     */
    public abstract void showChip(long chipCount);

    /**
     * 显示结算结果
     */
    public abstract void showResult(long chipResult);

    /**
     * 显示分数
     *
     * @param score
     */
    public abstract void showScore(long score);

    /**
     * 显示玩家Level
     */
    public abstract void showLevel(long level);

    /**
     * 获取当前视图
     */
    public abstract Group getView();

    /**
     * Frees the three fonts and then nulls the fields, so a second call would throw on the null
     * fields.
     */
    @Override public void dispose()
    {
        btmFontResultFail.dispose();
        btmFontResultWin.dispose();
        btmFontChip.dispose();
        btmFontChip = null;
        btmFontResultFail = null;
        btmFontResultWin = null;
    }
}
