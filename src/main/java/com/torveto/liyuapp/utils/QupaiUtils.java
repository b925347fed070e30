/*
 * Wraps the Qupai recording service as one shared instance. initAlibc fetches the service from
 * AlibabaSDK, sets recording limits, watermark, beauty filter and export options, registers
 * bundled music and reads the guide flag from app settings. StartQupai then opens the record page
 * using that state, so initAlibc must run first. If the service could not be obtained,
 * qupaiService stays null and StartQupai only shows a toast.
 */
package com.torveto.liyuapp.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.torveto.liyuapp.api.RequestCode;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;

/**
 * 趣拍拍摄类
 */
public class QupaiUtils {

    /*最大录制时长*/
    private double mDurationLimit;
    /*最小录制时长*/
    private int mDurationMin;
    /*视频码率*/
    private int mVideoBitrate;
    /*选择水印的位置*/
    private int mWaterMark = -1;
    /*设置水印路径*/
    private String waterMarkPath;
    /*设置磨皮力度*/
    private int beautySkinProgress;
    public static QupaiUtils qupaiUtils = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so every caller
     * sees the service and flag set up by initAlibc.
     */
    public static QupaiUtils getInstance() {
        if (null == qupaiUtils) {
            qupaiUtils = new QupaiUtils();
        }
        return qupaiUtils;
    }

    /**
     * Stays null until initAlibc obtains the service; StartQupai checks it before opening the
     * record page.
     */
    public QupaiService qupaiService = null;

    /**
     * When the service cannot be fetched, this returns right after the toast, leaving the
     * defaults, music list and isGuideShow unset.
     */
    public void initAlibc(Context context){
        qupaiService = AlibabaSDK.getService(QupaiService.class);
        if (null == qupaiService) {
            Toast.makeText(context, "插件初始化失败", Toast.LENGTH_LONG).show();
            return;
        }

        mDurationLimit = QupaiContant.DEFAULT_DURATION_LIMIT;
        mDurationMin = QupaiContant.DEFAULT_DURATION_MIN;
        mVideoBitrate = QupaiContant.DEFAULT_BITRATE;
        mWaterMark=1;
        waterMarkPath=QupaiContant.WATER_MARK_PATH;
        beautySkinProgress=80;
        // The "+faststart" movflags option tells the MP4 muxer to put the file index at the start,
        // so playback can begin before the whole file has loaded.
        MovieExportOptions movie_options = new MovieExportOptions.Builder().configureMuxer("movflags", "+faststart").configureMuxer("An invalid option", "generates a warning and is ignored.").build();
        VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                .setOutputDurationLimit((float) mDurationLimit)
                .setOutputDurationMin(mDurationMin)
                .setOutputVideoBitrate(mVideoBitrate)
                .setHasImporter(true)
                .setWaterMarkPath(waterMarkPath)//设置水印路径
                .setWaterMarkPosition(mWaterMark)
                .setHasEditorPage(true)
                .setCameraFacing(0)//摄像头方向
                .setBeautyProgress(beautySkinProgress) //设置默认美颜等级
                .setBeautySkinOn(true)  //设置美颜默认开启关闭
                .setBeautySkinViewOn(true)//设置界面美颜是否可以选择
                .setMovieExportOptions(movie_options)
                .build();
        // The session built above is handed over here; the fields assigned earlier only feed that
        // builder.
        qupaiService.initRecord(info);
        if(null!=qupaiService){
            // Registers six bundled tracks under indexes 0 to 5, each pointing at a path under
            // assets.
            qupaiService.addMusic(0,"Athena","assets://Qupai/music/Athena");
            qupaiService.addMusic(1,"Box Clever","assets://Qupai/music/Box Clever");
            qupaiService.addMusic(2,"Byebye love","assets://Qupai/music/Byebye love");
            qupaiService.addMusic(3,"chuangfeng","assets://Qupai/music/chuangfeng");
            qupaiService.addMusic(4,"Early days","assets://Qupai/music/Early days");
            qupaiService.addMusic(5,"Faraway","assets://Qupai/music/Faraway");
        }
        qupaiService.hasMroeMusic(null);
        AppGlobalSetting settings = new AppGlobalSetting(context);
        // Defaults to true when the preference was never stored, so the guide is shown until that
        // setting is saved as false.
        isGuideShow = settings.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
    }

    public Boolean isGuideShow ;

    /**
     * Passes RequestCode.RECORDE_SHOW and the guide flag read in initAlibc; errors reported by the
     * service appear as a long toast with the message and its code.
     */
    public void StartQupai(final Activity activity) {

        if (null == qupaiService) {
        	Tip.showToast(activity, "趣拍初始化失败,请更换安全图片");
            return;
        }
        qupaiService.showRecordPage(activity, RequestCode.RECORDE_SHOW, isGuideShow, new FailureCallback() {
            @Override
            public void onFailure(int errType, String msg) {
                Toast.makeText(activity, "onFailure:" + msg+"CODE"+errType, Toast.LENGTH_LONG).show();
            }
        });
    }

}
