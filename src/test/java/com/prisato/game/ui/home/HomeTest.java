/*
 * Exercises the hall list on MainActivity, team creation and editing by the owner, joining from
 * the hall or from search, and the seat adapter, against the backend fixture and the chat server.
 * The screen and list fields point into the MainActivity built by open; the search test points
 * list at SearchResultActivity's list, so rows, row and pickGame read whichever list was set last.
 * team posts order/own/save with five seats and a ten-bean ticket. row and item scroll to a
 * position and idle before reading it, so its view is laid out.
 */
package com.prisato.game.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.prisato.game.AppTestBase;
import com.prisato.game.R;
import com.prisato.game.adapter.GameGroupAdapter;
import com.prisato.game.adapter.UserJoinAdapter;
import com.prisato.game.bean.UserList;
import com.prisato.game.event.RefreshMessageEvent;
import com.prisato.game.http.ApiUrl;
import com.prisato.game.ui.MainActivity;
import com.prisato.game.ui.chat.ChatActivity;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.SearchRecordUtilsKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hall, own teams, joining a team and search, from the main screen of a logged-in user. */
public class HomeTest extends AppTestBase {
    /**
     * Decor view of the last MainActivity opened, used to find hall controls outside the list.
     */
    private View screen;
    /**
     * The list rows and row read; repointed to the search results list when those are checked.
     */
    private RecyclerView list;

    @Test
    public void hallListsPagesFiltersAndRefreshes() throws Exception {
        String owner10 = pw("13900000010");
        // Team 10 is made first and on game 2, so, newest first, it lands alone on page 2 after
        // teams 20 to 11.
        String order10 = team("1", owner10, "车队10", "2").get("orderId").getAsString();
        for (int i = 11; i < 21; i++) {
            team("1", pw("139000000" + i), "车队" + i, "1");
        }
        // A type "2" team, which the hall lists only under tv_select2.
        team("2", member("13900000030"), "玩家队", "1");
        hall(false);
        waitFor(() -> rows() == 10);
        // Pages of 10, newest first: page 1 holds teams 20 down to 11.
        assertEquals("队伍名称：车队20", text(row(0), R.id.tv_group_name));
        JsonObject query = backend.lastBody("order/query");
        assertEquals("1", query.get("current").getAsString());
        assertEquals("10", query.get("size").getAsString());
        // a further page that fails keeps the rows shown, and the footer asks for it again
        ApiUrl.API_BASE_URL = "http://127.0.0.1:1/";
        // Scrolling to the last row triggers loading the next page.
        row(9);
        waitFor(() -> screen.findViewById(R.id.ll_loading_view).getVisibility() == View.GONE);
        // Position 10 is the footer, not a data row, and now shows the retry text.
        assertEquals("加载失败，点击重试", ((TextView) row(10)).getText().toString());
        ApiUrl.API_BASE_URL = backend.baseUrl();
        // With the base URL restored, tapping the footer retries page 2, whose single row is team
        // 10.
        click(row(10));
        waitFor(() -> rows() == 11);
        assertEquals("2", backend.lastBody("order/query").get("current").getAsString());
        assertEquals("队伍名称：车队10", text(row(10), R.id.tv_group_name));
        // its owner renames it and the app's refresh event reloads page 2, which replaces its one row
        call("order/own/update", owner10, "id", order10, "gameId", "2", "name", "车队十", "amount", "5", "ticket", "10");
        // The refresh event reloads only page 2, so the renamed row replaces the old one and the
        // count stays 11.
        EventBus.getDefault().post(new RefreshMessageEvent());
        waitFor(() -> "车队十".equals(((GameGroupAdapter) list.getAdapter()).getData().get(rows() - 1).getName()));
        assertEquals(11, rows());

        // Place 2 is game 2, holding only the renamed team; place 3 has no team, so the empty view
        // shows and the list hides; place 0 brings back page 1 of 10.
        pickGame(2, 1);
        assertEquals("和平精英", text(screen, R.id.tv_game_name));
        assertEquals("队伍名称：车队十", text(row(0), R.id.tv_group_name));
        pickGame(3, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sw_fresh).getVisibility());
        pickGame(0, 10);

        // tv_select2 lists the type "2" team and shows tv_user_create_game; tv_select1 returns to
        // page 1 of 10.
        click(screen.findViewById(R.id.tv_select2));
        waitFor(() -> rows() == 1);
        assertEquals("队伍名称：玩家队", text(row(0), R.id.tv_group_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_user_create_game).getVisibility());
        click(screen.findViewById(R.id.tv_select1));
        waitFor(() -> rows() == 10);

        team("1", pw("13900000021"), "新车队", "1");
        SwipeRefreshLayout pull = screen.findViewById(R.id.sw_fresh);
        // The private mListener field is read by reflection and called to fire a refresh as a pull
        // would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_loading_view).getVisibility());
        waitFor(() -> screen.findViewById(R.id.ll_loading_view).getVisibility() == View.GONE);
        // The refresh reloads page 1, putting the newest team at row 0.
        assertEquals("队伍名称：新车队", text(row(0), R.id.tv_group_name));
    }

    @Test
    public void pwCreatesSeesUpdatesAndClosesItsTeam() throws Exception {
        hall(true);
        // With no team yet the list shows the empty view, after the hall has asked for
        // order/own/created.
        waitFor(() -> screen.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        assertTrue(backend.requests().contains("order/own/created"));
        click(screen.findViewById(R.id.tv_create_game));
        Dialog create = ShadowDialog.getLatestDialog();
        fill(create, R.id.ed_group_name, "周末上分");
        click(create.findViewById(R.id.tv_select_game));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView games = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the game picker; its name must then show in the create dialog.
        games.performItemClick(games.getChildAt(0), 0, 0);
        assertEquals("王者荣耀", text(create.getWindow().getDecorView(), R.id.tv_select_game));
        fill(create, R.id.ed_game_dq_name, "微信区");
        fill(create, R.id.ed_game_yq, "钻石以上");
        fill(create, R.id.ed_rs, "4");
        fill(create, R.id.ed_mp, "20");
        // A successful create toasts and closes the dialog, and the team appears with the entered
        // area, requirement and ticket in its row labels.
        click(create.findViewById(R.id.tv_confirm));
        assertEquals("创建队伍成功", toast());
        assertFalse(create.isShowing());
        waitFor(() -> screen.findViewById(R.id.sw_fresh).getVisibility() == View.VISIBLE);
        View row = row(0);
        assertEquals("队伍名称：周末上分", text(row, R.id.tv_group_name));
        assertEquals("大区：微信区", text(row, R.id.tv_address));
        assertEquals("入队要求：钻石以上", text(row, R.id.tv_dw_need));
        assertEquals("门票：20乐豆", text(row, R.id.tv_dou_zi));
        // tv_own_create marks the row as the viewer's own team.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_own_create).getVisibility());

        click(row.findViewById(R.id.tv_update));
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog is prefilled; only name and ticket change, and the area must survive the
        // update.
        assertEquals("周末上分", text(edit.getWindow().getDecorView(), R.id.ed_group_name));
        assertEquals("4", text(edit.getWindow().getDecorView(), R.id.ed_rs));
        fill(edit, R.id.ed_group_name, "周末冲分");
        fill(edit, R.id.ed_mp, "30");
        click(edit.findViewById(R.id.tv_confirm));
        waitFor(() -> "队伍名称：周末冲分".equals(text(row(0), R.id.tv_group_name)));
        assertEquals("门票：30乐豆", text(row(0), R.id.tv_dou_zi));
        assertEquals("大区：微信区", text(row(0), R.id.tv_address));

        // The order id comes from the update request so the close can be matched to it.
        String orderId = backend.lastBody("order/own/update").get("id").getAsString();
        click(row(0).findViewById(R.id.tv_close));
        // Closing removes the only team, so the empty view returns.
        waitFor(() -> screen.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(orderId, backend.lastBody("order/own/close").get("orderId").getAsString());
    }

    @Test
    public void createDialogAsksForEachFieldAndTheServerAllowsOneOpenTeam() throws Exception {
        // This user already owns an open team.
        String me = logIn("13900000001", true);
        team("1", me, "老车队", "1");
        open();
        waitFor(() -> rows() == 1);
        click(screen.findViewById(R.id.tv_create_game));
        Dialog create = ShadowDialog.getLatestDialog();
        // The create dialog checks its fields in order and toasts the first one missing: name,
        // then game, then area.
        click(create.findViewById(R.id.tv_confirm));
        assertEquals("请输入队伍名称", toast());
        fill(create, R.id.ed_group_name, "第二队");
        click(create.findViewById(R.id.tv_confirm));
        assertEquals("请选择游戏类型", toast());
        click(create.findViewById(R.id.tv_select_game));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView games = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        games.performItemClick(games.getChildAt(1), 1, 1);
        click(create.findViewById(R.id.tv_confirm));
        assertEquals("请输入大区名称", toast());
        fill(create, R.id.ed_game_dq_name, "QQ区");
        fill(create, R.id.ed_game_yq, "无");
        fill(create, R.id.ed_rs, "3");
        fill(create, R.id.ed_mp, "5");
        click(create.findViewById(R.id.tv_confirm));
        // Every field passes locally, but the backend refuses a second open team; the dialog stays
        // open and the list keeps its one row.
        assertEquals("您已有未结束的队伍", toast());
        assertTrue(create.isShowing());
        assertEquals(1, rows());
    }

    @Test
    public void playerJoinsATeamFromTheHallAndGetsReady() throws Exception {
        JsonObject team = team("1", pw("13900000001"), "上分车队", "1");
        String groupId = team.get("groupId").getAsString();
        String me = backend.userId(logIn("13800000001", false));
        // 50 beans less the 10-bean ticket set by team leaves 40.
        backend.setBeans(me, 50);
        open();
        waitFor(() -> rows() == 1);
        // Tapping a row joins its IM group, caches the order id under the group id and starts
        // ChatActivity with the group as conversationId.
        click(row(0));
        Intent next = nextStarted();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getStringExtra("conversationId"));
        assertNotNull(EMClient.getInstance().groupManager().getGroup(groupId));
        assertEquals(team.get("orderId").getAsString(), PreUtils.get(groupId, ""));

        View chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get().getWindow().getDecorView();
        waitFor(() -> "准备".equals(text(chat, R.id.tv_begin)));
        click(chat.findViewById(R.id.tv_begin));
        Dialog ready = ShadowDialog.getLatestDialog();
        // The ready dialog states the 10-bean cost and the team name.
        assertEquals("消耗10乐豆加入上分车队", text(ready.getWindow().getDecorView(), R.id.tv_join_content));
        click(ready.findViewById(R.id.tv_confirm));
        waitFor(() -> "退出".equals(text(chat, R.id.tv_begin)));
        assertEquals(40, backend.beans(me));
        assertEquals(team.get("orderId").getAsString(), backend.lastBody("order/user/join").get("orderId").getAsString());
    }

    @Test
    public void playersTeamsSendToCertificationAndGoneTeamsSaySo() throws Exception {
        String gone = team("1", pw("13900000001"), "散伙队", "1").get("groupId").getAsString();
        String reward = team("2", member("13900000002"), "玩家队", "1").get("groupId").getAsString();
        hall(false);
        waitFor(() -> rows() == 1);
        // The group is destroyed after the list shows the team, so the tap finds it gone and
        // toasts.
        ChatServer.get().destroyGroup(gone);
        click(row(0));
        assertEquals("该队伍已不存在", toast());

        click(screen.findViewById(R.id.tv_select2));
        waitFor(() -> rows() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // For the type "2" team, this user's tap raises a dialog with ll_copy_wx instead of
        // joining.
        click(row(0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog certify = ShadowDialog.getLatestDialog();
        assertTrue(certify.isShowing());
        assertNotNull(certify.findViewById(R.id.ll_copy_wx));
        click(certify.findViewById(R.id.tv_confirm));
        assertFalse(certify.isShowing());
        // Confirming dismisses it without joining the group or starting a screen.
        assertNull(EMClient.getInstance().groupManager().getGroup(reward));
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchKeepsHistoryAndJoinsFromResults() throws Exception {
        String groupId = team("1", pw("13900000001"), "周末上分", "1").get("groupId").getAsString();
        team("1", pw("13900000002"), "深夜开黑", "2");
        hall(false);
        waitFor(() -> rows() == 2);
        click(screen.findViewById(R.id.iv_search));
        Intent next = nextStarted();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // No history yet, so rl_search is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rl_search).getVisibility());
        ((TextView) search.findViewById(R.id.ed_search_content)).setText("上分");
        click(search.findViewById(R.id.tv_search));

        // The result screen is built from the intent the search started, and list is repointed so
        // rows and row read its results.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, nextStarted()).setup().get();
        list = results.findViewById(R.id.rv_game_group_list);
        waitFor(() -> rows() == 1);
        // The typed word is sent as queryLike and matches only one of the two teams.
        assertEquals("上分", backend.lastBody("order/query").get("queryLike").getAsString());
        assertEquals("队伍名称：周末上分", text(row(0), R.id.tv_group_name));
        click(row(0));
        next = nextStarted();
        assertEquals(groupId, next.getStringExtra("conversationId"));
        assertNotNull(EMClient.getInstance().groupManager().getGroup(groupId));

        // A new search screen shows the stored word as the first history chip; tv_clear empties
        // the stored history and hides rl_search.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search).getVisibility());
        android.view.ViewGroup chips = search.findViewById(R.id.flow_list);
        assertEquals("上分", text(chips.getChildAt(0), R.id.tv_history));
        click(search.findViewById(R.id.tv_clear));
        assertEquals(View.GONE, search.findViewById(R.id.rl_search).getVisibility());
        assertTrue(SearchRecordUtilsKt.getSearchHistoryList().isEmpty());
    }

    @Test
    public void searchHistoryKeepsEachWordOnceLatestFirstAndNoHitsShowTheEmptyView() throws Exception {
        logIn("13800000001", false);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // After 王者 and 和平 the history is [和平, 王者]; searching 王者 again moves it to the front
        // instead of adding it twice, giving [王者, 和平].
        for (String word : new String[]{"王者", "和平", "王者"}) {
            ((TextView) search.findViewById(R.id.ed_search_content)).setText(word);
            click(search.findViewById(R.id.tv_search));
        }
        assertEquals(Arrays.asList("王者", "和平"), SearchRecordUtilsKt.getSearchHistoryList());
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, nextStarted()).setup().get();
        // With no team on the backend the result screen shows the empty view and hides its list.
        waitFor(() -> results.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("王者", backend.lastBody("order/query").get("queryLike").getAsString());
        assertEquals(View.GONE, results.findViewById(R.id.rv_game_group_list).getVisibility());
    }

    @Test
    public void aSeatLeftEmptyShowsTheSeatImageAgain() {
        // A bare Activity hosts the seat adapter on its own, without the hall.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<UserList> users = new ArrayList<>(Arrays.asList(seat("1"), seat("2")));
        RecyclerView seats = new RecyclerView(host);
        seats.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator the changed item is rebound in place on the next idle.
        seats.setItemAnimator(null);
        seats.setAdapter(new UserJoinAdapter(R.layout.item_user_list, users));
        host.setContentView(seats);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(R.drawable.icon_xi_wei, seatImage(seats, 1));
        // Position 1 now has no user behind it, and rebinding it must show icon_xi_wei again.
        users.remove(1);
        seats.getAdapter().notifyItemChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_xi_wei, seatImage(seats, 1));
    }

    private static UserList seat(String id) {
        return new UserList("", id, "0", "玩家" + id, "", "1");
    }

    private static int seatImage(RecyclerView seats, int position) {
        ImageView head = seats.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_head);
        // Compares the resource id Robolectric records as the drawable's source.
        return shadowOf(head.getDrawable()).getCreatedFromResId();
    }

    /** Logs a new user in (a certified PW when pw) and opens the main screen on the hall. */
    private void hall(boolean pw) throws Exception {
        // Fixed numbers for the viewer, apart from the owners the tests create.
        logIn(pw ? "13900000099" : "13800000099", pw);
        open();
    }

    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = main.getWindow().getDecorView();
        list = main.findViewById(R.id.rv_game_group_list);
    }

    /** Creates the owner's team of 5 with a ticket (type "2": a reward) of 10 beans; answers orderId and groupId. */
    private JsonObject team(String type, String owner, String name, String gameId) {
        return call("order/own/save", owner, "type", type, "gameId", gameId, "name", name, "amount", "5", "ticket", "10");
    }

    /** Opens the change-game dialog, taps the game at this place (0 is "all") and waits for the rows expected. */
    private void pickGame(int place, int expected) {
        click(screen.findViewById(R.id.ll_game_view));
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView games = d.findViewById(R.id.rv_game_type);
        // The dialog's list must hold four entries, places 0 to 3, once its adapter is set.
        waitFor(() -> games.getAdapter() != null && games.getAdapter().getItemCount() == 4);
        click(item(games, place));
        // Picking closes the dialog before the list reloads.
        assertFalse(d.isShowing());
        waitFor(() -> rows() == expected);
    }

    private int rows() {
        // Counts adapter data, not child views, so off-screen rows count and the retry footer does
        // not.
        return ((GameGroupAdapter) list.getAdapter()).getData().size();
    }

    private View row(int position) {
        return item(list, position);
    }

    /** The laid-out item view at this adapter position, scrolled to as a user does. */
    private static View item(RecyclerView rv, int position) {
        // A position has a view holder only once laid out; scrolling to it and idling 100 ms puts
        // it on screen first.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void fill(Dialog d, int id, String value) {
        ((TextView) d.findViewById(id)).setText(value);
    }
}
