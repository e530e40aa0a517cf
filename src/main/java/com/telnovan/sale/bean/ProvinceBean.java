/*
 * Three-level region data: a province has a name and a list of cities, and each city has a name
 * and a list of area names. The public fields are the ones Gson fills by name.
 */
package com.telnovan.sale.bean;

import java.util.List;

/**
 * @ClassName ProvinceBean
 * @Description 省市区三级数据，由Gson从assets的json解析
 */
public class ProvinceBean {
    public String name;
    public List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /*选择器以toString显示省名*/
    @Override
    public String toString() {
        return name;
    }

    public static class CityBean {
        public String name;
        public List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
