/*
 * Keeps the downloads of one store both in memory and in a greenDAO database, and loads their TS
 * segments through xUtils HttpUtils. createDB must run before any other call, because every other
 * method reads the session it opens. A programme is added by building its segments with
 * addNewDownload, storing them with addTXDownload and then calling addM3U8DB. startTS loads the
 * segment at currentLoadingTS with a ManagerCallBack that records that segment's progress and
 * passes events on to the screen's callback. Starting sets the programme to state 2 and pausing
 * sets it to 1, and both write the programme row.
 */
package net.braletor.ott.sk.drm;

import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;

import net.braletor.ott.sk.utils.SDUtils;

/**
 * The offline downloads: each programme (M3U8Bean) is its playlist, saved beside its TS segments
 * (MovieBean) in <card>/4K_DRM/<code>/, loaded one segment at a time. The store is a greenDAO
 * database on the card. getAllDownloadMovie is one live list that the screens edit in place.
 */
public class DownLoadManager {

    /**
     * One HttpUtils instance runs every segment download.
     */
    private final HttpUtils http = new HttpUtils();
    /**
     * getAllDownloadMovie always returns this same list object, and createDB clears and refills it
     * in place, so a screen holding the list sees every change.
     */
    private final List<M3U8Bean> downloads = new ArrayList<>();
    /**
     * The card path whose store is open; it is null until createDB first runs.
     */
    private String dbRoot;
    private DaoSession session;

    DownLoadManager() {
    }

    /** Opens the store on the card at sdRoot (once per card) and loads its downloads. */
    public void createDB(String sdRoot) {
        // A second call with the same path keeps the open session and the list. A null sdRoot
        // throws here.
        if (sdRoot.equals(dbRoot)) {
            return;
        }
        new File(sdRoot).mkdirs();
        // The database file sits directly in sdRoot and is created if it is missing.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(sdRoot, "4K_DRM.db"), null);
        StandardDatabase database = new StandardDatabase(db);
        // ifNotExists is true, so a store that already exists keeps its rows.
        DaoMaster.createAllTables(database, true);
        session = new DaoMaster(database).newSession();
        dbRoot = sdRoot;
        // Switching to another card drops the previous card's programmes from the list before this
        // card's are loaded.
        downloads.clear();
        downloads.addAll(getM3u8Dao().loadAll());
    }

    public List<M3U8Bean> getAllDownloadMovie() {
        return downloads;
    }

    public M3U8BeanDao getM3u8Dao() {
        return session.getM3U8BeanDao();
    }

    public void removeSingle(M3U8Bean bean) {
        // A programme in state 2 is paused first, so the request for its current segment is
        // cancelled before its rows are deleted.
        if (bean.getState() == 2) {
            stopTSDownload(bean);
        }
        // The segments are deleted in one transaction before the programme row. Files on the card
        // are not touched here.
        session.getMovieBeanDao().deleteInTx(bean.getMovieBeanList());
        getM3u8Dao().delete(bean);
        downloads.remove(bean);
    }

    public void DelDBAndList() {
        // Empties both tables and the list, and leaves the files on the card in place.
        session.getMovieBeanDao().deleteAll();
        getM3u8Dao().deleteAll();
        downloads.clear();
    }

    /** Pauses a download: its running segment is cancelled and it keeps its place. */
    public void stopTSDownload(M3U8Bean bean) {
        // The running segment is found through currentLoadingTS. Its handler exists only in
        // memory, so after a restart it is null and only the state changes.
        MovieBean ts = bean.getMovieBeanList().get(bean.getCurrentLoadingTS());
        if (ts.getHandler() != null) {
            ts.getHandler().cancel();
            ts.setHandler(null);
        }
        // State 1 is written to the store, so the pause outlasts a restart.
        bean.setState(1);
        getM3u8Dao().update(bean);
    }

    /** Pauses the download that is running: its index in the list, or 100 when none runs. */
    public int stopDowningM3u8() {
        // The loop stops at the first programme in state 2, so any later programme in state 2
        // keeps running.
        for (int i = 0; i < downloads.size(); i++) {
            M3U8Bean bean = downloads.get(i);
            if (bean != null && bean.getState() == 2) {
                stopTSDownload(bean);
                return i;
            }
        }
        return 100;
    }

    /**
     * Unlike stopDowningM3u8, this pauses every programme in state 2.
     */
    public void stopAllDownload() {
        for (M3U8Bean bean : downloads) {
            if (bean != null && bean.getState() == 2) {
                stopTSDownload(bean);
            }
        }
    }

    /** Goes on from the segment the download had reached, reporting to callBack. */
    public void resumeTSDownload(M3U8Bean bean, RequestCallBack<File> callBack) {
        startTS(bean, callBack);
    }

    /** Loads the download's current segment. */
    public void addSingleTSDown(M3U8Bean bean) {
        // With no screen callback, only ManagerCallBack's own bookkeeping runs.
        startTS(bean, null);
    }

    private void startTS(M3U8Bean bean, RequestCallBack<File> callBack) {
        // startTS never advances currentLoadingTS; it loads whichever segment that index names.
        MovieBean ts = bean.getMovieBeanList().get(bean.getCurrentLoadingTS());
        ManagerCallBack managerCallBack = new ManagerCallBack(ts);
        // A null callback is allowed, because ManagerCallBack checks for it on every event.
        managerCallBack.setBaseCallBack(callBack);
        // The arguments after the path are autoResume true and autoRename false. The handler is
        // kept on the segment so that stopTSDownload can cancel it.
        ts.setHandler(http.download(ts.getDownloadUrl(), ts.getDownLoadPth(), true, false, managerCallBack));
        // State 2 is what isHavingDownload and the stop methods look for.
        bean.setState(2);
        getM3u8Dao().update(bean);
    }

    /** A segment of the programme code, saved as <sdRoot>/4K_DRM/<code>/<tsLine>; not stored yet. */
    public MovieBean addNewDownload(String tsUrl, String tsLine, String programCode, String sdRoot, RequestCallBack<File> callBack) {
        // The null id is assigned by greenDAO on insert, and the segment starts at length 0,
        // progress 0 and WAITING. For example, sdRoot /mnt/sd1, code 123 and tsLine seg0.ts give
        // /mnt/sd1/4K_DRM/123/seg0.ts.
        return new MovieBean(null, tsUrl, tsLine, programCode, sdRoot + "/4K_DRM/" + programCode + "/" + tsLine, null, null,
                0, 0, HttpHandler.State.WAITING);
    }

    /** Stores the segments in one transaction. */
    public void addTXDownload(List<MovieBean> movieBeans) {
        // The insert writes each new row id back onto its bean, and the ids grow in list order,
        // which is the order getMovieBeanList later returns.
        session.getMovieBeanDao().insertInTx(movieBeans);
    }

    /**
     * Stores a programme whose segments addTXDownload stored, writes its playlist to m3u8Path and,
     * in state 2, starts its first segment.
     */
    public void addM3U8DB(String m3u8URL, String m3u8String, String movieName, String code, String picURL, String id,
                          String m3u8Path, int state, String delPath) {
        // currentLoadingTS starts at 0, the first segment.
        M3U8Bean bean = new M3U8Bean(id, code, movieName, picURL, m3u8URL, m3u8String, m3u8Path, delPath, state, 0);
        // insertOrReplace overwrites a row with the same id rather than rejecting it. The insert
        // also attaches the bean to the session, which getMovieBeanList needs so that
        // addSingleTSDown can reach the segments.
        getM3u8Dao().insertOrReplace(bean);
        downloads.add(bean);
        new HttpConnect().writeStringToFile(m3u8URL, m3u8String, code);
        // In any other state the programme is stored without loading anything.
        if (state == 2) {
            addSingleTSDown(bean);
        }
    }

    public boolean isHasDownload(String programCode) {
        for (M3U8Bean bean : downloads) {
            // Programmes match by code, and null entries in the list are skipped.
            if (bean != null && programCode.equals(bean.getCode())) {
                return true;
            }
        }
        return false;
    }

    public boolean isHavingDownload() {
        for (M3U8Bean bean : downloads) {
            if (bean != null && bean.getState() == 2) {
                return true;
            }
        }
        return false;
    }

    /** The segments saved on the first card. */
    public List<MovieBean> getSD1MemoryDownMovie() {
        return onCard(0);
    }

    /** The segments saved on the second card. */
    public List<MovieBean> getSD2MemoryDownMovie() {
        return onCard(1);
    }

    private List<MovieBean> onCard(int index) {
        List<MovieBean> list = new ArrayList<>();
        List<String> cards = SDUtils.getExtSDCardPaths();
        // With no open store, or with fewer cards than index + 1, the result is an empty list.
        if (session != null && cards.size() > index) {
            // Every segment row is read and then filtered in memory.
            for (MovieBean bean : session.getMovieBeanDao().loadAll()) {
                // The trailing slash stops one card path from matching another that merely starts
                // with it, such as /mnt/sd1 against /mnt/sd10/123/seg0.ts.
                if (bean.getDownLoadPth() != null && bean.getDownLoadPth().startsWith(cards.get(index) + "/")) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * The manager's callback of one segment: keeps the segment's state, size and progress (in the
     * store at its end) and hands each event on to the screen's callback, which gets the user tag.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final MovieBean ts;
        private RequestCallBack<File> baseCallBack;

        ManagerCallBack(MovieBean ts) {
            this.ts = ts;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            // The user tag lives on the screen's callback. With no callback it reads as null, and
            // setUserTag drops the value.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        @Override
        public void onStart() {
            ts.setState(HttpHandler.State.STARTED);
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Length and progress are set on the bean without a store write, so after a restart
            // the stored values are those of the last cancel, success or failure.
            ts.setState(HttpHandler.State.LOADING);
            ts.setFileLength(total);
            ts.setProgress(current);
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onCancelled() {
            ts.setState(HttpHandler.State.CANCELLED);
            // The row is written before the screen is told, so a listener that reads the store
            // sees the new state.
            session.getMovieBeanDao().update(ts);
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // Only the segment's row changes here; the programme's state and currentLoadingTS stay
            // as they were.
            ts.setState(HttpHandler.State.SUCCESS);
            session.getMovieBeanDao().update(ts);
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ts.setState(HttpHandler.State.FAILURE);
            session.getMovieBeanDao().update(ts);
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }
    }
}
