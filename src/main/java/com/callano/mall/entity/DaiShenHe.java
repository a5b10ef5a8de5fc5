/*
 * Holds a String errno, a message and a list of DataBean entries whose only field is a serviceTel
 * string.
 */
package com.callano.mall.entity;

import java.util.List;

public class DaiShenHe {

    private String errno;
    private String message;
    /**
     * Each DataBean carries just serviceTel, so a caller wanting that value reads it from an
     * element of this list, which is null until setData is called.
     */
    private List<DataBean> data;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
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

    public static class DataBean {

        private String serviceTel;

        public String getServiceTel() {
            return serviceTel;
        }

        public void setServiceTel(String serviceTel) {
            this.serviceTel = serviceTel;
        }
    }
}
