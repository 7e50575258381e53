/*
 * Serializable, read-only pair of a name and a url, so it can go into a Bundle or a stream.
 */
package com.cydefen.zhibodi.datasource.entity.item;

import java.io.Serializable;

public class LiveSourceItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
