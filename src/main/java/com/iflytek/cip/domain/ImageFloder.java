/*
 * A PhotoTypeBean whose typeId is set from dir.
 */
package com.iflytek.cip.domain;

/**
 * 图片文件夹：弹框里显示文件夹名，选中后按 dir 列出其中的图片
 */
public class ImageFloder extends PhotoTypeBean {

    /** 文件夹的绝对路径 */
    private String dir;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        setTypeId(dir);
    }

    /** 传入路径时只显示最后一级文件夹名 */
    @Override
    public void setName(String name) {
        // For example, /sdcard/DCIM/Camera gives Camera; a name with no '/' stays whole because
        // lastIndexOf returns -1.
        super.setName(name == null ? null : name.substring(name.lastIndexOf('/') + 1));
    }
}
