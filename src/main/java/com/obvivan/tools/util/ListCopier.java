/*
 * Makes a shallow copy: a new ArrayList holding the same element references in the source's
 * iteration order. Adding or removing items in one list does not change the other.
 */
package com.obvivan.tools.util;

import java.util.ArrayList;
import java.util.List;

/**
 * list复制工具类
 */
public class ListCopier<T> {

    /**
     * 用户传入一个泛型为T的List，返回这个List的副本
     * @param list 要复制的list
     * @return 复制后的list
     */
    public List<T> copyList(List<T> list) {
        List<T> result = new ArrayList<T>();
        for (T t : list) {
            result.add(t);
        }
        return result;
    }
}
