/*
 * Holds an int errno, a message and one DataBean with three string prices named for month, quarter
 * and year.
 */
package com.callano.mall.entity;

public class MemberPrice {

    private int errno;
    private String message;
    /**
     * A single object, not a list, and null until setData is called, so callers check it before
     * reading a price.
     */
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The three prices are independent strings; nothing here relates them or checks that they are
     * numeric, so any comparison or sum needs parsing by the caller.
     */
    public static class DataBean {

        private String monthsMemberPrice;
        private String quarterMemberPrice;
        private String yearMemberPrice;

        public String getMonthsMemberPrice() {
            return monthsMemberPrice;
        }

        public void setMonthsMemberPrice(String monthsMemberPrice) {
            this.monthsMemberPrice = monthsMemberPrice;
        }

        public String getQuarterMemberPrice() {
            return quarterMemberPrice;
        }

        public void setQuarterMemberPrice(String quarterMemberPrice) {
            this.quarterMemberPrice = quarterMemberPrice;
        }

        public String getYearMemberPrice() {
            return yearMemberPrice;
        }

        public void setYearMemberPrice(String yearMemberPrice) {
            this.yearMemberPrice = yearMemberPrice;
        }
    }
}
