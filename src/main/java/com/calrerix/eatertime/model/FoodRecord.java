/*
 * Stores one eaten food entry as a Sugar ORM record, with helpers that compute its calories, sort
 * the current hour into a meal, format dates and load today's entries. equals and hashCode use
 * only the pair of food id and unit name. That lets list lookups find an entry from just those two
 * values.
 */
package com.calrerix.eatertime.model;

import com.orm.SugarRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodRecord extends SugarRecord<FoodRecord> {


    /**
     * Food id; together with unit it forms the record's identity.
     */
    public long fid;
    public String name;
    public int cal;
    public String unit;
    public float eat_weight;
    public float amount;
    public String date;
    public int type;


    public final static int TYPE_BREAKFAST = 0;
    public final static int TYPE_LUNCH = 1;
    public final static int TYPE_SUPPER = 2;
    public final static int TYPE_OTHER = 3;
    public FoodRecord() {

    }

    /**
     * Sets only the identity fields, which is enough for the record to serve as a lookup key with
     * indexOf.
     */
    public FoodRecord(int id, String unitname) {
        fid = id;
        unit = unitname;
    }



    /**
     * Example: cal 200, eat_weight 50 and amount 2 give 200 * 50 * 2 / 100 = 200.
     */
    public float getTotalCal() {
        return cal * eat_weight * amount / 100F;
    }

    /**
     * Hours 7 to 10 are breakfast, 12 and 13 are lunch, and 17 to 19 are supper; every other hour,
     * including 11 and 14 to 16, is other.
     */
    public static int getCurrentType(){
        int hour = new Date().getHours();
        if(hour > 6 && hour < 11){
            return TYPE_BREAKFAST;
        }else if(hour > 11 && hour < 14){
            return TYPE_LUNCH;
        }else if(hour > 16 && hour < 20){
            return TYPE_SUPPER;
        }else{
            return TYPE_OTHER;
        }
    }

    /**
     * Produces an eight-digit year, month, day string, the form that is compared against the date
     * field.
     */
    public static String getDate(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    public static String getToday(){
        return getDate(new Date());
    }


    /**
     * Loads every stored record and keeps those whose date string equals today's; records with a
     * null date never match.
     */
    public static List<FoodRecord> getTodayRecord(){
        List<FoodRecord> foodRecords = FoodRecord.listAll(FoodRecord.class);
        List<FoodRecord> todayRecords = new ArrayList<>();
        String today = getToday();
        for(FoodRecord record:foodRecords){
            if(today.equals(record.date)){
                todayRecords.add(record);
            }
        }
        return todayRecords;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FoodRecord that = (FoodRecord) o;

        if (fid != that.fid) return false;
        return !(unit != null ? !unit.equals(that.unit) : that.unit != null);

    }

    @Override
    public int hashCode() {
        int result = (int) (fid ^ (fid >>> 32));
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FoodRecord{" +
                "id=" + fid +
                ", name='" + name + '\'' +
                ", cal=" + cal +
                ", unit='" + unit + '\'' +
                ", eat_weight=" + eat_weight +
                ", amount=" + amount +
                ", date='" + date + '\'' +
                ", type=" + type +
                '}';
    }
}
