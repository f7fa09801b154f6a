/*
 * Runs each task request from TaskCenterModel and subscribes with an HttpSubscriber that is given
 * the Gson type Result<...> to parse into. It then forwards the result to the attached view. Every
 * subscription is registered with mRxManage, and each fail override calls super.fail() before
 * notifying the view.
 */
package com.prisato.game.ui.mine.taskmanager;

import com.google.gson.reflect.TypeToken;
import com.prisato.game.base.RxBasePresenter;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.TaskListList;
import com.prisato.game.http.HttpSubscriber;

import java.util.List;

public class TaskCenterPresenter extends RxBasePresenter<TaskCenterContract.ITaskView> {

    TaskCenterModel mTaskCenterModel = new TaskCenterModel();

    public void getTaskList() {
        // The list call alone passes false as a third argument; the share and claim calls use the
        // two-argument constructor.
        mRxManage.add(mTaskCenterModel.getTaskList().subscribe(new HttpSubscriber<List<TaskListList>>(this, new TypeToken<Result<List<TaskListList>>>() {
        }.getType(), false) {
            @Override
            public void success(List<TaskListList> taskListInfoList) {
                mView.getTaskListSuccess(taskListInfoList);
            }

            @Override
            public void fail() {
                super.fail();
                mView.getTaskListFail();
            }
        }));
    }

    /**
     * @param id 任务id
     */
    public void addShareInfo(String id) {
        mRxManage.add(mTaskCenterModel.addShareInfo(id).subscribe(new HttpSubscriber<Object>(this, new TypeToken<Result<Object>>() {
        }.getType()) {
            @Override
            public void success(Object shareInfo) {
                mView.addShareInfoSuccess(shareInfo);
            }

            @Override
            public void fail() {
                super.fail();
                mView.addShareInfoFail();
            }
        }));
    }

    /**
     * @param id 接取任务id (recordId)
     */
    public void receiveJl(String id) {
        // The view gets the whole Result through the Result-taking success override, while the
        // payload-only success at the end is left empty.
        mRxManage.add(mTaskCenterModel.receiveJl(id).subscribe(new HttpSubscriber<Object>(this, new TypeToken<Result<Object>>() {
        }.getType()) {
            @Override
            public void success(Result<Object> mResult) {
                // super.success runs before the view is told, so the base subscriber's own
                // handling of the Result comes first.
                super.success(mResult);
                mView.receiveJlSuccess(mResult);
            }

            @Override
            public void fail() {
                super.fail();
                mView.receiveJlFail();
            }

            @Override
            public void success(Object taskInfo) {

            }
        }));
    }
}
