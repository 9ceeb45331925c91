/*
 * An id and a name, nothing more; a plain holder.
 */
package com.mobile.cloudcubic.home.project.change.entity;

/**
 * One change type.
 */
public class ChangeType {
    public int id;
    public String name;
}
