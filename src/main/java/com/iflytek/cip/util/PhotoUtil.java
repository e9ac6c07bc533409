/*
 * Keeps one lazily created list of selected image paths that every caller shares. add skips paths
 * that are already present.
 */
package com.iflytek.cip.util;

import java.util.ArrayList;

/**
 * 已选图片的公共列表：选图界面和预览界面共用同一个列表，预览里取消的图片在选图界面里也随之去掉
 */
public class PhotoUtil {

    private static PhotoUtil sInstance;

    private final ArrayList<String> mDatas = new ArrayList<String>();

    private PhotoUtil() {
    }

    /**
     * Synchronized so that two first calls cannot create two lists.
     */
    public static synchronized PhotoUtil getsInstance() {
        if (sInstance == null) {
            sInstance = new PhotoUtil();
        }
        return sInstance;
    }

    /** 已选图片路径（同一个列表，不是副本） */
    public ArrayList<String> getDatas() {
        // Edits made through this live list bypass the duplicate check in add.
        return mDatas;
    }

    public void add(String path) {
        if (!mDatas.contains(path)) {
            mDatas.add(path);
        }
    }

    public void remove(String path) {
        mDatas.remove(path);
    }

    public void clearDatas() {
        mDatas.clear();
    }
}
