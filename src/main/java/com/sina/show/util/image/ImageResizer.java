package com.sina.show.util.image;

/**
 * 图片缩放加载器(首页列表只持有它的引用)
 */
public class ImageResizer {
}
