/*
 * Holds a response made of a status flag, error text and a list of DataEntity records, where each
 * record carries summary values as strings plus a list of MonthDataEntity entries keyed by a day
 * number. Every field is private and reached only through a plain getter and setter pair, with no
 * checks and no defaults beyond Java's own (false, null, 0).
 */
package com.norvelin.weijianzhi.newmy;

import java.util.List;

public class JsonBean {

    private boolean status;
    private String errMessage;
    /**
     * Unlike DetailBean, data here is a list of records; it stays null until setData is called, so
     * callers must check before iterating.
     */
    private List<DataEntity> data;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public boolean getStatus() {
        return status;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String registration;
        /**
         * continuous and todayPoint are Strings at this level but ints in MonthDataEntity, so a
         * value moved between the two must be parsed or formatted.
         */
        private String continuous;
        private String todayPoint;
        private String tomorrowPoint;
        private String today;
        private List<MonthDataEntity> monthData;

        public void setRegistration(String registration) {
            this.registration = registration;
        }

        public void setContinuous(String continuous) {
            this.continuous = continuous;
        }

        public void setTodayPoint(String todayPoint) {
            this.todayPoint = todayPoint;
        }

        public void setTomorrowPoint(String tomorrowPoint) {
            this.tomorrowPoint = tomorrowPoint;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public void setMonthData(List<MonthDataEntity> monthData) {
            this.monthData = monthData;
        }

        public String getRegistration() {
            return registration;
        }

        public String getContinuous() {
            return continuous;
        }

        public String getTodayPoint() {
            return todayPoint;
        }

        public String getTomorrowPoint() {
            return tomorrowPoint;
        }

        public String getToday() {
            return today;
        }

        public List<MonthDataEntity> getMonthData() {
            return monthData;
        }

        public static class MonthDataEntity {

            private String registration;
            /**
             * These counters are int, so an entry that was never set reads as 0 rather than null.
             */
            private int continuous;
            private int todayPoint;
            /**
             * day is a plain int; nothing here limits its range or keeps it unique within
             * monthData.
             */
            private int day;

            public void setRegistration(String registration) {
                this.registration = registration;
            }

            public void setContinuous(int continuous) {
                this.continuous = continuous;
            }

            public void setTodayPoint(int todayPoint) {
                this.todayPoint = todayPoint;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public String getRegistration() {
                return registration;
            }

            public int getContinuous() {
                return continuous;
            }

            public int getTodayPoint() {
                return todayPoint;
            }

            public int getDay() {
                return day;
            }
        }
    }
}
