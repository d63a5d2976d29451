/*
 * Wraps an Image that drifts across the screen in an endless loop. start() attaches one pass of
 * movement. When that pass and a random pause end, the sequence calls start() again to queue the
 * next pass. Each pass picks a fresh random start height, end height and duration.
 */
package com.abc.game.view.login;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WidgetActor {

    private Image image;

    public WidgetActor(TextureRegion ttureRegion){
        image=new Image(ttureRegion);
    }

    public void start(){
        image.addAction(addRuningAction());
    }

    public Actor getShow(){
        return image;
    }

    /**
     * random(int,int) makes the pause a whole 1, 2 or 3 seconds. The trailing Runnable re-enters
     * start(), so the loop only stops if the image's actions are cleared.
     */
    private Action addRuningAction(){
        float time = MathUtils.random(1, 3);
        return Actions.sequence(createMoveAction(),Actions.delay(time),Actions.run(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }));
    }

    /**
     * Each pass snaps the image to x -30 at a random y in 480–710. Over 4.8–10.5 s it then moves
     * to x 1180 at y 30–710 while alpha and scale fall from 1 to 0. The three sequences run in
     * parallel with the same time, so they end together.
     */
    private Action createMoveAction(){
        int x_start=-30;
        float y_start= MathUtils.random(480f, 710f);

        int x_end=1180;
        float y_end= MathUtils.random(30f, 710f);

        float time=MathUtils.random(4.8f, 10.5f);

        MoveToAction move_start= Actions.moveTo(x_start,y_start);
        MoveToAction move_end= Actions.moveTo(x_end,y_end,time);

        AlphaAction alpha_start=Actions.alpha(1f);
        AlphaAction alpha_end=Actions.alpha(0f,time);

        ScaleToAction scale_start=Actions.scaleTo(1f, 1f);
        ScaleToAction scale_end=Actions.scaleTo(0f, 0f, time);

        return Actions.parallel(Actions.sequence(move_start, move_end), Actions.sequence(alpha_start, alpha_end),
                Actions.sequence(scale_start, scale_end));
    }
}
