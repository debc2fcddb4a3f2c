/*
 * Sends the app's account requests: login, registration, phone and verification-code checks,
 * password reset, logout and a login log. Each method fills its own params field, created on first
 * use and reused afterward, serializes it with the shared Gson and posts it through the inherited
 * postRequestLoadData. Most replies are parsed into CommonResultBean or LoginResultBean and mapped
 * to a Handler message code, and most non-ok replies show the server's message as a toast.
 * forgetPasswd, loginOut and loginLog leave the reply to the caller's listener or to the Handler
 * overload of postRequestLoadData. Login RSA-encrypts and Base64-encodes the phone, the password
 * hash and the key before sending.
 */
package com.selrarix.DCBDriver.dao;

import android.os.Handler;

import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.LoginResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.netprotocal.NetWorkRequest;
import com.selrarix.DCBDriver.params.ChckPhoneParam;
import com.selrarix.DCBDriver.params.CheckValidatecodeParam;
import com.selrarix.DCBDriver.params.LoginOutParam;
import com.selrarix.DCBDriver.params.LoginParams;
import com.selrarix.DCBDriver.params.RegisterParams;
import com.selrarix.DCBDriver.params.ResetPasswdParam;
import com.selrarix.DCBDriver.params.SendValidatecodeParam;
import com.selrarix.DCBDriver.params.pushDevice;
import com.selrarix.DCBDriver.utils.Base64Utils;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.utils.RSAUtils;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

public class LoginRegistDao extends NetWorkRequest
{
    /**
     * One reusable params object per request kind, each created lazily and overwritten on every
     * call; checkPhone and checkPhoneTwo share chckPhoneParam.
     */
    private LoginParams loginParams;
    private RegisterParams registerParams;
    private ChckPhoneParam chckPhoneParam;
    private SendValidatecodeParam sendValidatecodeParam;
    private CheckValidatecodeParam checkValidatecodeParam;
    private LoginOutParam loginOutParam;
    private ResetPasswdParam resetPasswdParam;

    /**
     * Package-visible Gson used both for building request bodies and for parsing replies.
     */
    Gson gson = new Gson();

    /**
     * 登录
     */
    public void Login(String mobilePhone, String password, String aKey, pushDevice pushDevice, final Handler handler)
    {
        // Every step up to posting sits in one try, so an exception while encrypting or
        // serializing is only printed and the handler gets no message.
        try
        {
            if (loginParams == null)
            {
                loginParams = new LoginParams();
            }
            // The phone number's bytes are encrypted with the public key in Constants.RSAKey and
            // Base64-encoded, giving the text sent as mobilePhone.
            byte[] encodedData_name = RSAUtils.encryptByPublicKey(mobilePhone.getBytes(), Constants.RSAKey);
            String name = Base64Utils.encode(encodedData_name);
            // The hash string from Md5Encode, not the plain password, is what gets encrypted and
            // encoded next.
            String pwdStr = Utils.Md5Encode(password);//MD5加密
            byte[] encodedData_pwd = RSAUtils.encryptByPublicKey(pwdStr.getBytes(), Constants.RSAKey);
            String pwd = Base64Utils.encode(encodedData_pwd);

            // aKey goes through the same RSA and Base64 steps and is sent as key.
            byte[] encodedData_key = RSAUtils.encryptByPublicKey(aKey.getBytes(), Constants.RSAKey);
            String key_value = Base64Utils.encode(encodedData_key);

            loginParams.setPassword(pwd);
            loginParams.setMobilePhone(name);
            loginParams.setKey(key_value);
            // pushDevice is set as passed in, without the encryption the other three fields get.
            loginParams.setPushDevice(pushDevice);

            this.postRequestLoadData(Urls.LOGIN_URL, gson.toJson(loginParams), new LoadingListener()
            {
                @Override
                public void onSuccess(String data)
                {
                    LoginResultBean loginResultBean = gson.fromJson(data, LoginResultBean.class);
                    if (loginResultBean.getRetCode().equals(Constants.retCode_ok))
                    {
                        // An ok retCode passes getResult() under RESULT_SUC_CODE; a non-ok code
                        // gives RESULT_EXEPTION_CODE plus a short toast, and a failed request
                        // gives RESULT_ERROR_CODE, so all three cases can be told apart.
                        HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE, loginResultBean.getResult());
                    } else
                    {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
                        ToastUtils.shortShowStr(loginResultBean.getMessage());
                    }
                }

                @Override
                public void onFailure(Exception e)
                {
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_ERROR_CODE);
                }

                // Empty replies send nothing to the handler; this holds for every onEmpty in this
                // class.
                @Override
                public void onEmpty()
                {
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 注册
     */
    public void Register(String regfrom, String phonenumber, String password, String nickname, String referrer, String province, String city, String carClassifyId, String carVolume, float carLength, float carWidth, float carHeight, String boxcarLength, String plateno, String carLoad, String secondFlag, final Handler handler)
    {
        if (registerParams == null)
        {
            registerParams = new RegisterParams();
        }
        // Every argument except secondFlag is copied as given; the three car dimensions are floats
        // and the rest are strings.
        registerParams.setRegFrom(regfrom);
        registerParams.setMobilePhone(phonenumber);
        registerParams.setPassword(password);
        registerParams.setNickName(nickname);
        registerParams.setReferrer(referrer);
        registerParams.setProvince(province);
        registerParams.setCity(city);
        registerParams.setCarClassifyId(carClassifyId);
        registerParams.setCarVolume(carVolume);
        registerParams.setCarLength(carLength);
        registerParams.setCarWidth(carWidth);
        registerParams.setCarHeight(carHeight);
        registerParams.setBoxcarLength(boxcarLength);
        registerParams.setPlateno(plateno);
        registerParams.setCarLoad(carLoad);

        // extfuncId is set only for a non-empty secondFlag; otherwise it keeps what an earlier
        // call on this instance stored, or its default on the first call.
        if (!StringUtils.isEmpty(secondFlag))
        {
            registerParams.setExtfuncId(secondFlag);
        }

        this.postRequestLoadData(Urls.REGISTER_URL, gson.toJson(registerParams), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                // Only an ok retCode sends REGISTER_SUC_CODE; any other code only shows the server
                // message, and REGISTER_ERROR_CODE is sent only when the request itself fails.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.REGISTER_SUC_CODE);
                } else
                {
                    ToastUtils.shortShowStr(commonResultBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.REGISTER_ERROR_CODE);
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }

    /**
     * 注册->校验手机号码
     */
    public void checkPhone(String mobilePhone, final Handler handler)
    {
        if (chckPhoneParam == null)
        {
            chckPhoneParam = new ChckPhoneParam();
        }
        chckPhoneParam.setMobilePhone(mobilePhone);
        this.postRequestLoadData(Urls.CHECK_PHONE_URL, gson.toJson(chckPhoneParam), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                // Success here means retCode equals retCode_ok; any other code shows the message
                // and sends nothing to the handler.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.CHECK_PHONE_SUC_CODE);
                } else
                {
                    ToastUtils.shortShowStr(commonResultBean.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.CHECK_PHONE_ERROR_CODE);
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }

    /**
     * 校验手机号码
     */
    public void checkPhoneTwo(String mobilePhone, final Handler handler)
    {
        if (chckPhoneParam == null)
        {
            chckPhoneParam = new ChckPhoneParam();
        }
        chckPhoneParam.setMobilePhone(mobilePhone);
        this.postRequestLoadData(Urls.CHECK_PHONE_URL, gson.toJson(chckPhoneParam), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                // Same endpoint and shared params as checkPhone, but success here is a retCode
                // equal to Constants.phone_register instead of retCode_ok; both report success as
                // CHECK_PHONE_SUC_CODE.
                if (commonResultBean.getRetCode().equals(Constants.phone_register))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.CHECK_PHONE_SUC_CODE);
                } else
                {
                    ToastUtils.shortShowStr(commonResultBean.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.CHECK_PHONE_ERROR_CODE);
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }

    /**
     * 发送验证码
     */
    public void sendValidatecode(String mobilePhone, String codeType, final Handler handler)
    {
        if (sendValidatecodeParam == null)
        {
            sendValidatecodeParam = new SendValidatecodeParam();
        }
        sendValidatecodeParam.setMobilePhone(mobilePhone);
        // codeType is passed through as given. An ok reply sends SEND_VALIDATECODE_SUC_CODE,
        // another code only shows a toast, and a failed request sends
        // SEND_VALIDATECODE_ERROR_CODE.
        sendValidatecodeParam.setCodeType(codeType);
        this.postRequestLoadData(Urls.VILDATACODE_SEND_URL, gson.toJson(sendValidatecodeParam), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.SEND_VALIDATECODE_SUC_CODE);
                } else
                {
                    ToastUtils.shortShowStr(commonResultBean.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.SEND_VALIDATECODE_ERROR_CODE);
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }

    /**
     * 验证验证码
     */
    public void checkValidatecode(String mobilePhone, String code, String validType, final Handler handler)
    {
        if (checkValidatecodeParam == null)
        {
            checkValidatecodeParam = new CheckValidatecodeParam();
        }
        checkValidatecodeParam.setMobilePhone(mobilePhone);
        checkValidatecodeParam.setCode(code);
        // The validType argument is stored as the params' validFlag.
        checkValidatecodeParam.setValidFlag(validType);
        this.postRequestLoadData(Urls.VILDATACODE_CHECK_URL, gson.toJson(checkValidatecodeParam), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                // Three outcomes reach the handler: CHECK_VALID_SUC_CODE, CHECK_VALID_EXCEP_CODE
                // with a toast for a non-ok code, and CHECK_VALID_ERROR_CODE for a failed request.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.CHECK_VALID_SUC_CODE);
                } else
                {
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.CHECK_VALID_EXCEP_CODE);
                    ToastUtils.shortShowStr(commonResultBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.CHECK_VALID_ERROR_CODE);
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }

    /**
     * 忘记密码
     */
    public void forgetPasswd(String mobilePhone, String password, LoadingListener loadingListener)
    {
        if (resetPasswdParam == null)
        {
            resetPasswdParam = new ResetPasswdParam();
        }
        resetPasswdParam.setMobilePhone(mobilePhone);
        // The new password is hashed with Md5Encode before sending, as Login hashes before
        // encrypting; the reply goes unparsed to the caller's listener.
        resetPasswdParam.setPassword(Utils.Md5Encode(password));
        this.postRequestLoadData(Urls.RESET_PWD_URL, gson.toJson(resetPasswdParam), loadingListener);
    }

    /**
     * 退出登录
     */
    public void loginOut(String userId, final Handler handler)
    {
        if (loginOutParam == null)
        {
            loginOutParam = new LoginOutParam();
        }
        loginOutParam.setUserId(userId);
        // The Handler is passed straight to postRequestLoadData, so reply handling lives in that
        // overload; toJson is given LoginOutParam.class as the type to serialize.
        this.postRequestLoadData(Urls.LOGINOUT_URL, gson.toJson(loginOutParam, LoginOutParam.class), handler);
    }

    /**
     * 记录司机、发货企业登陆系统日志
     */
    public void loginLog(String userId, final Handler handler)
    {
        // No params object is used: the user id is appended to the path after a slash and the body
        // is an empty string, so userId 42 posts to LOGIN_LOG followed by /42.
        this.postRequestLoadData(Urls.LOGIN_LOG + "/" + userId, "", handler);
    }
}
