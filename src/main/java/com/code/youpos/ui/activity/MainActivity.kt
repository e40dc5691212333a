package com.code.youpos.ui.activity

import android.os.Bundle
import android.view.View
import com.code.youpos.R
import com.code.youpos.common.base.AppConfig
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.core.utils.AppUtils
import com.code.youpos.lib.update.model.VersionInfo
import com.code.youpos.ui.fragment.HomePageFragment
import com.code.youpos.ui.fragment.MineFragment
import com.code.youpos.ui.fragment.WalletFragment

/**
 * The home screen: home page, wallet and "mine" as tabs. Offers the optional update the login
 * or lock screen found.
 */
class MainActivity : BaseActivity() {
    private val pages = listOf(HomePageFragment(), WalletFragment(), MineFragment())
    private val tabs by lazy { listOf<View>(findViewById(R.id.tab_home), findViewById(R.id.tab_wallet), findViewById(R.id.tab_mine)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { showTab(i) } }
        showTab(0)
        if (intent.getBooleanExtra("isServiceUpdate", false)) offerUpdate()
    }

    // Only the open tab's fragment is resumed, so only it loads its data.
    private fun showTab(index: Int) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        supportFragmentManager.beginTransaction().replace(R.id.main_content, pages[index]).commit()
    }

    private fun offerUpdate() {
        val info = VersionInfo(intent.getStringExtra("download_url"))
        info.savePath = AppConfig.apkDir + intent.getStringExtra("name")
        info.description = intent.getStringExtra("version_desc")
        info.versionNo = intent.getStringExtra("version_no")
        DialogUtils.showUpdateDialog(this, info, false, !AppUtils.isWifiConnected(this))
    }
}
