/*
 * Shows the detail page of one equipment entry named by the "VIEWTEMPLET_PARAM_ID" argument.
 * loadEquipData runs in onCreate and fills three fields: the entry itself, the entries listed as
 * its basic components, and the entries it upgrades into. Each of these is resolved by id against
 * GuideDataManager's full equipment list. onCreateView then fills the header from the entry and
 * builds one icon-and-name view for each related entry, and it hides a section that has no
 * entries. Tapping a related entry starts a new EquipInfoActivity for it and finishes the current
 * activity.
 */
package com.evvenix.fff.ui.game.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.guide.R;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.fff.bean.EquipBasicBean;
import com.evvenix.fff.bean.EquipInfoBean;
import com.evvenix.fff.bean.EquipUpgradeBean;
import com.evvenix.fff.ui.game.EquipInfoActivity;
import com.evvenix.support.component.html.HtmlTextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EquipInfoFragment extends BaseFragment {

    /**
     * Kept from onCreate. It is used for inflating the row items and for starting and finishing
     * activities in the click handlers.
     */
    private Activity activity;
    private EquipInfoBean equipInfo;
    /**
     * Stays null when the entry has no basic relations, and bindLists then hides the basic
     * section.
     */
    private List<EquipInfoBean> basicEquips;
    /**
     * Stays null when the entry has no upgrade relations, and bindLists then hides the upgrade
     * section.
     */
    private List<EquipInfoBean> upgradeEquips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        loadEquipData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_equip_info, container, false);
        bindHeader(contentView);
        bindLists(contentView);
        return contentView;
    }

    /*
    * 绑定header
    * 设置数据
    * */
    private void bindHeader(View contentView) {
        ImageView equipIcon = (ImageView) contentView.findViewById(R.id.equip_info_img);
        TextView equipNameTv = (TextView) contentView.findViewById(R.id.equip_info_name);
        TextView equipGoldTv = (TextView) contentView.findViewById(R.id.equip_info_gold);
        TextView equipDescTv = (TextView) contentView.findViewById(R.id.equip_info_desc);

        // When the id matched no entry, equipInfo is null and the header views keep what the
        // layout gives them.
        if (equipInfo != null) {
            ImageLoader.getInstance().displayImage(equipInfo.getIcon_ossdata(), equipIcon, AppConfig.noCacheOptions);
            equipNameTv.setText(equipInfo.getName());
            equipGoldTv.setText(equipInfo.getGold());
            String htmlDesc = equipInfo.getDesc_richdata();
            // An empty or missing description leaves the description view untouched.
            if (!HtmlTextUtils.isEmpty(htmlDesc)) {
                // Turns each stored two-character sequence of a backslash followed by n into a
                // real line break. For example, the stored text A\nB is shown as A and B on
                // separate lines.
                htmlDesc = htmlDesc.replace("\\n", "\n");
                equipDescTv.setText(htmlDesc);
            }
        }
    }

    /*
    * 绑定底部基础装备列表和升级装备列表
    * */
    private void bindLists(View parentView) {
        LinearLayout baseLayoutEquip = (LinearLayout) parentView.findViewById(R.id.equip_basic_layout);
        //装备分为基础装备和升级装备（单一）
        if (basicEquips == null || basicEquips.size() == 0) {
            // Hides the whole basic section, including its container, rather than leaving an empty
            // row.
            baseLayoutEquip.setVisibility(View.GONE);
        } else {
            LinearLayout equipLayout = (LinearLayout) parentView.findViewById(R.id.equip_info_basic);
            // Clears any existing children before one item is added per entry.
            equipLayout.removeAllViews();
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item's tag holds its entry id, which is set in the loop below, so this
                    // one listener serves every item in the row.
                    String equipId = (String) v.getTag();
                    Intent intent = new Intent(activity, EquipInfoActivity.class);
                    intent.putExtra("VIEWTEMPLET_PARAM_ID", equipId);

                    ActivityUtils.startActivity(activity, intent);

                    // Finishing the current screen makes moving between related items replace the
                    // page instead of stacking one activity for each hop.
                    activity.finish();
                }
            };

            for (int i = 0; i < basicEquips.size(); i++) {
                // The item is inflated with no parent, so its root layout attributes are not
                // applied. addView then gives it the container's default layout params.
                View equipItem = LayoutInflater.from(activity).inflate(R.layout.equip_info_item, null);
                EquipInfoBean thisEquip = basicEquips.get(i);

                ImageView iconView = (ImageView) equipItem.findViewById(R.id.equip_info_item_img);
                TextView nameView = (TextView) equipItem.findViewById(R.id.equip_info_item_name);

                ImageLoader.getInstance().displayImage(thisEquip.getIcon_ossdata(), iconView, AppConfig.noCacheOptions);
                nameView.setText(thisEquip.getName());

                // The tag is read back by clickListener to choose which entry to open.
                equipItem.setTag(thisEquip.getId());
                equipItem.setOnClickListener(clickListener);

                equipLayout.addView(equipItem);
            }
        }

        LinearLayout highLayoutEquip = (LinearLayout) parentView.findViewById(R.id.equip_high_layout);
        // Built the same way as the basic section, but from the entries this one upgrades into.
        if (upgradeEquips == null || upgradeEquips.size() == 0) {
            highLayoutEquip.setVisibility(View.GONE);
        } else {
            LinearLayout equipLayout = (LinearLayout) parentView.findViewById(R.id.equip_info_high);
            equipLayout.removeAllViews();
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in the loop below supplies the id of the tapped upgrade entry.
                    String equipId = (String) v.getTag();
                    Intent intent = new Intent(activity, EquipInfoActivity.class);
                    intent.putExtra("VIEWTEMPLET_PARAM_ID", equipId);

                    ActivityUtils.startActivity(activity, intent);

                    // The upgrade row also replaces the current detail page rather than stacking
                    // on it.
                    activity.finish();
                }
            };

            for (int i = 0; i < upgradeEquips.size(); i++) {
                View equipItem = LayoutInflater.from(activity).inflate(R.layout.equip_info_item, null);
                EquipInfoBean thisEquip = upgradeEquips.get(i);

                ImageView iconView = (ImageView) equipItem.findViewById(R.id.equip_info_item_img);
                TextView nameView = (TextView) equipItem.findViewById(R.id.equip_info_item_name);

                ImageLoader.getInstance().displayImage(thisEquip.getIcon_ossdata(), iconView, AppConfig.noCacheOptions);
                nameView.setText(thisEquip.getName());

                // Like the basic row, each item stores its entry id as its tag.
                equipItem.setTag(thisEquip.getId());
                equipItem.setOnClickListener(clickListener);

                equipLayout.addView(equipItem);
            }
        }
    }

    /*
    * 获取装备数据
    * */
    private void loadEquipData() {
        Bundle bundle = getArguments();
        String equipId;
        if (bundle != null) {
            equipId = bundle.getString("VIEWTEMPLET_PARAM_ID");
            // A null or empty id leaves all three fields null, so the header stays unfilled and
            // both sections are hidden.
            if (!HtmlTextUtils.isEmpty(equipId)) {
                //先获取装备列表，然后遍历匹配
                List<EquipInfoBean> equipInfos = GuideDataManager.getEquipInfos();
                if (equipInfos != null) {
                    for (EquipInfoBean info : equipInfos) {
                        // The first entry whose id matches wins, and the scan stops there.
                        if (equipId.equals(info.getId())) {
                            equipInfo = info;
                            break;
                        }
                    }

                    //初始化基础装备数据
                    List<EquipBasicBean> basicRelations = GuideDataManager.getEquipBasics(equipId);
                    if (basicRelations != null && basicRelations.size() > 0) {
                        // Created only when relations exist; otherwise basicEquips stays null.
                        basicEquips = new ArrayList<EquipInfoBean>();
                        List<EquipInfoBean> tempEquips = GuideDataManager.getEquipInfos();
                        for (EquipBasicBean basicEquip : basicRelations) {
                            // The inner scan stops at the first matching entry, so each relation
                            // adds at most one entry. A relation whose id matches nothing adds
                            // none, and a duplicate relation adds the same entry twice.
                            for (EquipInfoBean equip : tempEquips) {
                                // A relation with an empty id breaks out on the first comparison,
                                // so it adds nothing.
                                if (!HtmlTextUtils.isEmpty(basicEquip.getEquip_id())) {
                                    if (basicEquip.getEquip_id().equals(equip.getId())) {
                                        basicEquips.add(equip);
                                        break;
                                    }
                                } else {
                                    //当前装备id为空，抛掉
                                    break;
                                }
                            }
                        }
                    }

                    //初始化高级装备（升级）数据
                    List<EquipUpgradeBean> upgradeRelations = GuideDataManager.getEquipUpgrades(equipId);
                    // Upgrade relations name the compound entries through getEquip_compound_id
                    // rather than getEquip_id.
                    if (upgradeRelations != null && upgradeRelations.size() > 0) {
                        upgradeEquips = new ArrayList<EquipInfoBean>();
                        List<EquipInfoBean> tempEquips = GuideDataManager.getEquipInfos();
                        for (EquipUpgradeBean upgradeEquip : upgradeRelations) {
                            for (EquipInfoBean equip : tempEquips) {
                                // The matching works as in the basic loop: the scan stops at the
                                // first match, and a relation with an empty compound id is
                                // skipped.
                                if (!HtmlTextUtils.isEmpty(upgradeEquip.getEquip_compound_id())) {
                                    if (upgradeEquip.getEquip_compound_id().equals(equip.getId())) {
                                        upgradeEquips.add(equip);
                                        break;
                                    }
                                } else {
                                    //当前装备id为空，抛掉
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
