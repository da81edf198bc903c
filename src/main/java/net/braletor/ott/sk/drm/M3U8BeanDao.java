/*
 * Maps M3U8Bean to its table for greenDAO. createTable fixes the column order, bindValues writes a
 * bean into a statement in that order, and readEntity builds or refills a bean from a cursor at
 * the same offsets. The key is the caller's id text. Every bean this DAO inserts or loads is
 * attached to the session, so its segment list can be loaded.
 */
package net.braletor.ott.sk.drm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "M3U8_BEAN": the downloaded programmes, keyed by their id text.
 */
public class M3U8BeanDao extends AbstractDao<M3U8Bean, String> {

    public static final String TABLENAME = "M3U8_BEAN";

    /** Properties of entity M3U8Bean, the columns of its table. */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset that readEntity uses, and the bind index is the
         * ordinal plus one.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property MovieName = new Property(2, String.class, "movieName", false, "MOVIE_NAME");
        public final static Property PicURL = new Property(3, String.class, "picURL", false, "PIC_URL");
        public final static Property M3u8URL = new Property(4, String.class, "m3u8URL", false, "M3U8_URL");
        public final static Property M3u8Stirng = new Property(5, String.class, "m3u8Stirng", false, "M3U8_STIRNG");
        public final static Property M3u8Path = new Property(6, String.class, "m3u8Path", false, "M3U8_PATH");
        public final static Property DelPath = new Property(7, String.class, "delPath", false, "DEL_PATH");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property CurrentLoadingTS = new Property(9, int.class, "currentLoadingTS", false, "CURRENT_LOADING_TS");
    }

    private DaoSession daoSession;

    public M3U8BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order must match Properties and the bind indices. STATE and
        // CURRENT_LOADING_TS are NOT NULL to match their int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"M3U8_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"CODE\" TEXT," +
                "\"MOVIE_NAME\" TEXT," +
                "\"PIC_URL\" TEXT," +
                "\"M3U8_URL\" TEXT," +
                "\"M3U8_STIRNG\" TEXT," +
                "\"M3U8_PATH\" TEXT," +
                "\"DEL_PATH\" TEXT," +
                "\"STATE\" INTEGER NOT NULL ," +
                "\"CURRENT_LOADING_TS\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, M3U8Bean entity) {
        // Bindings are cleared first because greenDAO reuses its statements, so a text left
        // unbound goes in as NULL rather than as a value from an earlier bean.
        stmt.clearBindings();
        // The array order gives bind indices 1 to 8; for example, the code at position 1 binds to
        // index 2.
        String[] texts = {entity.getId(), entity.getCode(), entity.getMovieName(), entity.getPicURL(), entity.getM3u8URL(),
                entity.getM3u8Stirng(), entity.getM3u8Path(), entity.getDelPath()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        // The two ints are always bound, at indices 9 and 10.
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getCurrentLoadingTS());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, M3U8Bean entity) {
        // Wraps the platform statement, so both forms share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(M3U8Bean entity) {
        super.attachEntity(entity);
        // Gives the bean the session, so that getMovieBeanList can query its segments.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected M3U8Bean readEntity(Cursor cursor, int offset) {
        // The offsets follow the Properties ordinals. A NULL text column gives null, and the ints
        // are read as stored.
        return new M3U8Bean(text(cursor, offset), text(cursor, offset + 1), text(cursor, offset + 2), text(cursor, offset + 3),
                text(cursor, offset + 4), text(cursor, offset + 5), text(cursor, offset + 6), text(cursor, offset + 7),
                cursor.getInt(offset + 8), cursor.getInt(offset + 9));
    }

    @Override
    protected void readEntity(Cursor cursor, M3U8Bean entity, int offset) {
        entity.setId(text(cursor, offset));
        entity.setCode(text(cursor, offset + 1));
        entity.setMovieName(text(cursor, offset + 2));
        entity.setPicURL(text(cursor, offset + 3));
        entity.setM3u8URL(text(cursor, offset + 4));
        entity.setM3u8Stirng(text(cursor, offset + 5));
        entity.setM3u8Path(text(cursor, offset + 6));
        entity.setDelPath(text(cursor, offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setCurrentLoadingTS(cursor.getInt(offset + 9));
    }

    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final String updateKeyAfterInsert(M3U8Bean entity, long rowId) {
        // The row id SQLite reports is ignored, because the key is the text id the bean already
        // holds.
        return entity.getId();
    }

    @Override
    public String getKey(M3U8Bean entity) {
        // Returns null for a null bean.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(M3U8Bean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets readEntity(cursor, entity, offset) refill an existing bean in place.
        return true;
    }
}
