/*
 * Holds a list of app entries, each with name, package name, download URL and schema strings. Only
 * schema can be changed once set, and secret and platname are public fields with no getters.
 */
package com.cydefen.zhibodi.datasource.entity;

import java.util.List;

public class CJDataBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        public String secret;
        public String platname;
        public String appname;
        public String apkpackname;
        public String apkurl;
        public String schema;

        public String getAppname() {
            return appname;
        }

        public String getApkpackname() {
            return apkpackname;
        }

        public String getApkurl() {
            return apkurl;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }
    }
}
