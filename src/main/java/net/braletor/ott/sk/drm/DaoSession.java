/*
 * Builds and holds the greenDAO access objects for the M3U8Bean and MovieBean entities over one
 * database. The constructor prepares each DAO's config, builds the DAO on it and registers it
 * under its entity class, so the getters return ready DAOs and clear empties both entity caches.
 */
package net.braletor.ott.sk.drm;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig m3U8BeanDaoConfig;
    private final DaoConfig movieBeanDaoConfig;

    private final M3U8BeanDao m3U8BeanDao;
    private final MovieBeanDao movieBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope ties the identity scope to this session's copy rather
        // than to the config in the shared map. A missing map entry makes get return null, so this
        // line throws.
        m3U8BeanDaoConfig = daoConfigMap.get(M3U8BeanDao.class).clone();
        m3U8BeanDaoConfig.initIdentityScope(type);

        movieBeanDaoConfig = daoConfigMap.get(MovieBeanDao.class).clone();
        movieBeanDaoConfig.initIdentityScope(type);

        m3U8BeanDao = new M3U8BeanDao(m3U8BeanDaoConfig, this);
        movieBeanDao = new MovieBeanDao(movieBeanDaoConfig, this);

        registerDao(M3U8Bean.class, m3U8BeanDao);
        registerDao(MovieBean.class, movieBeanDao);
    }
    
    public void clear() {
        m3U8BeanDaoConfig.clearIdentityScope();
        movieBeanDaoConfig.clearIdentityScope();
    }

    public M3U8BeanDao getM3U8BeanDao() {
        return m3U8BeanDao;
    }

    public MovieBeanDao getMovieBeanDao() {
        return movieBeanDao;
    }

}
