/*
 * Shows the sales slip image for one transaction. onCreate reads the SingleTransactionInfo passed
 * under "transInfo", asks the server for the sales page by id, rrn and transDate, and decodes the
 * returned image into the view.
 */
package com.code.youpos.ui.activity.trans

import android.os.Bundle
import android.widget.ImageView
import com.code.youpos.R
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.SingleTransactionInfo
import com.code.youpos.common.bean.TransTicket
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks

class SalesTipActivity : BaseActivity() {

    private var transactionInfo: SingleTransactionInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_tip)

        // Uses !! and an unchecked cast, so this screen must be started with a
        // SingleTransactionInfo under "transInfo".
        transactionInfo = intent.extras!!.get("transInfo") as SingleTransactionInfo

        sendRequest(NetWorks.salePageSel(mapOf(
                "transId" to transactionInfo?.id,
                "rrn" to transactionInfo?.rrn,
                "transDate" to transactionInfo?.transDate
        ),object:CommDataObserver<TransTicket>(this){
            override fun onSuccess(ticket: TransTicket?) {
                // The image arrives as a Base64 string in salePageImg and is decoded straight into
                // the displayed bitmap.
                findViewById<ImageView>(R.id.iv_image).setImageBitmap(Base64Image.decode(ticket?.salePageImg))
            }
        })
        )

    }
}
