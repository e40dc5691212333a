/*
 * Holds one nullable session id.
 */
package com.code.youpos.common.bean

/** 登录返回的用户信息 */
class UserBaseInfo {
    var sessionId: String? = null
}
