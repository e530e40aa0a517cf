/*
 * Holds one filter group as a single string list; it starts empty, so getList is non-null until
 * setList replaces the list.
 */
package com.telnovan.sale.db.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName Parent
 * @Description 规格筛选的一组，第0项为组名，其后为可选值
 */
public class Parent {
    private List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
