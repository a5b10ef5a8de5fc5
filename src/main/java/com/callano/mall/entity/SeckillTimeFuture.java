/*
 * Has the same envelope as SeckillTime, with a status code, a message and a list of DataBean, but
 * each entry holds only a start_time string.
 */
package com.callano.mall.entity;

import java.util.List;

public class SeckillTimeFuture {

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
     * Has no end_time field, so it cannot stand in for SeckillTime.DataBean.
     */
    public static class DataBean {

        private String start_time;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }
    }
}
