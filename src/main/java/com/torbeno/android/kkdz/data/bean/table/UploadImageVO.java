package com.torbeno.android.kkdz.data.bean.table;

/**
 * An uploaded file: the id later sent as avatar or topic image, and the url it is served at.
 */
public class UploadImageVO {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
