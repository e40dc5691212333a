/*
 * Six nullable text fields of a recognized ID card, all null until set.
 */
package com.code.youpos.common.bean

/** 身份证识别结果；fileUpload 时 id 为文件编号 */
class IdCardInfo {
    var id: String? = null
    var name: String? = null
    var idNo: String? = null
    var address: String? = null
    var validBegin: String? = null
    var validEnd: String? = null
}
