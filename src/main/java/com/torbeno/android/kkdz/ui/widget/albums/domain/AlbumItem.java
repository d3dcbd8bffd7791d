/*
 * Plain data holder used both for an album and for a picture in one. Nothing here checks or
 * derives a value. Fields start at 0, null and false until set.
 */
package com.torbeno.android.kkdz.ui.widget.albums.domain;

/**
 * One album (bucket: bulletId, bulletName, count, cover imagePath) or one picture in it (id,
 * imagePath, thumbPath, and the pick state: selected, level = 1-based pick order).
 */
public class AlbumItem {
    private int id;
    private String imagePath;
    private String thumbPath;
    /**
     * Groups pictures with their album and is compared by callers. It is not tied to id.
     */
    private long bulletId;
    private String bulletName;
    /**
     * Number of pictures, meaningful for album entries.
     */
    private int count;
    /**
     * Set independently of selected, so keeping the two in step is up to whoever changes them.
     */
    private int level;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getBulletId() {
        return bulletId;
    }

    public void setBulletId(long bulletId) {
        this.bulletId = bulletId;
    }

    public String getBulletName() {
        return bulletName;
    }

    public void setBulletName(String bulletName) {
        this.bulletName = bulletName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
