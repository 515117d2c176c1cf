/*
 * Serializable holder of a type, amount, two ids and a calorie count.
 */
package com.calrerix.eatertime.model;

import java.io.Serializable;

public class MainPageUpBean implements Serializable {
    public int type;
    public float amount;
    public long id;
    public String uid;
    public int cal;


}
