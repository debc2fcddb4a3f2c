/*
 * Response wrapper holding message and retCode with a list of RunCityInfoBean.
 */
package com.selrarix.DCBDriver.bean;

import java.util.List;

public class RunCityResultBean {
    public String message;
    public List<RunCityInfoBean> result;
    public String retCode;
}
