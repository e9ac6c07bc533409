/*
 * Serializable data holder with six String fields and two double fields, each exposed through a
 * plain getter and setter, plus a toString that lists them all. It has no logic or validation, so
 * every value is stored exactly as given.
 */
package com.iflytek.cip.customview;

import java.io.Serializable;

public class MedicalMarker implements Serializable {
    private String ZTS;
    private double SZJD;
    private String LXDH;
    private String DZMS;
    private String MC;
    private double SZWD;
    private String uid;
    private String _index;

    public String getZTS() {
        return ZTS;
    }

    public void setZTS(String ZTS) {
        this.ZTS = ZTS;
    }

    public double getSZJD() {
        return SZJD;
    }

    public void setSZJD(double SZJD) {
        this.SZJD = SZJD;
    }

    public String getLXDH() {
        return LXDH;
    }

    public void setLXDH(String LXDH) {
        this.LXDH = LXDH;
    }

    public String getDZMS() {
        return DZMS;
    }

    public void setDZMS(String DZMS) {
        this.DZMS = DZMS;
    }

    public String getMC() {
        return MC;
    }

    public void setMC(String MC) {
        this.MC = MC;
    }

    public double getSZWD() {
        return SZWD;
    }

    public void setSZWD(double SZWD) {
        this.SZWD = SZWD;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String get_index() {
        return _index;
    }

    public void set_index(String _index) {
        this._index = _index;
    }

    @Override
    public String toString() {
        // Wraps every value in single quotes, doubles included, so an SZJD of 117.2 prints as
        // SZJD='117.2' and a null string prints as 'null'.
        return "MedicalMarker{" +
                "ZTS='" + ZTS + '\'' +
                ", SZJD='" + SZJD + '\'' +
                ", LXDH='" + LXDH + '\'' +
                ", DZMS='" + DZMS + '\'' +
                ", MC='" + MC + '\'' +
                ", SZWD='" + SZWD + '\'' +
                ", uid='" + uid + '\'' +
                ", _index='" + _index + '\'' +
                '}';
    }
}
