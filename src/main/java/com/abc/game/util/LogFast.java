/*
 * Logging helpers whose two info overloads have empty bodies, so every info and e call prints
 * nothing. getCaller is the one method that does work: it turns part of the current stack trace
 * into a text report.
 */
package com.abc.game.util;

/**
 * @ClassName: LogFast
 * @Description:日志输出类
 *
 */

public class LogFast {
	/** 系统标记 */
	private static final String TAG = "测试 log 信息";
	
	/** 是否显示调试日志 */
	private static final boolean sDebug = false;

	/** 最大堆栈显示信息 */
	public static int sMaxStackMsg = Integer.MAX_VALUE;

	/**
	 * 打印日志
	 * @param tag
	 * @param msg
	 */
	public static void info(String tag, Object msg) {
	}

	/**
	 * 打印日志
	 * @param msg
	 */
	public static void info(String msg) {
	}

	/**
	 * 打印日志
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		info(tag,msg);
	}

	/**
	 * 打印日志
	 * @param msg
	 */
	public static void e(String msg) {
		info(msg);
	}

	/**
	 * 返回调用者
	 * @param numberOfLinesOfStack
	 * @return
	 */
	public static String getCaller(int numberOfLinesOfStack) {
		// Adding 2 to Integer.MAX_VALUE would overflow to a negative bound, so the maximum is
		// first replaced by 100000.
		if (numberOfLinesOfStack == Integer.MAX_VALUE){
			numberOfLinesOfStack = 100000;
		}
		numberOfLinesOfStack += 2;
		
		String message = "\n★Call Log★：\n";

		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		numberOfLinesOfStack = numberOfLinesOfStack < stackTraceElements.length ? numberOfLinesOfStack
				: stackTraceElements.length - 1;

		StackTraceElement stackTraceElement;
		// Index 0 is getCaller and index 1 is its direct caller, so listing starts at 2. A request
		// of 3 becomes a bound of 5 and prints frames 2 to 5, with the bound clamped to the last
		// index.
		for (int i = 2; i <= numberOfLinesOfStack; i++) {
			stackTraceElement = stackTraceElements[i];
			message += "▉" + stackTraceElement.getClassName() + "\t\t▉";
			message += stackTraceElement.getMethodName() + "\t\t▉";
			message += stackTraceElement.getLineNumber() + "\n";
		}

		return message;
	}
}
