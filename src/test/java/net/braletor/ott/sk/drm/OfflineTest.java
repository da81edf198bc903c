package net.braletor.ott.sk.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.DRMActivity;
import net.braletor.ott.sk.activity.SKPlayerActivity;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.model.DetailBaseBean;
import net.braletor.ott.sk.model.DetailProgramBean;
import net.braletor.ott.sk.model.DetailStateBean;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.utils.SDUtils;

import stub.AppHost;
import stub.PayArea;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private String usb;

    @Before
    public void setUp() {
        AppHost.install();
        SysConfig.USER_ID = "u1001";
        App.spUtils.putString("sp_key_phone", "13800000001");
        // A USB drive with 1 GB free, as the system mounts one.
        ShadowEnvironment.addExternalDir("usb1");
        File[] dirs = RuntimeEnvironment.getApplication().getExternalFilesDirs(null);
        ShadowEnvironment.setExternalStorageRemovable(dirs[dirs.length - 1], true);
        usb = SDUtils.getExtSDCardPaths().get(0);
        ShadowStatFs.registerStats(usb, 1 << 18, 1 << 18, 1 << 18);
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(AppHost.server.base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String data(String path) throws Exception {
        return new ResultModel(get(path)).getData();
    }

    /**
     * A member's download of a title, started as the detail page starts it, loads the stand-in's
     * playlist and both its segments onto the drive, is stored done, shows done in the cache
     * list, and a tap plays the local playlist.
     */
    @Test
    public void downloadCompletesIntoTheStoreAndPlaysFromTheList() throws Exception {
        get("/h5/vipOrder?level=1&userId=u1001");
        PayArea.current.pay("u1001-level1");
        String query = "?contentId=c3&userId=u1001";
        DetailBaseBean base = JSON.parseObject(data("/cms/v35/content/detailbase" + query), DetailBaseBean.class);
        DetailStateBean state = JSON.parseObject(data("/cms/v35/content/detailState" + query), DetailStateBean.class);
        DetailProgramBean program = JSON.parseObject(data("/cms/v35/content/detailProgram" + query), DetailProgramBean.class);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();

        DownloadAuthUtils.getInstanceAndStartDownload(detail, base, state, program);

        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null, 10000));
        assertEquals(DRMActivity.class.getName(), next[0].getComponent().getClassName());
        DRMActivity cache = AppHost.start(DRMActivity.class, next[0]);
        cache.findViewById(R.id.drm_bt_drm).requestFocus();
        RecyclerView list = cache.findViewById(R.id.drm_rv);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 1
                && "已完成".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText()), 20000));

        List<M3U8Bean> stored = DownLoadMovieService.getDownloadManager(cache).getM3u8Dao().loadAll();
        assertEquals(1, stored.size());
        assertEquals(3, stored.get(0).getState());
        String folder = usb + "/4K_DRM/c3P01/";
        assertEquals(188 * 2, new File(folder + "c3_dl0.ts").length());
        assertEquals(188 * 3, new File(folder + "c3_dl1.ts").length());
        assertTrue(new File(stored.get(0).getM3u8Path()).exists());

        list.getChildAt(0).findViewById(R.id.rl).performClick();
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(cache).getNextStartedActivity()) != null, 10000));
        assertEquals(SKPlayerActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(4, next[0].getIntExtra("MODE", 0));
        assertEquals(folder + "c3_dl.m3u8", ((PlayerContentInfo) next[0].getParcelableExtra("DATA")).getH265Url());
    }
}
