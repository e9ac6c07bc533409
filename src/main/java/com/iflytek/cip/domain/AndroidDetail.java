/*
 * Describes one third-party service: where to reach it, what to download and launch, and what
 * authorisation it needs. Every field is a string that starts as empty, so a fresh instance
 * returns "" rather than null from each getter. serviceId is the primary key of THIRD_SERVICE, so
 * each service has one row.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 第三方服务详情（路由参数 url= 后的JSON）；下载安装过的服务按serviceId保存在本地
 */
@Entity(table = "THIRD_SERVICE")
public class AndroidDetail {

    // 第三方服务id
    @Column(pk = true)
    private String serviceId = "";

    // 服务列表中的服务id（点击统计）
    @Column
    private String id = "";

    // 服务名称（页面标题）
    @Column
    private String serviceName = "";

    // 服务版本，与本地保存的不同时重新下载
    @Column
    private String serviceVersion = "";

    // 服务地址：html的网址，h5zip、app的下载地址
    @Column
    private String serviceAddr = "";

    // 下载包类型：1 插件apk，2 页面zip
    @Column
    private String serviceAddrType = "";

    // 下载保存的文件名
    @Column
    private String installPackageName = "";

    // 原生服务的包名
    @Column
    private String packageName = "";

    // 启动页：原生服务的Activity类名，页面服务解压后的相对路径
    @Column
    private String startPage = "";

    // 鉴权：2 需登录，3 需实名
    @Column
    private String authType = "";

    // 是否显示标题栏
    @Column
    private String isAddHeader = "";

    // 服务接入方式
    @Column
    private String serviceJoinType = "";

    public String getServiceId() {
        return serviceId;
    }

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public String getServiceAddr() {
        return serviceAddr;
    }

    /**
     * Kept as a string code, so any comparison is by text, e.g. "1" rather than the number 1.
     */
    public String getServiceAddrType() {
        return serviceAddrType;
    }

    public String getInstallPackageName() {
        return installPackageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStartPage() {
        return startPage;
    }

    public String getAuthType() {
        return authType;
    }

    public String getIsAddHeader() {
        return isAddHeader;
    }

    public String getServiceJoinType() {
        return serviceJoinType;
    }
}
