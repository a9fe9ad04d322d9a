package com.sina.show.activity.adapter;

/**
 * 首页分类主播格子的类型(HomePageListAdapter 按分类存放, 尚无实现)
 */
public class HomePageGridAdapter {
}
