package com.cydefen.zhibodi.datasource.entity;

/**
 * A competition's news list: the same fields as a news-list answer.
 */
public class NewsContent extends NewsList {
}
