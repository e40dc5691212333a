/*
 * A card's account number and bank name, both empty by default, plus an int settlement flag.
 */
package com.code.youpos.common.bean

class QueryBankCard {
    var isDefaultPosSettle = 0
    var bankAccountNo = ""
    var bankName = ""
}
