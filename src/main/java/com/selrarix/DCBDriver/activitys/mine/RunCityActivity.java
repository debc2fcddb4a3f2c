/*
 * Shows the driver's frequent cities as removable chips in a flow layout and lets the driver add
 * or delete them, sending each change to the server. loadData queries the list. The reply either
 * builds the chips through initData or, after a chip added on this screen is deleted, resolves
 * that city's id. mList holds the shown names and enforces a four-city cap, while cityMap maps
 * names to server ids for deletion. isAddRunCity selects which path checkRunCity's reply takes.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.RunCityInfoBean;
import com.selrarix.DCBDriver.bean.RunCityResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.factory.ThreadPoolProxyFactory;
import com.selrarix.DCBDriver.interfaces.AddressCallBack;
import com.selrarix.DCBDriver.utils.DensityUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.FlowLayout;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.PopowindowAddressSelectors;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常跑城市界面
 */
public class RunCityActivity extends BaseActivty implements View.OnClickListener {
    private TextView mMiddleTV;
    private PopowindowAddressSelectors mAddressSelectors;
    /**
     * Names of the shown chips. It enforces the four-city cap and refuses duplicates, and it loses
     * a name when its chip is deleted.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Last list returned by checkRunCity, which may be null.
     */
    private List<RunCityInfoBean> mInfoBeen;
    private FlowLayout mContainer;
    private DriverInfoDao mInfoDao = new DriverInfoDao();
    private String mProvince;
    private String mCity;
    private Gson mGson = new Gson();
    /**
     * City name to server id, filled from query results. Deletion looks the id up here by the
     * chip's text.
     */
    private Map<String, String> cityMap = new HashMap<>();
    /**
     * Name of a chip added on this screen whose deletion waits for the re-query.
     */
    private String mAddCityName;
    /**
     * When true, the next checkRunCity reply resolves a pending deletion instead of building
     * chips.
     */
    private boolean isAddRunCity = false;

    @Override
    protected View initSuccessView() {
        View runCityView = View.inflate(UIUtils.getContext(), R.layout.mine_activity_run_city, null);
        initTitle(runCityView);
        mContainer = (FlowLayout) runCityView.findViewById(R.id.runcity_container);
        return runCityView;
    }

    private void initTitle(View runCityView) {
        TitleBarUtils titleBarUtils = new TitleBarUtils(runCityView);
        titleBarUtils.setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this)
                .setMiddleTitleText("常跑城市")
                .setRightText("新增")
                .setRightTextListener(this);
        // Kept as the anchor for the address popup.
        mMiddleTV = (TextView) runCityView.findViewById(R.id.title_middle_textview);
    }
    @Override
    protected void loadData(LoadingListener listener) {
        // Reset so that the first reply builds the chips rather than resolving a deletion.
        isAddRunCity = false;
        checkRunCity();
        // Success is reported without waiting for the query, and the chips appear when it answers.
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {

    }

    @Override
    protected void readTheContacts() {

    }

    private void initData() {
        // Builds one chip per server city on a pool thread. Attaching each chip to the container
        // is posted to the UI thread, while mList and cityMap are filled in the loop itself.
        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
            @Override
            public void run() {
                if (mInfoBeen != null) {
                    for (int i = 0; i < mInfoBeen.size(); i++) {
                        final RunCityInfoBean runCityInfoBean = mInfoBeen.get(i);
                        mList.add(runCityInfoBean.city);
                        final LinearLayout layout = new LinearLayout(RunCityActivity.this);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.px2dp(UIUtils.getContext(), 80));
                        layout.setLayoutParams(params);
                        final TextView textView = new TextView(RunCityActivity.this);
                        final ImageView imageView = new ImageView(RunCityActivity.this);
                        textView.setText(runCityInfoBean.city);
                        textView.setTextColor(UIUtils.getResources().getColor(R.color.tv_black));
                        textView.setTextSize(DensityUtils.px2sp(RunCityActivity.this, 40));
                        imageView.setImageResource(R.mipmap.changpaochengshi_shanchu);
                        imageView.setPadding(DensityUtils.px2dp(UIUtils.getContext(), 28),
                                0, DensityUtils.px2dp(UIUtils.getContext(), 16), 0);
                        layout.setBackgroundResource(R.drawable.changpaochengshi_tuoyuanxing);
                        layout.setPadding(DensityUtils.dp2px(UIUtils.getContext(),15),0,DensityUtils.dp2px(UIUtils.getContext(),15),0);
                        // Views already in the hierarchy may only be changed on the UI thread, so
                        // attaching and wiring happen here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layout.addView(textView);
                                layout.addView(imageView);
                                layout.setGravity(Gravity.CENTER);
                                mContainer.addView(layout);

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The chip is removed at once, before the server answers,
                                        // so a failed delete only shows a toast.
                                        mContainer.removeView(layout);
                                        String cityName = textView.getText().toString();
                                        // Only cities that came from the server have an id here.
                                        // Cities added on this screen use the re-query path
                                        // instead. The id leaves the map with the city, so the
                                        // same city added again is looked up anew.
                                        String id = cityMap.remove(cityName);
                                        mList.remove(cityName);
                                        deleteRunCity(id);
                                    }
                                });
                            }
                        });
                        // Each entry ties a city name to its server id so that the chip's delete
                        // listener can find it by name.
                        cityMap.put(runCityInfoBean.city,runCityInfoBean.id);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen, and the right title text opens the picker to add a
        // city.
        switch (v.getId()){
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                showSelector();
                break;
        }
    }

    private void showSelector() {
        if (mAddressSelectors == null) {
            mAddressSelectors = new PopowindowAddressSelectors(this, "天津市","天津市","蓟县", 3, new AddressCallBack() {
                @Override
                public void address(String provinceName, String cityName, String districtName, String proviceId, String cityId, String districtId) {
                    // The cap is checked first. With four names in mList, any pick, even a
                    // duplicate, only shows the limit toast. Below four, a duplicate pick is
                    // silently ignored.
                    if (mList.size()<4){
                    if (!mList.contains(cityName)){
                    mList.add(cityName);
                    // Stored for addRunCity, which reads these fields rather than taking
                    // arguments.
                    mProvince = provinceName;
                    mCity = cityName;
                    final LinearLayout layout = new LinearLayout(RunCityActivity.this);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.setLayoutParams(params);
                    final TextView textView = new TextView(RunCityActivity.this);
                    final ImageView imageView = new ImageView(RunCityActivity.this);
                    textView.setText(cityName);
                    textView.setTextColor(UIUtils.getResources().getColor(R.color.tv_black));
                    textView.setTextSize(DensityUtils.px2sp(RunCityActivity.this, 40));
                    imageView.setImageResource(R.mipmap.changpaochengshi_shanchu);
                    imageView.setPadding(DensityUtils.px2dp(RunCityActivity.this, 28),
                            0, DensityUtils.px2dp(UIUtils.getContext(), 16), 0);
                    layout.setBackgroundResource(R.drawable.changpaochengshi_tuoyuanxing);
                    layout.addView(textView);
                    layout.addView(imageView);
                    layout.setGravity(Gravity.CENTER);
                    mContainer.addView(layout);
                    // The reply to addRunCity is not read, so the chip stays whether or not the
                    // server accepted it.
                    addRunCity();

                    // 新增城市的 id 尚未知, 删除时先重新查询常跑城市
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContainer.removeView(layout);
                            mAddCityName = textView.getText().toString();
                            mList.remove(mAddCityName);
                            // The flag is not cleared by the re-query branch, so every later reply
                            // also takes that branch until loadData runs again.
                            isAddRunCity = true;
                            checkRunCity();
                        }
                    });
                }
               }
                    else {
                     ToastUtils.shortShowStr(RunCityActivity.this,"最多只能添加四个常跑城市");
                    }
                }
            });
        } else {
            mAddressSelectors.SetWheel("天津市","天津市","蓟县");
        }
        // Anchored at the title's middle text, so the popup opens at the screen bottom.
        mAddressSelectors.showAtLocation(mMiddleTV, Gravity.BOTTOM,0, 0);
    }


    // 增加常跑城市
    void addRunCity () {
        // Sends the user id with the last picked province and city. All three callbacks are empty.
        mInfoDao.addRunCity(SesSharedReferences.getUserId(this),mProvince,mCity,
                new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onEmpty() {

                    }
                });
    }


    // 查看常跑城市
    void checkRunCity () {
        // The reply is parsed with Gson. A non-OK code or a failed request does nothing. With the
        // flag false, the result replaces mInfoBeen and initData appends a chip for each entry.
        mInfoDao.checkRunCity(SesSharedReferences.getUserId(this), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                RunCityResultBean resultBean = mGson.fromJson(json, RunCityResultBean.class);
                if (resultBean.retCode.equals(Constants.retCode_ok)) {
                    mInfoBeen = resultBean.result;
                    if (!isAddRunCity) {
                        initData();
                    } else {
                        // Only adds names not yet known, so ids already mapped stay as they are.
                        // The new city's id is then found by name for mAddCityName, and leaves
                        // the map with it. A null result maps nothing.
                        for (int i = 0; mInfoBeen != null && i < mInfoBeen.size(); i++) {
                            RunCityInfoBean cityInfoBean = mInfoBeen.get(i);
                            if (!cityMap.containsKey(cityInfoBean.city)){
                                cityMap.put(cityInfoBean.city, cityInfoBean.id);
                            }
                        }
                        // For example, with map {A→7} from the load, a reply of [A→7, B→9] and
                        // mAddCityName B, the loop adds B→9, which is then removed and 9 is passed
                        // on. If B is missing from the reply, id is null and deleteRunCity
                        // receives null.
                        String id = cityMap.remove(mAddCityName);
                        deleteRunCity(id);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    // 删除常跑城市
    void deleteRunCity (String id) {
        // Shows success only for an OK return code; a refusal or a failed request says so.
        mInfoDao.deleteRunCity(id, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                CommonResultBean resultBean = mGson.fromJson(json, CommonResultBean.class);
                // Comparing from the constant's side means a null bean or a null retCode counts as
                // failure instead of throwing.
                if (resultBean != null && Constants.retCode_ok.equals(resultBean.getRetCode())) {
                    ToastUtils.shortShowStr("删除成功");
                } else {
                    ToastUtils.shortShowStr("删除失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request shows the same toast as a refused delete, and the chip is
                // already gone by then.
                ToastUtils.shortShowStr("删除失败");
            }

            @Override
            public void onEmpty() {

            }
        });
    }


}
