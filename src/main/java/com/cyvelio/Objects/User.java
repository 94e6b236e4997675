/*
 * Plain data holder for one stored user: photo bitmap, first and last name, weight, height and
 * three int fields for age, gender and activity type. It can be filled field by field through the
 * no-argument constructor and setters. The id constructor creates a marker object. The full
 * constructor sets every field except the id.
 */
package com.cyvelio.Objects;

import android.graphics.Bitmap;

/**
 * One stored user. Weight is in kg and height in cm; b is the photo, or null when none is saved.
 */
public class User {

    int id;
    Bitmap b;
    String firstName, lastName;
    /**
     * Boxed, so these stay null until set; unboxing a null getter result would throw
     * NullPointerException.
     */
    Double weight, height;
    int age, gender, activityType;

    public User() {
    }

    // An id of -1 marks the list's ad placeholder.
    public User(int id) {
        this.id = id;
    }

    /**
     * Leaves id at its default 0; setId assigns it.
     */
    public User(Bitmap b, String firstName, String lastName, Double weight, Double height, int age, int gender, int activityType) {
        this.b = b;
        this.firstName = firstName;
        this.lastName = lastName;
        this.weight = weight;
        this.height = height;
        this.age = age;
        this.gender = gender;
        this.activityType = activityType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getB() {
        return b;
    }

    public void setB(Bitmap b) {
        this.b = b;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }
}
