/*
 * Orders Advert items by ascending fileNum, the order the home banner displays them in.
 */
package com.code.youpos.ui.fragment

import com.code.youpos.common.bean.Advert

internal object AdvertOrderComparator : Comparator<Advert> {

    override fun compare(o1: Advert, o2: Advert): Int {
        return o1.fileNum.compareTo(o2.fileNum)
    }

}
