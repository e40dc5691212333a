/*
 * Wraps one token string, empty by default; ApiRequester.requestToken delivers it.
 */
package com.code.youpos.common.bean

class Token {
    var token = ""
}
