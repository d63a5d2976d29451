/*
 * Builds scene2d star effects and collects Interpolation constants by reflection. addStar adds an
 * image that shrinks, fades and turns, then grows back, repeating forever. addOneTimeStar plays
 * one such cycle and then removes its image. getAllInterpolations reads the public fields of
 * Interpolation and keeps those holding Interpolation instances.
 */
package com.abc.game.factory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EffectFactory {

    /** 群星闪耀 */
    public static void addStar(int index, Vector2 vector2, final Image star, Group grp) {
        star.setPosition(vector2.x, vector2.y);
        // The star rotates and scales about its middle.
        star.setOrigin(Align.center);
        grp.addActor(star);
        RotateByAction rotateByAction = Actions.rotateBy(30, 1 + index * 0.2f);
        ScaleToAction scaleToAction = Actions.scaleTo(0, 0, 1 + index * 0.2f);
        AlphaAction alphaAction = Actions.alpha(0, 1 + index * 0.2f);
        ParallelAction parallelActionMin = Actions.parallel(rotateByAction, scaleToAction, alphaAction);

        rotateByAction = Actions.rotateBy(60, 1 + index * 0.2f);
        // Scale grows back to 1.5 in both x and y, as in addOneTimeStar.
        scaleToAction = Actions.scaleTo(1.5f, 1.5f, 1 + index * 0.2f);
        alphaAction = Actions.alpha(1, 1 + index * 0.2f);
        ParallelAction parallelActionMax = Actions.parallel(rotateByAction, scaleToAction, alphaAction);

        Action loopAction = Actions.forever(Actions.sequence(parallelActionMin, parallelActionMax));
        // The delay wraps the forever action, so it applies only once, before the first cycle.
        star.addAction(Actions.delay(index * 0.5f, loopAction));
    }

    /**
     * 做一次
     */
    public static void addOneTimeStar(Vector2 vector2, final Image star, final Group grp) {
        star.setPosition(vector2.x, vector2.y);
        star.setOrigin(Align.center);
        grp.addActor(star);

        RotateByAction rotateByActionMin = Actions.rotateBy(30, 1.7f);
        ScaleToAction scaleToActionMin = Actions.scaleTo(0, 0, 1.7f);
        AlphaAction alphaActionMin = Actions.alpha(0, 1.7f);
        ParallelAction parallelActionMin = Actions.parallel(rotateByActionMin, scaleToActionMin, alphaActionMin);

        RotateByAction rotateByActionMax = Actions.rotateBy(60, 1.7f);
        ScaleToAction scaleToActionMax = Actions.scaleTo(1.5f, 1.5f, 1.7f);
        AlphaAction alphaActionMax = Actions.alpha(1, 1.7f);
        ParallelAction parallelActionMax = Actions.parallel(rotateByActionMax, scaleToActionMax, alphaActionMax);

        star.addAction(Actions.sequence(parallelActionMin, parallelActionMax, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Removing the star from its parent ends its actions too, so nothing is left
                // running after the effect.
                star.remove();
            }
        })));
    }

    /** 获取所有的补间动画 */
    public static Interpolation[] getAllInterpolations() {
        // 50 is only the starting capacity; the list grows past it if needed.
        List<Interpolation> interpolations = new ArrayList<>(50);
        Class<Interpolation> interpolationClass = Interpolation.class;
        // getFields returns public fields, including inherited ones. field.get(null) reads the
        // static ones, and the instanceof check drops any value that is not an Interpolation.
        Field[] fields = interpolationClass.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            Object value = null;
            try {
                value = field.get(null);
                if (value instanceof Interpolation) {
                    interpolations.add((Interpolation) value);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        Interpolation[] data = new Interpolation[interpolations.size()];
        interpolations.toArray(data);
        return data;
    }
}
