/*
 * Holds data under an int errno and a message in one DataBean, which has an int secondKillType, a
 * time String, an ImgBean, an ActivityImgBean and a list of AdsBean entries. ImgBean fills four
 * named slots with PicBean objects, each holding one img String. ActivityImgBean fills four named
 * slots with ActivityBean objects, each holding an image plus three titles and their colors. Every
 * level is a static nested class linked only through setters, so each slot stays null until set
 * and readers must check every level.
 */
package com.callano.mall.entity;

import java.util.List;

public class HomeEntity {

    private int errno;
    private String message;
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

    public static class DataBean {

        /**
         * secondKillType is an int with no range check, and time is a plain String with no
         * parsing, so whatever format the caller stores is kept as is.
         */
        private int secondKillType;
        private String time;
        private ImgBean img;
        /**
         * activityImg and img are single objects, not lists, so each holds exactly one set of four
         * slots.
         */
        private ActivityImgBean activityImg;
        /**
         * ads is stored by reference and is null until setAds is called.
         */
        private List<AdsBean> ads;

        public int getSecondKillType() {
            return secondKillType;
        }

        public void setSecondKillType(int secondKillType) {
            this.secondKillType = secondKillType;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public ImgBean getImg() {
            return img;
        }

        public void setImg(ImgBean img) {
            this.img = img;
        }

        public ActivityImgBean getActivityImg() {
            return activityImg;
        }

        public void setActivityImg(ActivityImgBean activityImg) {
            this.activityImg = activityImg;
        }

        public List<AdsBean> getAds() {
            return ads;
        }

        public void setAds(List<AdsBean> ads) {
            this.ads = ads;
        }

        public static class ImgBean {

            /**
             * All four slots share the PicBean type, so a field added to PicBean appears in newX,
             * coupon, order and hot alike.
             */
            private PicBean newX;
            private PicBean coupon;
            private PicBean order;
            private PicBean hot;

            public PicBean getNewX() {
                return newX;
            }

            public void setNewX(PicBean newX) {
                this.newX = newX;
            }

            public PicBean getCoupon() {
                return coupon;
            }

            public void setCoupon(PicBean coupon) {
                this.coupon = coupon;
            }

            public PicBean getOrder() {
                return order;
            }

            public void setOrder(PicBean order) {
                this.order = order;
            }

            public PicBean getHot() {
                return hot;
            }

            public void setHot(PicBean hot) {
                this.hot = hot;
            }

            /**
             * PicBean is nested two levels down, so outside code names it
             * HomeEntity.DataBean.ImgBean.PicBean.
             */
            public static class PicBean {

                private String img;

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }
            }
        }

        public static class ActivityImgBean {

            /**
             * kill, preferential, full and brand all use ActivityBean, so changing that class
             * changes what every one of the four slots can hold.
             */
            private ActivityBean kill;
            private ActivityBean preferential;
            private ActivityBean full;
            private ActivityBean brand;

            public ActivityBean getKill() {
                return kill;
            }

            public void setKill(ActivityBean kill) {
                this.kill = kill;
            }

            public ActivityBean getPreferential() {
                return preferential;
            }

            public void setPreferential(ActivityBean preferential) {
                this.preferential = preferential;
            }

            public ActivityBean getFull() {
                return full;
            }

            public void setFull(ActivityBean full) {
                this.full = full;
            }

            public ActivityBean getBrand() {
                return brand;
            }

            public void setBrand(ActivityBean brand) {
                this.brand = brand;
            }

            /**
             * Each title comes with its own color String, and the colors are stored as plain text
             * with no format check.
             */
            public static class ActivityBean {

                private String img;
                private String title;
                /**
                 * The underscore in title_color is kept in the accessors, so under JavaBeans
                 * naming the property is title_color, and likewise for the other color and title
                 * fields here.
                 */
                private String title_color;
                private String english_title;
                private String english_title_color;
                private String small_title;
                private String small_title_color;

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getTitle_color() {
                    return title_color;
                }

                public void setTitle_color(String title_color) {
                    this.title_color = title_color;
                }

                public String getEnglish_title() {
                    return english_title;
                }

                public void setEnglish_title(String english_title) {
                    this.english_title = english_title;
                }

                public String getEnglish_title_color() {
                    return english_title_color;
                }

                public void setEnglish_title_color(String english_title_color) {
                    this.english_title_color = english_title_color;
                }

                public String getSmall_title() {
                    return small_title;
                }

                public void setSmall_title(String small_title) {
                    this.small_title = small_title;
                }

                public String getSmall_title_color() {
                    return small_title_color;
                }

                public void setSmall_title_color(String small_title_color) {
                    this.small_title_color = small_title_color;
                }
            }
        }

        /**
         * One entry of the ads list; adType is an int and every other field is a String, none of
         * them checked or parsed.
         */
        public static class AdsBean {

            /**
             * adType defaults to 0 when never set, which cannot be told apart from a stored 0.
             */
            private int adType;
            private String adName;
            private String adURL;
            private String adFile;
            /**
             * catsId and catsIds are two separate Strings, and nothing here links them or derives
             * one from the other.
             */
            private String catsId;
            private String catsIds;

            public int getAdType() {
                return adType;
            }

            public void setAdType(int adType) {
                this.adType = adType;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public String getCatsId() {
                return catsId;
            }

            public void setCatsId(String catsId) {
                this.catsId = catsId;
            }

            public String getCatsIds() {
                return catsIds;
            }

            public void setCatsIds(String catsIds) {
                this.catsIds = catsIds;
            }
        }
    }
}
