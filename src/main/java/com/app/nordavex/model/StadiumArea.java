package com.app.nordavex.model;

import java.io.Serializable;
import java.util.List;

/**
 * 球场区域model
 */
public class StadiumArea implements Serializable{
    private static final long serialVersionUID = 1L;
    public FieldRegion internal;//国内主题
    public FieldRegion external;//国外主题
    public int count;//区域总数

    /**
     * Holds a count and a list of the nested CityModel, not com.app.nordavex.model.CityModel.
     */
    public static class FieldRegion implements Serializable {
        private static final long serialVersionUID = 1L;

        public int count;
        public List<CityModel> citys;
    }

    /**
     * Inside this file the name CityModel refers to this class. Here totalCount and type are ints.
     */
    public static class CityModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String name;
        public String code;//城市国别 区域主题码
        public int totalCount;//球场数量
        public int type;//国内国外类型
    }
}
