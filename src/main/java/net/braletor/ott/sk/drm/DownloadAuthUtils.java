/*
 * Checks whether the current user may download a 4K DRM program and, if so, records every HLS
 * segment of it in the download database on the first external SD card.
 * getInstanceAndStartDownload stores the activity and detail beans in static fields, and the rest
 * runs asynchronously. The Volley listener parses the playlist into TSList and posts startDownLoad
 * 300 ms later on mHandler. startDownLoad walks the login, already-downloaded, membership, SD and
 * authorization checks. When all pass, LetBeginRealDownLoad checks space and hands off to
 * realDRMDRMDownload, which writes the database rows and opens DRMActivity.
 */
package net.braletor.ott.sk.drm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.DRMActivity;
import net.braletor.ott.sk.activity.LoginActivity;
import net.braletor.ott.sk.activity.VIPActivity;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.model.DetailBaseBean;
import net.braletor.ott.sk.model.DetailProgramBean;
import net.braletor.ott.sk.model.DetailStateBean;
import net.braletor.ott.sk.request.GetRequest;
import app.util.DeviceUtils;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.LogUtils;
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.SDUtils;
import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.utils.ToastUtils;

public class DownloadAuthUtils {

    private static String TAG = "DownloadAuthUtils";//权限验证下载工具
    /**
     * All state is static and rewritten by each getInstanceAndStartDownload call; the delayed
     * callbacks read whatever these fields hold when they run.
     */
    private static DownLoadManager downloadManager;
    private static String downloadAddress;
    private static Dialog loading;
    private static DetailBaseBean detailBase;
    private static DetailStateBean detailState;
    private static DetailProgramBean detailProgame;
    private static Context mContext;
    private static String m3u8PlayURl = "";
    /**
     * Segment lines parsed from the latest playlist, replaced on each non-empty response;
     * realDRMDRMDownload creates one MovieBean per entry.
     */
    private static List<String> TSList = new ArrayList<>();

    private DownloadAuthUtils() {

    }

    private static DownloadAuthUtils single = null;
    /**
     * Raw playlist text kept so addM3U8DB can store it with the download record.
     */
    private static String hlsResponse;
    private static Handler mHandler = new Handler();

    /**
     * Returns a new instance that carries no state of its own; the work continues through static
     * fields and callbacks after this returns. createDB runs on the first external SD path only
     * when one is mounted.
     */
    public static DownloadAuthUtils getInstanceAndStartDownload(Activity context, DetailBaseBean detailBaseBean,
                                                                DetailStateBean detailStateBean, DetailProgramBean detailProgramBean) {
        single = new DownloadAuthUtils();
        mContext = context;
        detailBase = detailBaseBean;
        detailState = detailStateBean;
        detailProgame = detailProgramBean;
        loading = ShowUtils.showLoading(context);
        downloadManager = DownLoadMovieService.getDownloadManager(context);
        downloadAddress = getDownloadAddress();
        if (isMounted()) {
            long before = System.currentTimeMillis();
            downloadManager.createDB(getMountedPath().get(0));//有外置sd卡时,在第一个外置SD上创建数据库
            long later = System.currentTimeMillis();
            LogUtils.d(TAG, "createDB " + (later - before));

        }
        if (!TextUtils.isEmpty(downloadAddress)) {
            loading.show();
            long before = System.currentTimeMillis();
            getHLSResponse(downloadAddress);
            long later = System.currentTimeMillis();
            LogUtils.d(TAG, "getHLSResponse " + (later - before));

        } else {
            ToastUtils.showShortToast("下载地址为空");
        }
        return single;
    }

    /**
     * 得到下载接口
     */
    private static String getDownloadAddress() {
        // Only the first entry of the detail's download address list is used. A null detail, null
        // list or empty list gives null, which the caller treats as no address and answers with a
        // toast.
        if (detailBase != null) {
            List<DetailBaseBean.DownAddress> addressList = detailBase.getDownloadAddress();
            if (addressList != null && !addressList.isEmpty()) {
                String downloadAddress = addressList.get(0).getDownloadAddress();
                Log.d(TAG, "getDownloadAddress: " + downloadAddress);
                return downloadAddress;
            }else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * 得到HLS 返回  m3u8
     *
     * @param url m3u8 地址
     */
    //最主要的获得m3u8方法  通过Volley获得
    private static void getHLSResponse(String url) {
        // A failed request or an empty body ends the flow here and closes the loading dialog.
        final GetRequest request = new GetRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    LogUtils.d(TAG, "getResponseFromUrl  \n" + response);
                    hlsResponse = response;

                    long before = System.currentTimeMillis();
                    // TSList is replaced before startDownLoad is posted, so the delayed run sees
                    // this playlist's segments.
                    TSList = getArrayListForTS(response);
                    long later = System.currentTimeMillis();
                    LogUtils.d(TAG, "getHLSResponse " + (later - before));

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long before = System.currentTimeMillis();
                            startDownLoad();
                            long later = System.currentTimeMillis();
                            LogUtils.d(TAG, "startDownLoad " + (later - before));
                        }
                    }, 300);

                } else {
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
            }
        });
        App.VRequestQueue.add(request);
    }

    /**
     * 通过 response 把TSurl 拆卸成集合
     */
    private static List<String> getArrayListForTS(String response) {
        // Keeps the lines that do not start with '#', in playlist order, so tags such as #EXTINF
        // are dropped. For example '#EXTM3U', '#EXTINF:10,', 'a0.ts', '#EXTINF:10,', 'a1.ts' gives
        // [a0.ts, a1.ts]. Empty input returns null instead of an empty list.
        List<String> tsUrllist = null;
        if (TextUtils.isEmpty(response)) {
            return null;
        } else {
            tsUrllist = new ArrayList<>();

            BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(response.getBytes
                    (Charset.forName("utf8"))), Charset.forName("utf8")));
            try {
                String line = "";
                while ((line = br.readLine()) != null) {
                    if (!line.startsWith("#")) {
                        tsUrllist.add(line);
                        LogUtils.d(TAG, "line" + line + "\n");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.d("IOException" + e.toString());
            }
        }
        return tsUrllist;
    }

    /**
     * 是否已经登录
     */
    private static boolean isLogin() {
        // Login is judged by a non-empty user id.
        return !TextUtils.isEmpty(SysConfig.USER_ID);
    }

    /**
     * 是否是下载会员
     */
    private static boolean isDownloadMember() {
        // Reads the flag from the state bean passed to getInstanceAndStartDownload; a null bean
        // there makes this throw.
        return detailState.isDownLoadMember();
    }

    /**
     * 判断有无外置SD
     */
    private static boolean isMounted() {
        // True when SDUtils reports at least one external SD path; every later path lookup in this
        // class takes index 0 of that list.
        return (SDUtils.getExtSDCardPaths().size() == 0) ? false : true;
    }

    /**
     * 得到当前挂载目录
     */
    private static List<String> getMountedPath() {
        return SDUtils.getExtSDCardPaths();
    }

    /**
     * 是否已经授权
     */
    private static boolean isAuth() {
        return detailState.isAuth();
    }

    /**
     * 得到播放的真实m3u8链接
     */
    private static String getM3u8PlayURl() {
        return TextUtils.isEmpty(m3u8PlayURl) ? "" : m3u8PlayURl;
    }

    /**
     * 当前是否正在下载
     *
     */
    private static boolean isDownloading() {
        // State 2 is the value realDRMDRMDownload stores for a new download, and any stored movie
        // in that state counts as active. A null or empty list means none.
        List<M3U8Bean> downloadInfoList = downloadManager.getAllDownloadMovie();
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (M3U8Bean bean : downloadInfoList) {
                if (bean.getState() == 2) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    //开始下载
    private static void startDownLoad() {
        // The checks run in a fixed order: login, then whether this program code is already
        // downloaded (which opens DRMActivity instead), then download membership, an external SD
        // card and purchase authorization. Each failure shows its own alert, and only the last
        // branch starts a download.
        if (isLogin()) {
            if (downloadManager.isHasDownload(detailProgame.getPrograms().get(0).getProgramCode())) {
                Intent mIntent = new Intent(mContext, DRMActivity.class);
                mIntent.putExtra("from", "DRM");
                mContext.startActivity(mIntent);
            } else {
                if (isDownloadMember()) {
                    if (isMounted()) {
                        if (isAuth()) {
                            LetBeginRealDownLoad();
                        } else {
                            ShowUtils.showAlertTips(mContext, mContext.getString(R.string.no_buy), new ShowUtils
                                    .clickOperation() {
                                @Override
                                public void click() {

                                }
                            }).show();
                        }
                    } else {
                        ShowUtils.showAlertTips(mContext, mContext.getResources().getString(R.string.no_4k), null)
                                .show();
                    }

                } else {
                    ShowUtils.showAlertTips(mContext, mContext.getString(R.string.no_vip), new ShowUtils
                            .clickOperation() {
                        @Override
                        public void click() {
                            Intent VIPIntent = new Intent(mContext, VIPActivity.class);
                            VIPIntent.putExtra("from", "DETAIL");
                            VIPIntent.putExtra("buyWay", "white");
                            mContext.startActivity(VIPIntent);
                        }
                    }).show();
                }
            }
        } else {
            ShowUtils.showAlertTips(mContext, mContext.getString(R.string.login_tips), new ShowUtils.clickOperation
                    () {
                @Override
                public void click() {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }).show();
        }

        // Every branch above reaches this point, so the loading dialog is closed whatever the
        // outcome.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }

    }

    /**
     * 真正的下载开始
     */
    @SuppressLint("NewApi")
    private static void LetBeginRealDownLoad() {
        LogUtils.d(TAG, "tsURLList " + TSList.size() + "\n" + TSList.toString());
        // A null or empty segment list ends with the empty-address toast and no database writes.
        if (TSList != null && TSList.size() > 0) {
            String mountedPath = getMountedPath().get(0);
            StatFs fs = new StatFs(mountedPath);//存放文件的路径
            long blockSize = 0;
            long blockCount = 0;
            // blockSize times blockCount is the card's total capacity in bytes, not its free
            // space. getBlockCountLong needs API 18; older devices fall back to the int count.
            blockSize = fs.getBlockSize();//每格所占的字节数
            if (Build.VERSION.SDK_INT >= 18) {
                blockCount = fs.getBlockCountLong();//共有几格
            } else {
                blockCount = (long) fs.getBlockCount();
            }

            LogUtils.d(TAG, "getBlockCount ==  " + blockCount + "\n" + fs.getBlockCount());

            // The estimate counts 25 per segment for every stored segment and every new one,
            // compared with capacity in MB. For example, stored movies of 200 and 300 segments
            // plus 400 new ones give 900*25 = 22500. Blocks of 4096 bytes times 7,864,320 blocks
            // give 30720 MB, so the download proceeds.
            long movieSize = getAllMovieSize() + (TSList.size() * 25);//  25是每个ts的平均大小  这个是长度
            LogUtils.d(TAG, "movieSize ==  " + movieSize);
            LogUtils.d(TAG, "sdSize ==  " + (blockSize * blockCount / (1024 * 1024)));//这个是长度
            if (movieSize < (blockSize * blockCount / (1024 * 1024))) {//如果计算出的空间 小于 sd总空间
                // An active download is stopped first and the new one starts 500 ms later, after
                // stopDowningM3u8 has been called.
                if (!isDownloading()) {
                    realDRMDRMDownload(getMountedPath().get(0));//DRM开始下载实现方法
                } else {
                    downloadManager.stopDowningM3u8();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            realDRMDRMDownload(getMountedPath().get(0));
                        }
                    }, 500);
                }

            } else {
                ShowUtils.showAlertTips(mContext, mContext.getResources().getString(R.string.no_enough_sd), new
                        ShowUtils.clickOperation() {
                    @Override
                    public void click() {
                        Intent intent = new Intent(mContext, DRMActivity.class);
                        intent.putExtra("from", "DRM");
                        mContext.startActivity(intent);
                    }
                }).show();
            }

        } else {
            ToastUtils.showShortToast("下载地址为空");
        }
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * DRM开始下载实现方法
     */
    private static void realDRMDRMDownload(String mountedString) {
        // Reports a bt_download analytics event with user, device and series fields before any
        // database work.
        Map<String, String> map1 = new HashMap<>();
        map1.put("SPID", SysConfig.SPID);
        map1.put("IPAddress", NetworkUtils.getIPAddress(true));
        map1.put("GUID", SysConfig.GUID);
        map1.put("Version", DeviceUtils.getVersionName(mContext));
        map1.put("Time", CommonTimeUtils.getCurrentTime());
        map1.put("UserId", SysConfig.USER_ID);
        map1.put("seriesCode", detailBase.getSeriesCode());
        MobclickAgent.onEvent(mContext, "bt_download", map1);
        Log.d(TAG,"bt_download");
        /**
         *  处理TS拼接  数据库储存
         */
        long before = System.currentTimeMillis();
        List<MovieBean> movieBeanList = new ArrayList<>();
        // Each playlist line becomes one MovieBean built from the absolute URL from splitURL plus
        // the raw line, tagged with the program code and storage root. The rows are then passed
        // together to addTXDownload.
        for (String url : TSList) {
            String tsURL = splitURL(downloadAddress, url);
            LogUtils.d(TAG, "tsURL " + tsURL + "\n");
            MovieBean tsMovie = downloadManager.addNewDownload(tsURL, url, detailProgame.getPrograms().get(0)
                    .getProgramCode(), mountedString, null);//写入数据库
            movieBeanList.add(tsMovie);
        }
        downloadManager.addTXDownload(movieBeanList);

        // m3u8Dir is pathPre plus the last path part of the playlist URL; for example, program
        // P100 and an address ending in index.m3u8 give <card>/4K_DRM/P100/index.m3u8. delDir is
        // the program folder itself, and state 2 is what isDownloading treats as active.
        String[] urls = downloadAddress.split("/");
        String m3u8Dir = pathPre() + "/" + urls[urls.length - 1];
        String delDir = pathPre();
        downloadManager.addM3U8DB(downloadAddress, hlsResponse, detailBase.getSeriesTitle(), detailProgame.getPrograms
                ().get(0).getProgramCode(), detailBase.getMainPoster(), downloadAddress, m3u8Dir, 2, delDir);//写入数据库
        long later = System.currentTimeMillis();
        LogUtils.d(TAG, "TS 拼接 写m3u文件 写入数据库 " + (later - before));


        Intent mIntent = new Intent(mContext, DRMActivity.class);
        mIntent.putExtra("from", "DRM");
        mIntent.putExtra("toast", "toast");
        mContext.startActivity(mIntent);
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @NonNull
    private static String pathPre() {
        // The program folder on the first external card: <card>/4K_DRM/<first program code>.
        return getMountedPath().get(0) + "/4K_DRM/" + detailProgame.getPrograms().get(0).getProgramCode();
    }

    private static String splitURL(String m3u8URL, String relaceString) {
        StringBuilder sb = new StringBuilder();
        String[] urls = m3u8URL.split("/");
        for (int i = 0; i < urls.length; i++) {
            if (i < urls.length - 1) {
                sb.append(urls[i] + "/");
            }
            if (i == urls.length - 1) {
                sb.append(relaceString);
            }
        }
        return sb.toString();
    }

    /**
     * 按ts数量估算所有下载电影占用的大小
     */
    private static long getAllMovieSize() {
        // Counts the segments of every stored movie and multiplies by the same 25 per segment used
        // in LetBeginRealDownLoad; with 3 movies of 100 segments each this returns 7500.
        List<M3U8Bean> movies = downloadManager.getAllDownloadMovie();
        int total = 0;
        for (M3U8Bean movie : movies) {
            int size = movie.getMovieBeanList().size();
            total += size;
        }
        return total * 25;
    }
}
