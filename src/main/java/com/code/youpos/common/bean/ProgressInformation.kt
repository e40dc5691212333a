/*
 * Open base class with two nullable audit texts; ExpirseInfo extends it.
 */
package com.code.youpos.common.bean

open class ProgressInformation {
    var auditOperation: String? = null
    var auditOpinion: String? = null
}
