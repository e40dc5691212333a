/*
 * A serializable pair of city name and city code.
 */
package com.code.youpos.common.bean

import java.io.Serializable

class Area : Serializable {
    var cityName: String? = null
    var cityCode: String? = null
}
