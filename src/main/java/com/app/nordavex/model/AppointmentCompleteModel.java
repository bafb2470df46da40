/*
 * Serializable appointment summary with type, play date, course name, joined-user text and a
 * hasCommented flag.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class AppointmentCompleteModel implements Serializable {
    public int id;
    public String typeName;
    public String type;
    public String joinedUserDesc;
    public String playDate;
    public String courceName;
    public boolean hasCommented;
}
