/*
 * Holds one student's id, name, photo and online flag, with identity based only on the id.
 */
package com.rentevio.core;

/**
 * 学生对象
 */
public class Student {
    private String uid;
    private String name;
    private String photo;
    private boolean online;

    public Student(String uid, String name, String photo) {
        this.uid = uid;
        this.name = name;
        this.photo = photo;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Student) {
            // Equality and hashCode both use only uid, so the same student with a different name
            // or online flag counts as equal. uid must not be null.
            return uid.equals(((Student) o).uid);
        }
        return super.equals(o);
    }

    public String getId() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    /**
     * Not set by the constructor, so a new Student reports offline until setOnline(true).
     */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
