/*
 * Holds an int errno, a message and a list of DataBean records, each made of four strings: score,
 * createTime, dataSrc and scoreType.
 */
package com.callano.mall.entity;

import java.util.List;

public class JiFenXiangQing {

    private int errno;
    private String message;
    /**
     * Stored by reference and null until setData is called, so callers iterating it must check
     * first.
     */
    private List<DataBean> data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * All four fields are strings, score included, so any arithmetic on it needs parsing by the
     * caller, which fails on null or non-numeric text.
     */
    public static class DataBean {

        private String score;
        private String createTime;
        private String dataSrc;
        private String scoreType;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDataSrc() {
            return dataSrc;
        }

        public void setDataSrc(String dataSrc) {
            this.dataSrc = dataSrc;
        }

        public String getScoreType() {
            return scoreType;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }
    }
}
