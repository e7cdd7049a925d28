package com.evvenix.support.component;

import com.evvenix.hots.R;

/**
 * Resource ids of the shared components (title bar, empty view, loading dialog, filter label bar),
 * taken from the generated R.
 */
public final class ResourceIds {

    public static final class drawable {
        public static final int arrow_down_d = R.drawable.arrow_down_d;
        public static final int arrow_down_p = R.drawable.arrow_down_p;
        public static final int bg_titlebar = R.drawable.bg_titlebar;
    }

    public static final class id {
        public static final int bottom_line = R.id.bottom_line;
        public static final int divide = R.id.divide;
        public static final int empty_image = R.id.empty_image;
        public static final int empty_text = R.id.empty_text;
        public static final int name = R.id.name;
        public static final int popup_gridview = R.id.popup_gridview;
        public static final int popup_gridview2 = R.id.popup_gridview2;
        public static final int popup_gridview3 = R.id.popup_gridview3;
        public static final int title_tv2 = R.id.title_tv2;
        public static final int title_tv3 = R.id.title_tv3;
        public static final int wait_loading_text = R.id.wait_loading_text;
    }

    public static final class layout {
        public static final int common_popup_window = R.layout.common_popup_window;
        public static final int common_popup_window2 = R.layout.common_popup_window2;
        public static final int global_empty_view = R.layout.global_empty_view;
        public static final int gridview_cata_item = R.layout.gridview_cata_item;
        public static final int gridview_cata_menu_item = R.layout.gridview_cata_menu_item;
        public static final int loading = R.layout.loading;
    }

    public static final class style {
        public static final int dialog = R.style.dialog;
    }

    public static final class styleable {
        public static final int[] EvvenixTheme = R.styleable.EvvenixTheme;
        public static final int EvvenixTheme_t_1 = R.styleable.EvvenixTheme_t_1;
        public static final int EvvenixTheme_t_7 = R.styleable.EvvenixTheme_t_7;
        public static final int EvvenixTheme_vt_agridviewsix_cata_bg = R.styleable.EvvenixTheme_vt_agridviewsix_cata_bg;
        public static final int EvvenixTheme_vt_agridviewsix_filter_bg = R.styleable.EvvenixTheme_vt_agridviewsix_filter_bg;
    }
}
