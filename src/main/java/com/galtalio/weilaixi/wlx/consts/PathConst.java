/*
 * Picks a storage root when the class loads: external storage if it is mounted, otherwise the
 * system root. The app, image cache and log paths are all derived from that root.
 */
package com.galtalio.weilaixi.wlx.consts;

import android.os.Environment;

/**
 * 该类用于存放本应用SD容下的文件目录。
 *
 */
public class PathConst {

    public static String PATH_SDCARD = "";
    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
        } else {
            PATH_SDCARD = Environment.getRootDirectory().getAbsolutePath();
        }
    }
    /**
     * Must follow the static block so that it sees the chosen root.
     */
    public static final String PATH_APP = PATH_SDCARD + "/esport";
    public static final String PATH_IMG_CACHE = PATH_APP + "/img_cache";
    public static final String PATH_LOG = PATH_APP + "/log/log.txt";

}
