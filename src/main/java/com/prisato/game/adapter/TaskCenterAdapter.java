/*
 * Binds task-center rows showing each task's name, remark, bean reward and an action button, and
 * hides the divider under the last row. The button's label and background come from the pair of
 * acquire and completion states.
 */
package com.prisato.game.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prisato.game.R;
import com.prisato.game.bean.TaskListList;

import java.util.List;

public class TaskCenterAdapter extends BaseQuickAdapter<TaskListList,BaseViewHolder> {

    /**
     * The same list reference handed to the base adapter, kept here only to find the last
     * position.
     */
    private List<TaskListList> data;

    public TaskCenterAdapter(int layoutResId, List<TaskListList> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListList item) {

        TextView tvTaskName = helper.getView(R.id.tv_task_name);
        TextView tvTaskDesc = helper.getView(R.id.tv_task_desc);
        TextView tvDzNum = helper.getView(R.id.tv_dz_num);
        View vwLine= helper.getView(R.id.vw_line);
        TextView tvTaskStatus = helper.getView(R.id.tv_task_status);


        tvTaskName.setText(item.getName());
        tvTaskDesc.setText(item.getRemark());
        // A reward of 10 beans shows as "+10 乐豆".
        tvDzNum.setText("+"+ item.getBeans() +" 乐豆");

        // With 4 tasks, position 3 is last and hides its divider; every other row sets it visible
        // again because views are reused.
        if((data.size()-1) == helper.getLayoutPosition()){
            vwLine.setVisibility(View.INVISIBLE);
        }else{
            vwLine.setVisibility(View.VISIBLE);
        }

        /*
            acquireState: 0 未领取, 1 已领取
            state: 0 未完成, 1 已完成
         */
        if("0".equals(item.getAcquireState()) && "0".equals(item.getState())){
            // Unclaimed and unfinished: the button invites the user to go and do the task.
            tvTaskStatus.setText("去完成");
            tvTaskStatus.setBackground(mContext.getResources().getDrawable(R.drawable.icon_ok));
            tvTaskStatus.setTextColor(Color.parseColor("#FFFFFF"));
        } else if("0".equals(item.getAcquireState()) && "1".equals(item.getState())){
            // Finished but not yet claimed keeps the active background and offers claiming.
            tvTaskStatus.setText("领取");
            tvTaskStatus.setBackground(mContext.getResources().getDrawable(R.drawable.icon_ok));
            tvTaskStatus.setTextColor(Color.parseColor("#FFFFFF"));
        } else if("1".equals(item.getAcquireState()) && "1".equals(item.getState())){
            // Claimed and finished switches to the done background.
            tvTaskStatus.setText("已完成");
            tvTaskStatus.setBackground(mContext.getResources().getDrawable(R.drawable.icon_have_ok));
            tvTaskStatus.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


}
