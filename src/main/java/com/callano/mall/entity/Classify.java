/*
 * Holds a String errno, a message and a two-level list: each DataBean has a catId, a catName and a
 * twocat list of TwocatBean entries, each with a catIds and a catNames String.
 */
package com.callano.mall.entity;

import java.util.List;

public class Classify {

    /**
     * errno here is a String, not an int, so an unset value is null and checks must use equals.
     */
    private String errno;
    private String message;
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

        private String catId;
        private String catName;
        /**
         * twocat is null until set, so a caller walking both levels must check it before
         * iterating.
         */
        private List<TwocatBean> twocat;

        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public List<TwocatBean> getTwocat() {
            return twocat;
        }

        public void setTwocat(List<TwocatBean> twocat) {
            this.twocat = twocat;
        }

        /**
         * TwocatBean is nested inside DataBean, so outside code names it
         * Classify.DataBean.TwocatBean; each instance holds one catIds string and one catNames
         * string.
         */
        public static class TwocatBean {

            private String catIds;
            private String catNames;

            public String getCatIds() {
                return catIds;
            }

            public void setCatIds(String catIds) {
                this.catIds = catIds;
            }

            public String getCatNames() {
                return catNames;
            }

            public void setCatNames(String catNames) {
                this.catNames = catNames;
            }
        }
    }
}
