/*
 * Builds every server endpoint address by string concatenation from one host value, IP_TEST, which
 * comes from the dcb.api.host system property with a built-in fallback. Intermediate bases
 * (HOST_BASE_CLIENT, HOST_DRIVER, HOST_Info, HOST_HTML) add a path prefix, and each endpoint
 * appends its own path to one of them. All of this runs once, in declaration order, when the class
 * initializes. The property must therefore be set before Urls is first used; reassigning IP_TEST
 * or a base later leaves every already computed endpoint unchanged.
 */
package com.selrarix.DCBDriver.constants;

/**
 * Declaration order matters: each base must appear above the fields that use it, since a static
 * field read before its initializer runs is still null and would turn into the text "null" in the
 * address.
 */
public class Urls {

    /**测试地址*/
    public static String IP_TEST=System.getProperty("dcb.api.host", "http://api.freight.example:8088");

    /*---------------------------基础模块--------------*/
    /**
     * 基础地址
     */
    public static String HOST_BASE=IP_TEST+"/dcbuif/base";
    /**
     * 客户端基础模块
     */
    public static String HOST_BASE_CLIENT=IP_TEST+"/dcbuif/client/base";

    /**
     * Driver API root; for example CONFIRM_ORDER_TASK becomes the host followed by
     * /dcbuif/client/driver/task/confirm. CHECK_RANGE_TASK_COUNT and CHECK_ALL_TASK_NUMBER both
     * append /task/count here, so they hold the same address.
     */
    public static String HOST_DRIVER=IP_TEST + "/dcbuif/client/driver";

    /**
     * Built from IP_TEST rather than HOST_DRIVER, though its path /dcbuif/client/driver/user lies
     * under it, so reassigning HOST_DRIVER would not move it. Bank card, withdrawal, feedback,
     * nickname and driver-save endpoints hang off this base. INFO_CHECK appends /detail here,
     * while GET_DRIVER_INFO appends /detail to HOST_DRIVER, giving two different addresses.
     */
    public static String HOST_Info = IP_TEST + "/dcbuif/client/driver/user";

    /**
     * File upload goes under the client base module, giving /dcbuif/client/base/upload/file after
     * the host.
     */
    public static String UPLOAD_FILE_URL = HOST_BASE_CLIENT + "/upload/file";

    /**
     * Parent path of both /client/base and /client/driver. It is used directly only for the token
     * refresh at /auth/refreshtoken and for static content pages picked by numeric id under
     * /content.
     */
    public static String HOST_HTML =IP_TEST + "/dcbuif/client";
    /**
     * 基础信息
     */
    public static String GET_BASE_INFO =HOST_BASE_CLIENT+"/sys/basedata";

    /**
     * 登陆接口
     */
    public static String LOGIN_URL =HOST_BASE_CLIENT+"/user/login";

    /**
     * 注册接口
     */
    public static String REGISTER_URL=HOST_DRIVER+"/user/regist";

    /**
     * Password reset sits under the driver user path, like REGISTER_URL, which equals HOST_Info
     * plus /regist in value although it is written from HOST_DRIVER.
     */
    public static String RESET_PWD_URL=HOST_DRIVER+"/user/passwd/reset";


    /**
     * Auto-login log and logout go to the shared client base, not the driver path, like login
     * itself.
     */
    public static String LOGIN_LOG=HOST_BASE_CLIENT+"/user/autologin/log";

    /**
     * Not final, like the bases above it, while many endpoints further down, such as the task and
     * account ones, are final, so the class mixes reassignable and fixed addresses. RUNNING_TRACE
     * and GET_SHIPPER_DETAIL are spelled out from IP_TEST; the first equals HOST_BASE_CLIENT plus
     * /task/path in value.
     */
    public static String LOGINOUT_URL=HOST_BASE_CLIENT+"/user/logout";
    

    /**
     * 发送验证码
     */
    public static String VILDATACODE_SEND_URL=HOST_BASE_CLIENT+"/validatecode/send";

    /**
     * 验证验证码
     */
    public static String VILDATACODE_CHECK_URL=HOST_BASE_CLIENT+"/validatecode/check";

    /**
     * 刷新登陆状态
     */
    public static String REFRESH_TOKEN_URL=HOST_HTML+"/auth/refreshtoken";

    /**
     * 验证手机与用途是否可用
     */
    public static String CHECK_PHONE_URL=HOST_BASE_CLIENT+"/user/chkphone";


    /**
     * 重新获取签名KEY
     */
    public static String GETSIGNKEY_URL=HOST_BASE_CLIENT+"/sys/getsignkey";


    /**
     * 获取司机信息
     */
    public static String GET_DRIVER_INFO=HOST_DRIVER+"/detail";

    /**
     * 保存司机信息
     */
    public static final String UPDATE_DRIVER_INFO = HOST_Info+"/save";
    /**
     * 检查资料是否上传
     */
    public static final String INFO_CHECK = HOST_Info+"/detail";

    /**
     * 修改昵称信息
     */
    public static final String UPDATE_NICKNAME = HOST_Info+"/nickname/update";

    /**
     * 上传司机地址的接口
     */
    public static final String UPLOAD_LOCATION = HOST_BASE_CLIENT+"/lbs/upload";

    /**
     * 保存车辆信息
     */
    public static final String UPDATE_CAR_INFO = HOST_DRIVER+"/car/update";

    /**
     * 保存认证信息
     */
    public static final String SAVE_CERTIFY_INFO = HOST_DRIVER+"/cert/apply";
    /**
     * 检查司机认证信息
     */
    public static final String CHECK_CERTIFY_INFO = HOST_DRIVER+"/cert/getaudit";


    /** 银行卡检查*/
    public static final String CHECK_BANK_CARD = HOST_Info+"/account/list";
    /** 添加银行卡*/
    public static final String ADD_BANK_CARD = HOST_Info+"/account/addbankcar";
    /** 删除银行卡*/
    public static final String DELETE_BANK_CARD = HOST_Info+"/account/delbankcar";


    /**
     * 检查本范围司机任务数量
     */
    public static final String CHECK_RANGE_TASK_COUNT = HOST_DRIVER+"/task/count";

    /**
     * 提现申请
     */
    public static final String WITHDRAW = HOST_Info+"/account/draw";

    /**
     * 空车上报
     */
    public static final String EMPTY_CAR_REPORT = HOST_DRIVER+"/idle/add";

    /**
     * 添加运营城市
     */
    public static final String ADD_RUN_CITY = HOST_DRIVER+"/city/add";
    /**
     * 查询运营城市
     */
    public static final String CHECK_RUN_CITY = HOST_DRIVER+"/city/list";

    /**
     * 删除指定ID的运营城市
     */
    public static final String DELETE_RUN_CITY = HOST_DRIVER+"/city/delete";

    /**意见反馈接口
     */
    public static final String SUGGEST_BACK = HOST_Info+"/feedback/add";

    /**
     * 用户积分，金额查询
     */
    public static final String GET_USER_SCORE_MONEY = HOST_DRIVER+"/user/score/query";

    /**
     * 获取服务成功率相关接口
     */
    public static final String GET_COUNTS_SUCCESS_URL = HOST_BASE_CLIENT+"/count/success";

    /**
     * 获取异常相关接口
     */
    public static final String GET_COUNTS_EXCEPTION_URL = HOST_BASE_CLIENT+"/count/exception";


    /**
     * 获取异常详情
     */

    public static final String GET_COUNTS_LIST_URL = HOST_BASE_CLIENT+"/count/exception/details";


    /***
     * 查询全部任务(联合查询)条目数量接口
     */
    public static final String CHECK_ALL_TASK_NUMBER = HOST_DRIVER+"/task/count";


    /***
     * 查询全部任务(分页联合查询)
     */
    public static final String CHECK_TASK_LIST = HOST_DRIVER+"/task/pagelist";


    /***
     * 获取无联合查询的任务列表接口
     */
    public static final String CHECK_OPE_TASK_LIST = HOST_DRIVER+"/task/list";

    /***
     * 任务明细
     */
    public static final String CHECK_TASK_DETAIL = HOST_BASE_CLIENT+"/task/detail";


    /***
     * 接单
     */
    public static final String CONFIRM_ORDER_TASK = HOST_DRIVER+"/task/confirm";


    /**
     * 取消接单
     */
    public static final String CANCLE_TASK = HOST_DRIVER+"/task/cancel";


    /**
     * 报价
     */
    public static final String DRIVER_OFFER = HOST_DRIVER+"/task/quote";



    /**
     * 到达仓库
     */
    public static final String WARE_HOUSE = HOST_DRIVER+"/task/warehouse";


    /** 开始运输
     */
    public static final String START_SHIPMENT = HOST_DRIVER+"/task/shipment";

    /** 确认到达
     */
    public static final String ENSURE_ARRIVED = HOST_DRIVER+"/task/arrived";

    /***异常上报
     */
    public static final String EXCEPTION_ROUTE = HOST_DRIVER+"/task/roadexreport";

    /**
     * 上传运单
     */
    public static final String UPLOAD_WAYBILL = HOST_DRIVER+"/task/receipt";

    /**
     * 对货主进行评价
     */
    public static final String DRIVER_ASSESS = HOST_DRIVER+"/comment/add";

    /**
     * 查询行车轨迹
     */
    public static final String RUNNING_TRACE = IP_TEST+"/dcbuif/client/base/task/path";


    /**
     * 查询货主详情
     */
    public static final String GET_SHIPPER_DETAIL = IP_TEST+"/dcbuif/client/shipper/detail";

    /**
     * 查询司机报价的排名
     */
    public static final String CHECK_DRIVER_OFFER_RANK = HOST_DRIVER+"/offer/rank";

    /**
     * 查询活动列表
     */

    public static final String CHECK_ACTIVITY_LIST = HOST_BASE_CLIENT+"/activity/list";

    /**
     * 查询活动详情
     */

    public static final String CHECK_ACTIVITY_Info = HOST_BASE_CLIENT+"/activity/detail";


    /**
     * 取消报价
     */
    public static final String CANCLE_OFFER = HOST_DRIVER+"/task/canceloffer";

    /**
     * 查询未评价服务
     */
    public static final String CHECK_NO_ASSRSS_WAYBILL = HOST_DRIVER+"/task/notcommentlist";

    /**
     * 接单状态更新
     */
    public static final String RECEIVER_TASK_STATE_UPDATE = HOST_DRIVER+"/push/update";




    /**
     * 获取最新版本号
     */
    public static String GET_VERSION_URL = HOST_BASE_CLIENT +"/version/getlatest";

    /**
     * 检查接单是否关闭
     */
    public static String CHECK_PUSH_STATE = HOST_DRIVER +"/push/get";


    /**
     * 更新DCB币
     */
    public static String UPDATE_DCB_MOENY = HOST_DRIVER +"/dcbb/update";




    /** 服务条款*/
    public static String SERVICE_PROVISION =HOST_HTML+"/content/5";

    /** 司机的规则*/
    public static String DRIVER_RULE =HOST_HTML+"/content/2";

    /** 关于我们*/
    public static String ABOUT_WE =HOST_HTML+"/content/3";

    /** 关于应用*/
    public static String ABOUT_APPLICATION =HOST_HTML+"/content/11";

    /** 常见问题*/
    public static String USEFUL_HELP =HOST_HTML+"/content/9";

    /** 注册协议*/
    public static String REGSITER_AGREEMENT =HOST_HTML+"/content/7";

}
