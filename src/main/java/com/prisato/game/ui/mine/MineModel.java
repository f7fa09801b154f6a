/*
 * Builds the three network requests for the mine screen from RetrofitUtils' service and wraps each
 * one with BaseModel's io_main. getUserInfo sends the id in a map under the key userId.
 */
package com.prisato.game.ui.mine;

import com.prisato.game.bean.UpdateUserReq;
import com.prisato.game.http.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class MineModel extends MineContract.IMineBindModel {
    @Override
    Observable<String> getUserInfo(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        return io_main(RetrofitUtils.getService().getUserInfo(map));
    }

    @Override
    Observable<String> getUserBalance() {
        return io_main(RetrofitUtils.getService().getUserBalance());
    }

    @Override
    Observable<String> updateUserInfo(UpdateUserReq updateUserReq) {
        return io_main(RetrofitUtils.getService().updateUserInfo(updateUserReq));
    }
}
