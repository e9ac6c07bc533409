/*
 * Empty event class that carries no data; its type alone is the signal.
 */
package com.iflytek.cip.bean.event;

public class CrossWebGoBack {
}
