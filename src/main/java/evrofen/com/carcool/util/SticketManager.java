/*
 * Keeps TieZhiZipBean objects as JSON rows in a greenDAO table, with a sticket id, user id, name,
 * time, path and order for each row. getInstance creates the single instance and, on its first
 * call, loads the DAO into a static field that every other method uses. Reads turn the stored JSON
 * back into beans with Gson. Writes either replace a row or delete rows by sticket id.
 */
package evrofen.com.carcool.util;

import android.content.Context;

import com.google.gson.Gson;
import com.greendao.DaoSession;
import com.greendao.SticketEntity;
import com.greendao.SticketEntityDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TieZhiZipBean;

import java.util.ArrayList;
import java.util.List;

public class SticketManager {
    private static SticketEntityDao sticketEntityDao;
    private static DaoSession mDaoSession;
    private static SticketManager instance;

    public static SticketManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SticketManager.class) {
                if (instance == null) {
                    instance = new SticketManager();
                }
            }
            mDaoSession= MyApplication.getDaoSession(context);
            // Runs only while instance is still null, so the DAO comes from the first caller's
            // context.
            sticketEntityDao=mDaoSession.getSticketEntityDao();
        }
        return instance;
    }


    public ArrayList<TieZhiZipBean> getSticketInfo(String user_id){
        // Ordered by reorder ascending, then by sticket_id descending: rows (reorder 1, id 5), (1,
        // 7) and (0, 9) come back as 9, 7, 5. No rows gives an empty list, not null.
        List<SticketEntity> sticketInfo=sticketEntityDao.queryRaw("where user_id = ? order by reorder,sticket_id desc", String.valueOf(user_id));
        if (sticketInfo.size()>0){
            ArrayList<TieZhiZipBean> result=new ArrayList<>();
            Gson g= new Gson();
            for (SticketEntity s:sticketInfo){
                result.add(g.fromJson(s.getSticket_json(), TieZhiZipBean.class));
            }
            return result;
        }else {
            return new ArrayList<TieZhiZipBean>();
        }
    }

    public TieZhiZipBean getSticketById(String user_id,String sticket_id){
        List<SticketEntity> sticketInfo=sticketEntityDao.queryRaw("where user_id = ? and sticket_id = ?", String.valueOf(user_id), String.valueOf(sticket_id));
        if (sticketInfo.size()>0){
            TieZhiZipBean result;
            Gson g= new Gson();
            // When several rows match, only the first one returned is used.
            result=g.fromJson(sticketInfo.get(0).getSticket_json(), TieZhiZipBean.class);
            return result;
        }else {
            // With no match a new empty bean is returned rather than null, so callers cannot test
            // for null to detect absence.
            return new TieZhiZipBean();
        }
    }

    public void  deleteSticketById(int sticket_id) {
        QueryBuilder<SticketEntity> qb = sticketEntityDao.queryBuilder();
        // Deletes by sticket id alone, across all users.
        DeleteQuery<SticketEntity> bd = qb.where(SticketEntityDao.Properties.Sticket_id.eq(sticket_id)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }

    public void addSticket(long sticket_id, String sticket_json, String user_id, String name, long time, String path, int order){
        // insertOrReplace overwrites a row whose key conflicts instead of failing, so adding the
        // same record again updates it.
        sticketEntityDao.insertOrReplace(new SticketEntity(sticket_id, sticket_json,user_id,name,time, path, order));
    }
}
