/*
 * Serializable image record tied to a course by golfcourseId; isCover and status are strings.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class GolfImageModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int golfcourseId;
    public String images;
    public String isCover;
    public String status;
}
