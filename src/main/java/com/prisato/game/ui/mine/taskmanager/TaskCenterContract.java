/*
 * Pairs the callbacks a task screen must implement with the abstract data calls behind them. Each
 * model call returns an Observable of the raw response string, which the presenter parses and then
 * reports through the matching success or fail callback.
 */
package com.prisato.game.ui.mine.taskmanager;

import com.prisato.game.base.BaseModel;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.TaskListList;

import java.util.List;

import rx.Observable;

public interface TaskCenterContract {
    interface ITaskView {
        void addShareInfoSuccess(Object shareInfo);

        void addShareInfoFail();

        void getTaskListSuccess(List<TaskListList> taskListInfoList);

        void getTaskListFail();

        void receiveJlSuccess(Result<Object> result);

        void receiveJlFail();
    }

    abstract class ITaskBindModel extends BaseModel {
        abstract Observable<String> getTaskList();

        abstract Observable<String> addShareInfo(String id);

        abstract Observable<String> receiveJl(String id);
    }
}
