/*
 * Offers a three-step helper for HLS playlists: queue a Volley request for a playlist, cut the
 * segment lines out of its text, and write the playlist text to a file on the first external SD
 * card. The request listener stores the response and, when it is non-empty, its segment list in
 * the two fields, which getSplitURL then exposes.
 */
package net.braletor.ott.sk.drm;

import android.text.TextUtils;

import com.android.volley.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.request.GetRequest;
import net.braletor.ott.sk.utils.LogUtils;
import net.braletor.ott.sk.utils.SDUtils;
import net.braletor.ott.sk.utils.ToastUtils;

public class HttpConnect {

    private String m3u8String;
    private List<String> TSUrls;

    /**
     * 第一步  Volley 获得  m3u8
     */
    public String getResponseFromUrl(String url) {
        // The request runs asynchronously, so the value returned is what m3u8String held when the
        // request was queued. The listener fills both fields later, and no error listener is
        // given.
        final GetRequest request = new GetRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("drm_http", "getResponseFromUrl  \n" + response);
                m3u8String = response;
                if (!TextUtils.isEmpty(response)) {
                    TSUrls = getTSURL(response);
                }
            }
        });
        App.VRequestQueue.add(request);
        return m3u8String;
    }

    /**
     * 获得 切割链接集合数
     *
     */
    public List<String> getSplitURL(){
        // Null until a non-empty response has arrived through getResponseFromUrl.
        return TSUrls;
    }

    /**
     * 第二步操作  从 m3u8中 切割 ts链接
     */
    public List<String> getTSURL(String response) {
        // Keeps every line that does not start with '#', in order. An IOException ends reading and
        // returns the lines collected so far.
        LogUtils.d("drm_http", "getResponseFromUrl  \n 来切割了");
        List<String> list = new ArrayList<>();
        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(response.getBytes
                (Charset.forName("utf8"))), Charset.forName("utf8")));
        try {
            String line = "";
            while ((line = br.readLine()) != null) {
                if (!line.startsWith("#")) {
                    list.add(line);
                    LogUtils.d("drm_http", "line" + line);
                }
            }
            LogUtils.d("drm_http", "  getTSURL size" + list.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 第三步操作   把 m3u8 内容写入文件
     */
    public void writeStringToFile(String url, String string, String path) {
        // Writes into <card>/4K_DRM/<path>/ under the playlist's file name; for example, url
        // .../index.m3u8 and path P100 give index.m3u8 in 4K_DRM/P100. mkdir makes one level only,
        // so the 4K_DRM folder must be created before the program folder.
        FileOutputStream outStream = null;
        String[] urls = url.split("/");
        String MoviePath = SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/" + path + "/";
        String m3u8Path = MoviePath + "/" + urls[urls.length - 1];
        File bigFile = new File(SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/");  //movie下载文件大目录
        if (!bigFile.exists()) {
            bigFile.mkdir();
        }
        File file = new File(MoviePath);   //movie下载文件小目录
        if (!file.exists()) {
            file.mkdir();
        }
        File mFile = new File(m3u8Path);
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showShortToast("创建m3u8失败");
            }
        }
        try {
            outStream = new FileOutputStream(m3u8Path);
            LogUtils.d("drm_http", " urls[urls.length - 1]  ==  " + urls[urls.length - 1]);

            // getBytes uses the platform default charset, UTF-8 on Android, and opening the stream
            // without append overwrites any earlier content.
            byte[] buffer = string.getBytes();

            outStream.write(buffer);
            outStream.flush();
            outStream.close();
            LogUtils.d("drm_http", "m3u8文件创建success");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("drm_http", "IOException " + e.getMessage());
        }
    }
}
