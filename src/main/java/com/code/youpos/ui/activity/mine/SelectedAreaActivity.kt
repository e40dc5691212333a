package com.code.youpos.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.code.youpos.R
import com.code.youpos.common.bean.Area
import com.code.youpos.ui.activity.PlainActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Picks a province, then one of its cities, from assets/areas.json. Returns type "1",
 * selectedProvince and selectedCity.
 */
class SelectedAreaActivity : PlainActivity("选择省市", R.layout.activity_picker) {
    private lateinit var provinces: JSONArray
    private var province: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        provinces = JSONArray(assets.open("areas.json").bufferedReader().use { it.readText() })
        findViewById<ListView>(R.id.list).setOnItemClickListener { _, _, position, _ -> pick(position) }
        show(provinces)
    }

    private fun show(items: JSONArray) {
        findViewById<ListView>(R.id.list).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            List(items.length()) { items.getJSONObject(it).getString("name") })
    }

    private fun pick(position: Int) {
        val chosen = province
        if (chosen == null) {
            province = provinces.getJSONObject(position).also { show(it.getJSONArray("cities")) }
            return
        }
        setResult(RESULT_OK, Intent().putExtra("type", "1").putExtra("selectedProvince", area(chosen))
            .putExtra("selectedCity", area(chosen.getJSONArray("cities").getJSONObject(position))))
        finish()
    }

    private fun area(item: JSONObject) = Area().apply {
        cityName = item.getString("name")
        cityCode = item.getString("code")
    }

    // back from the cities shows the provinces again
    override fun onBackPressed() {
        if (province == null) return super.onBackPressed()
        province = null
        show(provinces)
    }
}
