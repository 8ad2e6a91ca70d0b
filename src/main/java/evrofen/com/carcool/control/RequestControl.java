/*
 * Wraps each server endpoint used by the app in a method that builds an HttpAsyncTask from the
 * stored Context, an endpoint constant from GlobalConsts, a DataResponseCollection naming the
 * response keys to parse and the bean class for each, and the caller's ParamsWrapper. When the
 * task hands back a DataResponseCollection, an anonymous DataResponseCallback reads those keys
 * back by the same names, casts them, and forwards them, usually with the status code, to a small
 * listener interface declared next to the method. Some handlers also record a Umeng analytics
 * event or show a toast when status is 0, and many set requireDialog(true) before execute(). Each
 * method builds and starts a fresh task, so calls share nothing but the Context.
 */
package evrofen.com.carcool.control;

import android.app.Dialog;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.bean.CarTypeBean;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.DataResponseCollection;
import evrofen.com.carcool.bean.GarageBean;
import evrofen.com.carcool.bean.HongBean;
import evrofen.com.carcool.bean.ISMeBean;
import evrofen.com.carcool.bean.NearBean;
import evrofen.com.carcool.bean.NoticeBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.PasterInfoBean;
import evrofen.com.carcool.bean.PicBean;
import evrofen.com.carcool.bean.StickerModelBean;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.TypeEnum;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.callback.DataResponseCallback;
import evrofen.com.carcool.selfview.StickerPropertyModel;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DialogUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds only the Context; callers get results solely through the listener they pass, or not at all
 * for the channel enter and leave calls.
 */
public class RequestControl {
	/**
	 * Used for every task, toast, analytics event and dialog created here; the anonymous handlers
	 * read it through the enclosing instance, so each handler keeps this object reachable for as
	 * long as the handler itself is held.
	 */
	private Context context;

	public RequestControl(Context context) {
		this.context = context;
	}

	/**
	 * Requests the hot discovery list: total is read as an int and contents as a ChannelBean list,
	 * and both go to the callback with the status whatever its value, so the receiver must check
	 * status before trusting them.
	 */
	public void Request4DiscoverHot(ParamsWrapper params,
			final DisCoverHotCallback callback) {
		// The key strings given to add() here are the same ones read back with getIntByKey and
		// getArrayByKey in the handler; changing one side alone breaks the lookup.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.DISCOVER_HOT,
				new DataResponseCollection().add("total").add("contents",
						TypeEnum.ARRAY, ChannelBean.class), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						// The cast to ArrayList<ChannelBean> is unchecked because Java erases
						// element types, so if the class registered for contents and this cast
						// ever disagree, the error shows up only when an element is read.
						callback.executeResult(response.status, response
								.getIntByKey("total"),
								(ArrayList<ChannelBean>) response
										.getArrayByKey("contents"));
					}
				});
		// No dialog flag is set, so this list loads without the requireDialog(true) used by the
		// status-only edit calls further down.
		asyncTask.execute();
	}

	/** 用于个人收藏页的请求 */
	public void Request4DiscoverFavorite(ParamsWrapper params,
			final DisCoverFavoriteCallback callback) {
		// Same pattern as the hot list, but the items are parsed as TopicBean and timestamp is
		// also read and passed on as a raw string without conversion.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.DISCOVER_FAVORITE,
				new DataResponseCollection().add("total").add("timestamp")
						.add("contents", TypeEnum.ARRAY, TopicBean.class),
				params, new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(
							DataResponseCollection dataCollection) {
						callback.executeResult(dataCollection.status,
								dataCollection.getIntByKey("total"),
								dataCollection.getStringByKey("timestamp"),
								(ArrayList<TopicBean>) dataCollection
										.getArrayByKey("contents"));

					}
				});
		asyncTask.execute();
	}

	/**
	 * Identical to Request4DiscoverHot apart from the endpoint and the item class, which is
	 * NearBean here.
	 */
	public void Request4DiscoverNearBy(ParamsWrapper params,
			final DisCoverNearbyCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.DISCOVER_NEARBY,
				new DataResponseCollection().add("total").add("contents",
						TypeEnum.ARRAY, NearBean.class), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status, response
								.getIntByKey("total"),
								(ArrayList<NearBean>) response
										.getArrayByKey("contents"));
					}
				});
		asyncTask.execute();
	}

	/**
	 * Parses three independent ChannelBean lists from one response and passes them in the order
	 * recomm, favorite, mine; the callback's parameter order must stay in step with that.
	 */
	public void Request4ChannelRecommend(ParamsWrapper params,
			final ChannelRecommendCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.CHANNEL_INDEX, new DataResponseCollection().add(
						"recomm", TypeEnum.ARRAY, ChannelBean.class).add(
						"favorite", TypeEnum.ARRAY, ChannelBean.class).add(
						"mine", TypeEnum.ARRAY, ChannelBean.class), params,
				new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback
								.executeResult(response.status,
										(ArrayList<ChannelBean>) response
												.getArrayByKey("recomm"),
										(ArrayList<ChannelBean>) response
												.getArrayByKey("favorite"),
										(ArrayList<ChannelBean>) response
												.getArrayByKey("mine"));

					}
				});
		asyncTask.execute();
	}

	/**
	 * Parses exactly the same three keys as Request4ChannelRecommend and reuses its callback type;
	 * only the endpoint differs, so one ChannelRecommendCallback implementation can serve both
	 * requests.
	 */
	public void Request4HongChooseChannel(ParamsWrapper params,
			final ChannelRecommendCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.HONG_CHOOSE_CHANNEL,
				new DataResponseCollection().add("recomm", TypeEnum.ARRAY,
						ChannelBean.class).add("favorite", TypeEnum.ARRAY,
						ChannelBean.class).add("mine", TypeEnum.ARRAY,
						ChannelBean.class), params, new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback
								.executeResult(response.status,
										(ArrayList<ChannelBean>) response
												.getArrayByKey("recomm"),
										(ArrayList<ChannelBean>) response
												.getArrayByKey("favorite"),
										(ArrayList<ChannelBean>) response
												.getArrayByKey("mine"));
					}
				});
		asyncTask.execute();
	}

	/**
	 * Shared by Request4ChannelRecommend and Request4HongChooseChannel; the lists arrive as
	 * recomm, favorite, mine.
	 */
	public interface ChannelRecommendCallback {
		void executeResult(int status, ArrayList<ChannelBean> recomm,
				ArrayList<ChannelBean> favorite, ArrayList<ChannelBean> mine);
	}

	public interface DisCoverHotCallback {
		void executeResult(int status, int total,
				ArrayList<ChannelBean> contents);
	}

	public interface DisCoverFavoriteCallback {
		void executeResult(int status, int total, String timestamp,
				ArrayList<TopicBean> contents);
	}

	public interface DisCoverNearbyCallback {
		void executeResult(int status, int total, ArrayList<NearBean> contents);
	}

	/**
	 * The list is read under the key channel rather than contents as in the discover calls.
	 */
	public void Request4ChannelMine(ParamsWrapper params,
			final ChannelMineCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.CHANNEL_MYCHANNEL, new DataResponseCollection()
						.add("total").add("channel", TypeEnum.ARRAY, ChannelBean.class),
				params, new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status, response
								.getIntByKey("total"),
								(ArrayList<ChannelBean>) response
										.getArrayByKey("channel"));

					}
				});
		asyncTask.execute();
	}

	/**
	 * channels receives the list parsed under the key channel.
	 */
	public interface ChannelMineCallback {
		void executeResult(int status, int total,
				ArrayList<ChannelBean> channels);
	}

	/** 用于请求搜索界面的热门车型汽车 */
	public void Request4SearchHotChannel(ParamsWrapper params,
			final SearchHotChannelCallback callback) {
		// Parses two lists of different types from one response, car_type as CarTypeBean and
		// channel as ChannelBean, and reads no total.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.SEARCH_HOT_CHANNEL, new DataResponseCollection()
						.add("car_type", TypeEnum.ARRAY, CarTypeBean.class).add(
								"channel", TypeEnum.ARRAY, ChannelBean.class),
				params, new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status,
								(ArrayList<CarTypeBean>) response
										.getArrayByKey("car_type"),
								(ArrayList<ChannelBean>) response
										.getArrayByKey("channel"));
					}
				});
		asyncTask.execute();
	}

	public interface SearchHotChannelCallback {
		public void executeResult(int status,
				ArrayList<CarTypeBean> carTypes,
				ArrayList<ChannelBean> channels);
	}

	/** 用于请求搜索界面的热门车友 */
	public void Request4SearchHotUser(ParamsWrapper params,
			final SearchHotUserCallback callback) {
		// Uses the same key layout as Request4SearchUser and Request4OnlineUser, total plus a
		// UserBean list under user; only the endpoint changes.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.SEARCH_HOT_USER, new DataResponseCollection()
						.add("total").add("user", TypeEnum.ARRAY,
								UserBean.class), params,
				new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status, response
								.getIntByKey("total"),
								(ArrayList<UserBean>) response
										.getArrayByKey("user"));
					}
				});
		asyncTask.execute();
	}

	public interface SearchHotUserCallback {
		public void executeResult(int status, int total, ArrayList<UserBean> users);
	}

	/** 用于搜索汽车 */
	public void Request4SearchChannel(ParamsWrapper params,
			final SearchChannelCallback callback) {
		// Search results arrive under the key data rather than contents or channel.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.SEARCH_CHANNEL, new DataResponseCollection()
						.add("total").add("data", TypeEnum.ARRAY,
								ChannelBean.class), params,
				new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						// Status 0 is treated as success: only then is the SearchChannel event
						// recorded, and it is recorded before the callback runs, so the event is
						// logged even if the callback throws.
						if (response.status == 0) {
							MobclickAgent.onEvent(context,"SearchChannel");
						}
						callback.executeResult(response.status, response
								.getIntByKey("total"),
								(ArrayList<ChannelBean>) response
										.getArrayByKey("data"));

					}
				});
		asyncTask.execute();
	}

	public interface SearchChannelCallback {
		public void executeResult(int status, int total,
				ArrayList<ChannelBean> data);
	}

	/** 用于搜索车友 */
	public void Request4SearchUser(ParamsWrapper params,
			final SearchUserCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.SEARCH_USER, new DataResponseCollection()
						.add("total").add("user", TypeEnum.ARRAY,
								UserBean.class), params,
				new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(
							DataResponseCollection dataCollection) {
						// Same rule as the channel search: SearchUser is recorded only for status
						// 0, ahead of the callback.
						if (dataCollection.status == 0) {
							MobclickAgent.onEvent(context,"SearchUser");
						}
						callback.executeResult(dataCollection.status,
								dataCollection.getIntByKey("total"),
								(ArrayList<UserBean>) dataCollection
										.getArrayByKey("user"));
					}
				});
		asyncTask.execute();
	}

	public interface SearchUserCallback {
		void executeResult(int status, int total, ArrayList<UserBean> user);
	}

	public void Request4TopicSuspect(ParamsWrapper params,
			final TopicSuspectCallback callback) {
		// No keys are registered because only the status is forwarded.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.TOPIC_SUSPECT, new DataResponseCollection(),
				params, new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status);
					}
				});
		// Set before execute(), the call that starts the task.
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}

	public interface TopicSuspectCallback {
		public void executeResult(int status);
	}

	public void Request4UserSuspect(ParamsWrapper params,
			final UserSuspectCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.USER_SUSPECT, new DataResponseCollection(),
				params, new DataResponseCallback() {
					@Override
					public void dealWithResponse(
							DataResponseCollection dataCollection) {
						callback.executeResult(dataCollection.status);
					}
				});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}

	public interface UserSuspectCallback {
		public void executeResult(int status);
	}

	public void Request4TopicBan(ParamsWrapper params,
			final TopicBanCallback callback) {
		// Unlike the suspect, hide and delete requests, this status-only call sets no dialog flag
		// before executing.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.TOPIC_BAN, new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status);
					}
				});
		asyncTask.execute();
	}

	public interface TopicBanCallback {
		public void executeResult(int status);
	}

	public void Request4TopicHidden(ParamsWrapper params,
			final TopicHiddenCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.TOPIC_HIDDEN, new DataResponseCollection(),
				params, new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status);
					}
				});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}

	public interface TopicHiddenCallback {
		public void executeResult(int status);
	}

	public void Request4TopicDelete(ParamsWrapper params,
			final TopicDeleteCallback callback) {
		// Status-only request with the dialog flag set; the callback decides what a non-zero
		// status means.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.TOPIC_DEL, new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status);
					}
				});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}

	public interface TopicDeleteCallback {
		public void executeResult(int status);
	}

	public void Request4TopicTextlist(ParamsWrapper params,
			final TopicTextlistCallback callback) {
		// Mixes an OBJECT key with ARRAY keys: channel is parsed as a single ChannelBean and read
		// with getObjByKey, while topic is a TopicBean list.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.TOPIC_TEXTLIST, new DataResponseCollection().add(
						"total").add("timestamp").add("channel",
						TypeEnum.OBJECT, ChannelBean.class).add("topic",
						TypeEnum.ARRAY, TopicBean.class), params,
				new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status, response
								.getIntByKey("total"), response
								.getStringByKey("timestamp"),
								(ChannelBean) response.getObjByKey("channel"),
								(ArrayList<TopicBean>) response
										.getArrayByKey("topic"));
					}
				});
		asyncTask.execute();
	}

	/**
	 * channel is the single object parsed under that key; topics is the list parsed under topic.
	 */
	public interface TopicTextlistCallback {
		public void executeResult(int status, int total, String timestamp,
				ChannelBean channel, ArrayList<TopicBean> topics);
	}

	public void Request4Topiclist(ParamsWrapper params,
			final TopiclistCallback callback) {
		// Same keys as Request4TopicTextlist, but topic items are parsed as HongBean; the two
		// callback interfaces differ only in that list type.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.TOPIC_TOPICLIST, new DataResponseCollection().add(
						"total").add("timestamp").add("channel",
						TypeEnum.OBJECT, ChannelBean.class).add("topic",
						TypeEnum.ARRAY, HongBean.class), params,
				new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status, response
								.getIntByKey("total"), response
								.getStringByKey("timestamp"),
								(ChannelBean) response.getObjByKey("channel"),
								(ArrayList<HongBean>) response
										.getArrayByKey("topic"));
					}
				});
		asyncTask.execute();
	}

	public interface TopiclistCallback {
		public void executeResult(int status, int total, String timestamp,
				ChannelBean channel, ArrayList<HongBean> topics);
	}

	public void Request4OnlineUser(ParamsWrapper params,
			final OnlineUserCallback callback) {
		// Reads total and a UserBean list under user, with no dialog flag.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.CHANNEL_ONLINE_USER, new DataResponseCollection()
						.add("total").add("user", TypeEnum.ARRAY,
								UserBean.class), params,
				new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status, response
								.getIntByKey("total"),
								(ArrayList<UserBean>) response
										.getArrayByKey("user"));
					}
				});
		asyncTask.execute();
	}

	public interface OnlineUserCallback {
		public void executeResult(int status, int total,
				ArrayList<UserBean> onlineUser);
	}

	public void Request4UserInfo(ParamsWrapper params,
			final UserInfoCallback callback) {
		// Besides the parsed timestamp, user and topic values, the collection is marked with
		// requireJsonResult() and the handler also forwards response.object, so the callback gets
		// the beans and a JSONObject together.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.CHANNEL_USER_INDEX, new DataResponseCollection()
						.add("timestamp").add("user", TypeEnum.OBJECT,
								UserBean.class).add("topic", TypeEnum.ARRAY,
								TopicBean.class).requireJsonResult(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(
							DataResponseCollection dataCollection) {
						callback.executeResult(dataCollection.status,
								dataCollection.getStringByKey("timestamp"),
								(UserBean) dataCollection.getObjByKey("user"),
								(ArrayList<TopicBean>) dataCollection
										.getArrayByKey("topic"),
								dataCollection.object);
					}
				});
		asyncTask.execute();
	}

	/**
	 * hong receives the list parsed under topic; object is response.object from the same reply.
	 */
	public interface UserInfoCallback {
		public void executeResult(int status, String timestamp,
				UserBean userInfo, ArrayList<TopicBean> hong, JSONObject object);
	}

	/**
	 * The handler is empty, so the caller learns nothing about the outcome, not even the status.
	 */
	public void Request4ChannelLeave(ParamsWrapper params) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.CHANNEL_LEAVE, new DataResponseCollection(),
				params, new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
					}
				});
		asyncTask.execute();
	}

	/**
	 * Mirror of Request4ChannelLeave against the enter endpoint, likewise reporting no result.
	 */
	public void Request4ChannelEnter(ParamsWrapper params) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.CHANNEL_ENTER, new DataResponseCollection(),
				params, new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
					}
				});
		asyncTask.execute();
	}

	public interface EnterChannelCallback {
	}

	public interface UserInfoSnapCallback {
		public void updateSnap(String snap);
	}

	/**
	 * ignore chooses the endpoint: true sends the unfollow request and false the follow request;
	 * the same flag picks the toast text, so a successful call with true shows the
	 * unfollow-succeeded message and one with false the follow-succeeded message.
	 */
	public void Request4Follow(ParamsWrapper params, final boolean ignore,
			final FollowStateCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				ignore ? GlobalConsts.CHANNEL_USER_DEL_FOLLOW
						: GlobalConsts.CHANNEL_USER_ADD_FOLLOW,
				new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						// The toast is shown only on status 0 and before the callback; any other
						// status is left entirely to the callback.
						if (response.status == 0) {
							ContentUtil.makeToast(context,ignore ?"取消关注成功":"关注成功");
						}
						callback.executeResult(response.status);
					}
				});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}

	public interface FollowStateCallback {
		public void executeResult(int status);
	}

	/**
	 * dis_praise selects TOPIC_DEL_PRAISE when true and TOPIC_PRAISE when false; no dialog flag is
	 * set.
	 */
	public void Request4TopicPraise(ParamsWrapper params,
			final boolean dis_praise, final TopicPraiseCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				dis_praise ? GlobalConsts.TOPIC_DEL_PRAISE
						: GlobalConsts.TOPIC_PRAISE,
				new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						// Only an added praise with status 0 logs ChannelZan; removing a praise is
						// never counted, whatever its status.
						if(response.status == 0&&!dis_praise){
							MobclickAgent.onEvent(context,"ChannelZan");
						}
						callback.executeResult(response.status);
					}
				});
		asyncTask.execute();
	}

	public interface TopicPraiseCallback {
		public void executeResult(int status);
	}
	
	/**
	 * The task is built and executed inline without keeping a reference, so no dialog flag is set;
	 * version, must_update and update_url are all read as strings, so must_update reaches the
	 * callback unparsed.
	 */
	public void RequestCheck(ParamsWrapper wrapper, final CheckCallBack callBack){
		new HttpAsyncTask(context, GlobalConsts.CHECK_URL, new DataResponseCollection().add("version").
				add("must_update").add("update_url"),wrapper, new DataResponseCallback() {
			
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.check(response.status, response.getStringByKey("version"), 
						response.getStringByKey("must_update"), response.getStringByKey("update_url"));
			}
		}).execute();
	}
	
	/**
	 * After status, the arguments follow the registered key order: version, must_update as
	 * mustupdate, update_url as downloadurl.
	 */
	public interface CheckCallBack{
		void check(int status,String version,String mustupdate
				,String downloadurl);
	}
	
	/**
	 * Logs UserCarOwner on status 0, then passes the status and the string read under plate to the
	 * callback.
	 */
	public void RequestIdentify(ParamsWrapper pw, final IndenifyCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.IDENTIFY_URL, new DataResponseCollection(), pw, new DataResponseCallback() {
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				if(response.status == 0){
					MobclickAgent.onEvent(context,"UserCarOwner");
				}
				callBack.indenify(response.status,response.getStringByKey("plate"));
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface IndenifyCallBack{
		void indenify(int status,String plate);
	}
	
	/**
	 * Same handling and the same IndenifyCallBack as RequestIdentify but against UPLOAD_IDENTIFY,
	 * so one callback implementation can serve both, and both record the same UserCarOwner event.
	 */
	public void RequestUserIdentify(ParamsWrapper pw, final IndenifyCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.UPLOAD_IDENTIFY, new DataResponseCollection(), pw, new DataResponseCallback() {
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				if(response.status == 0){
					MobclickAgent.onEvent(context,"UserCarOwner");
				}
				callBack.indenify(response.status, response.getStringByKey("plate"));
				
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	/**
	 * Status-only request with the dialog flag set, reported through PlateCallBack.
	 */
	public void RequestInsert(ParamsWrapper pw, final PlateCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.INSERTPLATE_URL, new DataResponseCollection(), pw, new DataResponseCallback() {
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.plate(response.status);
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface PlateCallBack{
		void plate(int status);
	}
	
	/**
	 * Only the labels list parsed as ISMeBean is passed on; the status is not forwarded. This call
	 * and the next two label queries pass a trailing 1 and so use a different HttpAsyncTask
	 * constructor from RequestLableCar.
	 */
	public void RequestLableMe(ParamsWrapper pw,final LableMeCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.LABLE_ME_URL, 
				new DataResponseCollection().add("labels",TypeEnum.ARRAY,
						ISMeBean.class), pw, new DataResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.lableMe((ArrayList<ISMeBean>)response.getArrayByKey("labels"));
			}

		},1);
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface LableMeCallBack{
		void lableMe(ArrayList<ISMeBean> lables);
	}
	
	/**
	 * Same labels parsing and same constructor form as RequestLableMe, against the like endpoint.
	 */
	public void RequestLableLike(ParamsWrapper pw,final LableLikeCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.LABLE_LIKE_URL, 
				new DataResponseCollection().add("labels",TypeEnum.ARRAY,
						ISMeBean.class), pw, new DataResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.lableLike((ArrayList<ISMeBean>)response.getArrayByKey("labels"));
			}

		},1);
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface LableLikeCallBack{
		void lableLike(ArrayList<ISMeBean> lables);
	}
	
	/**
	 * Overloaded with the RequestLableCommon further down: Java selects this one when a
	 * LableLikeCallBack is passed, parsing ISMeBean labels from LABLE_COMMON_URL, while passing a
	 * LableCommonCallBack selects the UserBean version on LABLE_COMMEND_URL.
	 */
	public void RequestLableCommon(ParamsWrapper pw,final LableLikeCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.LABLE_COMMON_URL, 
				new DataResponseCollection().add("labels",TypeEnum.ARRAY,
						ISMeBean.class), pw, new DataResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.lableLike((ArrayList<ISMeBean>)response.getArrayByKey("labels"));
			}

		},1);
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	/**
	 * Uses the constructor without the trailing argument, unlike the other label queries, and
	 * hands the labels to car() without the status.
	 */
	public void RequestLableCar(ParamsWrapper pw,final LableCarCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.LABLE_CAR_URL, 
				new DataResponseCollection().add("labels",TypeEnum.ARRAY,ISMeBean.class), pw, new DataResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.car((ArrayList<ISMeBean>)response.getArrayByKey("labels"));
			}

		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface LableCarCallBack{
		void car(ArrayList<ISMeBean> lables);
	}
	
	/**
	 * Status-only request; the result goes to add().
	 */
	public void RequestLableAdd(ParamsWrapper pw, final LableAddCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.LABLE_URL, new DataResponseCollection(), pw, new DataResponseCallback() {
			
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.add(response.status);
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface LableAddCallBack{
		void add(int status);
	}
	
	/**
	 * Reads a UserBean list under users and passes only that list; the status is not forwarded.
	 */
	public void RequestLableCommon(ParamsWrapper pw, final LableCommonCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.LABLE_COMMEND_URL,
				new DataResponseCollection().add("users", TypeEnum.ARRAY, UserBean.class), pw, new DataResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.common((ArrayList<UserBean>)(response.getArrayByKey("users")));
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface LableCommonCallBack{
		void common(ArrayList<UserBean> list);
	}
	
	/**
	 * Registers plate as a plain key and passes its string value together with the status.
	 */
	public void RequestMakePlate(ParamsWrapper pw, final MakePlateCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.MAKEPLATE_URL,
				new DataResponseCollection().add("plate"), pw, new DataResponseCallback() {
			
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callBack.make(response.status, response.getStringByKey("plate"));
				
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface MakePlateCallBack{
		void make(int status,String plate);
	}
	
	/**
	 * The second parameter is named plate, but RequestAddPoint fills it with the value read under
	 * point.
	 */
	public interface AddPointCallBack{
		void point(int status,String plate);
	}
	
	/**
	 * Reads point as a string and passes it with the status, with the dialog flag set.
	 */
	public void RequestAddPoint(ParamsWrapper pw, final AddPointCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.ADDPOINT_URL,
				new DataResponseCollection().add("point"), pw, new DataResponseCallback() {
					
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callBack.point(response.status, response.getStringByKey("point"));
						
					}
				});
		asyncTask.requireDialog(true);
		asyncTask.execute();
		
	}
	
	/**
	 * Passes both the NoticeBean list parsed from notify and response.object, with
	 * requireJsonResult() set on the collection.
	 */
	public void RequestNotice(ParamsWrapper pw,final NoticeCallback callback){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.NOTICE, new DataResponseCollection().add("notify", TypeEnum.ARRAY, NoticeBean.class).requireJsonResult(), pw, new DataResponseCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callback.notice(response.status, (ArrayList<NoticeBean>)response.getArrayByKey("notify"), response.object);
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface NoticeCallback{
		void notice(int status,ArrayList<NoticeBean> list,JSONObject object);
	}
	
	/**
	 * Parses the array under new as PicBean entries and passes them with the status.
	 */
	public void Request4AddPic(ParamsWrapper pw, final AddPicCallback callback){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.GARAGE_ADD_PIC, new DataResponseCollection().add("new", TypeEnum.ARRAY, PicBean.class), pw, new DataResponseCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callback.executeResult(response.status, (ArrayList<PicBean>)response.getArrayByKey("new"));
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	/**
	 * Manages its own loading dialog instead of requireDialog: it is shown before execute() so it
	 * is up while the request runs, and dismissed in the handler before the callback, so the
	 * callback runs with the dialog already closed.
	 */
	public void Request4DeletePic(ParamsWrapper pw, final DeletePicCallback callback){
		// Built from the same context as the task and declared final so the anonymous handler can
		// dismiss it.
		final Dialog progressDialog = DialogUtil.createLoadingDialog(context, "请求中...");
		progressDialog.show();
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.GARAGE_DELETE_PIC, new DataResponseCollection(), pw, new DataResponseCallback() {
			
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				progressDialog.dismiss();
				callback.executeResult(response.status);
			}
		});
		asyncTask.execute();
	}
	
	public interface AddPicCallback{
		void executeResult(int status,ArrayList<PicBean> list);
	}
	
	public interface DeletePicCallback{
		void executeResult(int status);
	}
	
	
	/**
	 * request_id 0 selects GARAGE_LIST and any other value, for example 1 or -1, selects
	 * PEOPLE_LIST; both parse album as GarageBean and forward response.object.
	 */
	public void Request4GarageList(ParamsWrapper pw,int request_id,final GarageListCallback callback){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, request_id==0?GlobalConsts.GARAGE_LIST:GlobalConsts.PEOPLE_LIST, new DataResponseCollection().add("album", TypeEnum.ARRAY, GarageBean.class).requireJsonResult(), pw, new DataResponseCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callback.executeResult(response.status, (ArrayList<GarageBean>)response.getArrayByKey("album"), response.object);
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface GarageListCallback{
		void executeResult(int status,ArrayList<GarageBean> list,JSONObject object);
	}
	
	/**
	 * Status-only request with the dialog flag set, reported through release().
	 */
	public void RequestHongRelease(ParamsWrapper pw, final HongReleaseCallBack callBack){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.HONG_RELEASE,
				new DataResponseCollection(), pw, new DataResponseCallback() {
					
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callBack.release(response.status);
					}
				});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface HongReleaseCallBack{
		void release(int status);
	}
	
	/**
	 * Parses hong as a TopicBean list here, while RequestHong parses the same key name as a single
	 * StickerModelBean; each collection applies only to its own request.
	 */
	public void RequestSerial(ParamsWrapper pw, final SerialListCallback callback){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.SERIAL_LIST, new DataResponseCollection().add("hong",TypeEnum.ARRAY,
				TopicBean.class), pw, new DataResponseCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callback.seial(response.status, (ArrayList<TopicBean>)response.getArrayByKey("hong"));
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface SerialListCallback{
		void seial(int status, ArrayList<TopicBean> list);
	}
	
	/**
	 * Parses hong as one StickerModelBean and paster as a StickerPropertyModel list, passing them
	 * with the status in that order.
	 */
	public void RequestHong(ParamsWrapper pw, final HongCallback callback){
		HttpAsyncTask asyncTask = new HttpAsyncTask(context, GlobalConsts.HONG_DETAIL, new DataResponseCollection().add("hong",TypeEnum.OBJECT,
				StickerModelBean.class).add("paster", TypeEnum.ARRAY,
						StickerPropertyModel.class), pw, new DataResponseCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void dealWithResponse(DataResponseCollection response) {
				callback.hong(response.status, (StickerModelBean)response.getObjByKey("hong"), (ArrayList<StickerPropertyModel>)response.getArrayByKey("paster"));
			}
		});
		asyncTask.requireDialog(true);
		asyncTask.execute();
	}
	
	public interface HongCallback{
		void hong(int status,StickerModelBean hong,ArrayList<StickerPropertyModel> pasters);
	}

	/** 用于获取所有贴纸 */
	public void Request4AllPaster(ParamsWrapper params,
			final ALLPasterWithResponse callback) {
		// paster is registered for parsing as PasterInfoBean, yet only the string response.content
		// is forwarded, so the caller parses it itself and gets no status.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.ALL_PASTER, new DataResponseCollection().add(
						"paster", TypeEnum.ARRAY, PasterInfoBean.class),
				params, new DataResponseCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.content);
					}
				});
		asyncTask.execute();
	}

	public interface ALLPasterWithResponse {
		void executeResult(String content);
	}

	/** 用于获取卡片列表 */
	public void Request4AllCards(ParamsWrapper params,
			final AllCardsCallback callback) {
		// Forwards the status and response.object; the data key is registered with PasterInfoBean
		// but its parsed list is not passed on.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.ALL_CARDS, new DataResponseCollection().add(
						"data", TypeEnum.ARRAY, PasterInfoBean.class),
				params, new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.status, 10,
								response.object);
					}
				}, 1);
		asyncTask.execute();
	}

	public interface AllCardsCallback {
		void executeResult(int status, int total, JSONObject object);
	}

	/** 回答问题 **/
	public void RequestAnswerCardQuestion(ParamsWrapper params,
			final AnswerCardQuestionCallback callback) {
		// No keys are registered and no status is forwarded; the callback is invoked once the
		// response is handled, with a fixed string argument.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.ANSWER_CARD_QUESTION,
				new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(
							DataResponseCollection response) {
						callback.executeResult("");
					}
				});
		asyncTask.execute();
	}

	public interface AnswerCardQuestionCallback {
		void executeResult(String content);
	}

	/** 用户详情 **/
	public void RequestUserDetail(ParamsWrapper params,
			final UserDetailCallback callback) {
		// Registers data with requireJsonResult() and hands only response.object to the callback,
		// without any status.
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.USER_DETAIL, new DataResponseCollection().add(
						"data").requireJsonResult(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.object);
					}
				});
		asyncTask.execute();
	}

	public interface UserDetailCallback {
		void executeResult(JSONObject object);
	}

	/**
	 * Forwards only response.object and, unlike RequestUserDetail and Request4QuestionDetail, sets
	 * no requireJsonResult() on the collection.
	 */
	public void Request4IdentifySetting(ParamsWrapper params,
			final IdentifySettingCallback calback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.SET_CONFIG, new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						calback.executeResult(response.object);
					}
				});
		asyncTask.execute();
	}

	public interface IdentifySettingCallback {
		void executeResult(JSONObject object);
	}

	/**
	 * Same shape as Request4IdentifySetting: no keys, no status, only response.object is passed
	 * on.
	 */
	public void Request4SeletedQuestionList(ParamsWrapper params,
			final SeletedQuestionListCallback calback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.USER_SELECT_QUESTION,
				new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						calback.executeResult(response.object);
					}
				});
		asyncTask.execute();
	}

	public interface SeletedQuestionListCallback {
		void executeResult(JSONObject object);
	}

	/**
	 * No keys are registered; the callback receives only response.object.
	 */
	public void Request4AddQuestion(ParamsWrapper params,
			final AddQuestionCallback calback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.EDIT_QUESTION, new DataResponseCollection(),
				params, new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						calback.executeResult(response.object);
					}
				});
		asyncTask.execute();
	}

	public interface AddQuestionCallback {
		void executeResult(JSONObject object);
	}

	/**
	 * No keys are registered and no dialog flag is set; only response.object reaches the callback.
	 */
	public void Request4AddPics(ParamsWrapper params,
			final AddPicsCallback calback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.ADD_PIC, new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						calback.executeResult(response.object);
					}
				});
		asyncTask.execute();
	}

	public interface AddPicsCallback {
		void executeResult(JSONObject object);
	}

	/**
	 * Forwards only response.object to SetCoverCallback, with no status and no dialog flag.
	 */
	public void Request4SetCover(ParamsWrapper params,
			final SetCoverCallback calback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.ADD_PIC, new DataResponseCollection(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						calback.executeResult(response.object);
					}
				});
		asyncTask.execute();
	}

	public interface SetCoverCallback {
		void executeResult(JSONObject object);
	}

	/**
	 * Like RequestUserDetail, registers data with requireJsonResult() and forwards only
	 * response.object.
	 */
	public void Request4QuestionDetail(ParamsWrapper params,
			final QuestionDetailCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.QUESTION_DETAIL, new DataResponseCollection()
						.add("data").requireJsonResult(), params,
				new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.object);
					}
				});
		asyncTask.execute();
	}

	public interface QuestionDetailCallback {
		void executeResult(JSONObject object);
	}

	/**
	 * Forwards only response.object, with no key registered and no requireJsonResult().
	 */
	public void Request4DeductionNum(ParamsWrapper params,
			final DeductionNumCallback callback) {
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				GlobalConsts.DEDUCTION_NUM, new DataResponseCollection(),
				params, new DataResponseCallback() {
					@Override
					public void dealWithResponse(DataResponseCollection response) {
						callback.executeResult(response.object);
					}
				});
		asyncTask.execute();
	}

	public interface DeductionNumCallback {
		void executeResult(JSONObject object);
	}
}
