/*
 * Holds an int status code, a message and a list of DataBean entries, each made of four strings
 * and one int status, all through plain accessors with no logic.
 */
package com.callano.mall.entity;

import java.util.List;

public class UserNews {

    private int errno;
    private String message;
    /**
     * Null until setData runs; the list is stored by reference, not copied.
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

    public static class DataBean {

        private String id;
        private String title;
        private String msgContent;
        /**
         * msgStatus is the only int in an entry and reads 0 if never set; this class gives its
         * values no meaning.
         */
        private int msgStatus;
        /**
         * createTime stays an unparsed string, so ordering entries by time needs parsing
         * elsewhere.
         */
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public int getMsgStatus() {
            return msgStatus;
        }

        public void setMsgStatus(int msgStatus) {
            this.msgStatus = msgStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
