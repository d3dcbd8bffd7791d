package com.torbeno.android.kkdz.data.bean.req;

import android.text.TextUtils;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

import java.util.List;

/**
 * A new topic. content and activityId are added when set (a null activityId adds nothing); the
 * image ids and tags are added by preInit as comma-separated "imgs" and "tags", each left out
 * when empty.
 */
public class TopicSaveReq extends BaseRequest {

    private String content;
    private String activityId;
    private List<String> imgs;
    private List<String> tags;

    public void setContent(String content) {
        this.content = content;
        add("content", content);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
        add("activityId", activityId);
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Call after the setters, before sending.
     */
    public void preInit() {
        if (imgs != null && !imgs.isEmpty()) {
            add("imgs", TextUtils.join(",", imgs));
        }
        if (tags != null && !tags.isEmpty()) {
            add("tags", TextUtils.join(",", tags));
        }
    }

}
