/*
 * Makes text prompts work on desktop by hopping threads twice: the request goes to the Swing event
 * thread to show a modal dialog, and the answer is posted back so the listener always runs on the
 * render thread. Key codes are also remapped so game code sees Escape as Back.
 */
package com.abc.game.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * 桌面版的输入：LWJGL3 后端的 getTextInput 直接取消，这里弹出一个输入框，
 * 结果回到渲染线程交给监听；桌面没有返回键，Esc 当作返回键。
 */
public class DesktopInput extends DefaultLwjgl3Input {

	public DesktopInput(Lwjgl3Window window) {
		super(window);
	}

	@Override
	public void getTextInput(final TextInputListener listener, final String title, final String text, final String hint) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// showInputDialog returns null when the dialog is closed or cancelled, which
				// becomes canceled below; the hint is shown as the message and text as the initial
				// value.
				final String input = (String) JOptionPane.showInputDialog(null, hint, title,
						JOptionPane.PLAIN_MESSAGE, null, null, text);
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (input == null) {
							listener.canceled();
						} else {
							listener.input(input);
						}
					}
				});
			}
		});
	}

	@Override
	public int getGdxKeyCode(int lwjglKeyCode) {
		int keyCode = super.getGdxKeyCode(lwjglKeyCode);
		return keyCode == Keys.ESCAPE ? Keys.BACK : keyCode;
	}

	@Override
	public void getTextInput(TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type) {
		// The keyboard type means nothing to a dialog, so it is dropped.
		getTextInput(listener, title, text, hint);
	}
}
