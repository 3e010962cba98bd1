/*
 * Describes one daily reminder slot as public int fields fixed by the constructor.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * A reminder slot: startTime and endTime as HHmm (750 is 07:50), dkOrLk 1 for arrival, else leave.
 */
public class RemindTime {
    public int startTime;
    public int endTime;
    /**
     * Only the value 1 marks arrival; any other value marks leave.
     */
    public int dkOrLk;

    public RemindTime(int startTime, int endTime, int dkOrLk) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.dkOrLk = dkOrLk;
    }
}
