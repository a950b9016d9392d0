package com.rennevan.lib.util;

/**
 * 日志输出已关闭，以下方法均不执行任何操作
 */
public class Log {
    /**
     * Callers still build their message strings even though nothing is written.
     */
    public static void logMessage(String parMessage) {
    }

    public static void logInfo(String parMessage) {
    }

    public static void logException(String parArg, Throwable parThrowable) {
    }
}
