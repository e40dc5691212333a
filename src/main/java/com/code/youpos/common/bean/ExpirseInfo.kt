/*
 * Adds a remaining-days text, "0" by default, to the audit fields of ProgressInformation.
 */
package com.code.youpos.common.bean

/** 证件过期信息：auditOperation "0" 审核中，"2" 审核不通过；首条也是"我的"页审核进度 */
class ExpirseInfo : ProgressInformation() {
    var remainingDays = "0"
}
