/*
 * Creates libGDX text fields that share a lazily built font and style. The fields cannot be typed
 * into directly. Instead, a click opens the platform's text-input dialog, and its result is
 * written back into the field before the optional callback runs. It also wraps a field in a padded
 * container, and dims a button or blocks it for a short time.
 */
package com.abc.game.factory;

import com.abc.game.assets.AstTextureCommon;
import com.abc.game.config.Constant;
import com.abc.game.factory.imp.ICallBackTextField;
import com.abc.game.util.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class WidgetFactory {

    private static BitmapFont btmFontInput;
    /**
     * The character set handed to TextUtils.getFreeTypeBitmapFont at size 30 for the shared input
     * font.
     */
    public final static String defaultTextFieldInputStr = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*.输入账号密码旧新确认";
    /**
     * Characters the field filter rejects: '*', space and the listed Chinese characters.
     */
    public final static String defaultTextFieldFilterStr = "* 输入账号密码旧新确认";
    private static TextField.TextFieldStyle textFieldStyle;

    public static TextField createTextField(String hintMsg, boolean isPassword, ICallBackTextField iCallBackTextField) {
        initAssets();
        return createTextField(textFieldStyle, hintMsg, defaultTextFieldFilterStr, isPassword, iCallBackTextField);
    }

    /**
     * btmFontInput alone guards the build, so the font and textFieldStyle are created together on
     * the first call and reused afterwards.
     */
    private static void initAssets() {
        if (btmFontInput == null) {
            btmFontInput = TextUtils.getFreeTypeBitmapFont(30, defaultTextFieldInputStr);
            textFieldStyle = new TextField.TextFieldStyle(btmFontInput,
                    btmFontInput.getColor(), new TextureRegionDrawable(new TextureRegion(AstTextureCommon.ttureCursor)),
                    null, null);
            // Colour of the hint text, given as RGB 175, 154, 127 divided by 255.
            textFieldStyle.messageFontColor = new Color(175 / 255f, 154 / 255f, 127 / 255f, 1.0f);
            textFieldStyle.fontColor = Color.WHITE;
        }

    }

    /**
     * Every field created here allows at most 15 characters, starts disabled and gets the
     * click-to-dialog listener from disableTextField. A password field displays each character as
     * '*'. The shared assets are built first even when a caller passes its own style.
     */
    public static TextField createTextField(TextField.TextFieldStyle textFieldStyle, String hintMsg, final String filterStr,
                                            boolean isPassword, final ICallBackTextField iCallBackTextField) {
        initAssets();
        final TextField textField = new TextField("", textFieldStyle);
        textField.setMaxLength(15);
        textField.setDisabled(true);
        // With focus traversal off, Tab does not move focus to the next field.
        textField.setFocusTraversal(false);
        textField.setAlignment(Align.left);
        textField.setMessageText(hintMsg);
        if (isPassword) {
            textField.setPasswordMode(true);
            textField.setPasswordCharacter('*');
        }
        textField.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
            @Override
            public void show(boolean visible) {

                // Places the cursor after the last character before the system keyboard is shown
                // or hidden.
                textField.setCursorPosition(textField.getText().length());
                Gdx.input.setOnscreenKeyboardVisible(visible);
            }
        });
        textField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // A null filterStr accepts every character.
                if (filterStr != null && filterStr.contains(String.valueOf(c))) {
                    return false;
                }
                return true;
            }
        });
        textField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // The callback runs after every typed character, not only when input ends.
                if (iCallBackTextField != null) {
                    iCallBackTextField.doThing(textField);
                }
                if (c == '\n') { // 回车
                    textField.getOnscreenKeyboard().show(false);
                }
            }
        });
        disableTextField(textField, iCallBackTextField);
        return textField;
    }

    /**
     * Each call adds another ClickListener, so calling it again on a field made by createTextField
     * opens the dialog twice per click. The dialog opens prefilled with the trimmed current text.
     * The prefill is blanked when no user is logged in, or when the stored password starts with
     * that text. For example, with the password "abc123" and the field showing "abc", the dialog
     * opens empty.
     */
    public static void disableTextField(final TextField textField, final ICallBackTextField iCallBackTextField) {
        textField.setDisabled(true);
        textField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                String text = textField.getText().trim();
                if (Constant.beanUser != null) {
                    if (Constant.beanUser.getPwd().startsWith(text)) {
                        text = "";
                    }
                }else{
                    text = "";
                }
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String txt) {
                        // The dialog's result replaces the whole field text after trimming, and
                        // then the callback runs.
                        textField.setText(txt.trim());
                        if (iCallBackTextField != null) {
                            iCallBackTextField.doThing(textField);
                        }
                    }

                    // Cancelling leaves the field text and the callback untouched.
                    @Override
                    public void canceled() {

                    }
                }, "", text, "");
            }
        });
    }

    /**
     * A padLeft of -1 selects the default of 30. The false argument keeps the background
     * drawable's own padding from being applied to the container.
     */
    public static Container<TextField> createWarpTextField(TextField textField, Drawable background, int padLeft) {
        Container<TextField> container = new Container<>(textField);
        container.setBackground(background, false);
        container.setRound(true);
        container.left();
        container.fillY();
        container.fillX();
        container.padLeft(padLeft == -1 ? 30 : padLeft);
        return container;
    }

    /**
     * Touch is switched off immediately. The alpha change is an action with no duration, so it
     * applies on the button's next act.
     */
    public static void disableBtnEffect(ImageButton targetButton, boolean isDisabled) {
        targetButton.setTouchable(isDisabled ? Touchable.disabled : Touchable.enabled);
        if (isDisabled) {
            targetButton.addAction(Actions.alpha(.5f));
        } else {
            targetButton.addAction(Actions.alpha(1.0f));
        }
    }

    /**
     * Disables the button, then re-enables it after 3 seconds. The delay counts only while the
     * button is acted on, for example while it is on a stage that is being updated.
     */
    public static void astrictActorTimeSpace(final ImageButton targetButton) {
        disableBtnEffect(targetButton, true);
        targetButton.addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
            @Override
            public void run() {
                disableBtnEffect(targetButton, false);
            }
        })));
    }

}
