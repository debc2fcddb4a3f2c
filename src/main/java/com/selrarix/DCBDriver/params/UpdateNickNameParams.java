package com.selrarix.DCBDriver.params;

/**
 * description: 修改司机名称
 */
public class UpdateNickNameParams {
    /**
     * 用户id司机
     */
    public String id;
    /**
     * 司机名称
     */
    public String nickName;
}
