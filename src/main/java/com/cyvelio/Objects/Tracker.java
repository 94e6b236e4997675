package com.cyvelio.Objects;

/**
 * One tracker entry of a user. Weight is in kg and height in cm (0 for a type 0 entry); date is
 * the yyyy-MM-dd text the entry was made for.
 */
public class Tracker {

    int id, userid, trackertype;
    Double weight, height;
    String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getTrackertype() {
        return trackertype;
    }

    public void setTrackertype(int trackertype) {
        this.trackertype = trackertype;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
