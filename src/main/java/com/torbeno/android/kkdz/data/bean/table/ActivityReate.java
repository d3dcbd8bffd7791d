package com.torbeno.android.kkdz.data.bean.table;

import java.util.ArrayList;
import java.util.List;

/**
 * What a new topic may carry for an event: its tags and the sticker papers offered in the picker.
 */
public class ActivityReate {
    private List<String> tags;
    private ArrayList<Paper> papers;

    public List<String> getTags() {
        return tags;
    }

    public ArrayList<Paper> getPapers() {
        return papers;
    }
}
