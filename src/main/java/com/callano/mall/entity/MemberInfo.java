/*
 * Holds an int errno, a message, an extra int field named is, and a single DataBean rather than a
 * list. The DataBean carries four strings: memberNum, startTime, endTime and disMoney.
 */
package com.callano.mall.entity;

public class MemberInfo {

    private int errno;
    private String message;
    /**
     * A primitive int, so it reads 0 until setIs is called; a stored 0 and a missing value look
     * the same.
     */
    private int is;
    private DataBean data;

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

    public int getIs() {
        return is;
    }

    public void setIs(int is) {
        this.is = is;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The times and disMoney are kept as raw strings, with no parsing here and no check that
     * startTime comes before endTime.
     */
    public static class DataBean {

        private String memberNum;
        private String startTime;
        private String endTime;
        private String disMoney;

        public String getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(String memberNum) {
            this.memberNum = memberNum;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDisMoney() {
            return disMoney;
        }

        public void setDisMoney(String disMoney) {
            this.disMoney = disMoney;
        }
    }
}
