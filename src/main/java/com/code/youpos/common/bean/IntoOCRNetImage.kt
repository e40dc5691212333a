/*
 * A required type and an optional id, compared by value as a data class.
 */
package com.code.youpos.common.bean

data class IntoOCRNetImage(val type: String, val id: String?)
