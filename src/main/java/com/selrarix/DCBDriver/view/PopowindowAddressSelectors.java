/*
 * Shows a full-screen picker popup with up to three linked wheels for province, city and district,
 * and hands the chosen names and ids to an AddressCallBack when the confirm text is tapped.
 * ParseAreaDataHepler fills two parallel data sets: plain names, which the wheels display, and
 * "name?id" strings, which are split on '?' to recover ids. Turning a wheel updates the shared
 * name and id fields and reloads the wheels below it from the maps keyed by the newly chosen name.
 * setData places the wheels on the starting names, and CallBackValue looks up by name any id that
 * is still empty before reporting.
 */
package com.selrarix.DCBDriver.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.interfaces.AddressCallBack;
import com.selrarix.DCBDriver.interfaces.AreaDataCallBack;
import com.selrarix.DCBDriver.utils.ParseAreaDataHepler;
import com.selrarix.DCBDriver.wheel.ArrayWheelAdapter;
import com.selrarix.DCBDriver.wheel.OnWheelChangedListener;
import com.selrarix.DCBDriver.wheel.WheelView;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择省市区的弹出
 */
public class PopowindowAddressSelectors extends PopupWindow {
    private View rootView;
    WheelView mKindsWheelOne;
    WheelView mKindsWheelTwo;
    WheelView mKindWheelThree;
    ArrayWheelAdapter<String> mCityAdapter;
    ArrayWheelAdapter<String> mProvinceAdapter;
    ArrayWheelAdapter<String> mRegionAdapter;
    private Activity mActivity;
    /**
     * Plain province names shown on the first wheel; setData matches newProvince against them to
     * pick the starting row.
     */
    protected String[] provinceDatas;

    /**
     * Entries of the form name?id, keyed by province name for cities and by city name for
     * districts; after splitting, index 0 is the name and index 1 the id.
     */
    protected HashMap<String, String[]> mCitisDatasMap = new HashMap<>();
    protected HashMap<String, String[]> mDistrictDatasMap = new HashMap<>();
    /**
     * Plain-name lists under the same keys as the two maps above; these are what the city and
     * district wheels display.
     */
    protected Map<String, String[]> citisDatasMap = new HashMap<>();
    protected Map<String, String[]> districtDatasMap = new HashMap<>();
    /**
     * The values 1 and 3 hide the district wheel; any other value leaves all three wheels showing.
     */
    private int showType;
    /**
     * Currently selected names, seeded from the constructor or SetWheel and rewritten by the wheel
     * listeners; they are the keys into all four maps.
     */
    private String newProvince = null;
    private String newCity = null;
    private String newDistrict = null;
    /**
     * Province entries in name?id form; the first wheel's listener indexes this array with the
     * wheel row, so it must list provinces in the same order as provinceDatas.
     */
    public String[] mProvinceDatas;
    /**
     * Ids start null and are set only by the wheel listeners or, at confirm time, by the name
     * lookups.
     */
    private String proviceId;
    private String cityId;
    private String districtId;


    public AddressCallBack callBack;
    ParseAreaDataHepler perAreaDataHepler;

    /**
     * Builds the popup from the starting names and wires up the wheels and buttons; area data is
     * parsed before setData, because setData reads the plain-name arrays and throws if they are
     * still null.
     */
    @SuppressLint("InflateParams")
    public PopowindowAddressSelectors(Activity context, String oldProvince, String oldCity, String oldReg, int showType, AddressCallBack callBack) {
        mActivity = context;
        this.newProvince = oldProvince;
        this.newCity = oldCity;
        this.newDistrict = oldReg;
        this.showType = showType;
        this.callBack = callBack;
        perAreaDataHepler = new ParseAreaDataHepler();
        // Inflated with no parent, which is why the InflateParams lint warning is suppressed; the
        // popup sets its own size just below.
        rootView = LayoutInflater.from(context).inflate(R.layout.popowindow_address_selecter, null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popupAnimation);
        // A half-transparent backdrop covers the screen behind the wheels.
        Drawable colorDrawable = new ColorDrawable(mActivity.getResources().getColor(R.color.half_transparent));
        setBackgroundDrawable(colorDrawable);
        setContentView(rootView);

        initProvinceDatas();
        mKindsWheelOne = (WheelView) rootView.findViewById(R.id.wheelKindsOne);
        mKindsWheelTwo = (WheelView) rootView.findViewById(R.id.wheelKindsTwo);
        mKindWheelThree = (WheelView) rootView.findViewById(R.id.wheelKindsThree);
        // Even with the third wheel hidden, the listeners still set the district name and id to
        // the first district of the chosen city.
        if (showType == 1 || showType == 3) {
            mKindWheelThree.setVisibility(View.GONE);
        }
        setData();
        TextView cancle = (TextView) rootView.findViewById(R.id.txCancel);
        TextView mTxSure = (TextView) rootView.findViewById(R.id.txSure);

        mKindsWheelOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                //设置市和区的数据
                try {
                    // For example, an entry "A?11" splits into the name "A" and the id "11". After
                    // a province change, city and district fall back to the first entry of each
                    // list, so the names and ids describe the rows the lower wheels are reset to.
                    String[] provinceArr = mProvinceDatas[newValue].split("\\?");
                    newProvince = provinceArr[0];
                    proviceId = provinceArr[1];
                    // The city wheel is refilled from the plain list before its position is reset
                    // to row 0.
                    mCityAdapter.reafReash(citisDatasMap.get(newProvince));
                    mKindsWheelTwo.setCurrentItem(0);
                    String[] cityArr = mCitisDatasMap.get(newProvince)[0].split("\\?");
                    newCity = cityArr[0];
                    cityId = cityArr[1];

                    // The district is taken from the first city of the new province, since newCity
                    // was just set to that city.
                    String[] disArr = mDistrictDatasMap.get(newCity)[0].split("\\?");
                    newDistrict = disArr[0];
                    districtId = disArr[1];
                    mRegionAdapter.reafReash(districtDatasMap.get(newCity));
                    mKindWheelThree.setCurrentItem(0);
                } catch (Exception e) {
                    // A missing map key or an entry without '?' throws here; the exception is only
                    // printed, and any fields set before it keep their new values.
                    e.printStackTrace();
                }
            }
        });
        mKindsWheelTwo.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    // The city row indexes the name?id list of the current province, so that list
                    // must be in the same order as the plain list shown on the wheel.
                    String[] cityArr = mCitisDatasMap.get(newProvince)[newValue].split("\\?");
                    newCity = cityArr[0];
                    cityId = cityArr[1];
                    mRegionAdapter.reafReash(districtDatasMap.get(newCity));

                    String[] disArr = mDistrictDatasMap.get(newCity)[0].split("\\?");
                    newDistrict = disArr[0];
                    districtId = disArr[1];
                    mKindWheelThree.setCurrentItem(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mKindWheelThree.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    // Only the district changes here; the province and city fields stay as they
                    // are.
                    String[] disArr = mDistrictDatasMap.get(newCity)[newValue].split("\\?");
                    newDistrict = disArr[0];
                    districtId = disArr[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel only closes the popup; no callback is made.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTxSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallBackValue();
            }
        });
    }

    /**
     * 解析地址数据
     */
    private void initProvinceDatas() {
        // The helper reports through two callbacks: getAreaData carries the name?id data and
        // getArearDataWithoutId the plain names; both replace the empty maps created with the
        // fields.
        perAreaDataHepler.initDatas(mActivity, true, new AreaDataCallBack() {

            @Override
            public void getAreaData(String[] mProvince, HashMap<String, String[]> mCitis, HashMap<String, String[]> mDistrict) {
                mProvinceDatas = mProvince;
                mCitisDatasMap = mCitis;
                mDistrictDatasMap = mDistrict;
            }

            @Override
            public void getArearDataWithoutId(String[] province, Map<String, String[]> citis, Map<String, String[]> district) {
                provinceDatas = province;
                citisDatasMap = citis;
                districtDatasMap = district;
            }
        });

    }

    /**
     * 返回选中的值
     */
    protected void CallBackValue() {
        dismiss();
        // Ids stay null until a wheel is turned, so opening the popup and confirming right away
        // reports ids found by matching the starting names.
        if (TextUtils.isEmpty(proviceId)) {
            getDefaultProviceId();
        }
        if (TextUtils.isEmpty(cityId)) {
            getDefaultCityId();
        }
        if (TextUtils.isEmpty(districtId)) {
            getDefaultDistrictId();
        }

        // If a name has no match in its list, its id is still empty when it is reported.
        callBack.address(newProvince, newCity, newDistrict, proviceId, cityId, districtId);
    }

    /**
     * 设置默认省份id
     */
    private void getDefaultProviceId() {

        // Scans every entry with no early exit, so if two entries share a name, the id of the last
        // one wins; newProvince must be non-null because equals is called on it.
        for (int i = 0; i < mProvinceDatas.length; i++) {
            String[] defaultProvinceArr = mProvinceDatas[i].split("\\?");
            String defaultp = defaultProvinceArr[0];
            String defaultpId = defaultProvinceArr[1];
            if (newProvince.equals(defaultp)) {
                proviceId = defaultpId;
            }
        }
    }

    /**
     * 设置默认城市id
     */
    private void getDefaultCityId() {
        // Reads the name?id cities of newProvince; that key must exist, or reading the length
        // throws.
        String[] defaultCity = mCitisDatasMap.get(newProvince);
        for (int i = 0; i < defaultCity.length; i++) {
            String[] defaultCityArr = defaultCity[i].split("\\?");
            String defaultC = defaultCityArr[0];
            String defaultCId = defaultCityArr[1];
            if (newCity.equals(defaultC)) {
                cityId = defaultCId;
            }
        }
    }

    /**
     * 设置地区id
     */
    private void getDefaultDistrictId() {
        String[] defaultDis = mDistrictDatasMap.get(newCity);
        for (int i = 0; i < defaultDis.length; i++) {
            String[] defaultDisArr = defaultDis[i].split("\\?");
            String defaultD = defaultDisArr[0];
            String defaultDId = defaultDisArr[1];
            // Comparing from the list side means a null newDistrict simply finds no match.
            if (defaultD.equals(newDistrict)) {
                districtId = defaultDId;
            }
        }
    }

    /**
     * Points the wheels at new starting names and reuses the existing adapters; ids chosen earlier
     * are left as they are.
     */
    public void SetWheel(String oldProvince, String oldCity, String oldRegion) {
        this.newProvince = oldProvince;
        this.newCity = oldCity;
        this.newDistrict = oldRegion;
        setData();
    }

    /**
     * 设置初始数据
     */
    private void setData() {
        // Adapters are created only once; later calls, such as from SetWheel, only swap the data
        // on the city and district wheels, and the province adapter is never refilled.
        if (mProvinceAdapter == null) {
            mProvinceAdapter = new ArrayWheelAdapter<String>(mActivity, provinceDatas);
            mKindsWheelOne.setViewAdapter(mProvinceAdapter);
        }
        if (mCityAdapter == null) {
            mCityAdapter = new ArrayWheelAdapter<String>(mActivity, citisDatasMap.get(newProvince));
            mKindsWheelTwo.setViewAdapter(mCityAdapter);
        } else {
            mCityAdapter.reafReash(citisDatasMap.get(newProvince));
        }
        if (mRegionAdapter == null) {
            mRegionAdapter = new ArrayWheelAdapter<String>(mActivity, districtDatasMap.get(newCity));
            mKindWheelThree.setViewAdapter(mRegionAdapter);
        } else {
            mRegionAdapter.reafReash(districtDatasMap.get(newCity));
        }
        // Each wheel shows five rows at a time.
        mKindsWheelOne.setVisibleItems(5);
        mKindsWheelTwo.setVisibleItems(5);
        mKindWheelThree.setVisibleItems(5);
        // Selects the wheel rows that match the given names; with no match the wheel keeps its
        // current row. The city and district asked for are kept aside, because turning the
        // province wheel resets newCity and newDistrict to its first entries.
        String city = newCity;
        String district = newDistrict;
        for (int i = 0; i < provinceDatas.length; i++) {
            if (provinceDatas[i].equals(newProvince)) {
                mKindsWheelOne.setCurrentItem(i);
            }
        }
        // For example, with the city list {X, Y, Z} and the city "Y", this loop moves the city
        // wheel to row 1.
        for (int j = 0; j < citisDatasMap.get(newProvince).length; j++) {
            if (citisDatasMap.get(newProvince)[j].equals(city)) {
                mKindsWheelTwo.setCurrentItem(j);
            }
        }
        for (int k = 0; k < districtDatasMap.get(newCity).length; k++) {
            if (districtDatasMap.get(newCity)[k].equals(district)) {
                mKindWheelThree.setCurrentItem(k);
            }
        }


    }
}
