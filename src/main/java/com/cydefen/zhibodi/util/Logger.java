/*
 * Static logging entry points for strings and objects at info, warn and error level; every method
 * body is empty, so calls do nothing.
 */
package com.cydefen.zhibodi.util;

public class Logger {
	private static final boolean DEBUG_ENABLED = false;

	public static void logInfo(String msg) {
	}

	public static void logWarn(String msg) {
	}
	public static void logError(String msg) {
	}

	public static void logInfo(Object obj) {
	}

	public static void logWarn(Object obj) {
	}
	public static void logError(Object obj) {
	}
}
