/*
 * Process-wide store of pending images in two lists. The main list is reached through the methods
 * or through the live list that getList() returns, and OCRList is public. clear() empties both
 * lists, and each other method touches only one of them.
 */
package com.code.youpos.common.bean

/** 待提交图片的暂存区 */
object ImageContainer {
    private val list = mutableListOf<IntoNetImage>()
    val OCRList = mutableListOf<IntoOCRNetImage>()

    fun exist(type: String) = list.any { it.type == type }

    fun adds(img: IntoNetImage) {
        list.add(img)
    }

    // 按值匹配（IntoNetImage 是 data class）
    fun remove(img: IntoNetImage) {
        list.remove(img)
    }

    fun getList(): MutableList<IntoNetImage> = list

    fun addOCR(img: IntoOCRNetImage) {
        OCRList.add(img)
    }

    fun clear() {
        list.clear()
        OCRList.clear()
    }
}
