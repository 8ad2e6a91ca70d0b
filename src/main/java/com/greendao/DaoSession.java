/*
 * Builds one DAO for each of four entity types over a shared database and registers them. Callers
 * then either fetch a DAO through the getters or hand an entity to the session, which routes it by
 * class. Each DAO gets its own copy of the configuration, so identity scopes belong to this
 * session, and clear empties those caches without touching the database.
 */
package com.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig topicEntityDaoConfig;
    private final DaoConfig chatEntityDaoConfig;
    private final DaoConfig noticeEntityDaoConfig;
    private final DaoConfig sticketEntityDaoConfig;

    private final TopicEntityDao topicEntityDao;
    private final ChatEntityDao chatEntityDao;
    private final NoticeEntityDao noticeEntityDao;
    private final SticketEntityDao sticketEntityDao;

    /**
     * daoConfigMap must hold an entry for each of the four DAO classes; a missing one makes get
     * return null and the clone call throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope created on the next line private to this session, not
        // shared with other sessions built from the same map.
        topicEntityDaoConfig = daoConfigMap.get(TopicEntityDao.class).clone();
        topicEntityDaoConfig.initIdentityScope(type);

        chatEntityDaoConfig = daoConfigMap.get(ChatEntityDao.class).clone();
        chatEntityDaoConfig.initIdentityScope(type);

        noticeEntityDaoConfig = daoConfigMap.get(NoticeEntityDao.class).clone();
        noticeEntityDaoConfig.initIdentityScope(type);

        sticketEntityDaoConfig = daoConfigMap.get(SticketEntityDao.class).clone();
        sticketEntityDaoConfig.initIdentityScope(type);

        topicEntityDao = new TopicEntityDao(topicEntityDaoConfig, this);
        chatEntityDao = new ChatEntityDao(chatEntityDaoConfig, this);
        noticeEntityDao = new NoticeEntityDao(noticeEntityDaoConfig, this);
        sticketEntityDao = new SticketEntityDao(sticketEntityDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the session's generic insert, update
        // and delete calls reach the right table.
        registerDao(TopicEntity.class, topicEntityDao);
        registerDao(ChatEntity.class, chatEntityDao);
        registerDao(NoticeEntity.class, noticeEntityDao);
        registerDao(SticketEntity.class, sticketEntityDao);
    }
    
    public void clear() {
        topicEntityDaoConfig.getIdentityScope().clear();
        chatEntityDaoConfig.getIdentityScope().clear();
        noticeEntityDaoConfig.getIdentityScope().clear();
        sticketEntityDaoConfig.getIdentityScope().clear();
    }

    public TopicEntityDao getTopicEntityDao() {
        return topicEntityDao;
    }

    public ChatEntityDao getChatEntityDao() {
        return chatEntityDao;
    }

    public NoticeEntityDao getNoticeEntityDao() {
        return noticeEntityDao;
    }

    public SticketEntityDao getSticketEntityDao() {
        return sticketEntityDao;
    }

}
