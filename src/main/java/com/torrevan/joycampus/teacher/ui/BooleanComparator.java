/*
 * Orders SignBabyinfo items by comparing their getIsSigned() values with compareTo.
 */
package com.torrevan.joycampus.teacher.ui;

import com.torrevan.joycampus.teacher.event.SignBabyinfo;

import java.util.Comparator;

class BooleanComparator implements Comparator<SignBabyinfo> {

    @Override
    public int compare(SignBabyinfo o1, SignBabyinfo o2) {
        return o1.getIsSigned().compareTo(o2.getIsSigned());
    }

}
