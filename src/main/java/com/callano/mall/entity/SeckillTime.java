/*
 * Carries a status code, a message and a list of DataBean entries, each holding a start_time and
 * an end_time string; all access goes through setters and getters with no checks.
 */
package com.callano.mall.entity;

import java.util.List;

public class SeckillTime {

    private int errno;
    private String message;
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
     * Both times stay unparsed strings, so comparing or sorting entries needs parsing by the
     * caller.
     */
    public static class DataBean {

        private String start_time;
        private String end_time;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
