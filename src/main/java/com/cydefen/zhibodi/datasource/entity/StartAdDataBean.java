/*
 * Wraps the ad setting that SplashActivity reads. Its onResponse treats a null adInfo the same as
 * a failed request and opens MainActivity.
 */
package com.cydefen.zhibodi.datasource.entity;

import java.io.Serializable;

public class StartAdDataBean {
    private AdInfoBean adInfo;

    public AdInfoBean getAdInfo() {
        return adInfo;
    }

    /**
     * Serializable, so the whole setting can go into a Bundle or a stream as one object. open and
     * showtime are ints, and every other field is a string.
     */
    public static class AdInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String adcontenturl;
        private String adid;
        private String adtype;
        private String canskip;
        private int open;
        private int showtime;
        private String url;

        public String getAdcontenturl() {
            return adcontenturl;
        }

        public String getAdid() {
            return adid;
        }

        public String getAdtype() {
            return adtype;
        }

        public String getCanskip() {
            return canskip;
        }

        public int getOpen() {
            return open;
        }

        public int getShowtime() {
            return showtime;
        }

        public String getUrl() {
            return url;
        }
    }
}
