/*
 * Two nullable texts: an on/off flag and a time range.
 */
package com.code.youpos.common.bean

class SwitchFlag {
    // "0" 提现关闭
    var switchFlag: String? = null
    // 形如 "9:00-17:30"
    var withdrawTimeRange: String? = null
}
