package com.code.youpos.common.bean

/** 证件过期信息：auditOperation "0" 审核中，"2" 审核不通过 */
class ExpirseInfo {
    var auditOperation: String? = null
    var auditOpinion = ""
    var remainingDays = "0"
}
