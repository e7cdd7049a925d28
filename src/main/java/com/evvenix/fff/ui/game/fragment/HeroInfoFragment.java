/*
 * Shows the introduction tab for one hero, whose numeric id comes from the "heroId" argument. The
 * tab holds a short video with a cover, the story text, an ability image with stat labels, and
 * four rows of two recommended equipment items each. The hero's detail record is fetched from
 * GuideDataManager in onCreateView, where the video and story are bound. The equipment rows and
 * the ability image are added later in onActivityCreated from the same record. Video playback
 * follows both the visibility hint and the lifecycle: it pauses when hidden or paused, resumes
 * when shown or resumed, and is released on destroy.
 */
package com.evvenix.fff.ui.game.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.corelib.widget.ShortVideoView;
import com.evvenix.guide.R;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.fff.bean.EquipInfoBean;
import com.evvenix.fff.bean.HeroDetailListBean;
import com.evvenix.fff.image.ColorBackgroundListener;
import com.evvenix.fff.ui.game.EquipInfoActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 英雄介绍项
 *
 */
public class HeroInfoFragment extends BaseFragment {
    /**
     * The ability image, whose successful load reveals the stat labels.
     */
    ImageView abilityImage;
    private TextView storyText;
    /**
     * The container whose background and layout params are reset once the ability image has
     * loaded.
     */
    LinearLayout abilityBackground;
    private TextView armorProtectText;//物理防御
    private TextView magicProtectText;//魔法防御
    private TextView attackText;//攻击
    private TextView speedText;//攻速
    private TextView rangeText;//射程
    private TextView bloodText;//生命

    /**
     * One of four containers for recommendations; addEquipRow appends a single two-item row to
     * each.
     */
    private RelativeLayout baseEquipLayout;
    private RelativeLayout mainEquipLayout;
    private RelativeLayout attackEquipLayout;
    private RelativeLayout protectEquipLayout;
    private HeroDetailListBean.HeroDetailBean heroDetail;
    private View rootView;
    /**
     * Set to -1 when the "heroId" key is absent. It stays 0 when there is no arguments bundle at
     * all.
     */
    private int heroId;
    /**
     * Replaced each time the view is built, and the previous player is released in initViews.
     */
    private ShortVideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            heroId = getArguments().getInt("heroId", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hero_info, container, false);
        initViews();
        // 加载英雄信息
        loadHeroDetail();
        if (heroDetail != null) {
            // The cover and URL are set only when a video URL exists.
            if (heroDetail.getVideo_ossdata() != null) {
                videoView.loadCover(heroDetail.getVideoimg_ossdata());
                videoView.setVideoUrl(heroDetail.getVideo_ossdata());
            }
            if (heroDetail.getHerodesc() != null) {
                // Two tab characters indent the first line of the story.
                storyText.setText("\t\t" + heroDetail.getHerodesc());
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 页面不可见时暂停视频，可见时恢复
        if (!isVisibleToUser && videoView != null) {
            // Pauses when hidden and resumes when shown. The null checks cover hints that arrive
            // before onCreateView has found the player.
            videoView.pause();
        } else if(isVisibleToUser && videoView!=null) {
            videoView.resume();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews() {
        abilityBackground = (LinearLayout) rootView.findViewById(R.id.ability_bac);
        abilityImage = (ImageView) rootView.findViewById(R.id.hero_ability);
        // If the view is rebuilt on the same fragment instance, the old player is released before
        // the field is pointed at the new one.
        if (videoView != null) {
            videoView.release();
        }
        videoView = (ShortVideoView) rootView.findViewById(R.id.hero_video);
        storyText = (TextView) rootView.findViewById(R.id.hero_story);
        armorProtectText = (TextView) rootView.findViewById(R.id.armor_protect);
        attackText = (TextView) rootView.findViewById(R.id.attack);
        speedText = (TextView) rootView.findViewById(R.id.speed);
        rangeText = (TextView) rootView.findViewById(R.id.range);
        bloodText = (TextView) rootView.findViewById(R.id.boold);
        magicProtectText = (TextView) rootView.findViewById(R.id.magic_protect);

        baseEquipLayout = (RelativeLayout) rootView.findViewById(R.id.base_quip_layout);
        mainEquipLayout = (RelativeLayout) rootView.findViewById(R.id.main_quip_layout);
        attackEquipLayout = (RelativeLayout) rootView.findViewById(R.id.attack_quip_layout);
        protectEquipLayout = (RelativeLayout) rootView.findViewById(R.id.protected_quip_layout);
        ScrollView scroll = (ScrollView) rootView.findViewById(R.id.hero_info_scroll);
        // Starts the scroll view at its top.
        scroll.smoothScrollTo(0, 0);

        // Playback starts only when requested. Without a network connection, a dialog is shown
        // instead of playing.
        videoView.setPlayListener(new ShortVideoView.OnPlayRequestListener() {
            @Override
            public void onPlayRequested() {
                // 检查网络是否可用
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    if (videoView != null)
                        videoView.play();
                } else {
                    NetworkUtil.showNetworkDialog(getActivity());
                }

            }
        });
    }

    private void loadHeroDetail() {
        heroDetail = GuideDataManager.getHeroDetail(heroId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are built only when a detail record exists, and each call appends one row to its
        // container.
        if (heroDetail != null) {
            addEquipRow(baseEquipLayout, heroDetail.getBase_equip1(), heroDetail.getBase_equip2());
            addEquipRow(mainEquipLayout, heroDetail.getMain_euip1(), heroDetail.getMain_euip2());
            addEquipRow(attackEquipLayout, heroDetail.getAttack_equip1(), heroDetail.getAttack_equip2());
            addEquipRow(protectEquipLayout, heroDetail.getProtect_equip1(), heroDetail.getProtect_equip2());
        }

        if (heroDetail != null && heroDetail.getAbility_ossdata() != null) {
            // The ability image loads asynchronously, and only the completion callback does any
            // work.
            ImageLoader.getInstance().displayImage(heroDetail.getAbility_ossdata(), abilityImage, AppConfig.cachedOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // The callback can arrive after the fragment has been detached. isAdded
                        // guards getResources(), which needs an attached fragment.
                        if (abilityBackground != null && HeroInfoFragment.this.isAdded()) {

                            abilityBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
                            // The width matches the parent and the height wraps the loaded image,
                            // replacing the size the layout gave the container.
                            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            abilityBackground.setLayoutParams(para);

                            // The stat labels become visible only after a successful load. A
                            // failed or cancelled load leaves them as the layout sets them.
                            if (armorProtectText != null) {
                                armorProtectText.setVisibility(View.VISIBLE);
                                attackText.setVisibility(View.VISIBLE);
                                speedText.setVisibility(View.VISIBLE);
                                rangeText.setVisibility(View.VISIBLE);
                                bloodText.setVisibility(View.VISIBLE);
                                magicProtectText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * Builds one row with two equipment items, each resolved through
     * GuideDataManager.getEquipInfo, and appends it to layout. Both ids must resolve to entries,
     * because their fields are read without checks.
     */
    public void addEquipRow(RelativeLayout layout, int id1, int id2) {
        EquipInfoBean equip1 = GuideDataManager.getEquipInfo(id1);
        EquipInfoBean equip2 = GuideDataManager.getEquipInfo(id2);
        // Uses the activity's inflater, so the fragment must be attached when this runs.
        View equip = getActivity().getLayoutInflater().inflate(R.layout.hero_equip_layout, null, false);
        LinearLayout equi1Layout = (LinearLayout) equip.findViewById(R.id.equip1);
        LinearLayout equi2Layout = (LinearLayout) equip.findViewById(R.id.equip2);
        // Each half of the row opens its own id's detail page.
        equi1Layout.setOnClickListener(new EquipClickListener(id1));
        equi2Layout.setOnClickListener(new EquipClickListener(id2));
        ImageView equipImage1 = (ImageView) equip.findViewById(R.id.hero_equip1);
        ImageView equipImage2 = (ImageView) equip.findViewById(R.id.hero_equip2);
        TextView equipName1 = (TextView) equip.findViewById(R.id.hero_equip_name1);
        TextView equipName2 = (TextView) equip.findViewById(R.id.hero_equip_name2);
        TextView equipGold1 = (TextView) equip.findViewById(R.id.hero_equip_gold1);
        TextView equipGold2 = (TextView) equip.findViewById(R.id.hero_equip_gold2);

        // Each icon is loaded with the cached options, and ColorBackgroundListener receives its
        // load events.
        ImageLoader.getInstance().displayImage(equip1.getIcon_ossdata(), equipImage1, AppConfig.cachedOptions, new ColorBackgroundListener(getActivity()));
        ImageLoader.getInstance().displayImage(equip2.getIcon_ossdata(), equipImage2, AppConfig.cachedOptions, new ColorBackgroundListener(getActivity()));

        equipName1.setText(equip1.getName());
        equipName2.setText(equip2.getName());
        equipGold1.setText(equip1.getGold());
        equipGold2.setText(equip2.getGold());
        layout.addView(equip);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that is currently visible resumes playback here; a hidden one resumes
        // later through setUserVisibleHint.
        if (videoView != null && isVisible()) {
            videoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whenever the fragment leaves the foreground, whether it is visible or not.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Frees the player when the fragment is destroyed.
            videoView.release();
        }
    }

    /**
     * Holds one numeric equipment id. The detail screen reads its id as a string, so the id is
     * converted before launch.
     */
    public class EquipClickListener implements View.OnClickListener {
        int equipId;

        public EquipClickListener(int id) {
            equipId = id;
        }

        @Override
        public void onClick(View v) {
            // 跳转到装备详情
            Bundle bundle = new Bundle();
            // For example, an id of 1023 is passed as "1023".
            bundle.putString("VIEWTEMPLET_PARAM_ID", equipId + "");
            ActivityUtils.startActivity(getActivity(), EquipInfoActivity.class, bundle);
        }
    }
}
