/*
 * Fetches a playlist over HTTP through the shared request queue, pulls out its non-tag lines, and
 * writes playlist text to external storage. getResponseFromUrl queues a GET. When the response
 * arrives, its listener stores the text in m3u8String and, if non-empty, stores the getTSURL
 * result in TSUrls, which getSplitURL returns. writeStringToFile does not use these fields and
 * saves whatever text it is given.
 */
package net.braletor.ott.sk.m3u8;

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

import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.request.GetRequest;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.SDUtils;
import net.braletor.ott.sk.tools.ToastUtils;

public class HttpConnect {
    /**
     * Set only by the response listener, so it stays null until a response has been delivered.
     */
    private String m3u8String;
    /**
     * Stays null until a non-empty response has been delivered.
     */
    private List<String> TSUrls;

    //对m3u8文件的获取,通过一个url获取m3u8文件，并保存相应的切片分文件的地址
    public String getResponseFromUrl(String url) {
        GetRequest request = new GetRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("devuser", "getResponseFromUrl  \n" + response);
                m3u8String = response;
                if (!TextUtils.isEmpty(response)) {
                    TSUrls = getTSURL(response);
                }
            }
        });
        App.VRequestQueue.add(request);

        // Returns the field as it stands at the moment the request is queued, before this
        // request's listener has run.
        return m3u8String;
    }

    public List<String> getSplitURL() {
        return this.TSUrls;
    }

    public List<String> getTSURL(String response) {
        LogUtils.d("devuser", "getResponseFromUrl  \n 来切割了");
        List<String> list = new ArrayList<>();
        // The string is turned into UTF-8 bytes and read back only so that readLine can split it
        // on \n, \r or \r\n.
        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(response.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // Every line not starting with # is kept as is, blank lines included, and URIs are
                // not resolved against the playlist URL. For example,
                // "#EXTM3U\n#EXTINF:10,\nseg0.ts" yields ["seg0.ts"].
                if (!line.startsWith("#")) {
                    list.add(line);
                    LogUtils.d("devuser", "line" + line);
                }
            }
            LogUtils.d("devuser", "  getTSURL size" + list.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void writeStringToFile(String url, String string, String code) {
        String[] urls = url.split("/");
        // get(0) requires SDUtils to report at least one external path. With code "C1" the
        // playlist goes into 4K_DRM/C1 on that path.
        String MoviePath = (String) SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/" + code + "/";
        String m3u8Path = MoviePath + "/" + urls[urls.length - 1];
        File bigFile = new File((String) SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/");
        // mkdir creates one level only, so 4K_DRM must exist before the code folder inside it is
        // created.
        if (!bigFile.exists()) {
            bigFile.mkdir();
        }
        File file = new File(MoviePath);
        if (!file.exists()) {
            file.mkdir();
        }
        File mFile = new File(m3u8Path);
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed create only shows a toast, and the write below is still attempted.
                ToastUtils.showShortToast("创建m3u8失败");
            }
        }
        try {
            // Opening without append truncates any existing file, so earlier content is replaced.
            // getBytes uses the platform default charset.
            FileOutputStream outStream = new FileOutputStream(m3u8Path);
            LogUtils.d("devuser", " urls[urls.length - 1]  ==  " + urls[urls.length - 1]);
            outStream.write(string.getBytes());
            outStream.flush();
            outStream.close();
            LogUtils.d("devuser", "m3u8文件创建success");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("devuser", "IOException " + e.getMessage());
        }
    }
}
