package com.code.youpos.ui.activity.mine

import com.code.youpos.ui.activity.PlainActivity

class UpdateExpirseInfoAct : PlainActivity("证件信息更新")
