/*
 * One nullable text holding an encoded image; Base64Image.decode can turn it into a Bitmap.
 */
package com.code.youpos.common.bean

class TransTicket {
    // Base64 图片
    var salePageImg: String? = null
}
