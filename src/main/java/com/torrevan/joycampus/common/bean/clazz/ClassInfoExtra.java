/*
 * Pairs a class with the receipt count for one notice, as plain getters and setters.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * A class with the number of receipts of one notice: num of count babies.
 */
public class ClassInfoExtra {
    private String classID;
    private String className;
    private int count;
    /**
     * Receipts so far, read against count; for example num 12 with count 30 means 12 of 30 babies.
     */
    private int num;

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
