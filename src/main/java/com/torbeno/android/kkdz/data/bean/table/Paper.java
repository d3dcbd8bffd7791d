package com.torbeno.android.kkdz.data.bean.table;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

/**
 * A sticker image with the tags a topic using it gets. Passed in Serializable extras.
 */
public class Paper extends BaseBean {
    private String image;
    private List<String> tags;

    public String getImage() {
        return image;
    }

    public List<String> getTags() {
        return tags;
    }
}
