package com.iflytek.cip.dao;

/**
 * 服务配置。ServicesActivity只声明了这个类型的字段，从不创建、调用；
 * 用户定制的服务由LocalServiceDao保存。
 */
public class ServiceConfigDao {
}
