/*
 * Shared network calls that adapt the NetWorks observer callbacks to the app's ResultCallback.
 * Each request builds a CommDataObserver subclass, and a successful request passes the parsed bean
 * to onSuccess. A failure can be a server error envelope or a thrown error. Either kind first runs
 * the observer's own handling through super, then reports onFailure with isShowErrorView true and
 * the message, or an empty string when the message is null.
 */
package com.code.youpos.common.uitls

import android.content.Context
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.MerchantInformation
import com.code.youpos.common.bean.Token
import com.code.youpos.common.callback.ResultCallback
import com.code.youpos.core.utils.Config
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks

/**
 * Requests several screens share; the result goes to a ResultCallback.
 */
object ApiRequester {
    /**
     * Lets Java callers write ApiRequester.getInstance(), which returns this object.
     */
    @JvmStatic
    fun getInstance() = this

    /** A one-use token of the given type (GetToken); onSuccess receives the Token. */
    fun requestToken(context: Context?, tokenType: String, callback: ResultCallback) {
        NetWorks.GetToken(hashMapOf("tokenType" to tokenType), object : CommDataObserver<Token>(context) {
            override fun onSuccess(token: Token) = callback.onSuccess(token)

            override fun onErrorOprate(data: CommonData) {
                super.onErrorOprate(data)
                callback.onFailure(true, data.message ?: "")
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                callback.onFailure(true, e.message ?: "")
            }
        })
    }

    /** Loads the merchant's record into Config.merchantInformation, then calls onSuccess with it. */
    fun loadMerchantInfo(context: Context?, callback: ResultCallback) {
        NetWorks.Information(null, object : CommDataObserver<MerchantInformation>(context, false) {
            override fun onSuccess(info: MerchantInformation) {
                // Stored before the callback runs, so code inside onSuccess already sees the new
                // record in Config.
                Config.merchantInformation = info
                callback.onSuccess(info)
            }

            override fun onErrorOprate(data: CommonData) {
                super.onErrorOprate(data)
                callback.onFailure(true, data.message ?: "")
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                callback.onFailure(true, e.message ?: "")
            }
        })
    }
}
