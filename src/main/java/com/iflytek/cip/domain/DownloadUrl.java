/*
 * A Serializable record with three public string fields and no methods; the fields start as null.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 已下载（或正在下载）的文件：页面里的文件id、下载地址、保存的文件名
 */
public class DownloadUrl implements Serializable {

    private static final long serialVersionUID = 1L;

    public String urlId;
    public String downloadUrl;
    public String fileName;
}
