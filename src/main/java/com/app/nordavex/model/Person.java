package com.app.nordavex.model;

/**
 * An entry sorted by PinyinComparator: sortletter is its index letter, "@" or "#".
 */
public class Person {
    public String sortletter;

    public String getSortletter() {
        return sortletter;
    }
}
