/*
 * Drives the task-center screen. It first refreshes the stored tokens and then asks
 * TaskCenterPresenter for the task list, which it shows in a RecyclerView with a header. A tapped
 * row leads either to a share request or to a reward claim, depending on two state flags. A
 * successful share request turns the returned value into a QR code in ivQr; once storage
 * permission is granted, it snapshots the llQrCode layout and passes it to the WeChat share
 * helper. A claim reloads the list and the balance through a lazily created MinePresenter, whose
 * balance callback fills tvDouZi.
 */
package com.prisato.game.ui.mine.taskmanager;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bertsir.zbar.utils.PermissionUtils;
import cn.bertsir.zbar.utils.QRUtils;
import cn.sharesdk.wechat.friends.Wechat;

import com.prisato.game.R;
import com.prisato.game.adapter.TaskCenterAdapter;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.TaskListList;
import com.prisato.game.bean.UserBalanceBean;
import com.prisato.game.bean.UserInfoReq;
import com.prisato.game.bean.UserPersonBean;
import com.prisato.game.bean.UserTokenBean;
import com.prisato.game.http.RetrofitUtils;
import com.prisato.game.ui.mine.MineContract;
import com.prisato.game.ui.mine.MinePresenter;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ShareUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view for two presenters: mPresenter from the base class for task calls and
 * mMinePresenter for balance calls. That is why it implements both contracts' view interfaces, and
 * why several callbacks it has no use for are left empty.
 */
public class TaskCenterActivity extends BasePresenterActivity<TaskCenterPresenter> implements TaskCenterContract.ITaskView, MineContract.IMineView {

    @BindView(R.id.rv_task_list)
    RecyclerView rvTaskList;
    @BindView(R.id.tv_dou_zi)
    TextView tvDouZi;
    @BindView(R.id.ll_qr_code)
    LinearLayout llQrCode;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    private MinePresenter mMinePresenter;
    /**
     * Holds the row tapped last. It is set before addShareInfo is called, so addShareInfoSuccess
     * can take the share title and text from it.
     */
    private TaskListList taskList;
    private TaskCenterAdapter mTaskCenterAdapter;
    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main thread; it delays each drawing-cache read by 100 ms.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_task_center);
    }

    @Override
    protected void initData() {
        // The task list is not requested here directly; refreshToken requests it after its call
        // ends, whether that call succeeds or fails.
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        //刷新token
        refreshToken();

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a "test" folder under external storage,
     * creating the folder and the file if needed. A null bitmap returns early with no toast. An
     * IOException shows a failure toast instead of the success one.
     */
    public void savePicture(Bitmap bm, String fileName) {
        Log.i("xing", "savePicture: ------------------------");
        if (bm == null) {
            Log.i("xing", "savePicture: ------------------图片为空------");
            return;
        }
        // The file ends up at <external root>/test/<fileName>. An existing file of that name is
        // overwritten, because FileOutputStream truncates it.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File myCaptureFile = new File(folder, fileName);
        try {
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            // try-with-resources closes the stream even when compress or flush throws, so the
            // catch below still gets the IOException.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Shares a snapshot of llQrCode with a fixed title, text and link after asking for storage
     * permission; when a rationale is shown, the request is simply repeated.
     */
    @OnClick(R.id.bt_share)
    void btShare() {
        PermissionUtils.permission(mContext, "android.permission-group.STORAGE")
                .rationale(request -> request.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // The drawing cache is enabled and built first, so the delayed
                        // getDrawingCache call returns a bitmap of the QR layout instead of null.
                        llQrCode.setDrawingCacheEnabled(true);
                        llQrCode.buildDrawingCache();
                        mHandler.postDelayed(() -> {
                            //获取二维码的图片信息
                            Bitmap bitmap = llQrCode.getDrawingCache();
                            ShareUtil.showWxShare(mContext, Wechat.NAME, "测试测试测试测试", "测试测试测试测试", bitmap, "https://www.baidu.com/");
                        }, 100);

                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        Toast.makeText(mContext, "存储权限被拒绝！", Toast.LENGTH_SHORT).show();
                    }
                }).request();

    }

    @Override
    public void getTaskListSuccess(List<TaskListList> taskListInfo) {
        // The layout manager and adapter are rebuilt on each successful load, so every refresh
        // from refreshToken, onResume or receiveJlSuccess replaces the adapter and adds a new
        // header.
        rvTaskList.setLayoutManager(new LinearLayoutManager(mContext));
        mTaskCenterAdapter = new TaskCenterAdapter(R.layout.item_task_center, taskListInfo);
        rvTaskList.setAdapter(mTaskCenterAdapter);
        //头部信息
        mTaskCenterAdapter.addHeaderView(LayoutInflater.from(mContext).inflate(R.layout.task_head_view, null));
        //监听按钮
        mTaskCenterAdapter.setOnItemClickListener((adapter, view, i) -> {
            taskList = taskListInfo.get(i);
            // Only two state pairs act: acquireState "0" with state "0" starts a share for the
            // task id, and acquireState "0" with state "1" claims the reward by recordId. Any
            // other pair, such as acquireState "1", leaves the tap with no effect, although
            // taskList is still updated.
            if ("0".equals(taskList.getAcquireState()) && "0".equals(taskList.getState())) {
                mPresenter.addShareInfo(taskListInfo.get(i).getId());
            } else if ("0".equals(taskList.getAcquireState()) && "1".equals(taskList.getState())) {
                //领任务奖励
                mPresenter.receiveJl(taskList.getRecordId());
            }


        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMinePresenter.detachView();
        // Frees the bitmap held by the drawing cache that btShare or addShareInfoSuccess built.
        llQrCode.destroyDrawingCache();

    }

    @Override
    public void addShareInfoSuccess(Object shareInfo) {
        // The QR code encodes the string form of whatever the share call returned, and the same
        // string becomes the shared link.
        Bitmap qrImage = QRUtils.getInstance().createQRCode(shareInfo.toString());
        ivQr.setImageBitmap(qrImage);
        PermissionUtils.permission(mContext, "android.permission-group.STORAGE")
                .rationale(request -> request.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        llQrCode.setDrawingCacheEnabled(true);
                        llQrCode.buildDrawingCache();
                        mHandler.postDelayed(() -> {
                            //获取二维码的图片信息
                            Bitmap bitmap = llQrCode.getDrawingCache();
                            // The title and description come from the row saved in taskList when
                            // it was tapped.
                            ShareUtil.showWxShare(mContext, Wechat.NAME, taskList.getName(), taskList.getRemark(), bitmap, shareInfo.toString());
                        }, 100);

                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        Toast.makeText(mContext, "存储权限被拒绝！", Toast.LENGTH_SHORT).show();
                    }
                }).request();
    }

    @Override
    public void addShareInfoFail() {

    }

    /**
     * After a claim, both the list and the balance are reloaded. The MinePresenter is created here
     * if onResume has not made one yet, with the same null check so only one instance is ever
     * attached.
     */
    @Override
    public void receiveJlSuccess(Result<Object> result) {
        //刷新任务列表
        mPresenter.getTaskList();
        //刷新用户余额
        if (mMinePresenter == null) {
            mMinePresenter = new MinePresenter();
            mMinePresenter.attachView(this);
        }
        //获取用户的米果数
        mMinePresenter.getUserBalance(false);

    }


    @Override
    public void receiveJlFail() {

    }

    @Override
    public void getTaskListFail() {

    }

    @OnClick(R.id.iv_back)
    void btBack() {
        finish();
    }

    @Override
    public void getUserBalanceSuccess(UserBalanceBean userBalanceBean) {
        tvDouZi.setText(userBalanceBean.getBeans());
    }

    @Override
    public void getUserBalanceFail() {

    }

    @Override
    public void updateUserInfoSuccess(Result<Object> objectResult) {

    }

    @Override
    public void updateUserInfoFail() {

    }

    /**
     * Refreshes the list and the balance every time the screen returns to the foreground. One
     * mMinePresenter, made on the first resume, serves every later one and is detached in
     * onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //刷新任务列表
        mPresenter.getTaskList();
        //刷新用户余额
        if (mMinePresenter == null) {
            mMinePresenter = new MinePresenter();
            mMinePresenter.attachView(this);
        }
        //获取用户的米果数
        mMinePresenter.getUserBalance(false);
    }
    @Override
    public void getUserInfoSuccess(UserPersonBean userPersonBean) {

    }

    @Override
    public void getUserInfoFail() {

    }


    /**
     * Requests tokens for the user id stored under "user_id", using an empty string when none is
     * stored. On a 200 response with data it saves "token" and "hx_token" and then loads the list.
     * After a network failure the list is still loaded, but a non-200 or empty response loads
     * nothing from here.
     */
    private void refreshToken() {
        //获取IM的token
        RetrofitUtils.getService().getAppTokenInfo(new UserInfoReq((String) PreUtils.get("user_id", "")))
                .enqueue(new Callback<Result<UserTokenBean>>() {
                    @Override
                    public void onResponse(Call<Result<UserTokenBean>> call, Response<Result<UserTokenBean>> response) {
                        // body() is null for non-success responses, so it is checked before
                        // resData is read.
                        if (response.code() == 200 && response.body() != null && response.body().resData != null) {
                            PreUtils.put("token", response.body().resData.getToken());
                            PreUtils.put("hx_token", response.body().resData.getHxToken());
                            mPresenter.getTaskList();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<UserTokenBean>> call, Throwable t) {
                        mPresenter.getTaskList();
                    }
                });
    }
}
