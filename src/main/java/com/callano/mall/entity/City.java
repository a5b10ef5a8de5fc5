/*
 * Models a three-level place tree under an int errno and a message: data lists DataBean entries,
 * each DataBean lists CityBean entries in city, and each CityBean lists AreaBean entries in area.
 * All three levels carry an id and a name as Strings. The nested classes are static and sit side
 * by side, so each can be built without an outer instance and is linked to the others only through
 * the list setters.
 */
package com.callano.mall.entity;

import java.util.List;

public class City {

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

    /** A province with its cities. */
    public static class DataBean {

        private String id;
        private String name;
        /**
         * city is null until setCity runs, so a walk from DataBean down to AreaBean must check
         * each list level for null.
         */
        private List<CityBean> city;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public void setCity(List<CityBean> city) {
            this.city = city;
        }
    }

    /** A city with its areas. */
    public static class CityBean {

        private String id;
        private String name;
        /**
         * The list given to setArea is stored by reference, so later edits to it are visible
         * through getArea.
         */
        private List<AreaBean> area;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AreaBean> getArea() {
            return area;
        }

        public void setArea(List<AreaBean> area) {
            this.area = area;
        }
    }

    /** An area (district) of a city. */
    public static class AreaBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
