/*
 * One nullable status code, kept as text rather than as a number.
 */
package com.code.youpos.common.bean

class PayStatusBean {
    // "1" 已开通
    var unionPayStatus: String? = null
}
