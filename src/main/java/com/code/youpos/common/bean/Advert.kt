package com.code.youpos.common.bean

/** 首页轮播图：fileType 2 不展示，按 fileNum 排序，filePath 为图片地址 */
class Advert {
    var fileType = 0
    var fileNum = 0
    var filePath: String? = null
}
