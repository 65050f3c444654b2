/*
 * Lists the server endpoints as string constants built from two base addresses, plus the key used
 * to encrypt request headers. The bases differ in the trailing slash: paths on NEWBASE_URL start
 * with '/' while paths on NEWBASE_URL_ do not, so each join yields exactly one slash.
 */
package com.galtalio.weilaixi.wlx.http;

/**
 * API URL
 */
public class HttpUrl {
    /**
     * Uses the wlx.publicKey system property when it is set, otherwise the inline default.
     * HttpUtil's time-stamped post passes it to RSAUtils.encryptByPublicKey to encrypt its header
     * block.
     */
    public static final String PUBLIC_KEY = System.getProperty("wlx.publicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvh7tGsBNeSUnz94h/65n3THgtwi8/3l2ek7mhQUw/+wSgWnzGMFzRzjb8wod8Copt8FcPbx/G2G1gHXJAQf/gM4W3mAhVU6d3l3LttuWGfaRJl2+nIuFUHJHdsYmR5/ibTbvaonY2N2SRVRTrh+pUc+YZ3Nf191qGppUHoxDcQIDAQAB");
    public static final String NEWBASE_URL = "https://api.laundry-app.example:8081/sbglapp/api";

    public static final String NEWBASE_URL_ = "https://api.laundry-app.example/app/";

    public static final String CHECKUPDATE=NEWBASE_URL_+"user/selNewVersion";

    public static final String REGISTER = NEWBASE_URL_ + "user/register";

    /**
     * TRUENAME, SCHOOL, NICKNAME, ACCOUNTHEAD, BINDWX and GENDER all resolve to the same address.
     */
    public static final String TRUENAME = NEWBASE_URL_+"user/updateUser";

    public static final String SCHOOL = NEWBASE_URL_+"user/updateUser";

    public static final String NICKNAME = NEWBASE_URL_+"user/updateUser";

    public static final String ACCOUNTHEAD = NEWBASE_URL_+"user/updateUser";

    public static final String LOGINBYWX = NEWBASE_URL_+"user/wxlogin";

    public static final String BINDWX = NEWBASE_URL_+"user/updateUser";

    public static final String GENDER = NEWBASE_URL_+"user/updateUser";

    public static final String SCAN_OR_SUBSCRIBE = NEWBASE_URL_+"home/scanDevices";

    /**
     * Contains 'login', so HttpUtil.post(url, map, callback) adds no token to it. The same holds
     * for LOGINBYWX and LOGINOUT, whose paths also contain that text.
     */
    public static final String LOGIN = NEWBASE_URL_ + "user/login";

    /**
     * ISSIGN and the other NEWBASE_URL constants use a different port and root path from the
     * NEWBASE_URL_ ones.
     */
    public static final String ISSIGN = NEWBASE_URL + "/isSign";

    public static final String CHECKTOKEN = NEWBASE_URL + "/checkToken";

    public static final String LOGINOUT = NEWBASE_URL_+"user/loginOut";

    public static final String GETREGISTERCODE = NEWBASE_URL_+"user/sendCode";

    public static final String FORGETPASSWORD = NEWBASE_URL + "/resetPassword";

    public static final String USUALLYDEVICE =NEWBASE_URL_ + "user/selCommonDevices";

    public static final String ADDDEVICE =NEWBASE_URL_ + "user/addCommonDevice";

    public static final String DELDEVICE =NEWBASE_URL_ + "user/delCommonDevice";

    /**
     * NEARDEVICE and LISTDEVICE resolve to the same address.
     */
    public static final String NEARDEVICE =NEWBASE_URL_ + "home/selDevices";

    public static final String LISTORDER =NEWBASE_URL_ + "order/selOrderList";

    public static final String SUBSCRIBE =  NEWBASE_URL + "/subscribe";

    public static final String CANCELSUBSCRIBE = NEWBASE_URL + "/cancelSubscribe";

    public static final String MODIFYPASSWORD = NEWBASE_URL + "/updatePwd";

    public static final String LISTSUBSCRIBE = NEWBASE_URL + "/listSubscribe";

    public static final String LISTCHARGE =NEWBASE_URL_+"user/selChargePrice";

    public static final String LISTINTEGRAL =  NEWBASE_URL_+"user/selIntegrals";

    public static final String LISTINVITE =  NEWBASE_URL_+"user/selInviteUsers";

    public static final String MESSAGENOTREAD = NEWBASE_URL + "/messagenotread";

    public static final String DEVICEPRICE = NEWBASE_URL + "/queryDeviceDetail";

    public static final String LISTDEVICE =NEWBASE_URL_ + "home/selDevices";

    public static final String CHARGE =NEWBASE_URL_ + "user/charge";

    public static final String TOPAY =NEWBASE_URL_ + "order/payOrder";

    public static final String WASHORDER =NEWBASE_URL_ + "order/createOrder";

    public static final String EXCHANGE =NEWBASE_URL_ + "user/exchangeCoupon";

    public static final String COUPON =NEWBASE_URL_ + "user/selTbCoupons";

    public static final String SAVEREPAIR = NEWBASE_URL_ + "user/addDeviceRepair";

    public static final String LISTREPAIR =NEWBASE_URL_ + "user/selDeviceRepairs";


    public static final String SENDRESETCODE =  NEWBASE_URL+"/sendresetcode_api";

    /**
     * These three are bare module names; nothing here joins them to a base address.
     */
    public static final String FIRST_PAGE_MODEL = "home";
    public static final String USER_MODEL = "user";
    public static final String ORDER_MODEL = "order";

    public static final String USER_INFO=NEWBASE_URL_+"user/selUserInfo";

    /* 首页banner图*/
    public static final String BANNER = NEWBASE_URL_ + "home/selBanners";

    public static final String MESSAGEINFO = NEWBASE_URL_ + "user/selMessages";

    public static final String RECORD = NEWBASE_URL_ + "user/selWalletList";

    public static final String CANCELORDER = NEWBASE_URL_ + "order/cancelOrder";

    public static final String INTEGRALS_EXCHANGE = NEWBASE_URL_ + "user/exchange";

    public static final String STARTDEVICE = NEWBASE_URL_ + "order/bespeakStartDevice";
    public static final String RESTART_DEVICE = NEWBASE_URL_ + "order/reStartDevice";



    /*赵商验证订单状态*/
    public static final String ZHAOSHANG_ORDER_STATUS = NEWBASE_URL_ + "order/selOrderBank";

    /* 退款结果 */
    public static final String BACK_MONET_STATUS = NEWBASE_URL_ + "order/backMoney";

    /* 补签 */
    public static final String RETROACTIVE = NEWBASE_URL_ + "user/supplement";


    /*
    * 用户上传推送的id
    * */
    public static final String UPDATE_REGISTRATION_ID = NEWBASE_URL_ + "user/updateRegistrationId";

    public static final String LISTSIGN = NEWBASE_URL_ + "user/signInList";
}
