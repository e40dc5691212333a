package com.code.youpos.threelib.baiduface

import android.content.Context

/** Image-quality thresholds for the face SDK's capture (blur, light, occlusion 0-1, head angles in degrees). */
class QualityConfig(
    val blurness: Float, val brightness: Float, val brightnessMax: Float,
    val occlusionLeftEye: Float, val occlusionRightEye: Float, val occlusionNose: Float, val occlusionMouth: Float,
    val occlusionLeftContour: Float, val occlusionRightContour: Float, val occlusionChin: Float,
    val headPitch: Int, val headYaw: Int, val headRoll: Int
)

class QualityConfigManager private constructor() {
    /** null until a known level is loaded. */
    var config: QualityConfig? = null
        private set

    /** Level 0 is the normal strictness, the only one the app uses. */
    fun load(context: Context?, level: Int) {
        config = if (level == 0) QualityConfig(0.6f, 40f, 220f, 0.6f, 0.6f, 0.7f, 0.7f, 0.8f, 0.8f, 0.6f, 20, 20, 20) else null
    }

    companion object {
        private val instance = QualityConfigManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
