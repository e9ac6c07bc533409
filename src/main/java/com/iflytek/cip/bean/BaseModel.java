/*
 * Empty model class that declares no fields, constructors or methods of its own.
 */
package com.iflytek.cip.bean;

public class BaseModel {
}
