/*
 * A popup with three single-choice groups: quality and definition (each sd, hd or shd), and cache
 * on or off. It reports the choices to a submit listener. The chosen option gets the pressed
 * drawable and the others get a transparent background. The click listeners also store the chosen
 * string in selectedQuality or selectedDefinition. selectQuality and syncWithPlayer preset the
 * highlights, either from given strings or from the hosting player activity, and then show the
 * panel centred. Submit dismisses the panel, sends the three values, and resets cacheMode.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.anzoplayer.ResourceIds;
import com.evvenix.anzoplayer.VideoPlayer;
import com.evvenix.anzoplayer.VideoPlayerLocal;

/**
 *  the panel to display and select the video quality and definition
 *
 */
public class QualityPanel extends PopupPanel {

	private RelativeLayout submitView;
	
	private TextView qualitySd;
	private TextView qualityHd;
	private TextView qualityShd;

	private TextView definitionSd;
	private TextView definitionHd;
	private TextView definitionShd;

    private TextView openCache;
    private TextView closeCache;

    /**
     * Entries 0, 1 and 2 enable sd, hd and shd quality. The array must hold at least three entries
     * when bindViews runs.
     */
    private boolean[] optionAvailable;

	public interface QualitySubmitListener {
		void onSubmit(String quality, String definition, int cacheMode);
	}

	private QualitySubmitListener submitListener;


	/**
	 * These stay null until the user clicks an option. The preset methods change only the
	 * highlights, so a submit with no clicks sends null for both.
	 */
	private String selectedQuality;
	private String selectedDefinition;

    private int cacheMode = 0;// 0: no choice made, 1: cache on, 2: cache off

    // to single select the quality options
	private OnClickListener qualityClickListener = new OnClickListener() {
		@Override
		public  void onClick(View v) {

			// Any id other than c_hd or c_shd, including c_sd, falls through to sd.
			String quality = "sd";

		    int id = v.getId();
			if ( id == ResourceIds.Ids.c_hd) {
				quality = "hd";
				selectHdQuality();
			} else if (id == ResourceIds.Ids.c_shd) {
				quality = "shd";
				selectShdQuality();
			} else {
				quality = "sd";
				selectSdQuality();
			}
			selectedQuality = quality;
		}
	};

	// to single select the definition options
	private OnClickListener definitionClickListener = new OnClickListener() {
		@Override
		public  void onClick(View v) {

			String definition = "sd";

            int id = v.getId();
			if ( id == ResourceIds.Ids.d_hd) {
				definition = "hd";
				selectHdDefinition();
			} else if (id == ResourceIds.Ids.d_shd) {
				definition = "shd";
				selectShdDefinition();
			} else {
				definition = "sd";
				selectSdDefinition();
			}
			selectedDefinition = definition;
		}
	};
	
	public QualityPanel(Context context, boolean[] optionAvailable) {
        // super(context) runs setupLayoutName and initPopup before optionAvailable is assigned.
        // That is fine because optionAvailable is read only later, in bindViews.
        super(context);
		this.optionAvailable = optionAvailable;
    }

	@Override
	public void setupLayoutName() {
		layoutName = "mediacontroller_quality_setting";		
	}
	
	@Override
	public void bindViews(View v) {

		// quality options are enabled according to optionAvailable
		qualitySd = (TextView)v.findViewById(ResourceIds.Ids.c_sd);
		// Disabled options are greyed out and get no click listener, so they can never change
		// selectedQuality.
		styleOption(qualitySd, optionAvailable[0]);
		qualityHd = (TextView)v.findViewById(ResourceIds.Ids.c_hd);
		styleOption(qualityHd, optionAvailable[1]);
		qualityShd = (TextView)v.findViewById(ResourceIds.Ids.c_shd);
		styleOption(qualityShd, optionAvailable[2]);

		// support all the definition option
		definitionSd = (TextView)v.findViewById(ResourceIds.Ids.d_sd);
		definitionHd = (TextView)v.findViewById(ResourceIds.Ids.d_hd);
		definitionShd = (TextView)v.findViewById(ResourceIds.Ids.d_shd);

        // 默认本地缓存
        SharedPreferences sp = context.getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
        // The cache highlight follows the stored preference, which defaults to false when it is
        // absent. cacheMode stays 0 until a cache option is clicked, so an untouched panel submits
        // 0.
        boolean defaultUseCache = sp.getBoolean("DEFAULT_USE_CACHE", false);

        openCache = (TextView) v.findViewById(context.getResources().getIdentifier("open_use_cache", "id", context.getPackageName()));
        closeCache = (TextView) v.findViewById(context.getResources().getIdentifier("close_use_cache", "id", context.getPackageName()));
        if (defaultUseCache) {
            openCache.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
            closeCache.setBackgroundDrawable(null);
        } else {
            openCache.setBackgroundDrawable(null);
            closeCache.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
        }
        openCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCache.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
                closeCache.setBackgroundDrawable(null);
                cacheMode = 1;
            }
        });
        closeCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCache.setBackgroundDrawable(null);
                closeCache.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
                cacheMode = 2;
            }
        });

		// bind the single select listener for the options
		definitionSd.setOnClickListener(definitionClickListener);
		definitionHd.setOnClickListener(definitionClickListener);
		definitionShd.setOnClickListener(definitionClickListener);

		submitView = (RelativeLayout)v.findViewById(ResourceIds.Ids.submit);
		submitView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, even without a listener. cacheMode is reset to 0
				// only when a listener exists.
				QualityPanel.this.dismiss();
				if (submitListener != null) {
					submitListener.onSubmit(selectedQuality, selectedDefinition, cacheMode);
                    cacheMode = 0;
				}						
						
			}
		});
	}

	private void styleOption(TextView option, boolean enable) {

		if (! enable && option != null) {
			option.setTextColor(Color.GRAY);
			option.setEnabled(false);
		} else {
			option.setTextColor(Color.WHITE);
			option.setEnabled(true);
			option.setOnClickListener(qualityClickListener);
		}
	}
	
	/**
	 * Both arguments must be non-null, since equals is called on them. Any value other than "hd"
	 * or "shd" highlights sd.
	 */
	public void selectQuality(String quality, String definition) {

		// quality setting
		if (quality.equals("hd")) {
			selectHdQuality();
		} else if (quality.equals("shd")) {
			selectShdQuality();
		} else {
			selectSdQuality();
		}

		// definition setting
		if (definition.equals("hd")) {
			selectHdDefinition();
		} else if (definition.equals("shd")) {
			selectShdDefinition();
		} else {
			selectSdDefinition();
		}

		super.show(Gravity.CENTER, 0, 0);
	}

	public void syncWithPlayer() {
		
		// quality setting
		String quality = "";
		// The quality stays "" for any other context type, and "" highlights sd below.
		if (context instanceof VideoPlayer) {
			quality = ((VideoPlayer) context).getCurrentQuality();
		} else if (context instanceof VideoPlayerLocal) {
			quality = ((VideoPlayerLocal) context).getCurrentQuality();
		}
		
		if (quality.equals("hd")) {		
			selectHdQuality();
		} else if ( quality.equals("shd")) {
			selectShdQuality();
		} else {
			selectSdQuality();
		}
		
		// definition setting
		String definition ;	
		if ( context instanceof VideoPlayer) {
			definition = ((VideoPlayer)context).getDefaultQuality();
		} else  {
			definition = ((VideoPlayerLocal)context).getDefaultQuality();
		}
		
		if (definition.equals("hd")) {		
			selectHdDefinition();
		} else if ( definition.equals("shd")) {
			selectShdDefinition();
		} else  {
			selectSdDefinition();
		}
		
		super.show(Gravity.CENTER, 0, 0);
	}

	// for quality option rendering
	private void selectSdQuality() {
		qualitySd.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
		qualityHd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		qualityShd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));

	}
	private void selectHdQuality() {
		qualitySd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		qualityHd.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
		qualityShd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		
	}
	private void selectShdQuality() {
		qualitySd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		qualityHd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		qualityShd.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
		
	}

	// for definition option rendering
	private void selectSdDefinition() {
		definitionSd.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
		definitionHd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		definitionShd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));

	}
	private void selectHdDefinition() {
		definitionSd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		definitionHd.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);
		definitionShd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));

	}
	private void selectShdDefinition() {
		definitionSd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		definitionHd.setBackgroundColor(getResources().getColor(ResourceIds.Colors.transparent));
		definitionShd.setBackgroundResource(ResourceIds.Drawables.meidacontroller_setting_pressed);

	}

	/**
	 * Replaces any previous listener. Passing null makes submit only dismiss the panel.
	 */
	public void setOnQualitySubmitListener(QualitySubmitListener listener) {
		this.submitListener = listener;
	}
}
