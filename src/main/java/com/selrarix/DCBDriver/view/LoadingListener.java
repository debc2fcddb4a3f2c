package com.selrarix.DCBDriver.view;

/**
 * 加载信息的接口
 */
public interface LoadingListener {
    /**
     * 请求服务器成功,并得到返回结果
     */
    public void onSuccess(String result);
    /**
     * 请求服务器失败
     */
    public void onFailure(Exception e);
    /**
     * 请求服务器成功,返回一个为空
     */
    public void onEmpty();
}
