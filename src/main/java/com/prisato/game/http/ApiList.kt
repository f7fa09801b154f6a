package com.prisato.game.http

import com.google.gson.JsonObject
import com.prisato.game.bean.AddShareReq
import com.prisato.game.bean.AddTagReq
import com.prisato.game.bean.BeginGameReq
import com.prisato.game.bean.CloseGameReq
import com.prisato.game.bean.CompleteOrderReq
import com.prisato.game.bean.CreateGameReq
import com.prisato.game.bean.FeedBackReq
import com.prisato.game.bean.GroupDetailBean
import com.prisato.game.bean.HotTagItem
import com.prisato.game.bean.HxSendMessageReq
import com.prisato.game.bean.InvitationUserReq
import com.prisato.game.bean.LoginReq
import com.prisato.game.bean.RechargePayReq
import com.prisato.game.bean.Result
import com.prisato.game.bean.SmsReq
import com.prisato.game.bean.TiXianReq
import com.prisato.game.bean.UpdateGameReq
import com.prisato.game.bean.UpdateStateReq
import com.prisato.game.bean.UpdateUserReq
import com.prisato.game.bean.UploadFileBean
import com.prisato.game.bean.UserInfoReq
import com.prisato.game.bean.UserJoinReq
import com.prisato.game.bean.UserOrderStatusReq
import com.prisato.game.bean.UserStatusBean
import com.prisato.game.bean.UserTokenBean
import com.prisato.game.bean.UserTuSaoReq
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import rx.Observable

/**
 * @文件描述：接口
 **/
interface ApiList {

    //用户登陆
    @POST(ApiUrl.USER_SMS_LOGIN)
    fun userLogin(@Body login: LoginReq): Observable<JsonObject>


    //获取验证码
    @POST(ApiUrl.GET_SMS_CODE)
    fun getSmsCode(@Body smsReq: SmsReq): Observable<JsonObject>


    //点击加群interface
    @POST(ApiUrl.USER_JOIN_ORDER)
    fun userJoinReq(@Body userJoinReq: UserJoinReq): Call<Result<Any>>

    //取消加群interface
    @POST(ApiUrl.USER_CANCEL_ORDER)
    fun userCancelOrder(@Body userJoinReq: UserJoinReq): Call<Result<Any>>

    //获取玩家加入群状态
    @POST(ApiUrl.GET_ORDER_STATUS)
    fun userOrderStatusReq(@Body userOrderStatusReq: UserOrderStatusReq): Call<Result<UserStatusBean>>

    //更新玩家加入群状态
    @POST(ApiUrl.USER_UPDATE_STATE)
    fun userUpdateState(@Body updateStateReq: UpdateStateReq): Call<Result<Any>>

    //更新文件相关
    @POST(ApiUrl.UPLOAD_IMAGE)
    fun uploadImage(
        @Path("type") type: String,
        @Body requestBody: RequestBody
    ): Call<Result<UploadFileBean>>


    //用户提交吐槽
    @POST(ApiUrl.SUBMIT_FEED_BACK)
    fun submitFeedBack(@Body feedBackReq: FeedBackReq): Observable<JsonObject>

    //更新用户信息
    @POST(ApiUrl.UPDATE_USER_INFO)
    fun updateUserInfo(@Body updateUserReq: UpdateUserReq): Observable<JsonObject>

    //获取用户信息
    @GET(ApiUrl.GET_USER_INFO)
    fun getUserInfo(@QueryMap params: Map<String, String>): Observable<JsonObject>


    //获取群聊相关数据列表
    @GET(ApiUrl.GET_GAME_GROUP_LIST)
    fun getGameGroupList(@QueryMap params: Map<String, String>): Observable<JsonObject>

    //获取积分金额列表数据
    @GET(ApiUrl.GET_MONEY_LIST)
    fun getMoneyList(): Observable<JsonObject>

    //发起充值:
    @POST(ApiUrl.WALLET_RECHARGE)
    fun walletRecharge(@Body rechargePayReq: RechargePayReq): Observable<JsonObject>

    //获取游戏类型列表数据
    @GET(ApiUrl.GET_GAME_TYPE_LIST)
    fun getGameTypeList(): Observable<JsonObject>

    //提交吐槽
    @POST(ApiUrl.USER_TU_SAO)
    fun userTuSao(@Body userTuSaoReq: UserTuSaoReq): Call<Result<Any>>


    //创建游戏群组
    @POST(ApiUrl.CREATE_GAME_GROUP)
    fun createGameGroup(@Body createGameReq: CreateGameReq): Observable<JsonObject>

    //历史记录详情
    @GET(ApiUrl.GET_GROUP_DETAIL)
    fun getGroupDetail(@QueryMap params: Map<String, String>): Call<Result<GroupDetailBean>>

    //更新游戏群组信息
    @POST(ApiUrl.UPDATE_GAME_GROUP)
    fun updateGameGroup(@Body updateGameReq: UpdateGameReq): Observable<JsonObject>

    //查询业主群组信息
    @GET(ApiUrl.QUERY_GAME_GROUP_INFO)
    fun queryGameGroupInfo(@QueryMap params: Map<String, String>): Observable<JsonObject>

    //关闭群
    @POST(ApiUrl.CLOSE_GAME_GROUP)
    fun closeGameGroup(@Body closeGameReq: CloseGameReq): Observable<JsonObject>

    //刷新账户信息
    @POST(ApiUrl.REFRESH_USER_TOKEN)
    fun getAppTokenInfo(@Body userInfoReq: UserInfoReq): Call<Result<UserTokenBean>>


    //保存聊天记录：
    @POST(ApiUrl.SAVE_CHAT_RECORD)
    fun hxSendMessage(@Body hxSendMessageReq: HxSendMessageReq): Call<Any>


    //业主点击开始游戏：
    @POST(ApiUrl.PW_BEGIN_GAME)
    fun pwBeginGame(@Body beginGameReq: BeginGameReq): Call<Result<Any>>


    //业主完成订单：
    @POST(ApiUrl.COMPLETE_ORDER)
    fun completeOrder(@Body completeOrderReq: CompleteOrderReq): Call<Result<Any>>

    //邀请用户：
    @POST(ApiUrl.INVITATION_USER)
    fun invitationUser(@Body invitationUserReq: InvitationUserReq): Observable<JsonObject>


    //获取标签列表：
    @GET(ApiUrl.GET_HOT_TAG)
    fun getHotTag(@QueryMap params: Map<String, String>): Call<Result<List<HotTagItem>>>

    //添加标签：
    @POST(ApiUrl.ADD_HOT_TAG)
    fun addHotTag(@Body addTagReq: AddTagReq): Call<Result<HotTagItem>>

    //业主点击提现：
    @POST(ApiUrl.PW_TI_XIAN)
    fun pwTiXian(@Body tiXianReq: TiXianReq): Call<Result<Any>>

    //获取余额：
    @GET(ApiUrl.GET_USER_BALANCE)
    fun getUserBalance(): Observable<JsonObject>

    //获取充值列表：
    @GET(ApiUrl.GET_RECHARGE_LIST)
    fun getRechargeList(@QueryMap params: Map<String, String>): Observable<JsonObject>

    //分享记录：
    @POST(ApiUrl.ADD_SHARE_INFO)
    fun addShareInfo(@Body addShareReq: AddShareReq): Observable<JsonObject>

    //获取任务列表：
    @GET(ApiUrl.GET_TASK_LIST)
    fun getTaskList(@QueryMap params: Map<String, String>): Observable<JsonObject>


    //领取奖励：
    @GET(ApiUrl.RECEIVE_JL)
    fun receiveJl(@QueryMap params: Map<String, String>): Observable<JsonObject>
}
