/*
 * Callback contract that hands a TextField to logic the implementer defines.
 */
package com.abc.game.factory.imp;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public interface ICallBackTextField {
    public void doThing(TextField textField);
}
