/*
 * Presenter for the home and search screens. Each public method subscribes to the matching
 * HomeModel call and reports the outcome to HomeContract.IHomeView through one success and one
 * failure callback. Every subscription is added to mRxManage from the base presenter. Every
 * response is parsed by an HttpSubscriber given a Gson TypeToken of the full Result wrapper.
 * Failure handlers call super.fail() before notifying the view, so the base subscriber's own
 * failure handling runs first.
 */
package com.prisato.game.ui.home;

import com.google.gson.reflect.TypeToken;
import com.prisato.game.base.RxBasePresenter;
import com.prisato.game.bean.CloseGameReq;
import com.prisato.game.bean.CreateGameReq;
import com.prisato.game.bean.GameGroupBean;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.bean.GameTypeListItem;
import com.prisato.game.bean.Result;
import com.prisato.game.bean.UpdateGameReq;
import com.prisato.game.http.HttpSubscriber;

import java.util.List;

public class HomePresenter extends RxBasePresenter<HomeContract.IHomeView> {

    /**
     * One model instance is shared by all requests this presenter starts.
     */
    HomeModel mHomeModel = new HomeModel();

    /**
     * 获取游戏群组列表
     */
    public void getGameGroupList(int size, int current, String gameId, String queryLike, boolean isDialog, String gameType) {
        // The anonymous TypeToken subclass keeps the full generic type Result<GameGroupBean> at
        // runtime, which erasure would otherwise drop, so the JSON is parsed into the right
        // payload class. size and current are forwarded to the model with the other filters.
        mRxManage.add(mHomeModel.getGameGroupList(size, current, gameId, queryLike, gameType).subscribe(new HttpSubscriber<GameGroupBean>(this, new TypeToken<Result<GameGroupBean>>() {
        }.getType(), false) {
            @Override
            public void success(GameGroupBean o) {
                mView.getGameGroupListSuccess(o);
            }

            @Override
            public void fail() {
                super.fail();
                mView.getGameGroupListFail();
            }
        }));
    }

    /**
     * 获取游戏类型列表
     */
    public void getGameTypeList(String flag) {
        // flag is not sent to the model. It is captured by the callback and handed back to
        // getGameTypeListSuccess, so the caller can tell which request produced the list. Failures
        // go to the generic getFailResult.
        mRxManage.add(mHomeModel.getGameTypeList().subscribe(new HttpSubscriber<List<GameTypeListItem>>(this, new TypeToken<Result<List<GameTypeListItem>>>() {
        }.getType(), false) {

            @Override
            public void success(List<GameTypeListItem> o) {
                mView.getGameTypeListSuccess(o, flag);
            }

            @Override
            public void fail() {
                super.fail();
                mView.getFailResult();
            }
        }));
    }

    /**
     * 创建游戏群组
     */
    public void createGroupGame(CreateGameReq createGameReq) {
        mRxManage.add(mHomeModel.createGroupGame(createGameReq).subscribe(new HttpSubscriber<Object>(this, new TypeToken<Result<Object>>() {
        }.getType(), false) {
            // This request and the three below give the view the whole Result wrapper, not only
            // its payload.
            @Override
            public void success(Result<Object> mResult) {
                super.success(mResult);
                mView.createGroupGameSuccess(mResult);
            }

            @Override
            public void fail() {
                super.fail();
                mView.createGroupGameFail();
            }

            // The payload-only overload is left empty; the view is notified only from the Result
            // overload above.
            @Override
            public void success(Object o) {
            }
        }));
    }

    /**
     * 查看群组游戏列表
     */
    public void queryGroupGame(String type) {
        // type is forwarded to the model unchanged; the parsed GameGroupList reaches the view
        // inside the Result passed to queryGroupGameSuccess.
        mRxManage.add(mHomeModel.queryGroupGame(type).subscribe(new HttpSubscriber<GameGroupList>(this, new TypeToken<Result<GameGroupList>>() {
        }.getType(), false) {
            @Override
            public void success(Result<GameGroupList> mResult) {
                super.success(mResult);
                mView.queryGroupGameSuccess(mResult);
            }

            @Override
            public void fail() {
                super.fail();
                mView.queryGroupGameFail();
            }

            @Override
            public void success(GameGroupList o) {
            }
        }));
    }

    /**
     * 更新游戏订单
     */
    public void updateGameOrder(UpdateGameReq updateGameReq) {
        mRxManage.add(mHomeModel.updateGameOrder(updateGameReq).subscribe(new HttpSubscriber<Object>(this, new TypeToken<Result<Object>>() {
        }.getType(), false) {
            @Override
            public void success(Result<Object> mResult) {
                super.success(mResult);
                mView.updateGameOrderSuccess(mResult);
            }

            @Override
            public void fail() {
                super.fail();
                mView.updateGameOrderFail();
            }

            @Override
            public void success(Object o) {
            }
        }));
    }

    /**
     * 关闭游戏组队群
     */
    public void closeGroupGameOrder(CloseGameReq closeGameReq) {
        // The model call is closeGroupGame, while the view callbacks are closeGameOrderSuccess and
        // closeGameOrderFail.
        mRxManage.add(mHomeModel.closeGroupGame(closeGameReq).subscribe(new HttpSubscriber<Object>(this, new TypeToken<Result<Object>>() {
        }.getType(), false) {
            @Override
            public void success(Result<Object> mResult) {
                super.success(mResult);
                mView.closeGameOrderSuccess(mResult);
            }

            @Override
            public void fail() {
                super.fail();
                mView.closeGameOrderFail();
            }

            @Override
            public void success(Object o) {
            }
        }));
    }
}
