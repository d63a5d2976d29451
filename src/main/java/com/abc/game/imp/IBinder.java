/*
 * Single no-argument callback; CloseWidget calls it on click instead of its default close.
 */
package com.abc.game.imp;

public interface IBinder {
    void doListener();
}
