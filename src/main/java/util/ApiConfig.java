package util;

/**
 * Addresses of the SDK's content server and ad service. The hosts are placeholders that a setting
 * (a hosts file) points at the server in use.
 */
public class ApiConfig {
    private static final String CONTENT_HOST = "http://api.content-sdk.example";
    private static final String AD_HOST = "http://ad.content-sdk.example";

    public static String historyUrl = CONTENT_HOST + "/history";
    public static String horoscopeUrl = CONTENT_HOST + "/horoscope";
    public static String mbtiQuestionUrl = CONTENT_HOST + "/mbti/questions";
    public static String MBTI_RESULT_URL = CONTENT_HOST + "/mbti/result";
    public static String OIL_PRICE_URL = CONTENT_HOST + "/oil";
    public static String NEWS_URL = CONTENT_HOST + "/news";
    public static String SHORT_VIDEO_URL = CONTENT_HOST + "/shortvideo";

    /** The reward video ad of a position: answers the ad's bean. */
    public static String REWARD_AD_URL = AD_HOST + "/reward";
    /** Where ad events are reported, with the event's name. */
    public static String REPORT_URL = AD_HOST + "/event";
    public static String EVENT_SHOW = "show";
    public static String EVENT_CLICK = "click";
}
