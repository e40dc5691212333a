/*
 * One balance as text, starting at "0.00" until set.
 */
package com.code.youpos.common.bean

class QueryAccountWallet {
    var posT1Wallet = "0.00"
}
