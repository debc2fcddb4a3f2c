/*
 * Stores the signed-in user's profile, login and logout flags, tokens, notification settings and a
 * counter in one private SharedPreferences file, each value under its own fixed key. Every setter
 * opens a fresh Editor, writes one value and commits it synchronously. Every getter reads the file
 * again and returns a fixed default when the key is absent. The class holds no state of its own
 * beyond the key names, so a value written by any setter is seen by later getters anywhere in the
 * app.
 */
package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SesSharedReferences
{
    /**
     * Name of the preferences file on disk; changing it or any key string below leaves values
     * saved earlier unreadable under the new name.
     */
    public static String SHAREPREFERENCE_NAME = "diaochebao";

    public static String IS_LOGIN = "is_login";
    public static String USER_ID = "usr_id";
    public static String USER_NAME = "user_name";
    public static String USER_PHONE = "user_phone";
    public static String USER_LOGO = "user_logo";
    public static String USER_NICK_NAME = "user_nick_name";
    public static String AGE = "age";
    public static String SEX = "sex";
    public static String UPLOAD_EXCEPTION_ROUTE_COUNT = "upload_exception_route_count";
    /**
     * Keys from here down are private, so these values are reachable only through the matching
     * accessors.
     */
    private static String IS_LOGIN_OUT_STATE = "login_out_state";
    private static String IS_VOICE_OPEN = "is_voice_open";
    private static String REFRESH_TOKEN = "refresh_token";
    private static String TOKEN = "token";
    private static String IS_PUSH_OPEN = "is_push_open";

    /**
     * 获取ShardPreferences.Editor
     *
     * @param mContext
     * @return
     */
    public static Editor getEditor(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        // Each call returns a separate Editor; its edits reach the file only when commit or apply
        // is called on that same Editor.
        Editor editor = sp.edit();
        return editor;
    }

    /**
     * 获取getSharedPreferences
     *
     * @param mContext
     * @return
     */
    public static SharedPreferences getSharedPreferences(Context mContext)
    {
        // MODE_PRIVATE keeps the file readable only by this app or apps sharing its user id.
        SharedPreferences sp = mContext.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * 设置用户的登陆状态
     *
     * @param mContext
     * @param isLogin
     */
    public static void setUsrLoginState(Context mContext, Boolean isLogin)
    {
        Editor editor = getEditor(mContext);
        editor.putBoolean(IS_LOGIN, isLogin);
        // commit writes to disk on the calling thread before returning, so the value is stored
        // when this method ends.
        editor.commit();
    }

    /**
     * 获取用户的登陆状态
     *
     * @param mContext
     * @return
     */
    public static Boolean getUsrLoginState(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        // Returns false when the flag was never set, so a fresh install reads as not logged in.
        return sp.getBoolean(IS_LOGIN, false);
    }

    /**
     * 设置用户的id
     *
     * @param mContext
     * @param usrId
     */
    public static void setUserId(Context mContext, String usrId)
    {
        Editor editor = getEditor(mContext);
        editor.putString(USER_ID, usrId);
        editor.commit();
    }

    /**
     * 获取用户的id
     *
     * @param mContext
     * @return
     */
    public static String getUserId(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        // Returns null when no id has been saved, or after cleanShare.
        return sp.getString(USER_ID, null);
    }

    public static String getUserName(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(USER_NAME, null);
    }

    public static void setUserName(Context mContext, String userName)
    {
        Editor editor = getEditor(mContext);
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public static String getUserNickName(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(USER_NICK_NAME, null);
    }

    public static void setUserNickName(Context mContext, String userNickName)
    {
        Editor editor = getEditor(mContext);
        editor.putString(USER_NICK_NAME, userNickName);
        editor.commit();
    }

    public static String getUserLogo(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(USER_LOGO, null);
    }

    public static void setUserLogo(Context mContext, String userLogo)
    {
        Editor editor = getEditor(mContext);
        editor.putString(USER_LOGO, userLogo);
        editor.commit();
    }

    public static String getUserPhone(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(USER_PHONE, null);
    }

    public static void setUserPhone(Context mContext, String usrPhone)
    {
        Editor editor = getEditor(mContext);
        editor.putString(USER_PHONE, usrPhone);
        editor.commit();
    }

    public static void setUserAge(Context mContext, String usrAge)
    {
        Editor editor = getEditor(mContext);
        editor.putString(AGE, usrAge);
        editor.commit();
    }

    public static String getUserAge(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(AGE, null);
    }

    public static void setUseSex(Context mContext, String usrSex)
    {
        Editor editor = getEditor(mContext);
        editor.putString(SEX, usrSex);
        editor.commit();
    }

    public static String getUserSex(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(SEX, null);
    }

    public static void cleanShare(Context context)
    {
        // Putting a null string removes the key, so afterwards getUserId and getUserName return
        // null; all other keys, tokens and flags included, are left in place.
        setUserId(context, null);
        setUserName(context, null);
    }

    public static void setUploadExpRouteCount(Context mContext, int count)
    {
        Editor editor = getEditor(mContext);
        // Overwrites the previous count rather than adding to it; callers read, change and write
        // it back.
        editor.putInt(UPLOAD_EXCEPTION_ROUTE_COUNT, count);
        editor.commit();
    }

    public static int getUploadExpRouteCount(Context mContext)
    {
        SharedPreferences sp = getSharedPreferences(mContext);
        // Returns 0 when no count has been stored.
        return sp.getInt(UPLOAD_EXCEPTION_ROUTE_COUNT, 0);
    }

    /**
     * 设置登出状态
     *
     * @param context
     */
    public static void setLoginOutState(Context context, boolean state)
    {
        Editor editor = getEditor(context);
        editor.putBoolean(IS_LOGIN_OUT_STATE, state);
        editor.commit();
    }

    /**
     * 获得登出状态
     *
     * @return
     */
    public static boolean getLoginOutState(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(IS_LOGIN_OUT_STATE, false);
    }

    /**
     * 设置语音播报
     *
     * @param context
     */
    public static void setIsVoicePlay(Context context, int state)
    {
        Editor editor = getEditor(context);
        // The state is stored as an int, not a boolean; reading this key with getBoolean would
        // throw ClassCastException.
        editor.putInt(IS_VOICE_OPEN, state);
        editor.commit();
    }

    /**
     * 获得语音播报状态
     *
     * @return
     */
    public static int getIsVoicePlay(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // Returns 0 when never set; which ints mean on or off is decided by the callers.
        return sp.getInt(IS_VOICE_OPEN, 0);
    }

    /**
     * 设置是否接受推送
     *
     * @param context
     */
    public static void setIsPushPlay(Context context, int state)
    {
        Editor editor = getEditor(context);
        editor.putInt(IS_PUSH_OPEN, state);
        editor.commit();
    }

    /**
     * 获得推送状态
     *
     * @return
     */
    public static int getIsPushPlay(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // Same default of 0 as the voice setting when never set.
        return sp.getInt(IS_PUSH_OPEN, 0);
    }

    /**
     * 设置刷新Token值
     *
     * @param context
     * @param aesKey
     */
    public static void setRefreshToken(Context context, String aesKey)
    {
        Editor editor = getEditor(context);
        // The string passed in is stored under REFRESH_TOKEN; null removes the key.
        editor.putString(REFRESH_TOKEN, aesKey);
        editor.commit();
    }

    /**
     * 获取刷新Token值
     *
     * @return
     */
    public static String getRefreshToken(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(REFRESH_TOKEN, null);
    }

    /**
     * 设置Token值
     *
     * @param context
     * @param aesKey
     */
    public static void setToken(Context context, String aesKey)
    {
        Editor editor = getEditor(context);
        editor.putString(TOKEN, aesKey);
        editor.commit();
    }

    /**
     * 获取Token值
     *
     * @return
     */
    public static String getToken(Context context)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // Returns null until setToken has stored a value; cleanShare does not clear it.
        return sp.getString(TOKEN, null);
    }


}
