/*
 * Serializable industry entry that can nest under a parent by parentId and carries an isCheck
 * selection flag.
 */
package com.app.nordavex.model;

import java.io.Serializable;

/**
 * 实体对象
 */
public class IndustryModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String name;
    public int parentId;// 父类ID
    public String status;
    public boolean isCheck;
}
