/*
 * Serializable interest entry with id, name, key, code and interest text.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class InterestModel implements Serializable{
    public int id;
    public String name;
    public String key;
    public String code;
    public String interest;
}
