package com.cydefen.zhibodi.datasource.entity;

/**
 * The hot-match list: the same fields as a paging answer.
 */
public class HomeHot extends HomeCategoryPaging {
}
