/*
 * Maps MovieBean to its table for greenDAO, like M3U8BeanDao but with a row-id key. SQLite's
 * AUTOINCREMENT supplies the id on insert, and the id is written back onto the bean. The xUtils
 * state goes into an integer column through State.value() and comes back through State.valueOf.
 * _queryM3U8Bean_MovieBeanList selects one programme's segments by code, in id order.
 */
package net.braletor.ott.sk.drm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.http.HttpHandler;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOVIE_BEAN": the segments of the downloads. The state is stored as its xUtils
 * value.
 */
public class MovieBeanDao extends AbstractDao<MovieBean, Long> {

    public static final String TABLENAME = "MOVIE_BEAN";

    /** Properties of entity MovieBean, the columns of its table. */
    public static class Properties {
        /**
         * Ordinal 0 is the _id column, and the other ordinals are cursor offsets in the same
         * order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadUrl = new Property(1, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property DownLoadPth = new Property(4, String.class, "downLoadPth", false, "DOWN_LOAD_PTH");
        public final static Property MovieName = new Property(5, String.class, "movieName", false, "MOVIE_NAME");
        public final static Property PicURL = new Property(6, String.class, "picURL", false, "PIC_URL");
        public final static Property FileLength = new Property(7, long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property Progress = new Property(8, long.class, "progress", false, "PROGRESS");
        /**
         * Integer rather than int, because the column is NULL when a bean has no state.
         */
        public final static Property State = new Property(9, Integer.class, "state", false, "STATE");
    }

    public MovieBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps ids growing even after deletes, so a new segment never takes a
        // deleted segment's id and id order stays insert order.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DOWNLOAD_URL\" TEXT," +
                "\"FILE_NAME\" TEXT," +
                "\"CODE\" TEXT," +
                "\"DOWN_LOAD_PTH\" TEXT," +
                "\"MOVIE_NAME\" TEXT," +
                "\"PIC_URL\" TEXT," +
                "\"FILE_LENGTH\" INTEGER NOT NULL ," +
                "\"PROGRESS\" INTEGER NOT NULL ," +
                "\"STATE\" INTEGER);");
    }


    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id, column 1 stays NULL and SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] texts = {entity.getDownloadUrl(), entity.getFileName(), entity.getCode(), entity.getDownLoadPth(),
                entity.getMovieName(), entity.getPicURL()};
        // The texts bind at indices 2 to 7; for example, the file name at position 1 binds to
        // index 3.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(8, entity.getFileLength());
        stmt.bindLong(9, entity.getProgress());
        HttpHandler.State state = entity.getState();
        // A null state leaves column 10 NULL, and readEntity reads that back as null.
        if (state != null) {
            stmt.bindLong(10, state.value());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieBean entity) {
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected MovieBean readEntity(Cursor cursor, int offset) {
        MovieBean entity = new MovieBean();
        // The bean is built empty and filled by the refilling reader, so both read paths share one
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MovieBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDownloadUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownLoadPth(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMovieName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPicURL(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileLength(cursor.getLong(offset + 7));
        entity.setProgress(cursor.getLong(offset + 8));
        // valueOf turns the stored number back into the xUtils state.
        entity.setState(cursor.isNull(offset + 9) ? null : HttpHandler.State.valueOf(cursor.getInt(offset + 9)));
    }

    @Override
    protected final Long updateKeyAfterInsert(MovieBean entity, long rowId) {
        // Writes the new row id onto the bean, so later update and delete calls find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MovieBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MovieBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "movieBeanList" to-many relationship of M3U8Bean, in playlist order. */
    public List<MovieBean> _queryM3U8Bean_MovieBeanList(String code) {
        // Sorting by id gives the order addTXDownload inserted the segments in. For example, ids
        // 5, 6 and 7 for one code come back as segments 0, 1 and 2, the indices that
        // currentLoadingTS uses.
        return queryBuilder().where(Properties.Code.eq(code)).orderAsc(Properties.Id).list();
    }
}
