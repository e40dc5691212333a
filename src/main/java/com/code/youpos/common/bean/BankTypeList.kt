/*
 * Wraps a nullable list of BankType, which stays null until set.
 */
package com.code.youpos.common.bean

class BankTypeList {
    var bankList: List<BankType>? = null
}
