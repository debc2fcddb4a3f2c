/*
 * Serializable home-page item: start and end location, price, pricing method and two company
 * names, all as strings.
 */
package com.selrarix.DCBDriver.bean;

import java.io.Serializable;

public class HomeBean implements Serializable {
    public String endLocation;
    public String price;
    public String priceMethod;
    public String sendgoodscompany;
    public String setcarcompany;
    public String startLocation;
}
