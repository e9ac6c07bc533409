/*
 * Stand-in for Baidu's location SDK (com.baidu.location.Address): the parts of a fix's address.
 */
package com.baidu.location;

public final class Address {

    public final String address;
    public final String province;
    public final String city;
    public final String district;

    public Address(String address, String province, String city, String district) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
