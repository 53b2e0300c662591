/*
 * Loads the ZYSCJNI native library once and exposes its app-name function.
 */
package com.dorvalix.cloudcentral.jni;

/**
 * 获取jni中的定义的接口
 */
public class JNIInterface {
    static {
        System.loadLibrary("ZYSCJNI");
    }
    public static native String getAppName();
}
