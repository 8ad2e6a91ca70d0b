/*
 * Stores and reads chat messages through greenDAO's ChatEntityDao. Each message is kept as its
 * JSON text beside the sender, the receiver, the time and a conversation key (mkey). getInstance
 * must be called first, because it sets the shared DAO session and DAO from the application. Reads
 * turn each stored JSON string back into a ChatBean with Gson, and both deletion and paging go by
 * mkey.
 */
package evrofen.com.carcool.util;

import android.content.Context;

import com.google.gson.Gson;
import com.greendao.ChatEntity;
import com.greendao.ChatEntityDao;
import com.greendao.DaoSession;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.chat.ChatBean;

import java.util.ArrayList;
import java.util.List;

public class ChatDataManager {
	private static ChatDataManager instance;
	private static DaoSession mDaoSession;
	private static ChatEntityDao chatDao;

	/**
	 * Lazily creates the single instance with double-checked locking. The context is used only on
	 * the first call, to get the DAO session.
	 */
	public static ChatDataManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ChatDataManager.class) {
				if (instance == null) {
					mDaoSession = MyApplication.getDaoSession(context);
					chatDao = mDaoSession.getChatEntityDao();
					instance = new ChatDataManager();
				}
			}
		}
		return instance;
	}
	
	public void inster(String to_id,String from_id, String create,
			String mkey, String isLoad, String json) {
		long id=chatDao.insert(new ChatEntity(to_id,
				from_id, create, mkey, isLoad, json));
		ContentUtil.makeLog("lzz", "id:"+id+"mkey:"+mkey);
	}
	
	public void deleteChat(String mkey) {
		QueryBuilder<ChatEntity> builder = chatDao.queryBuilder().where(
				ChatEntityDao.Properties.Mkey.eq(mkey));
		DeleteQuery<ChatEntity> dq = builder.buildDelete();
		dq.executeDeleteWithoutDetachingEntities();
		ContentUtil.makeLog("lzz", "执行删除.....");
	}
	
	public ArrayList<ChatBean> getChatList(String other, int off, int limit) {
		// Both ids must be numeric strings, or parseInt throws NumberFormatException.
		Integer user = Integer.parseInt(MyApplication.bean.user_id);
		Integer temp = Integer.parseInt(other);
		String str = "";
		ArrayList<ChatBean> list;
		// The key puts the smaller id first so that both sides share one key. User 7 with other 12
		// gives "|7|12|", and so do user 12 with other 7.
		if (temp > user)
			str = "|" + MyApplication.bean.user_id + "|" + other + "|";
		else
			str = "|" + other + "|" + MyApplication.bean.user_id + "|";
		// Returns rows newest first, skipping off rows and returning at most limit, for paging.
		QueryBuilder<ChatEntity> builder = chatDao.queryBuilder().where(
				ChatEntityDao.Properties.Mkey.eq(str))
				.orderDesc(ChatEntityDao.Properties.Create).offset(off)
				.limit(limit);
		if (builder.list().size() > 0) {
			list = new ArrayList<ChatBean>();
			Gson gson = new Gson();
			List<ChatEntity> cacheList = builder.list();
			for (ChatEntity entity : cacheList)
				list.add(gson.fromJson(entity.getJson(), ChatBean.class));
		} else
			list = new ArrayList<ChatBean>();
		return list;
	}
	
	public ArrayList<ChatBean> getList() {
		// Matches every key that contains the user's id between bars, keeps one row per
		// conversation and sorts the rows by the create column, newest first.
		String str = "where mkey like '%|" + MyApplication.bean.user_id
				+ "|%' group by  mkey order by \"" + ChatEntityDao.Properties.Create.columnName + "\" desc";
		List<ChatEntity> cacheList = chatDao.queryRaw(str, null);
		ArrayList<ChatBean> list;
		ContentUtil.makeLog("lzz:", "返回数据大小：" + cacheList.size());
		if (cacheList.size() > 0) {
			list = new ArrayList<ChatBean>();
			Gson gson = new Gson();
			for (ChatEntity entity : cacheList) {
				ContentUtil.makeLog("lzz", "值："+entity.getJson());
				ChatBean bean = gson.fromJson(entity.getJson(), ChatBean.class);
				list.add(bean);

			}
			ContentUtil.makeLog("lzz:", "返回数据大小：" + list.size());
		} else
			list = new ArrayList<ChatBean>();
		return list;
	}
}
