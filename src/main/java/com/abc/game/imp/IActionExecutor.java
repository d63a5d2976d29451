/*
 * Contract for executing an Action bean; implementations may throw any Exception.
 */
package com.abc.game.imp;

import com.abc.game.bean.Action;

public interface IActionExecutor {
     void execute(Action action)throws Exception;
}
