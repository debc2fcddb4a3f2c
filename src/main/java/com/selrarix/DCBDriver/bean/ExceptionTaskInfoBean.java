/*
 * Exception summary holding an amount, a task count, an exception count and an exception ratio,
 * each a private string with a getter and setter.
 */
package com.selrarix.DCBDriver.bean;

public class ExceptionTaskInfoBean {
    private String amountMoney;//金额
    private String taskCount;//接单数量
    private String exceptionCount;//交单异常
    /**
     * Stored as given; nothing here works it out from exceptionCount and taskCount, so the three
     * values can disagree.
     */
    private String exceptionRatio;//异常率

    public String getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(String amountMoney) {
        this.amountMoney = amountMoney;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public String getExceptionCount() {
        return exceptionCount;
    }

    public void setExceptionCount(String exceptionCount) {
        this.exceptionCount = exceptionCount;
    }

    public String getExceptionRatio() {
        return exceptionRatio;
    }

    public void setExceptionRatio(String exceptionRatio) {
        this.exceptionRatio = exceptionRatio;
    }
}
