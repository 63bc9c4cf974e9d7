/*
 * Points the cache at a "download" entry directly under the external storage root, and
 * getCacheFilePath builds that entry from getCacheFileName so both agree.
 */
package com.zenvora.prospect.utils;

import android.os.Environment;

import java.io.File;

public class CacheUtils {
    /**
     * 获取缓存文件的名字
     */
    public static String getCacheFileName() {
        return "download";
    }

    /**
     * 获取缓存文件的路径
     */
    public static File getCacheFilePath() {
        return new File(Environment.getExternalStorageDirectory(), getCacheFileName());

    }
}
