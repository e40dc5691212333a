package com.code.youpos.ui.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.code.youpos.common.bean.IntoNetImage

/** 上传照片列表：img 为空的一项是“添加”格（点它回调 onAdd），其余显示照片（Base64）和右上角删除键（onDelete） */
class UploadImageAdapter : RecyclerView.Adapter<UploadImageAdapter.Holder>() {
    private var images: List<IntoNetImage> = emptyList()
    private var listener: OnPicOprateListener? = null

    interface OnPicOprateListener {
        fun onDelete(image: IntoNetImage)
        fun onAdd(image: IntoNetImage)
    }

    class Holder(val root: FrameLayout, val image: ImageView, val add: TextView, val delete: TextView) : RecyclerView.ViewHolder(root)

    fun setOnPicOprateListener(listener: OnPicOprateListener?) {
        this.listener = listener
    }

    fun updateImages(images: MutableList<IntoNetImage>) {
        this.images = ArrayList(images)
        notifyDataSetChanged()
    }

    override fun getItemCount() = images.size

    private fun label(context: Context, text: String, color: Int) = TextView(context).apply {
        this.text = text
        textSize = 16f
        setTextColor(color)
        setPadding(16, 4, 16, 4)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val size = (90 * context.resources.displayMetrics.density).toInt()
        val root = FrameLayout(context)
        root.layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(8, 8, 8, 8) }
        root.setBackgroundColor(Color.parseColor("#EEEEEE"))
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        root.addView(image)
        val add = label(context, "+ 添加照片", Color.DKGRAY)
        root.addView(add, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        val delete = label(context, "×", Color.WHITE)
        delete.setBackgroundColor(Color.parseColor("#99000000"))
        root.addView(delete, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END))
        return Holder(root, image, add, delete)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = images[position]
        val isAdd = item.img.isNullOrEmpty()
        holder.add.visibility = if (isAdd) View.VISIBLE else View.GONE
        holder.delete.visibility = if (isAdd) View.GONE else View.VISIBLE
        holder.image.setImageBitmap(if (isAdd) null else Base64.decode(item.img, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) })
        holder.root.setOnClickListener(if (isAdd) View.OnClickListener { listener?.onAdd(item) } else null)
        holder.delete.setOnClickListener { listener?.onDelete(item) }
    }
}
