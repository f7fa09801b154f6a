/*
 * Implements the home screen's model by passing each request to the Retrofit service from
 * RetrofitUtils and then through io_main, inherited from BaseModel. The two query methods first
 * gather their arguments into a string map. The other calls pass their request object on
 * unchanged.
 */
package com.prisato.game.ui.home;

import com.prisato.game.bean.CloseGameReq;
import com.prisato.game.bean.CreateGameReq;
import com.prisato.game.bean.UpdateGameReq;
import com.prisato.game.http.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class HomeModel extends HomeContract.IHomeBindModel {
    @Override
    Observable<String> getGameGroupList(int size, int current, String gameId, String queryLike, String type) {
        // All five entries are always put, so a null gameId, queryLike or type still appears as a
        // key with a null value. Size 10 and current 1 become "10" and "1".
        Map<String,String> map = new HashMap<>();
        map.put("size", String.valueOf(size));
        map.put("current", String.valueOf(current));
        map.put("gameId", gameId);
        map.put("queryLike", queryLike);
        map.put("type", type);
        return io_main(RetrofitUtils.getService().getGameGroupList(map));
    }

    @Override
    Observable<String> getGameTypeList() {
        return io_main(RetrofitUtils.getService().getGameTypeList());
    }

    @Override
    Observable<String> createGroupGame(CreateGameReq createGameReq) {
        return io_main(RetrofitUtils.getService().createGameGroup(createGameReq));
    }

    @Override
    Observable<String> updateGameOrder(UpdateGameReq updateGameReq) {
        return io_main(RetrofitUtils.getService().updateGameGroup(updateGameReq));
    }

    @Override
    Observable<String> closeGroupGame(CloseGameReq closeGameReq) {
        return io_main(RetrofitUtils.getService().closeGameGroup(closeGameReq));
    }

    @Override
    Observable<String> queryGroupGame(String type) {
        // Only the type filter is sent, under the key "type".
        Map<String,String> map = new HashMap<>();
        map.put("type", type);
        return io_main(RetrofitUtils.getService().queryGameGroupInfo(map));
    }
}
