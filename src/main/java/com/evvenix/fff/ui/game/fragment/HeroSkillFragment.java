/*
 * Shows a hero's skills from GuideDataManager.getHeroSkills, chosen by the "heroId" argument.
 * onCreateView finds the text views, loads the skill list and adds one icon view per skill to a
 * container, with a spacer between neighbours. It then fills the texts from the first skill, whose
 * cover is marked as selected. Tapping an icon resets every cover, marks its own, and shows that
 * skill's name and description. Each description is split at "@": the part before goes to the
 * description view, and the part after goes to the attribute view, which is hidden when there is
 * no second part.
 */
package com.evvenix.fff.ui.game.fragment;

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
import com.evvenix.fff.bean.HeroSkillListBean;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 英雄技能项
 *
 */
public class HeroSkillFragment extends BaseFragment {
    private TextView skillNameText;
    private TextView skillDescText;
    private TextView skillAttrText;
    private LinearLayout skillContainer;
    private HeroSkillListBean heroSkills;
    private View rootView;
    /**
     * Set to -1 when the "heroId" key is absent, and left at 0 when there is no arguments bundle.
     */
    private int heroId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            heroId = getArguments().getInt("heroId", -1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hero_skill, container, false);
        initViews();
        // The skills must be loaded after initViews and before showSkills, which reads both the
        // views and the list.
        loadSkills();
        showSkills();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadSkills() {
        heroSkills = GuideDataManager.getHeroSkills(heroId);
    }

    private void initViews() {
        skillContainer = (LinearLayout) rootView.findViewById(R.id.skill_linear);
        skillNameText = (TextView) rootView.findViewById(R.id.hero_skill_name);
        skillDescText = (TextView) rootView.findViewById(R.id.hero_skill_desc);
        skillAttrText = (TextView) rootView.findViewById(R.id.hero_skill_attri);

    }

    private void showSkills() {
        if (heroSkills != null && heroSkills.getData() != null && heroSkills.getData().size() > 0) {
            for (int i = 0; i < heroSkills.getData().size(); i++) {
                LinearLayout skillview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.skill_view, null, false);
                ImageView skillIcon = (ImageView) skillview.findViewById(R.id.skill_image);
                ImageView skillCover = (ImageView) skillview.findViewById(R.id.skill_cover);
                ImageLoader.getInstance().displayImage(heroSkills.getData().get(i).getIcon_ossdata(), skillIcon, AppConfig.cachedOptions);
                // Every cover starts unselected, and only the first one is switched to selected
                // below.
                skillCover.setBackgroundResource(R.drawable.skill_down_d);
                // The listener keeps the skill and its own cover, so a tap needs no index lookup.
                skillIcon.setOnClickListener(new SkillClickListener(heroSkills.getData().get(i), skillCover));

                skillContainer.addView(skillview);

                if (i == 0)
                    skillCover.setBackgroundResource(R.drawable.skill_down_p);

                // A spacer follows every skill except the last, so the children alternate between
                // skill and spacer. For example, three skills give five children, with the skills
                // at indices 0, 2 and 4.
                if (i != heroSkills.getData().size() - 1) {
                    View line = new View(getActivity());
                    // The spacer is 15 times the value from ActionUtil.getDensity wide and 1 pixel
                    // high.
                    line.setLayoutParams(new ViewGroup.LayoutParams(ActionUtil.getDensity(getActivity()) * 15, 1));
                    line.setBackgroundColor(getResources().getColor(R.color.transparent));
                    skillContainer.addView(line);
                }
            }
            if (heroSkills.getData().get(0) != null) {
                skillNameText.setText(heroSkills.getData().get(0).getSkill_name());
                // For example, "Fires a bolt@Cooldown 8s" shows "Fires a bolt" as the description
                // and "Cooldown 8s" as the attribute. Any text after a second "@" is not shown.
                String[] desc = heroSkills.getData().get(0).getDesc_richdata().split("@");
                if (desc != null && desc.length >= 1)
                    skillDescText.setText(desc[0]);

                if (desc.length <= 1)
                    skillAttrText.setVisibility(View.GONE);

                if (desc.length >= 2 && desc[1] != null) {
                    skillAttrText.setVisibility(View.VISIBLE);
                    // Turns each stored backslash-n sequence into a real line break.
                    skillAttrText.setText(desc[1].replace("\\n", "\n"));
                }
            }
        }
    }

    public class SkillClickListener implements View.OnClickListener {
        private HeroSkillListBean.SkillDetailBean skill;
        private View coverView;

        public SkillClickListener(HeroSkillListBean.SkillDetailBean skill, View cover) {
            this.skill = skill;
            coverView = cover;
        }

        @Override
        public void onClick(View v) {
            // Skill views sit at even child indices and spacers at odd ones, so only the even
            // indices are reset.
            for (int i = 0; i < skillContainer.getChildCount(); i++) {
                View cover = skillContainer.getChildAt(i).findViewById(R.id.skill_cover);
                if (cover != null && i % 2 == 0)
                    cover.setBackgroundResource(R.drawable.skill_down_d);
            }
            if (coverView != null)
                coverView.setBackgroundResource(R.drawable.skill_down_p);
            if (skill != null) {
                skillNameText.setText(skill.getSkill_name());
                String[] desc = skill.getDesc_richdata().split("@");
                if (desc != null && desc.length >= 1)
                    skillDescText.setText(desc[0]);

                // Hiding the attribute view for a skill without "@" stops the previous skill's
                // attributes from staying on screen.
                if (desc.length <= 1)
                    skillAttrText.setVisibility(View.GONE);

                if (desc != null && desc.length >= 2 && desc[1] != null) {
                    skillAttrText.setVisibility(View.VISIBLE);
                    // The attribute text gets the same backslash-n to line-break conversion as the
                    // first skill.
                    skillAttrText.setText(desc[1].replace("\\n", "\n"));
                }
            }
        }

    }
}
