/*
 * Receives a network response as Any, re-serialises it with Gson and parses it through JsonUtil
 * into Result<T> using clazz, then routes on resCode: "0000" goes to the success callbacks, "1010"
 * and "2020" log the user out and open the login screen, and every other code calls fail() and may
 * toast resMsg. The presenter constructors take the loading dialog and a context from the
 * presenter's view, and show the dialog at once; onCompleted or onError dismisses it. noShowToast
 * stays 0 unless a constructor sets it, and any non-zero value silences the error toasts in
 * onError and bfail.
 */
package com.prisato.game.http

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.prisato.game.R
import com.prisato.game.app.AppManager
import com.prisato.game.app.MyApplication
import com.prisato.game.base.RxBasePresenter
import com.prisato.game.bean.Result
import com.prisato.game.ui.MainActivity
import com.prisato.game.ui.dialog.LoadingDialogManager
import com.prisato.game.ui.login.LoginInputActivity
import com.prisato.game.utils.JsonUtil
import com.prisato.game.utils.PreUtils
import com.prisato.game.utils.ToastUtil
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException
import rx.Subscriber

abstract class HttpSubscriber<T> : Subscriber<Any> {

    private var noShowToast: Int = 0
    private var intentFlag: String = ""
    private var mContext: Context? = null
    private var mLoadDialog: LoadingDialogManager? = null
    /**
     * Target type passed to JsonUtil.fromJson in onNext; the parsed value is then used as
     * Result<T>, so this type describes the whole wrapper, not only resData.
     */
    var clazz: Type? = null

    /**
     * Leaves mLoadDialog and mContext null, so no dialog is shown and a login redirect starts from
     * the application context.
     */
    constructor(clazz: Type?) : super() {
        this.clazz = clazz
    }

    /**
     * Called first on code "0000", and only when resData is non-null.
     */
    abstract fun success(resData: T)

    /**
     * Called on every "0000" response: after success(resData) when data is present, and on its own
     * when resData is null.
     */
    open fun success(mResult: Result<T>) {

    }

    fun success(mResult: Result<T>, resData: T) {

    }

    open fun fail() {

    }

    public constructor(
        presenter: RxBasePresenter<*>,
        clazz: Type?
    ) : this(presenter, true /* show dialog*/) {
        this.clazz = clazz

    }

    public constructor(
        presenter: RxBasePresenter<*>,
        clazz: Type?, noShowToast: Int
    ) : this(presenter, true /* show dialog*/) {
        this.clazz = clazz
        this.noShowToast = noShowToast
    }

    public constructor(
        presenter: RxBasePresenter<*>,
        clazz: Type?, noShowToast: Int, intentFlag: String
    ) : this(presenter, true /* show dialog*/) {
        this.clazz = clazz
        this.noShowToast = noShowToast
        this.intentFlag = intentFlag
    }

    constructor(
        presenter: RxBasePresenter<*>,
        clazz: Type?,
        showLoading: Boolean
    ) : this(presenter, showLoading) {
        this.clazz = clazz
    }

    constructor(
        presenter: RxBasePresenter<*>,
        clazz: Type?,
        showLoading: Boolean,
        noShowToast: Int
    ) : this(presenter, showLoading) {
        this.clazz = clazz
        this.noShowToast = noShowToast
    }

    /**
     * All presenter constructors end here. The context comes from a Fragment's activity or from the
     * Activity itself; any other view leaves mContext null, and handleErrorCode then uses the
     * application.
     */
    constructor(presenter: RxBasePresenter<*>, showLoading: Boolean) {
        if (showLoading) {
            mLoadDialog = presenter.loading
        }
        if (presenter.mView is Fragment) {
            mContext = (presenter.mView as Fragment).activity
        } else if (presenter.mView is Activity) {
            mContext = presenter.mView as Context
        }
        // presenter.loading must be non-null when showLoading is true, or the !! throws while the
        // subscriber is being built.
        if (showLoading) {
            mLoadDialog!!.show()
        }
    }

    override fun onNext(t: Any?) {
        // The Gson round trip turns whatever the converter produced, such as a JsonObject, back
        // into a string so that JsonUtil can parse it into clazz.
        if (!TextUtils.isEmpty(t.toString())) {
            val jsonStr = Gson().toJson(t)
            val result = JsonUtil.fromJson<Result<T>>(jsonStr, clazz)
            if (result != null) {
                when (result.resCode) {

                    "0000" -> {
                        run {
                            if (result.resData != null) {
                                success(result.resData!!)
                                success(result, result.resData!!)
                            }
                            success(result)

                        }
                    }
                    "1010", "2020" -> {
                        // handleErrorCode runs instead of fail(), so the caller gets no failure
                        // callback for these codes.
                        handleErrorCode()
                    }

                    else -> {

                        // fail() runs before bfail, so the caller's failure handling happens
                        // before the toast is shown.
                        fail()

                        bfail(result)
                    }
                }

            } else {
                // A null parse result counts as a failure, with no toast.
                fail()

            }

        } else {
            fail()

        }
    }


    /**
     * 登录失效后的处理
     * */
    private fun handleErrorCode() {
        // 返回未登录，跳转到登陆页
        clearUserInfo()
        // Every open screen is closed before the login page starts. FLAG_ACTIVITY_NEW_TASK lets
        // the start succeed from the application context, used when mContext is null.
        AppManager.getAppManager().closeAllActivity()
        AppManager.getAppManager().finishActivity(MainActivity::class.java)

        val context = mContext ?: MyApplication.getInstance()
        var intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //如果要在非Activity环境下需要添加此行代码
        intent.setClass(context, LoginInputActivity::class.java)
        context.startActivity(intent)
    }

    override fun onError(e: Throwable) {
        Log.e("lyh", e.message ?: e.toString())
        if (noShowToast == 0) {
            dealException(MyApplication.getInstance(), e)
        }
        fail()
        // The dialog is dismissed and dropped, so a later onCompleted finds it null and does
        // nothing.
        if (mLoadDialog != null) {
            mLoadDialog!!.dismiss()
            mLoadDialog = null
        }
    }

    /**
     * Only codes 1002 and 1003 lead to a toast in onException. Connection, timeout and unknown
     * errors therefore reach the user only through fail().
     */
    fun dealException(context: Context, e: Throwable) {
        //拿到异常类型进行相应的处理
        when (e) {
            // 网络错误
            is ConnectException, is UnknownHostException ->
                onException(1001, context)
            //时间超时
            is InterruptedException ->
                onException(1002, context)
            // 解析错误
            is JsonParseException, is JSONException, is ParseException ->
                onException(1003, context)
            // 连接超时
            is SocketTimeoutException ->
                onException(1005, context)
            // 未知错误
            is UnknownError ->
                onException(1004, context)
            else ->
                onException(1004, context)
        }
    }

    fun onException(errorCode: Int, context: Context) {
        when (errorCode) {
            1003 ->
                ToastUtil.show(context, R.string.parse_error)
            1002 ->
                ToastUtil.show(context, R.string.connect_timeout)
            else ->
            {
            }
        }
    }

    override fun onCompleted() {
        // onNext never closes the dialog; it stays open until the stream completes or errors.
        if (mLoadDialog != null) {
            mLoadDialog!!.dismiss()
        }
        Log.i("网络访问结束", "onCompleted")

    }

    /**
     * 接口返回错误信息
     */
    fun bfail(mResult: Result<T>) {
        // Reached from onNext for any code other than "0000", "1010" and "2020".
        if (noShowToast == 0) {
            if (!TextUtils.isEmpty(mResult.resMsg)) {
                if ("0000" != mResult.resCode) {
                    ToastUtil.show(mContext, mResult.resMsg)

                }
            }
        }

    }




    companion object {
        @JvmStatic
        fun clearUserInfo() {
            // Single keys are removed first and then the whole store is cleared, so no saved
            // session or profile values remain.
            PreUtils.remove("token")
            PreUtils.remove("user_id")
            PreUtils.remove("user_phone")
            PreUtils.remove("hx_nick_name")
            PreUtils.remove("hx_token")
            PreUtils.remove("hx_user_id")
            PreUtils.remove("head_pic")
            PreUtils.remove("user_head")
            PreUtils.clearAll()
            // Logs out of the chat SDK asynchronously. The callbacks are empty, so a failed logout
            // is ignored and does not hold back the screen cleanup below.
            EMClient.getInstance().logout(true, object : EMCallBack{
                override fun onSuccess() {
                }

                override fun onError(code: Int, message: String) {

                }

                override fun onProgress(progress: Int, status: String) {

                }
            })
            AppManager.getAppManager().closeAllActivity()
        }
    }
}
