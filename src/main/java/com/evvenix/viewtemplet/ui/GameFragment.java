/*
 * Game tab that shows a grid of game entries, read from the root template's local data file, and a
 * banner of adverts fetched over the network. onCreateView binds the views and registers the
 * fragment as the GameDao listener. onActivityCreated then reads remote config, loads, filters and
 * pads the grid, sets up an empty banner and requests adverts. onSuccess fills the shared
 * advertList, shows the banner, builds the dots and starts auto-scroll, which onPause and onResume
 * stop and restart. Grid taps branch on each item's flag to open another template, a native
 * activity by class name, or a web page.
 */
package com.evvenix.viewtemplet.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.app.ThemeHelper;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean.ViewTemplet;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.ImagePagerAdapter;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.ViewTempletHelper;
import com.evvenix.viewtemplet.adapter.AGridViewTwoAdapter;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean.AGridViewTwoMasterBean;

import java.util.ArrayList;
import java.util.HashMap;

public class GameFragment extends BaseFragment implements ResponseListener {
	private GameDao gameDao;
	private AutoScrollViewPager adViewPager;//广告
	private LinearLayout advertDotLayout;//广告点
	private ArrayList<AdvertBean> advertList = new ArrayList<AdvertBean>();//广告列表
	private AdvertDataBean advertData;
	private ImagePagerAdapter pagerAdapter;
	private GridView gridView;
	private AGridViewTwoAdapter gridAdapter;
	private ScrollView scrollView;
	private AGridViewTwoBean gridBean;
	/**
	 * Maps game names to replacement URLs, parsed from the "f_confi_game_url" config; it stays
	 * null when that config is absent.
	 */
	private HashMap<String, String> urlMap ; 
	private ViewTemplet templet;
	/**
	 * Built only by filterByConfig; while it is null, padGridItems pads the original data list
	 * instead.
	 */
	private ArrayList<AGridViewTwoMasterBean> filteredList;
	/**
	 * Names from "f_confi_game_name" split on "-"; e.g. "A-B" gives {"A", "B"}.
	 */
	private String[] excludedNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_game, container, false);
		ThemeHelper.applyTextGradient((TextView)mView.findViewById(R.id.game_banner_title), 0);
		scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
		gridView = (GridView) mView.findViewById(R.id.gridview);
		adViewPager = (AutoScrollViewPager) mView.findViewById(R.id.viewpager);
		advertDotLayout = (LinearLayout) mView.findViewById(R.id.vb);
		gameDao = new GameDao(getActivity());
		// Advert responses for this fragment arrive in onSuccess through this listener.
		gameDao.setListener(this);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		// initAdvert must come before requestAdvert because onSuccess uses pagerAdapter, which
		// initAdvert creates.
		initAdvert();//初始化广告布局
		requestAdvert();//请求广告接口
	}

	private void initData() {
		// The config values are read first because filterByConfig uses excludedNames and urlMap.
		templet = ViewTempletHelper.getRootTemplet(getActivity());
		String game=UcmManager.getInstance().getConfig("f_confi_game_name");
		    if(null!=game&&""!=game){
		    	excludedNames = game.split("-");			    	
		    	
		    }
		  
		  String gameURL = UcmManager.getInstance().getConfig("f_confi_game_url");
		  if(null!=gameURL&&""!=gameURL){
	    	  urlMap = JsonParser.parseMap(gameURL);
		      }
		
		try {
			gridBean = JsonParser.parseBean(
					FileUtils.readFile(getActivity(),
							templet.getLocalDataPath()),
					AGridViewTwoBean.class);
			//把精品手游的广告入口显示出来
			String adGameSwitch=UcmManager.getInstance().getConfig("g_ad_game_switch");
  		  	// With the switch at "1", an extra web entry (flag "3") is appended before filtering
  		  	// and padding, so it goes through the same name filter.
  		  	if("1".equals(adGameSwitch))
  		    {
  		  	    AGridViewTwoBean.AGridViewTwoMasterBean adgame=new AGridViewTwoBean.AGridViewTwoMasterBean();
  		  	    adgame.setFlag("3");
	    		adgame.setWebUrl("http://m.download.example/down/index?");
	    		adgame.setName("\u7cbe\u54c1\u624b\u6e38");
	    		adgame.setIsNew("0");
	    		adgame.setIcon("/guide/pic/ad_icon.png");
	    		gridBean.getData().add(adgame);	
  		   }
			if (gridBean != null && gridBean.getData() != null
					&& gridBean.getData().size() > 0) {
				// Filtering runs before padding so the blank items fill out the last row after
				// removals.
				filterByConfig();
				padGridItems();
				gridAdapter = new AGridViewTwoAdapter(getActivity(),
						gridBean.getData());
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Position indexes gridBean's data, which after padGridItems is the same
						// list handed to the adapter.
						AGridViewTwoMasterBean bean = gridBean.getData().get(
								position);
						if (TextUtils.isEmpty(bean.getFlag())) {
							return;
						}

						// Flag "1" opens the next template's activity and passes the template. The
						// title defaults to the item name and the id to the item id, and each is
						// replaced by paramTitle or paramId when non-empty. If the next template
						// cannot be resolved, nothing opens.
						if (bean.getFlag().equals("1")) {
							Bundle data = new Bundle();
							if (!TextUtils.isEmpty(bean.getNextTemplet())
									&& ViewTempletHelper.getTempletById(
											getActivity(),
											bean.getNextTemplet()) != null) {
								ViewTemplet t = ViewTempletHelper
										.getTempletById(getActivity(),
												bean.getNextTemplet());
								data.putParcelable(
										"VIEWTEMPLET",
										t);
								data.putString(
										"VIEWTEMPLET_PARAM_TITLE",
										bean.getName());

								if (!TextUtils.isEmpty(bean.getParamTitle())) {
									data.putString(
											"VIEWTEMPLET_PARAM_TITLE",
											bean.getParamTitle());
								}

								data.putString(
										"VIEWTEMPLET_PARAM_ID",
										bean.getId());
								if (!TextUtils.isEmpty(bean.getParamId())) {
									data.putString(
											"VIEWTEMPLET_PARAM_ID",
											bean.getParamId());
								}
								ActivityUtils.startActivity(
										getActivity(),
										"com.evvenix.viewtemplet.ui.activity."
												+ t.getViewTempletName(), data);
							}
						} else if (bean.getFlag().equals("2")
								&& !TextUtils.isEmpty(bean.getNativeView())) {
							Bundle data = new Bundle();
							data.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									bean.getName());
							data.putString(
									"VIEWTEMPLET_PARAM_ID",
									bean.getId());
							ActivityUtils.startActivity(getActivity(),
									bean.getNativeView(), data);
							
						} else if (bean.getFlag().equals("3")
								&& !TextUtils.isEmpty(bean.getWebUrl())) {
							Bundle data = new Bundle();
							data.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									bean.getName());
							data.putString(
									"VIEWTEMPLET_PARAM_ID",
									bean.getId());
							data.putString(
									"VIEWTEMPLET_PARAM_WEBURL",
									bean.getWebUrl());
							ActivityUtils.startActivity(getActivity(),
									WebViewActivity.class, data);
						}
					}
				});
			}
		} catch (Exception e) {
			// Exceptions are printed and not rethrown, so if loading fails before setAdapter the
			// fragment still opens with no grid adapter.
			e.printStackTrace();
		}
	}
   	/**根据UCM返回的参数，过滤掉配置中列出的grid游戏，并给游戏赋予新的URL
	 */
	public void filterByConfig() {

		boolean filtered;
	    // With no configured names there is nothing to filter, and filteredList stays null.
	    if(excludedNames==null||excludedNames.length<=0|| gridBean == null || gridBean.getData() == null)
	        return;
	    filteredList = new ArrayList<AGridViewTwoMasterBean>();
		for (AGridViewTwoMasterBean masterBean : gridBean.getData()) {
			filtered = true;
			// An item is dropped if its name equals any configured name; a name found in urlMap
			// gets the mapped URL.
			for (int i = 0; i < excludedNames.length; i++) {
				if (masterBean != null && masterBean.getName() != null) {
					if (masterBean.getName().equals(excludedNames[i])) {
						filtered = false;
						// continue only moves on to the next configured name, so the rest are
						// still compared. A matched item is still dropped.
						continue;
					} else {
						if(urlMap!=null&&urlMap.containsKey(masterBean.getName()))
						masterBean.setWebUrl(urlMap.get(masterBean.getName())
								);
					}
				}

			}
			// Kept items stay in their original order, and null items are kept.
			if (filtered) {
				filteredList.add(masterBean);
			}
		}
	}
	public void padGridItems() {
        if (filteredList != null) {
            // Rounds the list up to a multiple of three; e.g. 7 items gives 3 - 1 = 2 blanks for
            // 9. An exact multiple gives 3, which the next line maps to 0.
            int padCount = 3 - filteredList.size() % 3;
            padCount = padCount == 3 ? 0 : padCount;
            for (int i = 0; i < padCount; i++) {
            	filteredList.add(new AGridViewTwoMasterBean());
            }
            // The filtered list replaces the grid data, so the adapter and click handler both see
            // it.
            gridBean.setData(filteredList);
        } else {
            int padCount = 3 - gridBean.getData().size() % 3;
            padCount = padCount == 3 ? 0 : padCount;
            for (int i = 0; i < padCount; i++) {
            	gridBean.getData().add(new AGridViewTwoMasterBean());
            }
        }
        
    }
	private void initAdvert() {
		// The banner starts with the empty advertList, so updateAdvertVisibility hides it.
		// Infinite looping stays off until adverts arrive.
		pagerAdapter = new ImagePagerAdapter(getActivity(), advertList);
		updateAdvertVisibility();
		pagerAdapter.setInfiniteLoop(false);
		adViewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides the pager and dots and returns false when there are no adverts. Otherwise it makes
	 * both visible and returns true.
	 */
	private boolean updateAdvertVisibility() {
		boolean updateAdvert = true;
		if (advertList.isEmpty()) {
			adViewPager.setVisibility(View.GONE);
			advertDotLayout.setVisibility(View.GONE);
			updateAdvert = false;
		} else {
			if (adViewPager.getVisibility() == View.GONE) {
				adViewPager.setVisibility(View.VISIBLE);
			}

			if (advertDotLayout.getVisibility() == View.GONE) {
				advertDotLayout.setVisibility(View.VISIBLE);
			}
		}

		return updateAdvert;
	}

	/**获取广告列表
	 */
	private void requestAdvert() {
		HashMap<String, String> params = null;
		params = new HashMap<String, String>();
		params.put("params[position]", "gonglue_top");
		// Request code 100 routes the response to the matching case in onSuccess.
		gameDao.getHeroAdvertList(params, 100, true);
	}

	@Override
	public void onStart(int requestCode) {
		
	}

	@Override
	public void onSuccess(int reqeuestCode, BaseBean result) {
		switch (reqeuestCode) {
		case 100:
			if (result != null) {
				advertData = (AdvertDataBean) result;
				//异常判断
				if(null==advertData || null==advertData.getData() || 0==advertData.getData().getList().size()){
					return;
				}
				// Replaces any adverts kept from an earlier successful response.
				advertList.clear();
				advertList.addAll(advertData.getData().getList());
				if (updateAdvertVisibility()) {// 更新显示
					// Looping is switched on only once adverts are present.
					pagerAdapter.setInfiniteLoop(true);
					pagerAdapter.notifyDataSetChanged();
				}
				
				// The dots are rebuilt from the current advertList on every successful response.
				initAdvertDots(advertDotLayout, R.layout.news_advert_point, R.id.ad_item_v, R.drawable.news_advert_dot_p, R.drawable.news_advert_dot_d);
				
                adViewPager.setInterval(2500);
                adViewPager.startAutoScroll();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		
	}
	
	@Override
	public void onPause() {
        super.onPause();
        // Auto-scroll is only stopped here, and only restarted in onResume, once adverts have been
        // loaded.
        if (adViewPager == null || advertList.size() <= 0) {
            return;
        }

        adViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adViewPager == null || advertList.size() <= 0) {
            return;
        }

        adViewPager.startAutoScroll();
    }
    
    public void scrollToTop() {
    	if (scrollView != null) {
	    	// Posting defers the scroll to the view's message queue, after any pending layout.
	    	scrollView.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.smoothScrollTo(0, 0);
				}
			});
    	}
    }
    
    /**
     * Inflates one dot per advert and marks the first as current; selectedDotBg is the selected
     * background and normalDotBg the unselected one.
     */
    private void initAdvertDots(final LinearLayout advertDotLayout, final int dotLayoutRes, final int dotViewId, final int selectedDotBg, final int normalDotBg) {
    	advertDotLayout.removeAllViewsInLayout();
    	if (advertDotLayout != null) {
    		LayoutInflater inflater = LayoutInflater.from(getActivity());
    		for(int i =0; i < advertList.size(); i++){
    			View v = inflater.inflate(dotLayoutRes, null);
    			advertDotLayout.addView(v);
    		}

    		if(advertList.size()>0){
    			advertDotLayout.getChildAt(0).findViewById(dotViewId).setBackgroundResource(selectedDotBg);
    		}
    	}
    	
    	adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    		int currentPosition = 0,previousPosition = 0;

    		@Override
    		public void onPageScrollStateChanged(int arg0) {

    		}

    		@Override
    		public void onPageScrolled(int arg0, float arg1, int arg2) {

    		}

    		@Override
    		public void onPageSelected(int position) {
    			// Modulo maps any page position onto a dot index; e.g. with 3 adverts, position 7
    			// selects dot 1.
    			currentPosition = position % (advertList.size());
    			advertDotLayout.getChildAt(previousPosition).findViewById(dotViewId)
    			.setBackgroundResource(normalDotBg);
    			advertDotLayout.getChildAt(currentPosition).findViewById(dotViewId)
    			.setBackgroundResource(selectedDotBg);

    			// The selected dot is remembered so the next selection can reset its background.
    			previousPosition = currentPosition;

    		}
    	});
    	
    }

}
