/*
 * Puts shared overlays on the stage given to register: the quit, no-money and no-network dialogs,
 * a small loading indicator and toasts. Each show or hide method posts its work with
 * Gdx.app.postRunnable, so the work runs on the render thread whichever thread calls it. register
 * must have been called before any posted runnable runs. The three dialogs share one atlas. Each
 * dialog is built once and then re-added and brought to the front on every call.
 */
package com.abc.game;

import com.abc.game.view.common.DialogView;
import com.abc.game.view.common.LibgdxToast;
import com.abc.game.view.common.LoadingSmView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewMgr {

    private static Stage stage;
    private static TextureAtlas atlas;
    private static DialogView noNetView;
    private static DialogView quitView;
    private static DialogView noMoney;

    /**
     * After each showToast run this holds one toast, because all earlier ones are removed first.
     */
    private static List<LibgdxToast> listToasts=new ArrayList<>();

    public static void register(Stage stageParam) {
        stage=stageParam;
    }

    /**
     * Called from MainScreen's Back-key handler.
     */
    public static void showQuitDialog(){
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Loaded on the first dialog request and then reused by all three dialogs.
                if(atlas==null){
                    atlas =new TextureAtlas("data/common/pack.atlas");
                }
                if(quitView==null){
                    quitView =new DialogView(atlas, DialogView.DialogType.Quit);
                }
                // addActor moves a dialog that is already on the stage instead of adding it twice,
                // and toFront lifts it above the view and other overlays.
                stage.addActor(quitView.getView());
                quitView.getView().toFront();
            }
        });

    }

    public static void showNoMoneyDialog(){
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(atlas==null){
                    atlas =new TextureAtlas("data/common/pack.atlas");
                }
                if(noMoney==null){
                    noMoney =new DialogView(atlas, DialogView.DialogType.NoEnoughMoneyPay);
                }
                stage.addActor(noMoney.getView());
                noMoney.getView().toFront();
            }
        });

    }

    public static void showNoNetDialog(){
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(atlas==null){
                    atlas =new TextureAtlas("data/common/pack.atlas");
                }
                if(noNetView==null){
                    noNetView =new DialogView(atlas, DialogView.DialogType.NoNet);
                }
                stage.addActor(noNetView.getView());
                noNetView.getView().toFront();
            }
        });

    }

    public static void showLoading(){
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                LoadingSmView.showLoading(stage);
                // The no-network dialog can't be dismissed, so no overlay may cover its button.
                if (noNetView != null && noNetView.getView().hasParent()) {
                    noNetView.getView().toFront();
                }
            }
        });
    }

    public static void hideLoading(){
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                LoadingSmView.closeLoading();
            }
        });
    }

    public static void showToast(String msg){
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Takes every earlier toast off the stage and out of the list, so a new message
                // replaces the old one instead of stacking on it.
                Iterator<LibgdxToast> iterator = listToasts.iterator();
                while(iterator.hasNext()){
                    LibgdxToast toast =iterator.next();
                    toast.getView().remove();
                    iterator.remove();
                }
                LibgdxToast libgdxToast=new LibgdxToast();
                stage.addActor(libgdxToast.getView());
                libgdxToast.showMsg(msg);

                listToasts.add(libgdxToast);
            }
        });
    }

}
