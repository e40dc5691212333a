package com.code.youpos.common.bean

/** 待提交的图片；img 为空的是“添加”占位项 */
data class IntoNetImage(val type: String?, val img: String?, val id: String? = null)
