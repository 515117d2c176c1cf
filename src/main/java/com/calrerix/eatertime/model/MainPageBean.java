/*
 * Holds the fields of one main page item with no behaviour of its own.
 */
package com.calrerix.eatertime.model;

public class MainPageBean {
    public int star;
    public String pic;
    public String action;
    public String desc;
    public String url;
    public String dish;


}
