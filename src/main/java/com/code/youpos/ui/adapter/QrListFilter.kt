/*
 * Lets callers decide, per ErWeiList item and its selected flag, whether it is accepted.
 */
package com.code.youpos.ui.adapter

import com.code.youpos.common.bean.ErWeiList

interface QrListFilter {
    fun accept(value: ErWeiList, selected: Boolean): Boolean
}
