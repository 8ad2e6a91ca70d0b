/*
 * Caches topics as JSON rows in a greenDAO table, each with a topic id, user id, channel id,
 * channel name and timestamp, and turns them back into TopicBean objects with Gson. getInstance
 * must be called first, because only its first call loads the static DAO that the other methods
 * use. The one-argument getTopicByUserid reads a user's newest row and records its timestamp in
 * the public static timeMap. The paged overload reads PAGESIZE rows per page.
 */
package evrofen.com.carcool.util;

import android.content.Context;

import com.google.gson.Gson;
import com.greendao.DaoSession;
import com.greendao.TopicEntity;
import com.greendao.TopicEntityDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TopicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicDataManager {
    /**
     * Rows per page in the paged query: page 1 starts at offset 0, and page 3 at offset 10.
     */
    public static final int      PAGESIZE       = 5;
    private static DaoSession mDaoSession;
    private static TopicEntityDao topicDao;
    private static TopicDataManager instance;
    /**
     * Maps a user id to the timestamp of that user's newest cached topic, or 0 when the user has
     * none; only the one-argument getTopicByUserid writes it.
     */
    public static HashMap<String,Long> timeMap = new HashMap<String,Long>();
    public static TopicDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TopicDataManager.class) {
                if (instance == null) {
                    instance = new TopicDataManager();
                }
            }

            // Reached only while instance was null, so the DAO comes from the first caller's
            // context.
            mDaoSession= MyApplication.getDaoSession(context);
            topicDao=mDaoSession.getTopicEntityDao();
        }
        return instance;
    }

    public void clearAllCache(){
        // Removes the cached topics of every user, not just one.
        topicDao.deleteAll();
    }

    public ArrayList<TopicBean> getTopicByUserid(String userId){
        ArrayList<TopicBean> result;
        // Newest first, with limit 1, so the result holds at most one topic; each list() call on
        // the builder runs the query again.
        QueryBuilder<TopicEntity> query = topicDao.queryBuilder().where(TopicEntityDao.Properties.User_id.eq(userId)).orderDesc(TopicEntityDao.Properties.Timestamp).limit(1);
        if (query.list()!=null&&query.list().size()>0){
            result = new ArrayList<>();
            Gson gson=new Gson();
            List<TopicEntity> topicList = query.list();
            timeMap.put(userId, topicList.get(0).getTimestamp());
            for(TopicEntity c:topicList){
                result.add(gson.fromJson(c.getJson_str(), TopicBean.class));
            }
        }else {
            // 0 records that this user has no cached topic yet.
            timeMap.put(userId, 0L);
            result = new ArrayList<>();
        }
        return result;
    }

    public ArrayList<TopicBean> getTopicByUserid(String userId,int type,int page){
        ArrayList<TopicBean> result;
        // Pages count from 1: page 2 gives "limit 5,5", which skips 5 rows and returns up to 5;
        // userId alone filters the rows.
        List<TopicEntity> topicList=topicDao.queryRaw("where user_id = ? order by timestamp desc limit "+(page-1)*PAGESIZE+","+PAGESIZE, String.valueOf(userId));
        ContentUtil.makeLog("count","2222");
        if (topicList.size()>0){
            result = new ArrayList<>();
            Gson gson=new Gson();
            for(TopicEntity c:topicList){
                result.add(gson.fromJson(c.getJson_str(), TopicBean.class));
            }
        }else {
            result = new ArrayList<>();
        }
        return result;
    }

    public void deleteTopicByTopicId(String topicId){
        QueryBuilder<TopicEntity> qb = topicDao.queryBuilder();
        DeleteQuery<TopicEntity> bd = qb.where(TopicEntityDao.Properties.Topic_id.eq(topicId)).buildDelete();
        // Deletes by topic id across all users, without detaching entities already held in the
        // session.
        bd.executeDeleteWithoutDetachingEntities();
    }

    public void addTopic(String topicId, String userId, String channelId, String channelName, Long timeStamp, String result){
        // The timestamp is unboxed here, so a null timeStamp throws NullPointerException;
        // insertOrReplace overwrites a row with a conflicting key.
        topicDao.insertOrReplace(new TopicEntity(topicId,userId,channelId,timeStamp.longValue(),result,channelName));

    }
}
