package com.code.youpos.common.bean

class ProgressInformation {
    var auditOperation: String? = null
    var auditOpinion: String? = null
}
