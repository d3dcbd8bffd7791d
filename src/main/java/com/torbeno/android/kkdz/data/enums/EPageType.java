/*
 * Paging directions, each holding the string getType returns: UP gives "up" and DOWN gives "down".
 */
package com.torbeno.android.kkdz.data.enums;

public enum EPageType {
    UP("up"),/* 上拉 */
    DOWN("down");/* 下拉 */

    String type;

    private EPageType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
