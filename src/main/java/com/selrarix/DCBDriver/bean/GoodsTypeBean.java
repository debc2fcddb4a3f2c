package com.selrarix.DCBDriver.bean;

/**
 * 货物类型(基础数据里的列表,页面上不读它的字段)
 */
public class GoodsTypeBean {
}
