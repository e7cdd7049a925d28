/*
 * Shows a city picker: cities are read from a bundled JSON asset, sorted by English name and
 * listed under sticky first-letter headers, with a placeholder row at position 0 that a location
 * fix overwrites with the detected city. onCreate runs initViews before startLocation, so the
 * adapter and the placeholder row exist before any location callback can write to them. A side
 * alphabet bar posts letter indexes to a Handler, which jumps the list to the first row that
 * buildLetterIndex recorded for that letter. Tapping a row returns the city name, plus the
 * coordinates when both are non-zero, to the caller and closes the screen.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.custom.widget.QuickAlphabeticBar;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.bean.CityBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.lib.stickylist.StickyHeaderAdapter;
import com.evvenix.support.lib.stickylist.StickyListHeadersListView;
import com.evvenix.ui.BaseActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LocationCityActivity extends BaseActivity {

	/**
	 * Header text shown above position 0 in place of the first letter of that row's English name.
	 */
	private final static String CURRENT_CITY_LABEL = "当前城市";
	private ViewGroup container;
	private StickyListHeadersListView listView;
	private LocationClient mlocationClient;
	private BDLocationListener myListener;
	private QuickAlphabeticBar alphabetBar;
	private Handler handler;
	private TextView atozView;
	private double latitude, longitude;
	/**
	 * Index order matches the handler's message codes: msg.what 0 selects "A" and 25 selects "Z".
	 */
	public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Maps an upper-cased first letter to the first list position whose English name starts with
	 * it; filled by buildLetterIndex.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
	private CityAdapter adapter;
	private String currentCity = "";
	/**
	 * The adapter holds this same list instance, so renaming entry 0 here shows in the list after
	 * notifyDataSetChanged.
	 */
	private ArrayList<CityBean> cities = new ArrayList<CityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(ResourceIds.StringRes.choose_city));
		setContentView(ResourceIds.LayoutRes.activity_location_city);

		setActionBar();
		initViews();
		startLocation();
	}

	/**
	 * The client is kept in mlocationClient so that LocationReceiver can stop it after a usable
	 * fix and onDestroy can stop it on exit; address type "all" asks for fixes that carry address
	 * fields such as the city.
	 */
	private void startLocation() {
		mlocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		myListener = new LocationReceiver();
		mlocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setProdName(getPackageName());
		option.setOpenGps(true);// 打开gps
		option.setPriority(2); // 设置优先级
		option.setAddrType("all");
		option.disableCache(false);
		option.setPoiNumber(0);
		mlocationClient.setLocOption(option);
		mlocationClient.start();
	}

	/**
	 * One object serves as list adapter, row click handler, section indexer and sticky header
	 * source, all reading the activity's shared cities list.
	 */
	private class CityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, SectionIndexer, StickyHeaderAdapter {

		private LayoutInflater inflater;
		private ArrayList<CityBean> cities;
		private ArrayList<String> sections;

		public Object getItem(int position) {
			return getCity(position);
		}

		public CityAdapter(Context context, ArrayList<CityBean> cities) {
			inflater = LayoutInflater.from(context);
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		public CityBean getCity(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityViewHolder holder;
			if (convertView == null) {
				holder = new CityViewHolder();
				convertView = inflater.inflate(ResourceIds.LayoutRes.location_item, parent, false);
				holder.textView = (TextView) convertView.findViewById(ResourceIds.IdRes.text);
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}
			CityBean city = cities.get(position);
			holder.textView.setText(city.getName());
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(ResourceIds.LayoutRes.sticky_header, parent, false);
				holder.textView = (TextView) convertView.findViewById(ResourceIds.IdRes.text);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// Takes the first character of the English name and upper-cases it, so "shanghai"
			// gives "S"; row 0 shows the fixed label instead.
			String mhead = "" + cities.get(position).getEnname().charAt(0);
			if (position == 0) {
				mhead = CURRENT_CITY_LABEL;
			}
			holder.textView.setText(mhead.toUpperCase());
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Rows whose English names start with the same character share a header id, which is
			// that character's code ('S' gives 83), so the sticky list groups them under one
			// header.
			return cities.get(position).getEnname().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// Clamps the section index into range, then returns the first row whose English name
			// starts with that section's letter, or 0 when no row does.
			if (section >= sections.size()) {
				section = sections.size() - 1;
			} else if (section < 0) {
				section = 0;
			}
			char letter = sections.get(section).charAt(0);
			for (int i = 0; i < cities.size(); i++) {
				if (letter == cities.get(i).getEnname().charAt(0)) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			if (position >= cities.size()) {
				position = cities.size() - 1;
			} else if (position < 0) {
				position = 0;
			}
			// List.indexOf returns -1 when the row's first character is not among the sections.
			return sections.indexOf("" + cities.get(position).getEnname().charAt(0));
		}

		@Override
		public Object[] getSections() {
			return sections.toArray(new String[sections.size()]);
		}

		public void clear() {
			// Because the list instance is shared, this also empties the activity's cities list.
			cities.clear();
			sections.clear();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("city", getCity(position).getName());
			// Coordinates are added only when both are non-zero, as "lat,lng", e.g. 31.2 and 121.5
			// give "31.2,121.5".
			if (latitude != 0&&longitude!=0) {
				intent.putExtra("gps",  latitude + "," + longitude);
			}
			setResult(UserInfoActivity.RESULT_CITY, intent);
			finish();
		}

		class CityViewHolder {
			TextView textView;
		}

		class HeaderViewHolder {
			TextView textView;
		}
	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Latitude and longitude are updated on every non-null fix, but row 0 is renamed and
			// the client stopped only when the fix carries a non-empty city, so fixes without a
			// city keep location running.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				currentCity = location.getCity();
				if (!TextUtils.isEmpty(currentCity)) {
					cities.get(0).setName(currentCity);
					adapter.notifyDataSetChanged();
					if (mlocationClient != null) {
						mlocationClient.stop();
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}

	}

	private void loadCities() {
		try {
			// The placeholder is added before parsing, so it stays at position 0 even when parsing
			// fails; sorting then applies only to the parsed entries appended after it.
			cities.add(new CityBean("0", "未知", "#"));
			ArrayList<CityBean> mData = (ArrayList<CityBean>) JSON.parseArray(
					FileUtils.readAssetFile(this, "area.json"), CityBean.class);

			if (mData != null && mData.size() > 0) {
				Collections.sort(mData, new CityNameComparator());
				cities.addAll(mData);
			}

		} catch (Exception e) {
			// On any failure the list keeps what was already added, which is at least the
			// placeholder.
			e.printStackTrace();
		}

	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		alphabetBar = (QuickAlphabeticBar) findViewById(ResourceIds.IdRes.location_fast_scroller);
		container = (ViewGroup) findViewById(ResourceIds.IdRes.location_container);
		atozView = (TextView) findViewById(ResourceIds.IdRes.location_atoz);

		// The handler must exist before it is handed to the alphabet bar.
		createHandler();
		alphabetBar.setHandler(handler);
		alphabetBar.setContainer(container);
		listView = (StickyListHeadersListView) findViewById(ResourceIds.IdRes.locationlist);

		// loadCities must fill the list before the adapter is built and buildLetterIndex walks it.
		loadCities();
		adapter = new CityAdapter(this, cities);
		buildLetterIndex();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	/*
	 * 退出时停止定位
	 */
	@Override
	public void onDestroy() {
		mlocationClient.stop();
		mlocationClient = null;
		super.onDestroy();
	}

	public void createHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Code -1 pauses the handler's thread for 500 ms; codes 0 to 25 jump to the
				// matching letter, and letters with no recorded position are ignored.
				if (msg.what == -1) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (msg.what >= 0 && msg.what < 26) {

					if (adapter == null) {
						return;
					}
					if (letterPositions != null && letterPositions.get(LETTERS[msg.what]) != null) {
						listView.setSelection(letterPositions.get(LETTERS[msg.what]));
					}
				}
				super.handleMessage(msg);
			};
		};
	}

	/**
	 * Raw Comparator that casts both arguments to CityBean and orders them by English name,
	 * ignoring case.
	 */
	public class CityNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return compareCities((CityBean) o1, (CityBean) o2);
		}

		public int compareCities(CityBean a1, CityBean a2) {
			return a1.getEnname().compareToIgnoreCase(a2.getEnname());
		}
	}

	/**
	 * Only the first position per letter is kept, and since the list is sorted that is the start
	 * of the letter's group; the placeholder's "#" is also recorded at 0, though the handler looks
	 * up only A to Z.
	 */
	public void buildLetterIndex() {
		if (letterPositions.size() > 0)
			letterPositions.clear();

		for (int i = 0; i < adapter.getCount(); i++) {
			String firstLetter = adapter.getCity(i).getEnname();
			if (firstLetter != null && firstLetter.length() > 0) {
				firstLetter = firstLetter.substring(0, 1).toUpperCase();
				if ((firstLetter.charAt(0) <= 'Z' || firstLetter.charAt(0) >= 'A')) {
					if (!letterPositions.containsKey(firstLetter)) {
						letterPositions.put(firstLetter, i);
					}
				}

			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen and reports the item as handled; every other item is left to
		// the base class.
		boolean isIntercept = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
			ActivityUtils.finishActivity(this);
			isIntercept = true;
			break;
		}
		default:
			isIntercept = super.onOptionsItemSelected(item);
		}
		return isIntercept;
	}

}
