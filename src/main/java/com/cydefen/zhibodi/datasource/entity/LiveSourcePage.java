package com.cydefen.zhibodi.datasource.entity;

public class LiveSourcePage {


}
