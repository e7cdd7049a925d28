/*
 * Reads the guide's hero, skill, talent, weapon, equipment and holy stone data from JSON files
 * through FileUtils.readTextFile and parses them with JsonParser into beans. Whole tables come
 * from total/total.json, single rows from single/<id>.json and grouped rows from
 * group/<key>/<id>.json. Equipment types, equipment and holy stones stay in static lists after the
 * first read and are dropped again by execute, which the splash screen registers as the data
 * update's completion listener; other reads hit the file every time. Failures are printed and
 * turned into null or an empty list.
 */
package com.evvenix.guide;

import android.content.Context;

import com.evvenix.AbstractTask;
import com.evvenix.corelib.GameApplication;
import com.evvenix.fff.bean.EquipBasicBean;
import com.evvenix.fff.bean.EquipBasicListBean;
import com.evvenix.fff.bean.EquipInfoBean;
import com.evvenix.fff.bean.EquipInfoListBean;
import com.evvenix.fff.bean.EquipTypeBean;
import com.evvenix.fff.bean.EquipTypeListBean;
import com.evvenix.fff.bean.EquipUpgradeBean;
import com.evvenix.fff.bean.EquipUpgradeListBean;
import com.evvenix.fff.bean.HeroDetailListBean;
import com.evvenix.fff.bean.HeroSkillListBean;
import com.evvenix.fff.bean.HeroSortListBean;
import com.evvenix.fff.bean.HeroTalentListBean;
import com.evvenix.fff.bean.HeroTypeListBean;
import com.evvenix.fff.bean.HeroWeaponsListBean;
import com.evvenix.fff.bean.HolyStoneBean;
import com.evvenix.fff.bean.HolyStoneLevelBean;
import com.evvenix.fff.bean.HolyStoneLevelListBean;
import com.evvenix.fff.bean.HolyStoneListBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地加载出装、技能的数据
 */
public class GuideDataManager extends AbstractTask {
	/**
	 * Double-checked lazy singleton; volatile makes the fully built instance visible to threads
	 * that skip the lock.
	 */
	private static volatile GuideDataManager instance;
	/**
	 * Taken once when the class is first loaded, from the application context held by
	 * GameApplication; every read below uses it.
	 */
	protected static Context context = GameApplication.appContext;
	public static final String ALL = "all";
	private static List<EquipTypeBean> equipTypes;
	private static List<EquipInfoBean> equipInfos;
	private static List<HolyStoneBean> holyStones;
	/**
	 * Set by the caller through setSelectedHolyStones rather than read from file; execute clears
	 * it too.
	 */
	private static List<HolyStoneBean> selectedHolyStones;

	public static GuideDataManager getInstance() {
		if (null == instance) {
			synchronized (GuideDataManager.class) {
				if (null == instance) {
					instance = new GuideDataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The data update's completion listener: drops the cached lists, so the next reads load the
	 * new data.
	 */
	@Override
	public void execute() {
		equipTypes = null;
		equipInfos = null;
		holyStones = null;
		selectedHolyStones = null;
	}
	
	/**
	 * Any failure, including a missing file or bad JSON, is printed and gives null, so callers
	 * must check for null.
	 */
	public static HeroTypeListBean getHeroTypes(){
		try {
			String json = FileUtils.readTextFile(context, "guide/tblherotype/total/total.json");
			return JsonParser.parseObject(
					json, HeroTypeListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static HeroSortListBean getHeroSorts(){
		try {
			String json = FileUtils.readTextFile(context, "guide/tblherosort/total/total.json");
			return JsonParser
					.parseObject(json, HeroSortListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static HeroDetailListBean getHeroDetails(){
		try {
			String json = FileUtils.readTextFile(context, "guide/tblhero/total/total.json");
			return JsonParser
					.parseObject(json, HeroDetailListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the one-row file for that hero, e.g. heroId 12 reads guide/tblhero/single/12.json, and
	 * returns the first bean of its data list; an empty list makes get(0) throw, which is caught
	 * and gives null.
	 */
	public static HeroDetailListBean.HeroDetailBean getHeroDetail(int heroId){
		try {
			String json = FileUtils.readTextFile(context, "guide/tblhero/single/" + heroId
					+ ".json");
			HeroDetailListBean detailList = JsonParser
					.parseObject(json, HeroDetailListBean.class);
			if (detailList != null && detailList.getData() != null) {
				return detailList.getData().get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Skills and talents come from files grouped by role id, weapons from files grouped by hero
	 * id, each keyed by the given heroId.
	 */
	public static HeroSkillListBean getHeroSkills(int heroId){
		try {
			String json = FileUtils.readTextFile(context, "guide/tblskill/group/groupby_role_id/"
					+ heroId + ".json");
			return JsonParser
					.parseObject(json, HeroSkillListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same single-row pattern as getHeroDetail, for equipment: null when the file, its data list
	 * or its first row is missing.
	 */
	public static EquipInfoBean getEquipInfo(int equipId){
		try {
			String json = FileUtils.readTextFile(context, "guide/tblequip/single/"
					+ equipId + ".json");
			EquipInfoListBean equipInfoList = JsonParser.parseObject(json,
					EquipInfoListBean.class);
			if (equipInfoList != null && equipInfoList.getData() != null) {
				return equipInfoList.getData().get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static HeroWeaponsListBean getHeroWeapons(int heroId){
		try {
			String json = FileUtils.readTextFile(context,
					"guide/tblweapons/group/groupby_hero_id/" + heroId
							+ ".json");
			return JsonParser.parseObject(
					json, HeroWeaponsListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static HeroTalentListBean getHeroTalents(int heroId){
		try {
			String json = FileUtils.readTextFile(context,
					"guide/tbltalent/group/groupby_role_id/" + heroId
							+ ".json");
			return JsonParser.parseObject(
					json, HeroTalentListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads on the first call and reuses the list afterwards; if the parsed bean had no data list
	 * the field stays null, so the next call reads the file again.
	 */
	public static List<EquipTypeBean> getEquipTypes() {
		if (equipTypes == null) {
			equipTypes = loadEquipTypes();
		}
		return equipTypes;
	}

	public static List<EquipInfoBean> getEquipInfos() {
		if (equipInfos == null) {
			equipInfos = loadEquipInfos();
		}
		return equipInfos;
	}

	public static List<HolyStoneBean> getHolyStones() {
		if (holyStones == null) {
			holyStones = loadHolyStones();
		}
		return holyStones;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show up here.
	 */
	public static void setSelectedHolyStones(List<HolyStoneBean> infos) {
		selectedHolyStones = infos;
	}

	/**
	 * Never returns null: creates and keeps an empty list when nothing was set or execute cleared
	 * it.
	 */
	public static List<HolyStoneBean> getSelectedHolyStones() {
		if (selectedHolyStones == null) {
			selectedHolyStones = new ArrayList<HolyStoneBean>();
		}
		return selectedHolyStones;
	}

	/**
	 * Returns the parsed data list, which can be null if the JSON had none; the empty list is
	 * returned only when parsing gives null or something throws.
	 */
	private static List<EquipTypeBean> loadEquipTypes() {
		List<EquipTypeBean> types = new ArrayList<EquipTypeBean>();
		try {
			String json = FileUtils.readTextFile(context, "guide/tblequiptype/total/total.json");
			EquipTypeListBean typeList = JsonParser
					.parseObject(json, EquipTypeListBean.class);
			if (typeList != null) {
				return typeList.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return types;
	}

	private static List<EquipInfoBean> loadEquipInfos() {
		List<EquipInfoBean> list = new ArrayList<EquipInfoBean>();
		try {
			String json = FileUtils.readTextFile(context, "guide/tblequip/total/total.json");
			EquipInfoListBean equipInfoList = JsonParser.parseObject(json,
					EquipInfoListBean.class);
			if (equipInfoList != null) {
				return equipInfoList.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads the compound rows grouped by equip_compound_id, e.g. "5" reads
	 * guide/tblcompound/group/groupby_equip_compound_id/5.json; unlike the equipment caches,
	 * nothing is kept.
	 */
	public static List<EquipBasicBean> getEquipBasics(String equipId) {
		List<EquipBasicBean> list = new ArrayList<EquipBasicBean>();
		try {
			String json = FileUtils.readTextFile(context, "guide/tblcompound/group/groupby_equip_compound_id/"
					+ equipId + ".json");
			EquipBasicListBean basicList = JsonParser
					.parseObject(json, EquipBasicListBean.class);
			if (basicList != null) {
				return basicList.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Same compound table as getEquipBasics but grouped by equip_id, parsed into upgrade beans.
	 */
	public static List<EquipUpgradeBean> getEquipUpgrades(String equipId) {
		List<EquipUpgradeBean> list = new ArrayList<EquipUpgradeBean>();
		try {
			String json = FileUtils.readTextFile(context, "guide/tblcompound/group/groupby_equip_id/"
					+ equipId + ".json");
			EquipUpgradeListBean basicList = JsonParser
					.parseObject(json, EquipUpgradeListBean.class);
			if (basicList != null) {
				return basicList.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Not cached: every call rereads and parses the whole level table.
	 */
	public static List<HolyStoneLevelBean> getHolyStoneLevels(){
		List<HolyStoneLevelBean> list = new ArrayList<HolyStoneLevelBean>();
		try {
			String json = FileUtils.readTextFile(context, "guide/tblholystonelv/total/total.json");
			HolyStoneLevelListBean levelList = JsonParser
					.parseObject(json, HolyStoneLevelListBean.class);
			if (levelList != null) {
				return levelList.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	private static List<HolyStoneBean> loadHolyStones() {
		List<HolyStoneBean> list = new ArrayList<HolyStoneBean>();
		try {
			String json = FileUtils.readTextFile(context, "guide/tblholystone/total/total.json");
			HolyStoneListBean holyStoneList = JsonParser.parseObject(
					json, HolyStoneListBean.class);
			if (holyStoneList != null) {
				return holyStoneList.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
