/*
 * Pairs the home screen's view callbacks with the abstract data source it loads from. The model
 * side returns each request as an rx Observable of the raw response string. The view side receives
 * typed results through its success methods and is told of errors through its fail methods.
 */
package com.prisato.game.ui.home;

import com.prisato.game.base.BaseModel;
import com.prisato.game.bean.CloseGameReq;
import com.prisato.game.bean.CreateGameReq;
import com.prisato.game.bean.GameGroupBean;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.bean.GameTypeListItem;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UpdateGameReq;

import java.util.List;

import rx.Observable;

public interface HomeContract {
    /**
     * Implemented by the screen. Each success method takes a typed result, and most have a
     * matching fail method; getFailResult takes no argument.
     */
    interface IHomeView {
         void getFailResult();
        void getGameTypeListSuccess(List<GameTypeListItem> gameTypeListItem, String key);
        void getGameGroupListSuccess(GameGroupBean gameGroupList);
        void getGameGroupListFail();
        void closeGameOrderSuccess(Result<Object> objectResult);
        void closeGameOrderFail();
        void queryGroupGameSuccess(Result<GameGroupList> objectResult);
        void queryGroupGameFail();
        void updateGameOrderSuccess(Result<Object> objectResult);
        void updateGameOrderFail();
        void createGroupGameSuccess(Result<Object> objectResult);
        void createGroupGameFail();
    }

    /**
     * The abstract methods are package-private, so only classes in this package can implement or
     * call them; HomeModel is one implementation.
     */
    abstract class IHomeBindModel extends BaseModel {
         /**
          * size and current are ints, and the string filters are passed on as given.
          */
         abstract  Observable<String> getGameGroupList(int size,int current,String gameId,String queryLike,String type);
         abstract  Observable<String> getGameTypeList();
         abstract  Observable<String> createGroupGame(CreateGameReq createGameReq);
         abstract  Observable<String> updateGameOrder(UpdateGameReq updateGameReq);
         abstract  Observable<String> closeGroupGame(CloseGameReq closeGameReq);
         abstract  Observable<String> queryGroupGame(String type);
    }
}
