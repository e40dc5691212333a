/*
 * Collects shop-front (door) photos from the camera or gallery, shows them as base64 thumbnails in
 * a horizontal list, and submits them with a merchant report request. Photos flow from
 * onActivityResult, through handleCameraResult for camera shots, into addThumbnail. addThumbnail
 * puts each photo both into the local doorImages list shown by doorAdapter and into the shared
 * ImageContainer that submitApplication sends. Camera output is kept in cameraUri or cameraFile
 * depending on ToolUtil.isAndroidQ(), and the result handler must read the same field launchCamera
 * set. ImageContainer is shared state outside this activity, so it is cleared on success, on back
 * press and on destroy.
 */
package com.code.youpos.ui.activity.registernew

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.code.youpos.R
import com.code.youpos.common.callback.ResultCallback
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ToolUtil
import com.code.youpos.common.uitls.FileUriHelper
import com.code.youpos.common.uitls.AppInitUtils
import com.code.youpos.common.uitls.ApiRequester
import com.code.youpos.common.uitls.MediaScanner
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.base.AppConfig
import com.code.youpos.common.bean.EnterPriseNet
import com.code.youpos.common.bean.ImageContainer
import com.code.youpos.common.bean.IntoNetImage
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.Token
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.mine.WxAliPayResultAct
import com.code.youpos.ui.activity.scan.UriPathUtils
import com.code.youpos.ui.adapter.UploadImageAdapter
import com.code.youpos.ui.view.TopView
import com.code.youpos.ui.view.dialog.BottomRecyclerDialog
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ApplyAliWxPayAct : BaseActivity() {

    // ==================== 成员变量 ====================
    /**  当前选择图片的标记，选择门头照时为 1 */
    private var pickMode: Int = 0

    /**  调用系统相机拍照 的请求码 */
    private val cameraRequestCode = 99
    /**  从相册选择 的请求码 */
    private val pickRequestCode = 100

    /**  报件信息 */
    private lateinit var intoNet: EnterPriseNet

    /**  门头适配器 */
    lateinit var doorAdapter: UploadImageAdapter
    /**  门头图片列表 */
    private var doorImages: MutableList<IntoNetImage>? = mutableListOf()

    /**  通过 Uri 方式存放拍照结果 */
    var cameraUri: Uri? = null
        /**
         * Readable from outside, but only launchCamera writes it.
         */
        private set
    /**  通过 File 方式存放拍照结果 */
    private var cameraFile: File? = null

    /**  权限检测工具（懒加载，保证只 new 一次） */
    private val checker by lazy { PermissionsChecker(this) }

    /**
     * 检查并获取相机权限
     */
    private fun checkCameraPermission() {
        // The request is made only on API 23 and up and only while CAMERA is not granted; it asks
        // for the whole checker.permissions set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 120 is what checker.handleResult later receives in
            // onRequestPermissionsResult.
            requestPermissions(checker.permissions, 120)
        }
    }

    /** 判断门头照是否已上传 */
    private fun hasValidImages(): Boolean {
        // "105" is the type code addThumbnail gives every door photo, so this passes once at least
        // one door photo has been added and not removed.
        val hasPicOf105 = ImageContainer.exist("105")
        val error = if (!hasPicOf105) {
            "请拍摄门头照照片"
        } else ""
        if (error.isNotBlank()) {
            showToast(error)
            return false
        }
        return true
    }

    /** 执行报单网络请求（封装在自身流程中） */
    private fun submitApplication() {
        // The token arrives as Any? and is cast to Token, so any other type would throw
        // ClassCastException here.
        ApiRequester.getInstance().requestToken(this, "72", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                val token = data as Token
                intoNet.token = token.token
                intoNet.imageList = ImageContainer.getList()
                val gson = Gson()
                val json = gson.toJson(intoNet)
                // Round-tripping through JSON turns intoNet into a map keyed by its serialized
                // field names; with this untyped target Gson gives numbers back as Double and
                // nested objects, such as the image list entries, as maps.
                val map = gson.fromJson(json, HashMap<String, Any>()::class.java)
                sendRequest(NetWorks.merchatReport(map, object : CommDataObserver<CommonData>(this@ApplyAliWxPayAct) {
                    override fun onSuccess(data: CommonData) {
                        // Reached only after the report call succeeds; failures are left to
                        // CommDataObserver.
                        finishApplication()
                    }
                }))
            }
        })
    }

    /** 成功完成后的后置操作 */
    private fun finishApplication() {
        // Cleared before leaving so the next visit does not start with this visit's photos.
        ImageContainer.clear()
        startActivity(Intent(this, WxAliPayResultAct::class.java))
        finish()
    }

    // ==================== 图片选择 ====================
    fun openGallery() {
        // The picked image comes back to onActivityResult under pickRequestCode.
        val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
        startActivityForResult(intent, pickRequestCode)
    }
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or gallery return is ignored.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            cameraRequestCode -> handleCameraResult(data)
            // The gallery content Uri is turned into a file path, decoded with rotation
            // correction, and passed on to addThumbnail.
            pickRequestCode -> addThumbnail(Base64Image.autoRotateBitmap(UriPathUtils.getPath(this, data?.data)))
        }
    }

    /**
     * 处理拍照完成返回结果
     */
    private fun handleCameraResult(data: Intent?) {
        // This branch must match launchCamera: on Q and up only cameraUri is set, below Q only
        // cameraFile.
        if (ToolUtil.isAndroidQ()) {
            if (cameraUri != null) handleQPhoto() else showToast("拍照保存的图片不存在")
        } else {
            val file = cameraFile
            // isFile also rejects a path the camera never wrote to.
            if (file != null && file.isFile) {
                savePhotoFromCamera()
            } else {
                showToast("拍照保存的图片不存在")
            }
        }
    }

    // --------------------------------------------------------------------
    // 【Android Q 以下】处理拍照图片
    // --------------------------------------------------------------------
    private fun savePhotoFromCamera() {
        showLoading()

        // Renaming, bounds decoding and media scanning run on a worker thread; the bitmap is built
        // and added back on the main thread.
        Thread {
            // 1. 生成新的文件名，并在相同父目录创建对应的 File
            val sdf = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
            // The name is "IMG_" plus a yyyyMMdd_HH_mm_ss timestamp plus ".jpg", so two shots in
            // the same second get the same name.
            val photoName = String.format("IMG_%s.jpg", sdf.format(Date()))
            // Same parent directory as the capture, so the rename stays inside one folder.
            val newFile = File(cameraFile?.parentFile, photoName)

            // 重命名旧的图片文件
            if (!newFile.exists()) {
                // If the new name already exists or the rename fails, cameraFile keeps its
                // original path and the later steps use that.
                if (cameraFile?.renameTo(newFile) == true) {
                    cameraFile = newFile
                }
            }

            // 2. 预解码图片尺寸
            val options = BitmapFactory.Options().apply {
                // With inJustDecodeBounds, decodeFile fills only the size fields of options and
                // allocates no pixels.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(cameraFile?.absolutePath, options)

            // 3. 通知系统扫描相册
            MediaScanner.scanFile(this, cameraFile)

            // 4. 取得文件对应的 Uri
            val uri = FileUriHelper.getUriForFile(this, cameraFile)

            // 5. 更新 UI（在主线程），然后把图片放到列表中并通知 Adapter 刷新
            runOnUiThread {
                dismissLoading()

                // 文件路径不为空时按路径加载，否则按 Uri 压缩加载
                val bmp = if (cameraFile != null) {
                    if (!cameraFile?.absolutePath.isNullOrEmpty()) {
                        Base64Image.autoRotateBitmap(cameraFile?.absolutePath)
                    } else {
                        Base64Image.ImageSizeCompress(this, uri)
                    }
                } else {
                    Base64Image.ImageSizeCompress(this, uri)
                }
                // Runs on the main thread because addThumbnail updates doorAdapter.
                addThumbnail(bmp)
            }
        }.start()
    }

    // --------------------------------------------------------------------
    // 【Android Q 及以上】处理拍照图片
    // --------------------------------------------------------------------
    private fun handleQPhoto() {
        showLoading()

        // getPathFromUri queries the ContentResolver, so it is kept off the main thread.
        Thread {
            // 1. 通过 Uri 查询图片文件路径
            val photoPath = getPathFromUri(cameraUri)
            if (photoPath == null) {
                Log.e("easyPhotos", "onCameraResultForQ() -》photo = null")
                return@Thread
            }

            // 2. 更新 UI
            runOnUiThread {
                dismissLoading()

                // photoPath 不为空时按路径加载，否则按 Uri 压缩加载
                val bmp = if (photoPath.isNotEmpty()) {
                    // An empty path, from no row or a null column, falls back to decoding straight
                    // from cameraUri.
                    Base64Image.autoRotateBitmap(photoPath)
                } else {
                    Base64Image.ImageSizeCompress(this, cameraUri)
                }
                addThumbnail(bmp)
            }
        }.start()
    }

    /**
     * 调用系统相机拍照，根据系统版本做不同的保存方式
     */
    private fun launchCamera() {
        try {
            // Q and up saves through a content Uri and older versions through a File;
            // handleCameraResult checks whichever field was set here.
            if (ToolUtil.isAndroidQ()) {
                // 通过 Uri 方式保存拍照结果
                cameraUri = ToolUtil.createCameraUri(this, cameraRequestCode)
            } else {
                // 通过 File 方式保存拍照结果
                cameraFile = ToolUtil.createCameraFile(this, cameraRequestCode)
            }
        } catch (e: Exception) {
            // Any exception while creating the camera target is reported to the user as a missing
            // camera permission.
            showToast("请设置访问相机的权限！")
        }
    }

    // 权限回调同样需要重写
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // 结果为 1 时重新请求相机权限
        when (checker.handleResult(this, requestCode, permissions, grantResults)) {
            // Result 1 calls checkCameraPermission again, which asks only if CAMERA is still not
            // granted; other results do nothing here.
            1 -> {
                checkCameraPermission()
            }
        }
        super.onRequestPermissionsResult( requestCode, permissions , grantResults )
    }

    // ==================== 生命周期 ====================
    override fun onBackPressed() {
        // The top bar's back click also comes here, so both paths drop the shared images.
        ImageContainer.clear()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_ali_pay_apply)

        /* 初始化实体类 */
        intoNet = EnterPriseNet()

        // Permission is asked up front on creation, before the user chooses the camera.
        checkCameraPermission()

        /* 顶部标题栏 */
        findViewById<TopView>(R.id.top_view).setOnclick { onBackPressed() }

        /* 下一页按钮 */
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (hasValidImages()) submitApplication()
        }

        /* 门头照片 RecyclerView */
        findViewById<RecyclerView>(R.id.recycleView_door).apply {
            layoutManager = LinearLayoutManager(this@ApplyAliWxPayAct, LinearLayoutManager.HORIZONTAL, false)
            doorAdapter = UploadImageAdapter()
            // Seeds the list with one empty image entry; real photos are later inserted ahead of
            // it at index 0.
            addImage(0, IntoNetImage("", "", ""), "door")
            adapter = doorAdapter
            doorAdapter.setOnPicOprateListener(object : UploadImageAdapter.OnPicOprateListener {
                override fun onDelete(image: IntoNetImage) {
                    removeImage(image, "door")
                }

                override fun onAdd(image: IntoNetImage) {
                    // Marks the pick as a door photo so addThumbnail will accept whatever comes
                    // back.
                    pickMode = 1
                    val dataSource = ArrayList<String>().apply {
                        add("相机拍照")
                        add("从手机相册中选择")
                    }
                    val dialog = BottomRecyclerDialog.newInstance(dataSource)
                    // Choices are matched by the exact label strings added above, so a label
                    // change has to be made in both places.
                    dialog.setOnItemSelectListener { item ->
                        if (item == "相机拍照") {
                            launchCamera()
                        } else if (item == "从手机相册中选择") {
                            openGallery()
                        }
                    }
                    dialog.show(supportFragmentManager, "")
                }
            })
        }
    }

    override fun onDestroy() {
        ImageContainer.clear()
        // Besides clearing shared images, the picture directory from AppConfig is handed to
        // AppInitUtils.release.
        AppInitUtils.release(AppConfig.picDir)
        super.onDestroy()
    }

    // 门头照片列表
    fun addImage(index: Int, data: IntoNetImage?, tag: String) {
        when (tag) {
            "door" -> {
                // Example: [A, B, empty] plus new C at index 0 gives [C, A, B, empty]; size 4 > 3,
                // so the last entry, the empty one, is removed, leaving three photos and no empty
                // slot. A null data throws here.
                doorImages?.add(index, data!!)
                if (doorImages!!.size > 3) {
                    val lastImage = doorImages!![doorImages!!.size - 1]
                    // After this removal the size is 3, not 2, so removeImage does not add an
                    // empty slot back.
                    removeImage(lastImage, tag)
                }
                doorAdapter.updateImages(doorImages!!)
            }
        }
    }

    /** 移除一张图片 */
    fun removeImage(data: IntoNetImage?, tag: String) {
        // Removed from ImageContainer first so the submitted list matches what is shown; the match
        // depends on IntoNetImage equality.
        ImageContainer.remove(data!!)
        when (tag) {
            "door" -> {
                doorImages?.remove(data)
                // Example: [C, A, B] minus A gives [C, B]; size is 2 and both have images, so an
                // empty slot is appended at index 2. [A, B, empty] minus A gives [B, empty], and
                // the empty entry fails the check, so nothing is added.
                if (doorImages!!.size == 2 && (doorImages?.all { it.img != null && it.img!!.isNotEmpty() } == true)) {
                    addImage(2, IntoNetImage("", "", ""), tag)
                }
                doorAdapter.updateImages(doorImages!!)
            }
        }
    }

    /**
     * 将图片转为 base64 后加入门头照列表
     */
    private fun addThumbnail(photo: Bitmap) {
        var base64 = Base64Image.smallBitmapToString(photo)       //bitmap 转换为 base64
        // Newlines are stripped so the base64 text is one line.
        base64 = base64.replace("\n", "")   //去掉 base64 中的换行符

        val hasSelectPhoto: Boolean = !StringUtils.isEmpty(base64)

        // Anything other than a door pick with a non-empty encoding is dropped without a message.
        if (pickMode == 1 && hasSelectPhoto) {
            // Two separate IntoNetImage instances are made: one shown at the front of doorImages
            // and one added to ImageContainer for submission.
            addImage(0, IntoNetImage("105", base64), "door")
            val uploadImage = IntoNetImage("105", base64)
            ImageContainer.adds(uploadImage)
        }
    }

    /**
     * Queries with ToolUtil's projection and returns column 1 of the first row; it returns "" when
     * there is no row and the literal text "null" when the query gives no cursor.
     */
    private fun getPathFromUri(uri: Uri?): String {
        val projection = ToolUtil.getProjections()
        //获取图片的路径：
        val resolver = contentResolver
        // A null uri throws here; handleQPhoto is only reached when cameraUri is non-null.
        val cursor = resolver.query(uri!!, projection, null, null, null)
        if (cursor != null) {
            var path = ""
            if (cursor.moveToFirst()) {
                // The path is read from column 1 of the ToolUtil projection. An empty result set
                // or a null column gives "".
                path = cursor.getString(1) ?: ""
            }
            // The cursor is closed before returning on every path that opened one.
            cursor.close()
            return path
        }
        return "null"
    }
}
