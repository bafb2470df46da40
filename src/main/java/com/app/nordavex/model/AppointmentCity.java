/*
 * Pairs two CityModel lists, all and hot, in one serializable object.
 */
package com.app.nordavex.model;

import java.io.Serializable;
import java.util.List;

public class AppointmentCity implements Serializable{
    private static final long serialVersionUID = 1L;
    public List<CityModel> all;
    public List<CityModel> hot;
}
