package com.prisato.game.http

/**
 * @文件描述：接口的请求路径
 **/
object ApiUrl {

    //用户登录 接口
    const val USER_SMS_LOGIN: String = "user/sms/login"

    //获取验证码 接口
    const val GET_SMS_CODE: String = "sms/code"

    //吐槽提交接口
    const val SUBMIT_FEED_BACK: String = "feedback/save"

    //更新用户信息接口
    const val UPDATE_USER_INFO: String = "user/update"

    //获取用户信息 接口
    const val GET_USER_INFO: String = "user/info"

    //获取积分金额列表数据 接口
    const val GET_MONEY_LIST: String = "wallet/money/config"

    /**
     * Recharge record query, called by getRechargeList with the caller's query map.
     */
    const val GET_RECHARGE_LIST: String = "wallet/query"

    //发起充值 接口
    const val WALLET_RECHARGE: String = "wallet/recharge"

    //获取游戏类型列表数据 接口
    const val GET_GAME_TYPE_LIST: String = "game/list"

    //获取群聊列表数据 接口
    const val GET_GAME_GROUP_LIST: String = "order/query"

    //创建群聊 接口
    const val CREATE_GAME_GROUP: String = "order/own/save"

    //历史记录详情
    const val GET_GROUP_DETAIL: String = "order/detail"

    //更新群聊 接口
    const val UPDATE_GAME_GROUP: String = "order/own/update"

    //获取业主群组 数据 接口
    const val QUERY_GAME_GROUP_INFO: String = "order/own/created"

    //关闭业主群组 接口
    const val CLOSE_GAME_GROUP: String = "order/own/close"

    //刷新账户信息 接口
    const val REFRESH_USER_TOKEN: String = "user/refresh/token"

    //获取玩家加入群状态 接口
    const val GET_ORDER_STATUS: String = "order/user/info"


    //上传图片 接口
    const val UPLOAD_IMAGE: String = "file/save/{type}"

    //点击加群 接口
    const val USER_JOIN_ORDER: String = "order/user/join"

    //更新用户状态 接口
    const val USER_UPDATE_STATE: String = "order/user/update/state"

    //玩家取消加群 接口
    const val USER_CANCEL_ORDER: String = "order/user/quit"

    //提交吐槽 接口
    const val USER_TU_SAO: String = "complaint/save"

    //保存聊天记录 接口
    const val SAVE_CHAT_RECORD: String = "chat/save"

    //业主开始游戏 接口
    const val PW_BEGIN_GAME: String = "order/own/update/state"

    //完成订单 接口
    const val COMPLETE_ORDER: String = "evaluation/save"

    //邀请用户 接口
    const val INVITATION_USER: String = "user/invitation"

    //获取标签列表：
    const val GET_HOT_TAG: String = "evaluation/tag/list"

    //添加标签：
    const val ADD_HOT_TAG: String = "evaluation/tag/save"

    //点击提现：
    const val PW_TI_XIAN: String = "wallet/extract"

    //获取余额：
    const val GET_USER_BALANCE: String = "wallet/user/detail"

    //分享记录：
    const val ADD_SHARE_INFO: String = "share/user/save"

    //获取任务列表：
    const val GET_TASK_LIST: String = "task/user/list"

    //领取奖励：
    const val RECEIVE_JL: String = "task/receive/award"

    //区分本地版本和灰度版本：
    @JvmField
    var API_BASE_URL : String = ""

    /**
     * These keys are compared only in the when inside init, so a new environment needs both a key
     * and a branch there.
     */
    private const val PROD = "PROD"
    private const val STG = "STG"
    private const val UAT = "UAT"

    /**
     * Selects which branch of init assigns API_BASE_URL; only PROD and STG assign an address.
     */
    private var MODEL : String = PROD

     /**
      * Runs once, on first use of ApiUrl, so API_BASE_URL is fixed from MODEL here and later
      * changes to MODEL do not move it.
      */
     init {
        API_BASE_URL = ""
        when (MODEL) {
            PROD -> {
                API_BASE_URL = "https://api.service.example/app/"
            }

            STG -> {
                API_BASE_URL = "http://203.0.113.10/pw/"
            }
            UAT -> {}
        }
    }
}
