/*
 * Ties the two entity DAOs to one database. createAllTables builds both tables, the constructor
 * registers both DAO classes so that their configs are in daoConfigMap, and newSession hands that
 * map to a DaoSession. An entity has to appear in both places to be both created and reachable
 * from a session.
 */
package net.braletor.ott.sk.drm;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the download store (schema version 1): creates its tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables of all entities. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        M3U8BeanDao.createTable(db, ifNotExists);
        MovieBeanDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(M3U8BeanDao.class);
        registerDaoClass(MovieBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
