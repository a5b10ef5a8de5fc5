/*
 * Holds an int errno, a message and a list of DataBean entries, each pairing a typeId with a
 * typeName, both Strings.
 */
package com.callano.mall.entity;

import java.util.List;

public class ChooseType {

    private int errno;
    private String message;
    /**
     * setData keeps the caller's list reference rather than a copy, and getData returns null until
     * it is set.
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

        /**
         * typeId is a String, so ids are compared with equals.
         */
        private String typeId;
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
