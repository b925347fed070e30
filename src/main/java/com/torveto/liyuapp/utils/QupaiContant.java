/*
 * Static recording settings: minimum and maximum duration limits, a bitrate of 2,000,000 bits per
 * second, and output, thumbnail and watermark paths. VIDEOPATH is computed once when the class
 * loads, and THUMBPATH is that same path with ".jpg" appended.
 */
package com.torveto.liyuapp.utils;

public class QupaiContant {
    /**
     * 录制最大时长
     */
    public static int DEFAULT_DURATION_LIMIT=30;
    /**
     * 录制最小时长
     */
    public static int DEFAULT_DURATION_MIN=2;
    /*
     * 视频码率：2Mbps
     */
    public static int DEFAULT_BITRATE=2000000;
    /**
     * 保存路径
     */
    public static String VIDEOPATH= FileUtils.newOutgoingFilePath();
    /**
     * 缩略图路径
     */
    public static  String THUMBPATH= QupaiContant.VIDEOPATH+".jpg";
    /**
     * 水印路径
     */
    public static String WATER_MARK_PATH  = "assets://Qupai/watermark/acts.png";


}
