package com.teltatro.android.parents.widget.selectingarea;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.SelectingAreaHandler;
import com.teltatro.android.parents.widget.cascade.model.AreaCityModel;
import com.teltatro.android.parents.widget.cascade.model.AreaModel;
import com.teltatro.android.parents.widget.cascade.model.AreaProvinceModel;
import com.teltatro.android.parents.widget.cascade.wheel.OnWheelChangedListener;
import com.teltatro.android.parents.widget.cascade.wheel.OnWheelClickedListener;
import com.teltatro.android.parents.widget.cascade.wheel.WheelView;
import com.teltatro.android.parents.widget.cascade.wheel.adapters.WheelViewAdapter;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * 省、市、区三级联动选择对话框
 * <p/>
 * 地区数据读自assets中的Config.provinceDataJsonName；默认选中与当前地区（省市区名连写）相符的项，
 * 确定后把选中的省、市、区名连成一个字符串交给SelectingAreaHandler。
 */
public class SelectingArea {

	private Context mContext;
	private SelectingAreaHandler mHandler;
	private ArrayList<AreaProvinceModel> mProvinceList = new ArrayList<AreaProvinceModel>();
	private WheelView mProvinceWheel;
	private WheelView mCityWheel;
	private WheelView mDistrictWheel;
	private AlertDialog mDialog;

	public SelectingArea(Context context, String currentArea, SelectingAreaHandler handler) {
		mContext = context;
		mHandler = handler;
		loadAreaData();

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		mProvinceWheel = addWheel(layout);
		mCityWheel = addWheel(layout);
		mDistrictWheel = addWheel(layout);

		// 按当前地区定位各级
		String rest = currentArea == null ? "" : currentArea.trim();
		ArrayList<String> provinceNames = getProvinceNames();
		int index = prefixIndex(provinceNames, rest);
		mProvinceWheel.setViewAdapter(new AreaWheelAdapter(provinceNames));
		mProvinceWheel.setCurrentItem(index);
		if (index >= 0) {
			rest = rest.substring(provinceNames.get(index).length());
		}
		updateCities();
		index = prefixIndex(getCityNames(), rest);
		mCityWheel.setCurrentItem(index);
		if (index >= 0) {
			rest = rest.substring(getCityNames().get(index).length());
		}
		updateDistricts();
		mDistrictWheel.setCurrentItem(prefixIndex(getDistrictNames(), rest));

		// 上一级变化时下一级回到第一项
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == mProvinceWheel) {
					updateCities();
				} else if (wheel == mCityWheel) {
					updateDistricts();
				}
			}
		};
		mProvinceWheel.addChangingListener(changedListener);
		mCityWheel.addChangingListener(changedListener);

		mDialog = new AlertDialog.Builder(context)
				.setTitle("选择所在地")
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mHandler != null) {
							mHandler.onOk(getProvinceAndCityAndDistrictName());
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * 选中的省、市、区名连写，如“浙江省杭州市西湖区”
	 */
	private String getProvinceAndCityAndDistrictName() {
		return selectedName(mProvinceWheel, getProvinceNames()) + selectedName(mCityWheel, getCityNames())
				+ selectedName(mDistrictWheel, getDistrictNames());
	}

	private void loadAreaData() {
		try {
			Reader reader = new InputStreamReader(mContext.getAssets().open(Config.provinceDataJsonName), "UTF-8");
			AreaModel areaModel = new Gson().fromJson(reader, AreaModel.class);
			reader.close();
			if (areaModel != null && areaModel.result != null) {
				mProvinceList = areaModel.result;
			}
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

	private WheelView addWheel(LinearLayout layout) {
		final WheelView wheel = new WheelView(mContext);
		// 点击某项即选中它
		wheel.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView w, int itemIndex) {
				w.setCurrentItem(itemIndex);
			}
		});
		layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		return wheel;
	}

	private void updateCities() {
		mCityWheel.setViewAdapter(new AreaWheelAdapter(getCityNames()));
		mCityWheel.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		mDistrictWheel.setViewAdapter(new AreaWheelAdapter(getDistrictNames()));
		mDistrictWheel.setCurrentItem(0);
	}

	private ArrayList<String> getProvinceNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (AreaProvinceModel province : mProvinceList) {
			names.add(province.getName());
		}
		return names;
	}

	private ArrayList<AreaCityModel> getCityList() {
		int index = mProvinceWheel.getCurrentItem();
		if (index < mProvinceList.size() && mProvinceList.get(index).getCityList() != null) {
			return mProvinceList.get(index).getCityList();
		}
		return new ArrayList<AreaCityModel>();
	}

	private ArrayList<String> getCityNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (AreaCityModel city : getCityList()) {
			names.add(city.getName());
		}
		return names;
	}

	private ArrayList<String> getDistrictNames() {
		ArrayList<AreaCityModel> cities = getCityList();
		int index = mCityWheel.getCurrentItem();
		if (index < cities.size() && cities.get(index).getDistrictList() != null) {
			return cities.get(index).getDistrictList();
		}
		return new ArrayList<String>();
	}

	private String selectedName(WheelView wheel, ArrayList<String> names) {
		int index = wheel.getCurrentItem();
		return index < names.size() ? names.get(index) : "";
	}

	/**
	 * rest以哪一项开头，没有时为-1（滚轮停在第一项）
	 */
	private int prefixIndex(ArrayList<String> names, String rest) {
		for (int i = 0; i < names.size(); i++) {
			if (!names.get(i).isEmpty() && rest.startsWith(names.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 地区名的滚轮适配器
	 */
	private class AreaWheelAdapter implements WheelViewAdapter {
		private ArrayList<String> names;
		private DataSetObservable observable = new DataSetObservable();

		AreaWheelAdapter(ArrayList<String> names) {
			this.names = names;
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
			int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(0, padding, 0, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setTextSize(16);
			textView.setTextColor(Color.BLACK);
			textView.setText(names.get(index));
			return textView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
