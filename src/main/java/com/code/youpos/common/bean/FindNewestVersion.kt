/*
 * Update details whose text fields start empty and whose needUpgrade starts at zero.
 */
package com.code.youpos.common.bean

/** 新版本信息：needUpgrade 1 提示，2 立即升级 */
class FindNewestVersion {
    var filePath = ""
    var fileName = ""
    var upgradeDescription = ""
    var fileVersion = ""
    var needUpgrade = 0
}
