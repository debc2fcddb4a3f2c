/*
 * Collects app-wide values: server return codes, token and session state, broadcast action names,
 * intent keys, request codes, and the integer result codes that mark each request's outcome. Many
 * fields are public static and not final, such as the token counters, location strings and the
 * driver, base-data and certification beans. These act as shared state that any code can reassign.
 * The RSA key is read from the dcb.rsa.key system property when the class loads, with a built-in
 * fallback.
 */
package com.selrarix.DCBDriver.constants;

import com.selrarix.DCBDriver.bean.BaseDataBean;
import com.selrarix.DCBDriver.bean.CertifyInfoBean;
import com.selrarix.DCBDriver.bean.DriverInfoBean;

/**
 * All members are static, so values are reached as Constants.NAME without an instance.
 */
public class Constants {
    /**
     * Static final int 0, so its value is inlined into callers at compile time, and changing it
     * needs those callers recompiled.
     */
    public static final int DEBUGLEVEL=0;

    /** 回话ID */
    public static String singkey = "";

    /** token交互工作时间(到期前您的多久) */
    public static int token_time_work = 25;

    /**  token过期时间*/
    public static String tokenTime;

    /**  登陆发送次数，大于0停止发送，等于0清零。*/
    public static int sendTokenCount = 0;

    /**  刷新次数，大于0停止发送，等于0清零。*/
    public static int refreshTokenCount = 0;

    /** 需要刷新token的返回码*/
    public static String refreshTokenCode = "301006";

    /**返回ok*/
    public static String retCode_ok = "000000";

    /**其他异常3*/
    public static String retCode_exc_03 = "1000003";

    /** 电话前缀*/
    public static String TELEPHONE_NUMBER_PREFIX = "+86";

    /** 电话验证用参数*/
    public static String phone_register = "100000";

    /** 根目录路径 */
    public static String ROOT_DIR = null;

    /** 请连接您的网络 */
    public static String NET_ERROR = "请连接您的网络";

    /** 极光ID */
    public static String JPUSH_REGISTER_ID = null;

    /** 是否正在检查所有任务*/
    public static boolean IS_CHECK_ALL_TASK = false;



    /**广播统一 */
    public static String LOGIN_SUCCESS = "login_success_action";
    /** 刷新任务页面 */
    public static final String REFRESH_TASK_VIEW="refresh_task_view";
    /**
     * Picture request codes 1, 2, 5 and 4 are distinct, so a result can be matched to its source;
     * they are not final and could be reassigned.
     */
    public static int TAKE_LOCAL_PICTURE = 0x0001;//本地相册
    public static int TAKE_PHOTO = 0x0002;//拍照

    public static int TAKE_LOCAL_PICTURE_CROP = 0x0005;//本地相册返回裁减
    public static int CLIP_CODE = 0x0004;//图片裁剪
    /**Intent Bundle*/
    public static final String EXTRA_BUNDLE = "extra_bundle";
    /**对话框按钮类型 */
    public static final class DIALOG_OP_TYPE {
        /**
         * Identifies which of a dialog's two buttons was pressed: LEFT is 1, RIGHT is 2.
         */
        public static final int LEFT = 0x001;
        public static final int RIGHT = 0x002;
    }
    /**全部任务条目*/
    public static String ALL_TASK_COUNT ="all_task_count";
    public static String TASK_PUSH ="task_push";
    /**
     * Outcome codes run from 500 to 554, with 540 unused and no two equal, so a receiver can
     * switch on them. Most operations have a success value and an error value, and a few add an
     * exception or fail value.
     */
    public static final int RESULT_SUC_CODE=500;
    public static final int RESULT_EMPTY_CODE=501;
    public static final int RESULT_EXEPTION_CODE=502;
    public static final int RESULT_SUC_UPLOAD_CODE=503;
    public static final int GET_DATA_SUC=504;
    public static final int GET_DATA_EXC=505;
    public static final int GET_DATA_FAIL=506;
    public static final int GET_TASK_SUC=507;
    public static final int GET_TASK_EXC=508;
    public static final int GET_TASK_INFO_SUC=509;
    public static final int GET_TASK_INFO_ERROR=510;
    public static final int CHECK_TASK_DETAIL_SUC=511;
    public static final int CHECK_TASK_DETAIL_ERROR=512;
    public static final int OFFER_SUC=513;
    public static final int OFFER_ERROR=514;
    public static final int START_SHIPPMENT_SUC=515;
    public static final int START_SHIPPMENT_ERROR=516;
    public static final int WAREHOUSE_SUC=517;
    public static final int WAREHOUSE_ERROR=518;
    public static final int UPLOAD_ROUTE_SUC=519;
    public static final int UPLOAD_ROUTE_ERROR=520;
    public static final int GET_SHIPERR_DETAIL_SUC=521;
    public static final int GET_SHIPERR_DETAIL_ERROR=522;
    public static final int CANLCE_WAYBILL_SUC=523;
    public static final int CANLCE_WAYBILL_ERROR=524;
    public static final int ENSURE_ARRIVERD_SUC_CODE=525;
    public static final int ENSURE_ARRIVERD_ERROR_CODE=526;
    public static final int OFFER_RANK_SUC_CODE=527;
    public static final int OFFER_RANK_ERROR_CODE=528;
    public static final int RUNNING_TRACE_SUC_CODE=529;
    public static final int RUNNING_TRACE_ERROR_CODE=530;
    public static final int CANCLE_OFFER_SUC_CODE=531;
    public static final int CANCLE_OFFER_ERROR_CODE=532;
    public static final int REGISTER_SUC_CODE=533;
    public static final int REGISTER_ERROR_CODE=534;
    public static final int RESULT_ERROR_CODE=535;
    public static final int CHECK_VALID_SUC_CODE=536;
    public static final int CHECK_VALID_EXCEP_CODE=537;
    public static final int CHECK_VALID_ERROR_CODE=538;
    public static final int UPDATE_NICKNAME_SUC_CODE=539;
    /**
     * Skips 540, so success and error for the nickname update are 539 and 541.
     */
    public static final int UPDATE_NICKNAME_ERROR_CODE=541;
    public static final int UPDATE_RECERIVER_TASK_STATE_SUC_CODE=542;
    public static final int UPDATE_RECERIVER_TASK_STATE_ERROR_CODE=543;
    public static final int SEND_VALIDATECODE_SUC_CODE=544;
    public static final int SEND_VALIDATECODE_ERROR_CODE=545;
    public static final int CHECK_PHONE_SUC_CODE=546;
    public static final int CHECK_PHONE_ERROR_CODE=547;
    public static final int UPLOAD_WAYBILL_SUC_CODE=548;
    public static final int UPLOAD_WAYBILL_EXCE_CODE=549;
    public static final int UPLOAD_WAYBILL_ERROR_CODE=550;
    public static final int CHECK_PUSH_STATE_SUC_CODE=551;
    public static final int CHECK_PUSH_STATE_ERROR_CODE=552;
    public static final int UPDATE_VOICE_STATE_SUC_CODE=553;
    public static final int UPDATE_VOICE_STATE_ERROR_CODE=554;
    /**
     * Broadcast action strings; a receiver matches on the string value, not on the constant name.
     */
    public static final String START_SHIPPMENT_SUC_ACTION="shipment_suc_action";
    public static final String WAREHOUSE_SUC_ACTION="warehouse_suc_action";
    /**
     * Both offer actions hold the same string "offers_suc", so a receiver registered for one also
     * receives broadcasts sent with the other.
     */
    public static final String PUSH_OFFERS_SUC_ACTION="offers_suc";
    public static final String NEAR_OFFERS_SUC_ACTION="offers_suc";
    public static final String ENSURE_ARRIVERD="ensure_arriverd_suc";
    public static final String PUSH_COMFIRM_TASK_SUC="push_confirm_task_suc";
    /**
     * Its value "confrim_order_task" differs from PUSH_COMFIRM_TASK_SUC's, so the PUSH_ and NEAR_
     * confirmations reach different receivers.
     */
    public static final String NEAR_CONFIRM__TASK_SUC="confrim_order_task";
    public static final String CANCLE_TASK_SUC="cancle_suc";
    public static final String IS_OPEN_MAIN="is_open_main_activity";
    /** 司机端基础信息 **/
    public static BaseDataBean dataBean;
    //司机的信息
    public static DriverInfoBean driverInfoBean;
    //账号的审核信息
    public static CertifyInfoBean certifyInfoBean;

    /**
     * CAR_MODEL_SELECT and COMPANY_INFO are both 3, so code that must tell these two apart cannot
     * do it by this value alone.
     */
    public static final int CAR_MODEL_SELECT = 3;
    public static final int COMPANY_INFO = 3;
    public static final int CAR_INFO = 6;
    //当前位置的经纬度
    public static String LATIDUTE;
    /**
     * Coordinates are kept as strings and are null until assigned; callers must parse them before
     * any numeric use.
     */
    public static String LONGITUDE;

    /**手机是否活着的 **/
    public static boolean isAlive = true;

    /**参数通用加密密钥 **/
    public static final String RSAKey = System.getProperty("dcb.rsa.key", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3EglHeNipFr+oUUYh8QunFyQiPGatrtycnIWp9a70h7+5oKIWGU8N2wZpeYbvLiIrIUM5M9vBpGyVE72vE1xYkxbHjatLRc3RS7s1TgDQHtmBkFB/qAw+MGZXtGN/qDjyL+i4B3XPtxoQjN1Nt7oBUOodHe5WPEeH+KQtTWIKTQIDAQAB");
}
