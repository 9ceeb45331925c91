/*
 * A mutable key and value pair. The empty constructor leaves both null for the setters, the other
 * sets both at once, and value is an Object so any parameter type fits.
 */
package com.mobile.cloudcubic.entity;

/**
 * One key and value of a request's parameter map (see BaseActivity.put and mapParameter).
 */
public class MapParameter {

    private String key;
    private Object value;

    public MapParameter() {
    }

    public MapParameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
