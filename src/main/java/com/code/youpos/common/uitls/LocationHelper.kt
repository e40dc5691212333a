package com.code.youpos.common.uitls

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.code.youpos.common.base.NorroVanApplication

/**
 * Locates the device as soon as it is made, until stop(). A fix's city is also kept for the
 * logged-in user (prefs "<user>city", shown on the "mine" page).
 */
class LocationHelper(context: Context, listener: LocationListener) {
    interface LocationListener {
        fun onReceiveLocation(location: BDLocation?)
    }

    private val client = LocationClient(context)

    init {
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                val city = location?.city
                if (!city.isNullOrEmpty()) {
                    val prefs = NorroVanApplication.sharedPrefs
                    prefs.putString(EncryptUtil.decrypt(prefs.getString("user_names", "")) + "city", city)
                }
                listener.onReceiveLocation(location)
            }
        })
        client.start()
    }

    fun stop() = client.stop()
}
