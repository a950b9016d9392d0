/*
 * Logging entry points called throughout the util package; every argument passed to them is
 * dropped.
 */
package com.rennevan.lib.util;

/**
 * 日志输出已关闭，以下方法均不执行任何操作
 */
public class Log {
    public static void logMessage(String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logException(String message, Throwable throwable) {
    }
}
