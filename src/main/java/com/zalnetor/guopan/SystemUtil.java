/*
 * Reads the device model name and Android release string from android.os.Build.
 */
package com.zalnetor.guopan;

import android.os.Build;

public class SystemUtil {

    // 手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    // Android 系统版本
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
