/*
 * Mirrors the search response that Gson parses: a page number and an array of foods, each food
 * with its serving units. Only public fields and toString are defined, so the JSON keys map to the
 * field names.
 */
package com.calrerix.eatertime.model;

import java.util.Arrays;

public class SearchBean {
    public int page;
    public FoodInfo[] foods;


    @Override
    public String toString() {
        return "SearchBean{" +
                "page=" + page +
                ", foods=" + Arrays.toString(foods) +
                '}';
    }

    public static class UnitInfo {
        public String unitname;
        public float weight;
        /**
         * The weight that FoodRecord.getTotalCal multiplies with calories; it is copied into each
         * new record.
         */
        public float eat_weight;

        @Override
        public String toString() {
            return "UnitInfo{" +
                    "unitname='" + unitname + '\'' +
                    ", weight=" + weight +
                    ", eat_weight=" + eat_weight +
                    '}';
        }
    }

    public static class FoodInfo {
        public int id;
        public String name;
        public String pic;
        public String desc;
        public int cal;
        /**
         * The dialog shows one row per entry here, in this order.
         */
        public UnitInfo[] units;

        @Override
        public String toString() {
            return "FoodInfo{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", pic='" + pic + '\'' +
                    ", desc='" + desc + '\'' +
                    ", cal=" + cal +
                    ", units=" + Arrays.toString(units) +
                    '}';
        }
    }


}
