/*
 * Builds every server endpoint as a static constant by joining a path onto one base string, which
 * is resolved once when the class first loads. The chat socket's host is parsed out of that same
 * base. Callers read the constants directly and nothing is ever recomputed, so setting
 * carcool.server after this class has loaded changes no URL.
 */
package evrofen.com.carcool.util;

/**
 * Server addresses. Every URL is built on one base: the system property carcool.server when set,
 * else the backend stand-in on this machine (http://127.0.0.1:8765/). The chat socket is the system
 * property carcool.socket when set, else on the same host, port 8766. The four GET endpoints end in
 * '?' because HttpUtils appends the query raw.
 */
public class GlobalConsts {
    /**
     * Every constant below is joined onto this value, so it must be set before they are. Because
     * base() always ends in '/', the paths below start without one and a join never produces '//'.
     */
    public static final String URI = base();
    /** Prefix of the image URLs the server returns (ReleaseActivity strips it to get the uri). */
    public static final String Img_Url = URI;
    /**
     * Written as java.net.URI because the simple name URI refers to the field here. Only the host
     * is taken from the base, so the base's scheme, port and path are replaced by ws and 8766. A
     * malformed carcool.server makes URI.create throw, and the class then fails to initialise.
     */
    public static final String WebSocket_Url = System.getProperty("carcool.socket",
            "ws://" + java.net.URI.create(URI).getHost() + ":8766/");
    /** QR image of a channel: the channel id is appended. */
    public static final String GET_ERWEIMA = URI + "channel/qrcode?channel_id=";

    /**
     * Runs while URI is being initialised, so it must not read other fields of this class, which
     * are still null at that point.
     */
    private static String base() {
        // Read from JVM system properties rather than app resources or preferences, so the value
        // must be set before this class loads.
        String s = System.getProperty("carcool.server", "http://127.0.0.1:8765/");
        // Appends '/' only when it is missing: a value ending in ':9000' gains one, and a value
        // already ending in '/' is returned unchanged.
        return s.endsWith("/") ? s : s + "/";
    }

    // app and account
    public static final String CHECK_URL = URI + "app/check";
    public static final String PROVINCE_URL = URI + "region/province";
    public static final String CHECK_CODE_URL = URI + "code/send";
    public static final String CHECK_VERIFY_CODE_URL = URI + "code/verify";
    public static final String CHECK_PASSWORD = URI + "user/reset_password";
    public static final String LOGIN_URL = URI + "user/login";
    public static final String LOGIN_OTHER = URI + "user/login_other";
    public static final String LOGIN_UPDATE = URI + "user/login_update";
    public static final String REG_URL = URI + "user/register";
    public static final String REG_URL_OTHER = URI + "user/register_other";
    public static final String USER_LOGINOUT = URI + "user/logout";
    public static final String UPLOAD_TEL = URI + "user/upload_tel";
    public static final String URL_UPLOAD = URI + "file/upload";
    public static final String UPDATE_SNAP_URL = URI + "user/update_snap";
    public static final String USER_UPDATE_NICKNAME = URI + "user/update_nickname";
    public static final String USER_UPDATE_PASSWORD = URI + "user/update_password";
    public static final String UPDATE_AREA = URI + "user/update_area";
    public static final String UPDATE_MOBILE = URI + "user/update_mobile";
    public static final String USER_DETAIL = URI + "user/detail";
    public static final String SET_CONFIG = URI + "user/set_config";
    /**
     * A bare path, unlike GET_ERWEIMA, which already ends in its query key so that a channel id
     * can be appended directly.
     */
    public static final String QR_CODE_URL = URI + "user/qrcode";
    public static final String ADD_PIC = URI + "user/add_pic";
    public static final String UPLOAD_IDENTIFY = URI + "user/upload_identify";

    // users
    public static final String CHANNEL_USER_INDEX = URI + "user/index";
    public static final String CHANNEL_USER_ADD_FOLLOW = URI + "user/add_follow";
    public static final String CHANNEL_USER_DEL_FOLLOW = URI + "user/del_follow";
    public static final String ATTENTON_URL = URI + "user/follow_list";
    public static final String FANS_URL = URI + "user/fans_list";
    public static final String USER_BLACKLIST = URI + "user/blacklist";
    public static final String ADD_BALCK_URL = URI + "user/add_blacklist";
    public static final String USER_DEL_BLACKLIST = URI + "user/del_blacklist";
    public static final String USER_SUSPECT = URI + "user/suspect";

    // labels (the three GET ones end in '?')
    public static final String LABLE_ME_URL = URI + "label/me?";
    public static final String LABLE_LIKE_URL = URI + "label/like?";
    public static final String LABLE_COMMON_URL = URI + "label/common?";
    /**
     * Unlike the three label endpoints above, this path has no trailing '?', so a query appended
     * raw would run straight onto "car".
     */
    public static final String LABLE_CAR_URL = URI + "label/car";
    public static final String LABLE_URL = URI + "label/add";
    public static final String LABLE_COMMEND_URL = URI + "label/commend";

    // cars, plates and garages
    public static final String CAR_BRANDLIST = URI + "car/brandlist";
    public static final String CAR_INFO = URI + "car/info";
    public static final String IDENTIFY_URL = URI + "car/identify";
    public static final String INSERTPLATE_URL = URI + "plate/insert";
    public static final String MAKEPLATE_URL = URI + "plate/make";
    public static final String GARAGE_LIST = URI + "garage/list";
    public static final String GARAGE_ADD_PIC = URI + "garage/add_pic";
    public static final String GARAGE_DELETE_PIC = URI + "garage/delete_pic";
    public static final String PEOPLE_LIST = URI + "garage/people_list";
    public static final String PEOPLE = URI + "garage/people";

    // channels
    public static final String CHANNEL_INDEX = URI + "channel/index";
    public static final String CHANNEL_CREATE = URI + "channel/create";
    public static final String CHANNEL_TODAY = URI + "channel/today";
    public static final String CHANNEL_DETAILS = URI + "channel/details";
    public static final String CHANNEL_EDIT_INFO = URI + "channel/edit_info";
    public static final String CHANNEL_ENTER = URI + "channel/enter";
    public static final String CHANNEL_LEAVE = URI + "channel/leave";
    public static final String CHANNEL_MYCHANNEL = URI + "channel/mychannel";
    public static final String CHANNEL_ONLINE_USER = URI + "channel/online_user";
    public static final String CHANNEL_FAVORITE_USER = URI + "channel/favorite_user";
    public static final String ADD_FAVORITE = URI + "channel/add_favorite";
    public static final String DEL_FAVORITE = URI + "channel/del_favorite";

    // topics
    public static final String TOPIC_URL = URI + "topic/send_pic";
    public static final String TOPIC_TOPICLIST = URI + "topic/topiclist";
    public static final String TOPIC_TEXTLIST = URI + "topic/textlist";
    public static final String TOPIC_TOPIC_DETAIL = URI + "topic/topic_detail";
    public static final String TOPIC_ADD_COMMENT = URI + "topic/add_comment";
    public static final String TOPIC_PRAISE = URI + "topic/praise";
    public static final String TOPIC_DEL_PRAISE = URI + "topic/del_praise";
    public static final String TOPIC_PRAISE_USER = URI + "topic/praise_user";
    public static final String TOPIC_VOTELIST = URI + "topic/votelist";
    public static final String TOPIC_VOTE = URI + "topic/vote";
    public static final String TOPIC_VOTE_USER = URI + "topic/vote_user";
    public static final String TOPIC_PUBLISH_VOTE = URI + "topic/publish_vote";
    public static final String TOPIC_DEL = URI + "topic/del";
    public static final String TOPIC_HIDDEN = URI + "topic/hidden";
    public static final String TOPIC_BAN = URI + "topic/ban";
    public static final String TOPIC_SUSPECT = URI + "topic/suspect";

    // discover and search
    public static final String DISCOVER_HOT = URI + "discover/hot";
    public static final String DISCOVER_FAVORITE = URI + "discover/favorite";
    public static final String DISCOVER_NEARBY = URI + "discover/nearby";
    public static final String SEARCH_HOT_CHANNEL = URI + "search/hot_channel";
    public static final String SEARCH_HOT_USER = URI + "search/hot_user";
    public static final String SEARCH_CHANNEL = URI + "search/channel";
    public static final String SEARCH_USER = URI + "search/user";

    // hong (remixed pictures) and stickers
    public static final String HONG_CHOOSE_CHANNEL = URI + "hong/choose_channel";
    public static final String HONG_RELEASE = URI + "hong/release";
    public static final String HONG_DETAIL = URI + "hong/detail";
    public static final String SERIAL_LIST = URI + "hong/serial_list";
    public static final String ALL_PASTER = URI + "hong/all_paster";

    // cards, questions, notices, points, feedback
    public static final String ALL_CARDS = URI + "card/all_cards?";
    /**
     * Sits under card/ beside ALL_CARDS but ends without its '?'.
     */
    public static final String DEDUCTION_NUM = URI + "card/deduction";
    public static final String ANSWER_CARD_QUESTION = URI + "card/answer_question";
    /**
     * Lives under question/, not card/, even though it is listed with the card endpoints.
     */
    public static final String USER_SELECT_QUESTION = URI + "question/select";
    public static final String EDIT_QUESTION = URI + "question/edit";
    public static final String QUESTION_DETAIL = URI + "question/detail";
    public static final String NOTICE = URI + "notice/list";
    public static final String ADDPOINT_URL = URI + "point/add";
    public static final String POINT_LOG = URI + "point/log";
    public static final String FEEDBACK_INDEX = URI + "feedback/index";
    public static final String FEEDBACK_ADD = URI + "feedback/add";
}
