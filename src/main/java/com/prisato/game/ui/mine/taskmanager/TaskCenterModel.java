/*
 * Builds the three task requests through RetrofitUtils' service and passes each through io_main
 * from BaseModel before returning it.
 */
package com.prisato.game.ui.mine.taskmanager;

import com.prisato.game.bean.AddShareReq;
import com.prisato.game.http.RetrofitUtils;
import com.prisato.game.utils.UserTypeUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class TaskCenterModel extends TaskCenterContract.ITaskBindModel {
    @Override
    Observable<String> getTaskList() {
        Map<String, String> map = new HashMap<>();
        // The list is requested per user kind: type "1" when UserTypeUtils.isUserType() is true,
        // otherwise "2".
        if (UserTypeUtils.isUserType()) {
            map.put("type", "1");
        } else {
            map.put("type", "2");
        }
        return io_main(RetrofitUtils.getService().getTaskList(map));
    }

    @Override
    Observable<String> addShareInfo(String id) {
        return io_main(RetrofitUtils.getService().addShareInfo(new AddShareReq(id)));
    }

    @Override
    Observable<String> receiveJl(String id) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns a null id into the text "null" instead of putting a null value into
        // the map.
        map.put("recordId", String.valueOf(id));
        return io_main(RetrofitUtils.getService().receiveJl(map));
    }
}
