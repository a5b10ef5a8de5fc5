/*
 * Holds an int errno, a message and a list of DataBean entries nested three levels deep. Each
 * DataBean carries four strings and one FootImgBean. Each FootImgBean holds ten TabBean slots, and
 * each TabBean has an image, a title and a title colour string. The nested classes are static, so
 * any level can be built and filled on its own and then attached through the setter of the level
 * above. No level creates its children, so every object and list field stays null until a setter
 * assigns it, and readers must check each level before going deeper.
 */
package com.callano.mall.entity;

import java.util.List;

public class Initialization {

    private int errno;
    private String message;
    /**
     * The list passed to setData is kept as the same reference, not copied, so the caller and this
     * object share it.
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
     * Entry of the data list; footImg is its only non-string field and is the way into the nested
     * tab beans.
     */
    public static class DataBean {

        private String advertising;
        private String versionNumber;
        private String updateNotice;
        private String updateUrl;
        /**
         * Null until setFootImg is called, and getFootImg returns it unchanged, so a chain such as
         * getFootImg().getHome() throws if it was never set.
         */
        private FootImgBean footImg;

        public String getAdvertising() {
            return advertising;
        }

        public void setAdvertising(String advertising) {
            this.advertising = advertising;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getUpdateNotice() {
            return updateNotice;
        }

        public void setUpdateNotice(String updateNotice) {
            this.updateNotice = updateNotice;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public FootImgBean getFootImg() {
            return footImg;
        }

        public void setFootImg(FootImgBean footImg) {
            this.footImg = footImg;
        }

        /**
         * Holds ten TabBean fields in five pairs: each plain key (home, cate, often, cart, my) has
         * a twin of the same type whose name adds the prefix "on". Both fields of a pair are set
         * and read independently, and nothing keeps them in step.
         */
        public static class FootImgBean {

            private TabBean home;
            private TabBean onhome;
            private TabBean cate;
            private TabBean oncate;
            private TabBean often;
            private TabBean onoften;
            private TabBean cart;
            private TabBean oncart;
            private TabBean my;
            private TabBean onmy;

            public TabBean getHome() {
                return home;
            }

            public void setHome(TabBean home) {
                this.home = home;
            }

            public TabBean getOnhome() {
                return onhome;
            }

            public void setOnhome(TabBean onhome) {
                this.onhome = onhome;
            }

            public TabBean getCate() {
                return cate;
            }

            public void setCate(TabBean cate) {
                this.cate = cate;
            }

            public TabBean getOncate() {
                return oncate;
            }

            public void setOncate(TabBean oncate) {
                this.oncate = oncate;
            }

            public TabBean getOften() {
                return often;
            }

            public void setOften(TabBean often) {
                this.often = often;
            }

            public TabBean getOnoften() {
                return onoften;
            }

            public void setOnoften(TabBean onoften) {
                this.onoften = onoften;
            }

            public TabBean getCart() {
                return cart;
            }

            public void setCart(TabBean cart) {
                this.cart = cart;
            }

            public TabBean getOncart() {
                return oncart;
            }

            public void setOncart(TabBean oncart) {
                this.oncart = oncart;
            }

            public TabBean getMy() {
                return my;
            }

            public void setMy(TabBean my) {
                this.my = my;
            }

            public TabBean getOnmy() {
                return onmy;
            }

            public void setOnmy(TabBean onmy) {
                this.onmy = onmy;
            }

            /**
             * Leaf of the structure: three strings with no checks, so title_color keeps whatever
             * text it is given, null included.
             */
            public static class TabBean {

                private String img;
                private String title;
                private String title_color;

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
            }
        }
    }
}
