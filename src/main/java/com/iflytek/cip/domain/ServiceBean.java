/*
 * A service item with id, name, icon, url and alias; only id has a getter, so the rest reach other
 * code through serialisation.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 服务项：服务接口返回、页面展示与本地定制列表保存时使用（gson序列化）
 */
public class ServiceBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String url;
    private String alias;

    public String getId() {
        return id;
    }
}
