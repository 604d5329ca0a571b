/*
 * Shows a library's floors in a horizontal strip and the reading rooms of the selected floor in a
 * list that supports pull-up paging. The floor list is fetched on a background thread for the
 * saved organisation id. Its arrival selects the first floor and starts that floor's room query.
 * Every room reply passes through a per-request handler that records which floor and index asked
 * before running the shared handler. Each floor's pages are cached in roomsMap, so switching back
 * to a floor redraws it without a new request. Tapping a room opens its detail screen.
 */
package com.privemex.main.openingHours;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.openingHours.activity.ReadingRoomDetailsActivity;
import com.privemex.main.openingHours.adapter.FloorsAdapter;
import com.privemex.main.openingHours.adapter.RoomsAdapter;
import com.privemex.main.openingHours.bean.ReadingRoomDetail;
import com.privemex.main.openingHours.http.QueryCountLibFloorByGid;
import com.privemex.main.openingHours.http.QueryReadingRoomByFloor;
import com.privemex.utils.SPUtils;
import com.privemex.view.HorizontalListView;
import com.privemex.view.VerticalScrollTextView;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_opening_hours)
public class OpeningHoursActivity extends BaseActivity {

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullLayout;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView title;
    @ViewInject(R.id.hl_floors)
    private HorizontalListView hlFloors;
    @ViewInject(R.id.lv_rooms)
    private PullableListView lvRooms;
    @ViewInject(R.id.il_floor_loading)
    private LinearLayout ilFloorLoading;
    @ViewInject(R.id.il_room_loading)
    private LinearLayout ilRoomLoading;
    @ViewInject(R.id.il_error_rooms)
    private LinearLayout errorRoom;
    @ViewInject(R.id.il_error_floor)
    private LinearLayout errorFloor;
    @ViewInject(R.id.tv_bulletin)
    private VerticalScrollTextView tvBulletin;

    /**
     * Floor item view currently highlighted; it is restyled back to grey when another floor is
     * picked.
     */
    private View oldView;
    private FloorsAdapter floorAdapter;
    /**
     * Floor list from the floor query; each entry also carries its bulletin and the last room page
     * loaded for that floor.
     */
    private List<ReadingRoomDetail> floors;
    private RoomsAdapter roomsAdapter;
    private List<ReadingRoomDetail> rooms;
    private String orgGid;
    /**
     * Floor number being shown; the 1 is replaced by the first floor's number as soon as the floor
     * list arrives.
     */
    private Integer floor=1;
    //用于存放发送网络请求之后的数据集合的键值对（楼层，该楼层的阅览室名单）
    private Map<Integer,List> roomsMap;
    /**
     * Index into floors of the floor being shown; replies are compared against it to tell whether
     * they are still current.
     */
    private int position;
    /**
     * Page requested by the last load-more.
     */
    private Integer currentPage;
    /**
     * Floor and floor index of the request whose reply handler is handling now.
     */
    private Integer replyFloor;
    private int replyPosition;
    /**
     * Created on the activity's thread, so its cases touch views safely; room replies reach it
     * through replyHandler, which fills replyFloor and replyPosition first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Load-more reply: data is appended to the floor's cache and, if that floor is
                // still shown, to the visible list.
                case R.string.pullup_to_load://上拉加载阅览室
                    Map<String, Object> resultLoad = (Map<String, Object>)msg.obj;
                    Integer statusLoad = (Integer) resultLoad.get(HttpRequestHelper.STATUS);
                    if (statusLoad != null && statusLoad == 1) {//表示数据正常返回
                        // A returned page equal to the stored one means nothing new. For example,
                        // with the stored page at 2, a request for 3 that returns page 3 appends
                        // rows, and a return of page 2 shows the end-of-list message.
                        if (floors.get(replyPosition).getCurrentPage()!=(Integer) resultLoad.get("currentPage")) {
                            roomsMap.get(replyFloor).addAll( (List<ReadingRoomDetail>)resultLoad.get("data"));
                            // The cache is always extended, but the visible list only when the
                            // user has not switched floors meanwhile.
                            if (replyPosition == position) {
                                rooms.addAll((List<ReadingRoomDetail>) resultLoad.get("data"));
                                roomsAdapter.notifyDataSetChanged();
                            }
                            floors.get(replyPosition).setCurrentPage((Integer) resultLoad.get("currentPage"));
                            pullLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            pullLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED,R.string.was_at_an_end);
                        }

                    } else if (statusLoad != null && statusLoad == 4) {
                        pullLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED,R.string.was_at_an_end);
                    } else {
                        pullLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                    break;
                // Floor-list reply: arg1 of 1 carries the list in obj, and any other value shows
                // the floor error view.
                case R.string.opening_time:
                    ilFloorLoading.setVisibility(View.GONE);
                    if (msg.arg1==1){
                        floors = (List) msg.obj;
                        setFloors(floors);
                    }else {
                        errorFloor.setVisibility(View.VISIBLE);
                    }
                    break;
                // First-page room reply for a floor.
                case R.string.room_details:
                    Map<String, Object> result = (Map<String, Object>)msg.obj;
                    Integer status = (Integer) result.get(HttpRequestHelper.STATUS);
                    // replyPosition holds the index captured when the request was sent; position
                    // is the index shown now.
                    if (replyPosition != position) {
                        // a late reply for a floor no longer shown is only kept for that floor
                        if (status != null && status == 1) {
                            floors.get(replyPosition).setCurrentPage((Integer) result.get("currentPage"));
                            roomsMap.put(replyFloor,(List<ReadingRoomDetail>)result.get("data"));
                        }
                        break;
                    }
                    ilRoomLoading.setVisibility(View.GONE);
                    if (status != null && status == 1) {//表示数据正常返回
                        floors.get(position).setCurrentPage((Integer) result.get("currentPage"));
                        // Here floor is the shown floor, which matches replyFloor because the
                        // positions agree.
                        roomsMap.put(floor,(List<ReadingRoomDetail>)result.get("data"));
                        if (rooms!=null){
                            rooms.clear();
                        }else {
                            rooms = new ArrayList<>();
                        }
                        rooms.addAll(roomsMap.get(floor));

                        // The adapter is created once from the first successful reply; later
                        // replies reuse it by refilling the same rooms list.
                        if (lvRooms.getAdapter()!=null){
                            roomsAdapter.notifyDataSetChanged();
                        }else {
                            setRooms(rooms);
                        }
                    } else if (status != null && status == 4) {
                        errorRoom.setVisibility(View.VISIBLE);
                    } else {
                        errorRoom.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initUI();
        initData();

    }

    private void initUI() {
        title.setText(R.string.opening_time);
        ilFloorLoading.setBackgroundColor(Color.WHITE);
        ilRoomLoading.setBackgroundColor(Color.WHITE);
        LinearLayout childFloor = (LinearLayout) ilFloorLoading.getChildAt(0);
        LinearLayout childRoom = (LinearLayout) ilRoomLoading.getChildAt(0);
        ((TextView)childFloor.getChildAt(1)).setText("正在加载楼层,请稍后");
        ((TextView)childRoom.getChildAt(1)).setText("正在加载阅读室,请稍后");

    }

    private void initData() {
        roomsMap = new HashMap<>();
        // Organisation id saved in preferences, or "0" when none is stored.
        orgGid = (String)SPUtils.get("orgGid","0");
        // Of the two pull directions the list is given, onRefresh does nothing, so only load-more
        // does work.
        lvRooms.setCanPull(false, true);
        pullLayout.setOnRefreshListener(new pullListener());
        // The floor query runs off the main thread; its result comes back through handler.
        new Thread(){
            @Override
            public void run() {
                QueryCountLibFloorByGid queryCountLibFloorByGid = new QueryCountLibFloorByGid();
                queryCountLibFloorByGid.addCommnet(orgGid,handler);
            }
        }.start();

    }

    public void setFloors(List<ReadingRoomDetail> floors) {
        floorAdapter = new FloorsAdapter(this,floors);
        hlFloors.setAdapter(floorAdapter);
        // The first floor becomes the shown one while position stays 0, so the first room query is
        // tagged with index 0.
        floor = floors.get(0).getFloor();
        tvBulletin.setText(floors.get(0).getOrgBulletin());
        queryReadingRoomByFloor(orgGid,floor,null,null, R.string.room_details);
    }

    public void setRooms(List<ReadingRoomDetail> rooms) {
        roomsAdapter = new RoomsAdapter(this,rooms);
        lvRooms.setAdapter(roomsAdapter);
    }

    public void queryReadingRoomByFloor(String orgGid, Integer floor, Integer currentPage, Integer pageSize,int what){
       // Each request gets its own reply handler bound to the floor and index at send time, so a
       // reply that arrives after a floor switch can still be filed under the right floor.
       new QueryReadingRoomByFloor().addCommnet(orgGid, floor,currentPage,pageSize, what, replyHandler(floor, position));
    }

    private Handler replyHandler(final Integer requestFloor, final int requestPosition) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // These fields are set just before the shared handler runs; handleMessage is
                // called directly, so they stay valid for that whole call.
                replyFloor = requestFloor;
                replyPosition = requestPosition;
                handler.handleMessage(msg);
            }
        };
    }


    @Event(value = R.id.bt_comm_top_back)
    private void backClick(View view){
        finish();
    }
    @Event(value = R.id.hl_floors,type = AdapterView.OnItemClickListener.class)
    private void floorsItemClick(AdapterView<?> parent, View view, int position, long id){
        // On the first click the strip's first child is taken as the highlighted view, matching
        // the first floor selected in setFloors.
        if (oldView==null){
            oldView = parent.getChildAt(0);
        }else {
            // Tapping the floor already highlighted does nothing.
            if (oldView.equals(view)){
                return;
            }
        }
        this.position = position;
        floor = floors.get(position).getFloor();
        tvBulletin.setText(floors.get(position).getOrgBulletin());
        // A cached floor, even one with an empty list, is redrawn from roomsMap with no request;
        // an empty cache shows the error view.
        if (roomsMap.containsKey(floor)){
            if (rooms!=null){
                rooms.clear();
            }else {
                rooms = new ArrayList<>();
            }
            rooms.addAll(roomsMap.get(floor));
            roomsAdapter.notifyDataSetChanged();
            if (rooms.size()>0) {
                errorRoom.setVisibility(View.GONE);
            }else {
                errorRoom.setVisibility(View.VISIBLE);
            }
        }else {
            // An uncached floor is queried, with the loading view shown until the reply hides it.
            queryReadingRoomByFloor(orgGid,floor,null,null, R.string.room_details);
            errorRoom.setVisibility(View.GONE);
            ilRoomLoading.setVisibility(View.VISIBLE);
        }
        ((TextView)oldView).setTextColor(getResources().getColor(R.color.c999999));
        // Background resource 0 removes the old highlight.
        oldView.setBackgroundResource(0);
        oldView = view;
        view.setBackgroundResource(R.color.floors_select_color);
        ((TextView)view).setTextColor(Color.WHITE);

        floorAdapter.setSelectPosition(position);
    }

    @Event(value = R.id.lv_rooms,type = AdapterView.OnItemClickListener.class)
    private void roomsItemClick(AdapterView<?> parent, View view, int position, long id){
        Intent intent = new Intent(OpeningHoursActivity.this, ReadingRoomDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen reads the room back under the same "data" key.
        bundle.putParcelable("data",rooms.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public class pullListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The next page is the floor's stored page plus one, for example stored 1 gives a
            // request for page 2.
            currentPage = floors.get(position).getCurrentPage();
            currentPage++;
            System.out.println(currentPage);
            queryReadingRoomByFloor(orgGid,floor,currentPage,null,R.string.pullup_to_load);

        }
    }
}
