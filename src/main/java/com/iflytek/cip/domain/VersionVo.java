/*
 * Read-only result of a version check: package name, version, description and download address as
 * strings, plus two flags that stay false when not set.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 版本检测结果（应用安装包或页面包）
 */
public class VersionVo implements Serializable {

    private String upkName;
    private String upkVersion;
    private String upkDescripton;
    private String downloadUrl;
    private boolean update;
    private boolean updateForce;

    public String getUpkName() {
        return upkName;
    }

    public String getUpkVersion() {
        return upkVersion;
    }

    public String getUpkDescripton() {
        return upkDescripton;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isUpdateForce() {
        return updateForce;
    }
}
