package com.norderia;

/**
 * <p>
 * 封装了{@link android.util.Log}的日志记录类。
 * </p>
 *
 */
public final class Log {

    /**
     * Computed once, at class initialization. Because getStackTrace adds the same runtime frames
     * on every call, the index always points one frame above the Log method that asks for it.
     */
    private static final int STACK_TRACE_OFFSET = getStackTraceOffset();
    private static final String NULL = "null";

    /**
     * <p>
     * 记录方法被调用的日志信息。
     * </p>
     *
     * @param tag
     *            日志的标签。
     */
    public static final void logMethodCalled(String tag) {
        // Reports the caller of logMethodCalled. It must be called directly from the method being
        // logged, and these methods must call getStackTrace directly.
        final StackTraceElement traceElement = Thread.currentThread()
                .getStackTrace()[STACK_TRACE_OFFSET];
        Log.v(tag, "Called (Java): " + traceElement);
    }

    /**
     * <p>
     * 私有的构造函数，防止Log类被实例化。
     * </p>
     *
     */
    private Log() {
    }

    /**
     * <p>
     * 以详细的日志级别记录日志。
     * </p>
     *
     * @param tag
     *            日志的标签。
     * @param msg
     *            日志的信息，为null时记录"null"。
     * @return 返回写入的字节数，如果应用程序不可调试，那么返回-1。
     */
    public static final int v(String tag, String msg) {
        // Reading IS_DEBUGGABLE initializes JniUtilities, which runs nativeInit, the first time
        // any of v, d or i is used. A null msg is logged as "null". v, d and i return -1 without
        // logging when not debuggable.
        return (JniUtilities.IS_DEBUGGABLE) ? android.util.Log
                .v(tag, (null == msg) ? NULL : msg) : -1;
    }

    /**
     * <p>
     * 以调试日志级别记录日志。
     * </p>
     *
     * @param tag
     *            日志的标签。
     * @param msg
     *            日志的信息，为null时记录"null"。
     * @return 返回写入的字节数，如果应用程序不可调试，那么返回-1。
     */
    public static final int d(String tag, String msg) {
        return (JniUtilities.IS_DEBUGGABLE) ? android.util.Log
                .d(tag, (null == msg) ? NULL : msg) : -1;
    }

    /**
     * <p>
     * 以信息日志级别记录日志。
     * </p>
     *
     * @param tag
     *            日志的标签。
     * @param msg
     *            日志的信息，为null时记录"null"。
     * @return 返回写入的字节数，如果应用程序不可调试，那么返回-1。
     */
    public static final int i(String tag, String msg) {
        return (JniUtilities.IS_DEBUGGABLE) ? android.util.Log
                .i(tag, (null == msg) ? NULL : msg) : -1;
    }

    /**
     * <p>
     * 以警告日志级别记录日志。
     * </p>
     *
     * @param tag
     *            日志的标签。
     * @param msg
     *            日志的信息，为null时记录"null"。
     * @return 返回写入的字节数。
     */
    public static final int w(String tag, String msg) {
        // w, e and f always log, whatever the debuggable flag.
        return android.util.Log.w(tag, (null == msg) ? NULL : msg);
    }

    /**
     * <p>
     * 以错误日志级别记录日志。
     * </p>
     *
     * @param tag
     *            日志的标签。
     * @param msg
     *            日志的信息，为null时记录"null"。
     * @return 返回写入的字节数。
     */
    public static final int e(String tag, String msg) {
        return android.util.Log.e(tag, (null == msg) ? NULL : msg);
    }

    /**
     * <p>
     * 以断言的日志级别记录日志。
     * </p>
     *
     * @param tag
     *            日志的标签。
     * @param msg
     *            日志的信息，为null时记录"null"。
     * @return 返回写入的字节数。
     */
    public static final int f(String tag, String msg) {
        // Maps to Log.wtf, the assert level.
        return android.util.Log.wtf(tag, (null == msg) ? NULL : msg);
    }
    
    public static final String getFileName() {
    	final StackTraceElement traceElement = Thread.currentThread()
                .getStackTrace()[STACK_TRACE_OFFSET];
    	return traceElement.getFileName();
    }
    
    public static final int getLineNumber() {
    	final StackTraceElement traceElement = Thread.currentThread()
                .getStackTrace()[STACK_TRACE_OFFSET];
    	return traceElement.getLineNumber();
    }

    public static final String getClassName() {
        final StackTraceElement traceElement = Thread.currentThread()
                .getStackTrace()[STACK_TRACE_OFFSET];
        return traceElement.getClassName();
    }

    public static final String getMethodName() {
        final StackTraceElement traceElement = Thread.currentThread()
                .getStackTrace()[STACK_TRACE_OFFSET];
        return traceElement.getMethodName();
    }

    public static final boolean isNativeMethod() {
        final StackTraceElement traceElement = Thread.currentThread()
                .getStackTrace()[STACK_TRACE_OFFSET];
        return traceElement.isNativeMethod();
    }

    /**
     * <p>
     * 获取调用者在堆栈中的下标。
     * </p>
     *
     * @return 此方法在当前堆栈中的下标加1。
     */
    private static final int getStackTraceOffset() {
        final Thread currentThread = Thread.currentThread();
        final StackTraceElement[] threadStack = currentThread.getStackTrace();
        final String logClassName = Log.class.getName();
        int distance = 0;
        // Counts the frames above this method. The +1 gives the index of its caller relative to
        // where getStackTrace places the current Log method.
        for (StackTraceElement e : threadStack) {
            if (logClassName.equals(e.getClassName())) {
                if ("getStackTraceOffset".equals(e.getMethodName())) {
                    break;
                }
            }
            ++distance;
        }
        return distance + 1;
    }
}
