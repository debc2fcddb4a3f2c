/*
 * Response holder for a user's dispatch coins and points, both kept as strings in the nested
 * ScoreAndMoneyBean.
 */
package com.selrarix.DCBDriver.bean;

/**
 * 调车币和积分的返回结果
 */
public class ScoreAndMoneyResultBean {

    private String retCode;
    private String message;
    private ScoreAndMoneyBean result;

    public String getRetCode() {
        return retCode;
    }

    public ScoreAndMoneyBean getResult() {
        return result;
    }

    /**
     * Nested payload: dcbb is the coin balance, score the points.
     */
    public static class ScoreAndMoneyBean {
        private String dcbb;//调车币
        private String score;//积分

        public String getDcbb() {
            return dcbb;
        }

        public String getScore() {
            return score;
        }
    }
}
