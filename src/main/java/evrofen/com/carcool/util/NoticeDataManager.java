/*
 * Stores notices in a greenDAO table, each row holding a user id, time, notice id, type and the
 * notice as a JSON string, and turns rows back into NoticeBean objects with Gson. getInstance
 * creates the single instance and, on its first call, fetches the DAO from the application's
 * DaoSession into a static field. Every other method uses that static DAO, so getInstance must run
 * before any of them.
 */
package evrofen.com.carcool.util;

import android.content.Context;

import com.google.gson.Gson;
import com.greendao.DaoSession;
import com.greendao.NoticeEntity;
import com.greendao.NoticeEntityDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.NoticeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeDataManager {
    public static final int      PAGESIZE       = 30;
    private static DaoSession mDaoSession;
    private static NoticeEntityDao noticeDao;
    private static NoticeDataManager instance;
    public static HashMap<String,Long> timeMap = new HashMap<String,Long>();
    public static NoticeDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TopicDataManager.class) {
                if (instance == null) {
                    instance = new NoticeDataManager();
                }
            }
            // This lookup runs only while instance is still null, so the DAO comes from the
            // context given on the first call, and later calls reuse it.
            mDaoSession= MyApplication.getDaoSession(context);
            noticeDao=mDaoSession.getNoticeEntityDao();
        }
        return instance;
    }

    /**
     * User id and type are both bound as strings; the result holds every matching row, ordered by
     * time descending, and is an empty list, never null, when nothing matches.
     */
    public ArrayList<NoticeBean> getNoticeByUseridandType(String userId, int type, int page) {
        List<NoticeEntity> noticeList=noticeDao.queryRaw("where user_id = ? and type = ? order by time desc", String.valueOf(userId), String.valueOf(type));
        ArrayList<NoticeBean> resultList;
        if (noticeList.size()>0){
            resultList = new ArrayList<>();
            Gson gson=new Gson();
            for(NoticeEntity c:noticeList){
                // Each row's json column is parsed back into a NoticeBean; JSON that Gson cannot
                // parse makes it throw.
                resultList.add(gson.fromJson(c.getJson(), NoticeBean.class));
            }
        }else {
            resultList = new ArrayList<>();
        }
        return resultList;
    }

    /**
     * Same query and result as getNoticeByUseridandType.
     */
    public ArrayList<NoticeBean> getNoticeByUseridandTypes(String userId, int type, int page) {
        List<NoticeEntity> noticeList=noticeDao.queryRaw("where user_id = ? and type = ? order by time desc", String.valueOf(userId), String.valueOf(type));
        ArrayList<NoticeBean> resultList;
        if (noticeList.size()>0){
            resultList = new ArrayList<>();
            Gson gson=new Gson();
            for(NoticeEntity c:noticeList){
                resultList.add(gson.fromJson(c.getJson(), NoticeBean.class));
            }
        }else {
            resultList = new ArrayList<>();
        }
        return resultList;
    }

    public void addNotice(String user_id, String time, String notice_id, String json, String type) {
        // Uses plain insert, whereas the other managers use insertOrReplace.
        noticeDao.insert(new NoticeEntity(user_id, time, notice_id, json, type));
    }

    /**
     * Deletes every row with this notice id for all users, as one SQL delete that does not detach
     * entities already held in the session's identity scope.
     */
    public void deleteTopicByTopicId(String notice_id){
        QueryBuilder<NoticeEntity> qb = noticeDao.queryBuilder();
        DeleteQuery<NoticeEntity> bd = qb.where(NoticeEntityDao.Properties.Notice_id.eq(notice_id)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }
}
