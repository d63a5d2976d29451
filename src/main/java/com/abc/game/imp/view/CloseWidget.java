/*
 * Puts a close button into a view's content layer at (1140, 580). On click, after the base
 * listener's handling, it runs the supplied IBinder or, when none was given, detaches and disposes
 * that view.
 */
package com.abc.game.imp.view;

import com.abc.game.adapter.SoundEffectClickListener;
import com.abc.game.assets.AstTextureCommon;
import com.abc.game.imp.IBinder;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

public class CloseWidget implements Disposable {
    /**
     * Wraps the shared common close textures in regions that cover each whole texture; this class
     * never releases those textures.
     */
    private ImageButton btnClose = new ImageButton(new TextureRegionDrawable(new TextureRegion(AstTextureCommon.ttureCloseUp)), new TextureRegionDrawable(new TextureRegion(AstTextureCommon.ttureCloseDown)));

    private IBinder binder;

    public CloseWidget(final BaseView baseView){
        btnClose.setPosition(1140,580);
        btnClose.addListener(new SoundEffectClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The binder field is read at click time, so the value assigned after
                // this(baseView) in the two-argument constructor is the one used.
                if(binder!=null)
                    binder.doListener();
                else{
                    baseView.getView().remove();
                    baseView.dispose();
                }
            }
        });
        baseView.addActorInContentLayer(btnClose);
    }
    public CloseWidget(final BaseView baseView,IBinder binder){
        this(baseView);
        this.binder=binder;
    }

    public void setPosition(float x,float y){
        btnClose.setPosition(x,y);
    }
    @Override
    public void dispose() {

    }
}
