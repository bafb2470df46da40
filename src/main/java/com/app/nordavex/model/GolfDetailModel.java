/*
 * Pairs one GolfModel detail with its list of GolfImageModel images.
 */
package com.app.nordavex.model;

import java.io.Serializable;
import java.util.List;

public class GolfDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public GolfModel detail;
    public List<GolfImageModel> images;
}
