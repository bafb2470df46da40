package com.app.nordavex.model;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Person> {

    /**
     * Equal letters give 0; '@' sorts first and '#' last; other values compare as strings.
     * getSortletter must not return null, or this throws.
     */
    public int compare(Person o1, Person o2) {
        if (o1.getSortletter().equals(o2.getSortletter())) {
            return 0;
        } else if (o1.getSortletter().equals("@") || o2.getSortletter().equals("#")) {
            return -1;
        } else if (o1.getSortletter().equals("#") || o2.getSortletter().equals("@")) {
            return 1;
        } else {
            return o1.getSortletter().compareTo(o2.getSortletter());
        }
    }

}
