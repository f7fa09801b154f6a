/*
 * Shows a full-screen, non-cancellable dialog at splash time with an agreement link and two
 * choices. The home choice opens MainActivity. The accept choice runs requestPermissions for
 * SplashActivity.startupPermissions; that call stores its callback in iPermissionCallback so
 * onRequestPermissionsResult can later pick onSuccess or onFailed. Both choices write
 * first_install as true to PreUtils. onStart sizes the window once the dialog exists.
 */
package com.prisato.game.ui.dialog

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

import com.prisato.game.R
import com.prisato.game.base.BaseDialogFragment
import com.prisato.game.ui.MainActivity
import com.prisato.game.ui.splash.GuideActivity
import com.prisato.game.ui.splash.SplashActivity
import com.prisato.game.ui.web.WebViewActivity
import com.prisato.game.utils.PreUtils

import kotlin.math.pow

class SplashAuthDialogFragment : BaseDialogFragment() {

    private var mContext: Context? = null
    /**
     * Callback from the most recent requestPermissions call. A later call replaces it, and
     * onRequestPermissionsResult does nothing while it is null.
     */
    var iPermissionCallback: IPermissionCallback? = null
    private var dialogFragment:DialogFragment ?= null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.splash_auth_layout, container, false)

        init()
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
    }

    fun init() {
        dialogFragment = this
    }


    private fun initView(view: View) {
        val llToHome = view.findViewById<View>(R.id.ll_to_home)
        val llToAccept= view.findViewById<View>(R.id.ll_to_accept)
        view.findViewById<View>(R.id.tv_xie_yi).setOnClickListener {
            // Unlike the other two actions, this one does not finish the host activity.
            startActivity(Intent(activity, WebViewActivity::class.java).putExtra("url", "http://www.app.example/share/userServer.html").putExtra("title", "用户服务协议"))
        }

        llToHome.setOnClickListener {
            startActivity(Intent(activity, MainActivity::class.java))
            activity?.finish()
            // The flag is written after finish(); finish only schedules the close, so this line
            // still runs.
            PreUtils.put("first_install",true)
        }

        llToAccept.setOnClickListener{
            // Both branches open GuideActivity, so the permission outcome decides only when
            // navigation happens, not where it goes.
            requestPermissions( object: IPermissionCallback {
                override fun onSuccess() {
                    startActivity(Intent(activity, GuideActivity::class.java))
                    activity?.finish()
                }

                override fun onFailed(deniedPermission:Array<out String>, grantResults:IntArray) {
                    startActivity(Intent(activity, GuideActivity::class.java))
                    activity?.finish()
                }

            }, *SplashActivity.startupPermissions)
            // Runs as soon as the request is issued, before any permission result arrives.
            PreUtils.put("first_install",true)
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // A missing dialog or window throws here. The catch only prints the error, so the
            // layout and isCancelable = false are then skipped.
            val dialog = dialog!!
            val dialogWindow = dialog.window!!

            val dm = DisplayMetrics()
            dialogWindow.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            // The attributes below then override the width with MATCH_PARENT and anchor the window
            // to the bottom.
            dialogWindow.setLayout(dm.widthPixels, dm.heightPixels)
            val attributes = dialogWindow.attributes

            attributes.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            // The height is MATCH_PARENT unless the window flags equal exactly this value. In that
            // case the measured display height in pixels is used.
            if (dialogWindow.attributes.flags != 66816) {
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            } else {
                attributes.height = dm.heightPixels
            }
            dialogWindow.attributes = attributes
            // Blocks dismissal by back press or outside touch, so the user must pick a button.
            isCancelable = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getInstance(): SplashAuthDialogFragment {
        return SplashAuthDialogFragment()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears a show listener set on the dialog before its activity is created; cancel and
        // dismiss still reach this fragment, as DialogFragment set them.
        getDialog()?.setOnCancelListener(this)
        getDialog()?.setOnDismissListener(this)
        getDialog()?.setOnShowListener(null)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

    }


    /**
     * onSuccess means nothing was missing or everything was granted. onFailed carries the
     * permission names and the result for each.
     */
    interface IPermissionCallback {
        fun onSuccess()
        fun onFailed(deniedPermission:Array<out String>, grantResults:IntArray)
    }

    /**
     * 运行时权限执行
     * @param call 权限申请的回调
     * @param permissions 权限
     */
    fun requestPermissions(call:IPermissionCallback, vararg permissions:String) {
        // Stored before any check so that onRequestPermissionsResult reaches this call's callback.
        iPermissionCallback = call
        // 1、准备一些变量
        val notGranted = permissions.filter {
            // Only permissions that are not yet granted are requested. An empty list goes straight
            // to onSuccess.
            ActivityCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        var resultCode = PackageManager.PERMISSION_DENIED
        // 2、判断权限是否全部授权了
        if (notGranted.isNotEmpty()) {
            // 3、处理（申请权限）
            if (activity != null) {
                val destArray = notGranted.toTypedArray()
                // 请求码取当前时间，限制在 0..65535 之间
                var code = System.currentTimeMillis().rem(2.0.pow(31).toInt()).toInt()
                if(code >65535){
                    code = 65535
                }else if(code <0){
                    code = 0
                }
                ActivityCompat.requestPermissions(requireActivity(), destArray, code)
            } else {
                // 未关联 activity 时走这里，手动实现一次结果的回调
                val grantResults = IntArray(permissions.size) { resultCode }
                val errorState = grantResults.isNotEmpty()
                // 4、有失败结果时回调失败的方法，否则回调成功的方法
                if (errorState) {
                    call.onFailed(permissions, grantResults)
                } else {
                    call.onSuccess()
                }
            }
        } else {
            //直接执行相关任务
            call.onSuccess()
        }
    }

    /**
     * 权限申请结果：全部授予时回调成功，否则回调失败
     * @param requestCode Int
     * @param permissions Array<out String>
     * @param grantResults IntArray
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        iPermissionCallback?.apply {
            // An empty grantResults leaves isAllGranted true, so onSuccess is called. A result
            // such as [0, -1] stops at the denied entry and gives false.
            val allGranted = grantResults.run {
                var isAllGranted = true
                // 判断是否所有的权限都已经授予了
                for (grant in this) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false
                        break
                    }
                }
                // 是否还有机会申请
                for (x in permissions.indices) {
                    ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permissions[x])
                }
                return@run isAllGranted
            }
            if (allGranted) {
                onSuccess()
            } else {
                onFailed(permissions, grantResults)
            }
        }
    }


}
