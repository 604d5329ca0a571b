/*
 * Lets the user pick a library in one of three modes from three sources: libraries near a device
 * location fix, an expandable list of areas whose libraries load when an area is opened, and a
 * name search. Every network request is handed the shared handler, whose message codes route
 * results into the lists behind nearbyAdapter, selectAllLibsAdapter and searchAdapter. onResume
 * re-checks GPS, starts locating and reloads the areas each time, and onPause stops the location
 * client. Each selection path ends in chooseLib, which either saves the choice with SPUtils or
 * returns it as an activity result, depending on mode.
 */
package com.privemex.main.laucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.bean.AreasDTO;
import com.privemex.bean.LibSimpleInfoDTO;
import com.privemex.bean.OrgInfoDTO;
import com.privemex.http.imp.FindAllLibByName;
import com.privemex.http.imp.FindAreasList;
import com.privemex.http.imp.FindNearbyLibs;
import com.privemex.main.MainBookActivity;
import com.privemex.main.adapter.SelectAllLibsAdapter;
import com.privemex.utils.ActivityTaskManager;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.NoScrollListView;
import com.privemex.view.XEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lib_choose)
public class LibChooseActivity extends BaseActivity {

    @ViewInject(R.id.elv_choose_all_libs)
    private ExpandableListView elv_choose_all_libs;

    @ViewInject(R.id.lv_choose_location)
    private NoScrollListView lvLocation;

    @ViewInject(R.id.lv_choose_search)
    private ListView lvSearch;

    /**
     * Backed by nearbyLibs, which handleMessage refills in place on GET_LOCATION, so the adapter
     * keeps the same list object.
     */
    private CommonAdapter<LibSimpleInfoDTO> nearbyAdapter;
    private CommonAdapter<OrgInfoDTO> searchAdapter;

    /**
     * Non-null only while a location fix is pending; startLocation creates it, and both the second
     * fix and onPause stop it and set it back to null.
     */
    private LocationClient mLocationClient;

    @ViewInject(R.id.ll_choose_data)
    private FrameLayout llData;
    @ViewInject(R.id.ll_choose_search)
    private LinearLayout llSearch;

    @ViewInject(R.id.rl_choose_nolocation)
    private RelativeLayout rlNoLocation;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_choose_key)
    private XEditText et_choose_key;
    @ViewInject(R.id.tv_choose_search)
    private TextView tv_choose_search;

    @ViewInject(R.id.all_loading)
    private LinearLayout allLoading;

    @ViewInject(R.id.search_loading)
    private LinearLayout searchLoading;

    @ViewInject(R.id.tv)
    private TextView tvLoading;

    private SelectAllLibsAdapter selectAllLibsAdapter;

    /**
     * Area groups of the expandable list, replaced whenever a NET_AREA_RESULT succeeds.
     */
    private List<AreasDTO> areasDTOs;
    /**
     * One child list per area, same index as areasDTOs; the lists start empty and are filled when
     * their group is opened.
     */
    private List<List<OrgInfoDTO>> orgInfoDTOs;

    private List<OrgInfoDTO> searchData;

    private List<LibSimpleInfoDTO> nearbyLibs;

    /**
     * Values of mode: SHOW_LIB saves the choice and restarts at MainBookActivity, CHOOSE_LIB
     * returns it as a result, CHANGE_LIB only saves it.
     */
    public static final int CHOOSE_LIB = 1;
    public static final int CHANGE_LIB = 2;
    public static final int SHOW_LIB = 0;
    /**
     * Request code used by intentStart when mode is CHOOSE_LIB; callers match it in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1000;

    /**
     * Read from the "mode" extra in startEntry; 0 means SHOW_LIB.
     */
    private int mode = 0;

    /**
     * Message codes for handler; the request classes are given these codes and post results with
     * them.
     */
    public static final int NET_AREA_RESULT = 5;
    public static final int NET_ORGINFO_RESULT = 6;
    public static final int NET_SEACH_ORGINFO_RESULT = 8;

    public static final int NET_ERROR_RESULT = 7;

    public static final int GET_LOCATION = 9;

    /**
     * Receives every network result; in the list cases arg2 == 1 marks a successful result to
     * apply, while the loading overlay is hidden either way.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NET_AREA_RESULT:
                    if (msg.arg2 == 1) {
                        // setDate rebuilds the child lists and adapter, so any expanded group's
                        // loaded libraries are dropped.
                        areasDTOs = (List<AreasDTO>) msg.obj;
                        setDate();
                    }
                    if (allLoading.isShown()) {
                        allLoading.setVisibility(View.GONE);
                    }
                    break;
                case NET_ORGINFO_RESULT:
                    if (msg.arg2 == 1) {
                        // arg1 carries the group position that onGroupClick passed to
                        // FindAllLibByName.
                        int position = msg.arg1;
                        List<OrgInfoDTO> orgInfoDTOs1 = (List<OrgInfoDTO>) msg.obj;
                        // Clears and refills the existing child list rather than replacing it,
                        // because selectAllLibsAdapter holds this same list object.
                        orgInfoDTOs.get(position).clear();
                        orgInfoDTOs.get(position).addAll(orgInfoDTOs1);
                        selectAllLibsAdapter.notifyDataSetChanged();
                        // Expands the group again once its children are present, in case the
                        // default expansion from onGroupClick showed it empty.
                        elv_choose_all_libs.expandGroup(position);
                    }

                    if (allLoading.isShown()) {
                        allLoading.setVisibility(View.GONE);
                    }
                    break;

                case NET_SEACH_ORGINFO_RESULT:
                    if (msg.arg2 == 1) {
                        // Refilled in place for the same reason as the area children:
                        // searchAdapter was built on this list.
                        searchData.clear();
                        searchData.addAll((List<OrgInfoDTO>) msg.obj);
                        setSeachDate();
                    }

                    if (searchLoading.isShown()) {
                        searchLoading.setVisibility(View.GONE);
                    }

                    break;

                case GET_LOCATION:
                    Bundle dataBundle = msg.getData();
                    // Location results come in the message Bundle rather than arg2; status 1 means
                    // "result" holds a JSON array of LibSimpleInfoDTO, parsed with fastjson.
                    int status = dataBundle.getInt("status");
                    String returnMsg = dataBundle.getString("returnMsg");
                    if (status == 1) {
                        nearbyLibs.clear();
                        nearbyLibs.addAll(JSON.parseArray(dataBundle.getString("result"), LibSimpleInfoDTO.class));
                        nearbyAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // Must run before anything calls chooseLib or finish, since both branch on mode.
        mode = getIntent().getIntExtra("mode", 0);
        initTitleView();
        initLocationView();
        initSearchView();
    }

    private void initLocationView() {
        nearbyLibs = new ArrayList<>();
        nearbyAdapter = new CommonAdapter<LibSimpleInfoDTO>(this, R.layout.item_choose_libs_child, nearbyLibs) {
            @Override
            public void convert(ViewHolder holder, LibSimpleInfoDTO libSimpleInfoDTO) {
                holder.setText(R.id.tv_choose_child_name, libSimpleInfoDTO.getName());
                String distanceStr = "";
                Double d = new Double(0);
                Double distance = libSimpleInfoDTO.getDistance();
                // Distance is shown in metres below 1 and in km otherwise; e.g. 0.3456 becomes
                // 345.6 and then "345m" because intValue truncates, while 2.5 shows as "2.5km".
                if ((distance * 1000) < 1000) {
                    distance = (distance * 1000);
                    distanceStr = distance.intValue() + "m";
                } else {
                    distanceStr = distance + "km";
                }
                holder.setText(R.id.tv_choose_child_distance, distanceStr);
            }
        };
        lvLocation.setAdapter(nearbyAdapter);
        lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrgInfoDTO orgInfoDTO = new OrgInfoDTO();
                // The nearby item is copied into an OrgInfoDTO so chooseLib gets the same gid,
                // name and logo fields as the other two lists.
                LibSimpleInfoDTO libSimpleInfoDTO = nearbyLibs.get(position);
                orgInfoDTO.setOrgName(libSimpleInfoDTO.getName());
                orgInfoDTO.setGid(libSimpleInfoDTO.getGid());
                orgInfoDTO.setOrgLogo(libSimpleInfoDTO.getLogoImgUrl());
                chooseLib(orgInfoDTO);
            }
        });
    }

    private void initSearchView() {
        searchData = new ArrayList<>();
        searchAdapter = new CommonAdapter<OrgInfoDTO>(this, R.layout.item_choose_libs_child, searchData) {
            @Override
            public void convert(ViewHolder holder, OrgInfoDTO orgInfoDTO) {
                holder.setText(R.id.tv_choose_child_name, orgInfoDTO.getOrgName());
            }
        };
        lvSearch.setAdapter(searchAdapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!getString(R.string.no_search_result).equals(searchData.get(0))) {
                    chooseLib(searchData.get(position));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the location settings screen opened by
        // tv_choose_start_location picks up a newly enabled GPS.
        initChooseLibView();
    }

    @Override
    protected void onPause() {
        // Stops a fix still pending when the activity leaves the foreground; onResume starts a new
        // one.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        super.onPause();
    }

    private void initTitleView() {
        allLoading.setBackgroundColor(getResources().getColor(R.color.colorTransBlack));
        searchLoading.setBackgroundColor(getResources().getColor(R.color.colorTransBlack));
        // Relies on the search loading layout having a LinearLayout as its first child with a
        // TextView as that layout's second child.
        LinearLayout layout = (LinearLayout)searchLoading.getChildAt(0);
        ((TextView)layout.getChildAt(1)).setText(R.string.loading);
        tvLoading.setText(R.string.loading);
        tvTitle.setText(R.string.choose_lib);
        tv_choose_search.setText(R.string.search);
        llData.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
        et_choose_key.setLongClickable(false);
        et_choose_key.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xztsg_search, 0, 0, 0);
        et_choose_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon on the right only while there is text; tapping it runs the
                // DrawableRightListener below.
                if (s.length() > 0) {
                    et_choose_key.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xztsg_search, 0, R.mipmap.topseachclosedbtn, 0);
                } else {
                    et_choose_key.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xztsg_search, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label doubles as state: onClick reads it back to choose between searching
                // and cancelling, so empty text turns the button into "cancel".
                if (s.length() == 0) {
                    tv_choose_search.setText(R.string.cancel);
                } else {
                    tv_choose_search.setText(R.string.search);
                }

            }
        });

        et_choose_key.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                et_choose_key.setText("");
            }
        });
    }

    private void initChooseLibView() {
        // Checks only the GPS provider; when it is off, the nearby list is hidden, no fix is
        // requested and a toast asks the user to enable location.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsIsOpen = manager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        if (gpsIsOpen) {
            rlNoLocation.setVisibility(View.GONE);
            lvLocation.setVisibility(View.VISIBLE);
            startLocation();
        } else {
            rlNoLocation.setVisibility(View.VISIBLE);
            lvLocation.setVisibility(View.GONE);
            T.showShort("请打开地理位置，我们帮你找到最近的图书馆");
        }

        // Areas load on every resume whether GPS is on or not.
        initDate();

    }

    private void initDate() {
        // The result arrives in handler as NET_AREA_RESULT, which calls setDate.
        new FindAreasList(getApplicationContext()).addCommnet(null, handler);
    }

    private void setDate() {
        // One empty child list per area, so orgInfoDTOs.get(position) in handleMessage and
        // onChildClick is valid for any group index.
        orgInfoDTOs = new ArrayList<>();
        for (int i = 0; i < areasDTOs.size(); i++) {
            orgInfoDTOs.add(new ArrayList<OrgInfoDTO>());
        }
        selectAllLibsAdapter = new SelectAllLibsAdapter(getApplicationContext(),
                areasDTOs, orgInfoDTOs);
        elv_choose_all_libs.setAdapter(selectAllLibsAdapter);

        elv_choose_all_libs
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        // Opening a group shows the overlay and requests that area's libraries by
                        // its gid, passing groupPosition so the result comes back in arg1.
                        if (!elv_choose_all_libs.isGroupExpanded(groupPosition)) {
                            allLoading.setVisibility(View.VISIBLE);
                            new FindAllLibByName(getApplicationContext()).addCommnet(NET_ORGINFO_RESULT, "", 1,
                                    areasDTOs.get(groupPosition).getGid(), groupPosition, handler);
                        }else {
                            // Collapses by hand and returns true to consume the click, so the list
                            // does not also apply its default toggle.
                            elv_choose_all_libs.collapseGroup(groupPosition);
                            return true;
                        }

                        // Returning false lets the list expand the group at once; handleMessage
                        // fills and expands it again when data arrives.
                        return false;
                    }
                });

        elv_choose_all_libs
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {
                        chooseLib(orgInfoDTOs.get(groupPosition).get(childPosition));
                        return false;
                    }
                });

        elv_choose_all_libs
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapses every other group so only one area is open at a time.
                        int groupCount = elv_choose_all_libs.getExpandableListAdapter()
                                .getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            if (i != groupPosition) {
                                elv_choose_all_libs.collapseGroup(i);
                            }
                        }

                    }
                });

    }

    private void setSeachDate() {
        // An empty result still refreshes the adapter so earlier search results are cleared.
        if (searchData.size() == 0) {
            T.showShort(getString(R.string.no_search_result));
        }
        searchAdapter.notifyDataSetChanged();
    }

    private void startLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        initLocation();
        // Reset before start because fixes are counted per location session.
        locationTime = 0;

        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    locationTime++;
                    // Uses the second non-null fix, not the first; with a 1000 ms scan span this
                    // is roughly one second after the first. Counting starts again at zero on the
                    // next startLocation.
                    if (locationTime == 2) {
                        double longitude = bdLocation.getLongitude();
                        double latitude = bdLocation.getLatitude();
                        // Stops further callbacks once one fix is used; the client is nulled so
                        // onPause does not stop it twice.
                        mLocationClient.unRegisterLocationListener(this);
                        mLocationClient.stop();
                        mLocationClient = null;
                        // Coordinates go out as latitude then longitude; the reply arrives as
                        // GET_LOCATION.
                        new FindNearbyLibs().addCommnet(latitude, longitude, handler);
                    }
                }
            }
        });
        mLocationClient.start();
    }

    private int locationTime = 0;


    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Scan span in milliseconds, so the client keeps reporting fixes about once a second until
        // stopped.
        int span = 1000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    private void chooseLib(OrgInfoDTO orgInfoDTO) {
        // Any other mode value does nothing, leaving the screen open.
        switch (mode) {
            case SHOW_LIB:
                // Saves gid, name and logo URL, while CHANGE_LIB saves only gid and name.
                SPUtils.put("orgGid",orgInfoDTO.getGid());
                SPUtils.put("libName",orgInfoDTO.getOrgName());
                SPUtils.put("liburl",orgInfoDTO.getOrgLogo());
                // Finishes every tracked activity before starting MainBookActivity, which then
                // becomes the only screen.
                ActivityTaskManager.getActivityTaskManager().finishAllActivity();
                MainBookActivity.intentStart(this,0);
                finish();
                break;
            case CHOOSE_LIB:
                Intent intent = new Intent();
                // The caller reads "orgGid" and "libName" from the result Intent for REQUEST_CODE.
                intent.putExtra("orgGid",orgInfoDTO.getGid());
                intent.putExtra("libName",orgInfoDTO.getOrgName());
                setResult(RESULT_OK,intent);
                finish();
                break;
            case CHANGE_LIB:
                SPUtils.put("orgGid",orgInfoDTO.getGid());
                SPUtils.put("libName",orgInfoDTO.getOrgName());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Click handlers bound by xUtils event injection to the three listed view ids.
     */
    @Event({R.id.iv_comm_top_back, R.id.tv_choose_search, R.id.tv_choose_start_location})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comm_top_back:
                // Back in the title bar mirrors onBackPressed: it first leaves the search view,
                // and only closes the activity from the main view.
                if (llSearch.isShown()) {
                    llData.setVisibility(View.VISIBLE);
                    llSearch.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;

            case R.id.tv_choose_search:
                // Compares the button label to decide: "search" runs a query when the keyword is
                // non-empty, any other label returns to the main view.
                if (getString(R.string.search).equals(tv_choose_search.getText().toString().trim())) {
                    String eidt = et_choose_key.getText().toString();
                    if (!TextUtils.isEmpty(eidt)) {
                        llSearch.setVisibility(View.VISIBLE);
                        searchLoading.setVisibility(View.VISIBLE);
                        llData.setVisibility(View.GONE);
                        // Searches by name across all areas with an empty area gid; the result
                        // comes back as NET_SEACH_ORGINFO_RESULT.
                        new FindAllLibByName(getApplicationContext()).addCommnet(NET_SEACH_ORGINFO_RESULT,
                                eidt, 1, "", 0, handler);
                    }
                } else {
                    llData.setVisibility(View.VISIBLE);
                    llSearch.setVisibility(View.GONE);
                    // Moves focus to the data layout so the keyword field no longer has it.
                    llData.setFocusable(true);
                    llData.setFocusableInTouchMode(true);
                    llData.requestFocus();
                }
                break;

            case R.id.tv_choose_start_location:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide-in used by intentStart for SHOW_LIB, after super.finish
        // as Android requires for a closing transition.
        if (mode == SHOW_LIB) {
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void onBackPressed() {
        if (llSearch.isShown()) {
            llData.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Callback for an ActionMode: it allows creation but adds no items and handles no clicks.
     */
    private ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    /**
     * Starts the chooser in the given mode: CHOOSE_LIB waits for a result under REQUEST_CODE,
     * SHOW_LIB slides in from the bottom, and other modes start plainly.
     */
    public static void intentStart(Activity activity, int mode) {
        Intent intent = new Intent(activity, LibChooseActivity.class);
        intent.putExtra("mode", mode);
        if (mode == CHOOSE_LIB) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else if (mode == SHOW_LIB) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        } else {
            activity.startActivity(intent);
        }

    }
}
