/*
 * Figures for completed-task statistics: amount, accepted, finished and closed counts, and success
 * ratio. All are stored as strings, so they need parsing before any arithmetic.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 正常统计的数据
 */
public class SuccessTaskInfoBean {

    private String amountMoney;//金额
    private String taskCount;//接单数量
    private String finishCount;//完成数量
    private String closeCount;//关闭数量
    private String successRatio;//成功率

    public String getAmountMoney() {
        return amountMoney;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public String getFinishCount() {
        return finishCount;
    }

    public String getCloseCount() {
        return closeCount;
    }

    public String getSuccessRatio() {
        return successRatio;
    }
}
