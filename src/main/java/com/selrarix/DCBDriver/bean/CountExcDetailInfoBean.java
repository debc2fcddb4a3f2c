/*
 * One row of exception details: task completion time, driver name, exception description and
 * amount, each a private string with a getter and setter.
 */
package com.selrarix.DCBDriver.bean;

public class CountExcDetailInfoBean {
    private String taskTime; //任务完成时间
    private String driverName;//司机名称
    private String exceptionDesc; //交单异常
    /**
     * The amount is kept as a string, so sums or comparisons must parse it first, and a null or
     * empty value has no number.
     */
    private String amountMoney;//金额

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getExceptionDesc() {
        return exceptionDesc;
    }

    public void setExceptionDesc(String exceptionDesc) {
        this.exceptionDesc = exceptionDesc;
    }

    public String getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(String amountMoney) {
        this.amountMoney = amountMoney;
    }
}
