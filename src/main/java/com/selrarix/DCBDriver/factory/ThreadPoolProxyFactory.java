/*
 * Lazily creates one shared proxy: 3 core threads, at most 5, idle threads kept for 3000 ms.
 */
package com.selrarix.DCBDriver.factory;

/**
 * 线程池代理的工厂,普通任务共用一个线程池
 */
public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy mCommonThreadPoolProxy;

    public static synchronized ThreadPoolProxy createCommonThreadPoolProxy() {
        if (mCommonThreadPoolProxy == null) {
            mCommonThreadPoolProxy = new ThreadPoolProxy(3, 5, 3000);
        }
        return mCommonThreadPoolProxy;
    }
}
