/*
 * Gathers Android resource identifiers as int constants, grouped into nested classes by kind:
 * layouts, view ids, dimensions, colors, animations, drawables and strings. Each value is a
 * compile-time constant, so the Java compiler copies it into every class that uses it. A changed
 * number therefore only reaches callers after they are recompiled. Some names repeat across groups
 * with different values, such as qq in IdRes and StringRes, so a reference must name the nested
 * class to pick the right one.
 */
package com.evvenix;

public final class ResourceIds
{
   /**
    * Two layout identifiers; their values sit apart from every other group's.
    */
   public static  final class LayoutRes    {
        public static  final  int  empty = 2130903133;    //2130903133
        public static  final  int  popup_share = 2130903229;     //2130903229
  }
    /**
     * View ids listed by name. Sorted by value, they cover each number from 2131428007 to
     * 2131428024 exactly once. In that value order, each *_layout id is followed directly by the
     * id it pairs with by name, for example sns_qq_layout (2131428012) and then qq (2131428013).
     */
    public static  final class IdRes     {
        public static  final  int  cancel_share = 2131428023;    //2131428023
        public static  final  int  copy_link = 2131428019;    //2131428019
        public static  final  int  copy_link_layout = 2131428018;    //2131428018
        public static  final  int  divider_line = 2131428022;    //2131428022
        public static  final  int  night_ = 2131428024;    //2131428024
        public static  final  int  other_share = 2131428021;    //2131428021
        public static  final  int  popup_layout = 2131428007;    //2131428007
        public static  final  int  qq = 2131428013;    //2131428013
        public static  final  int  qq_zone = 2131428015;    //2131428015
        public static  final  int  sina_weibo = 2131428017;    //2131428017
        public static  final  int  sns_more_layout = 2131428020;    //2131428020
        public static  final  int  sns_qq_layout = 2131428012;    //2131428012
        public static  final  int  sns_qq_zone_layout = 2131428014;
        public static  final  int  sns_weibo_layout = 2131428016;
        public static  final  int  sns_wx_friend_layout = 2131428008;
        public static  final  int  sns_wx_moments_layout = 2131428010;
        public static  final  int  weixin = 2131428011;
        public static  final  int  weixin_friend = 2131428009;
  }
    /**
     * Listed in ascending value order, one apart from 2131296285 to 2131296299, so the fifteen
     * entries leave no gaps.
     */
    public static  final class DimenRes     {
        public static  final  int  text_10_sp = 2131296285;
        public static  final  int  text_11_sp = 2131296286;
        public static  final  int  text_12_sp = 2131296287;
        public static  final  int  text_13_sp = 2131296288;
        public static  final  int  text_14_sp = 2131296289;
        public static  final  int  text_15_sp = 2131296290;
        public static  final  int  text_16_sp = 2131296291;
        public static  final  int  text_17_sp = 2131296292;
        public static  final  int  text_18_sp = 2131296293;
        public static  final  int  text_20_sp = 2131296294;
        public static  final  int  text_21_sp = 2131296295;
        public static  final  int  text_22_sp = 2131296296;
        public static  final  int  text_24_sp = 2131296297;
        public static  final  int  text_32_sp = 2131296298;
        public static  final  int  text_50_sp = 2131296299;
  }
     /**
      * Four color ids, listed by name rather than by value.
      */
     public static  final class ColorRes   {
        public static  final  int  line_white_dbdee4 = 2131034399;   
        public static  final  int  tv_blue_3b9bec = 2131034184;    
        public static  final  int  tv_gray_989dac = 2131034120;  
        public static  final  int  tv_white_ffffff = 2131034182;    
  } 
      /**
       * Holds popup_anim on its own, separate from AnimationRes, whose popup_in and popup_out
       * carry their own values.
       */
      public static  final class PopupAnimationRes  {
        public static  final  int  popup_anim = 2131165380;  
     }
        /**
         * The share icons form sets of three that share a base name. In the listed order their
         * values run one apart from 2130837851 to 2130837874, and the four ssdk entries do the
         * same from 2130838113 to 2130838116.
         */
        public static  final class DrawableRes  {
        public static  final  int  bg_selector_1 = 2130837640;  
        public static  final  int  global_share_sns_copy_icon = 2130837851;  
        public static  final  int  global_share_sns_copy_icon_d = 2130837852;  
        public static  final  int  global_share_sns_copy_icon_p = 2130837853;  
        public static  final  int  global_share_sns_more_icon = 2130837854;  
        public static  final  int  global_share_sns_more_icon_d = 2130837855;  
        public static  final  int  global_share_sns_more_icon_p = 2130837856;  
        public static  final  int  global_share_sns_qq_icon_d = 2130837857;  
        public static  final  int  global_share_sns_qq_icon_i = 2130837858;  
        public static  final  int  global_share_sns_qq_icon_p = 2130837859;  
        public static  final  int  global_share_sns_qzone_icon = 2130837860;  
        public static  final  int  global_share_sns_qzone_icon_d = 2130837861;  
        public static  final  int  global_share_sns_qzone_icon_p = 2130837862;  
        public static  final  int  global_share_sns_sina_icon = 2130837863;  
        public static  final  int  global_share_sns_sina_icon_d = 2130837864;  
        public static  final  int  global_share_sns_sina_icon_p = 2130837865;  
        public static  final  int  global_share_sns_tencentweibo_icon = 2130837866;  
        public static  final  int  global_share_sns_tencentweibo_icon_d = 2130837867;  
        public static  final  int  global_share_sns_tencentweibo_icon_p = 2130837868;  
        public static  final  int  global_share_sns_weixin_friend_icon = 2130837869;  
        public static  final  int  global_share_sns_weixin_friend_icon_d = 2130837870;  
        public static  final  int  global_share_sns_weixin_friend_icon_p = 2130837871;  
        public static  final  int  global_share_sns_weixin_timeline_icon = 2130837872;  
        public static  final  int  global_share_sns_weixin_timeline_icon_d = 2130837873;  
        public static  final  int  global_share_sns_weixin_timeline_icon_p = 2130837874;  
        public static  final  int  ssdk_auth_title_back = 2130838113;  
        public static  final  int  ssdk_back_arr = 2130838114;  
        public static  final  int  ssdk_logo = 2130838115;  
        public static  final  int  ssdk_title_div = 2130838116;  
        
	}
	/**
	 * Strings listed alphabetically by name, not by value; the values fall between 2131099838 and
	 * 2131099922.
	 */
	public static  final class StringRes {
        public static  final  int  baidutieba = 2131099898;    
        public static  final  int  baidutieba_client_inavailable = 2131099852;      
        public static  final  int  bind_success = 2131099918;    
        public static  final  int  bluetooth = 2131099888;      
        public static  final  int  douban = 2131099869;      
        public static  final  int  dropbox = 2131099879;      
        public static  final  int  email = 2131099864;      
        public static  final  int  evernote = 2131099871;      
        public static  final  int  facebook = 2131099860;      
        public static  final  int  facebookmessenger = 2131099897;      
        public static  final  int  flickr = 2131099877;      
        public static  final  int  foursquare = 2131099874;      
        public static  final  int  google_plus_client_inavailable = 2131099843;      
        public static  final  int  googleplus = 2131099873;      
        public static  final  int  instagram = 2131099881;      
        public static  final  int  instagram_client_inavailable = 2131099846;      
        public static  final  int  instapager_email_or_password_incorrect = 2131099896;      
        public static  final  int  instapager_login_html = 2131099838;      
        public static  final  int  instapaper = 2131099891;      
        public static  final  int  instapaper_email = 2131099892;      
        public static  final  int  instapaper_login = 2131099894;      
        public static  final  int  instapaper_logining = 2131099895;      
        public static  final  int  instapaper_pwd = 2131099893;      
        public static  final  int  kaixin = 2131099863;      
        public static  final  int  kakaostory = 2131099886;      
        public static  final  int  kakaostory_client_inavailable = 2131099850;      
        public static  final  int  kakaotalk = 2131099885;      
        public static  final  int  kakaotalk_client_inavailable = 2131099849;      
        public static  final  int  laiwang = 2131099899;      
        public static  final  int  laiwang_client_inavailable = 2131099853;      
        public static  final  int  laiwangmoments = 2131099900;      
        public static  final  int  line = 2131099887;      
        public static  final  int  line_client_inavailable = 2131099848;      
        public static  final  int  linkedin = 2131099872;      
        public static  final  int  mingdao = 2131099884;      
        public static  final  int  mingdao_share_content = 2131099904;      
        public static  final  int  neteasemicroblog = 2131099868;      
        public static  final  int  pinterest = 2131099876;      
        public static  final  int  pinterest_client_inavailable = 2131099845;      
        public static  final  int  pocket = 2131099890;      
        public static  final  int  qq = 2131099875;      
        /**
         * Several platform names have a matching *_client_inavailable entry, as qq does here; each
         * of the two is its own separate id.
         */
        public static  final  int  qq_client_inavailable = 2131099844;      
        public static  final  int  qzone = 2131099856;      
        public static  final  int  renren = 2131099862;      
        public static  final  int  share_empty_data = 2131099909;      
        public static  final  int  share_empty_platform = 2131099910;      
        public static  final  int  share_error = 2131099911;      
        public static  final  int  share_error_bind = 2131099919;      
        public static  final  int  share_error_login = 2131099916;      
        public static  final  int  share_error_no_client = 2131099914;      
        public static  final  int  share_error_no_wx_client = 2131099915;      
        public static  final  int  share_login_cancel = 2131099920;      
        public static  final  int  share_login_success = 2131099922;      
        public static  final  int  share_loging = 2131099921;      
        public static  final  int  share_start = 2131099913;      
        public static  final  int  share_success = 2131099912;      
        public static  final  int  share_to_baidutieba = 2131099901;      
        public static  final  int  share_to_mingdao = 2131099905;      
        public static  final  int  share_to_qq = 2131099903;      
        public static  final  int  share_to_qzone = 2131099902;      
        public static  final  int  share_to_qzone_default = 2131099906;      
        public static  final  int  shortmessage = 2131099865;      
        public static  final  int  sinaweibo = 2131099854;      
        public static  final  int  sohumicroblog = 2131099866;      
        public static  final  int  sohusuishenkan = 2131099867;      
        public static  final  int  tencentweibo = 2131099855;      
        public static  final  int  tumblr = 2131099878;      
        public static  final  int  twitter = 2131099861;      
        public static  final  int  unbind_success = 2131099917;      
        public static  final  int  unknow_plat = 2131099908;      
        public static  final  int  use_login_button = 2131099907;      
        public static  final  int  vkontakte = 2131099880;      
        public static  final  int  website = 2131099840;      
        public static  final  int  wechat = 2131099857;      
        public static  final  int  wechat_client_inavailable = 2131099842;      
        public static  final  int  wechatfavorite = 2131099859;      
        public static  final  int  wechatmoments = 2131099858;      
        public static  final  int  weibo_oauth_regiseter = 2131099839;      
        public static  final  int  weibo_upload_content = 2131099841;      
        public static  final  int  whatsapp = 2131099889;      
        public static  final  int  whatsapp_client_inavailable = 2131099851;      
        public static  final  int  yixin = 2131099882;      
        public static  final  int  yixin_client_inavailable = 2131099847;      
        public static  final  int  yixinmoments = 2131099883;      
        public static  final  int  youdao = 2131099870;
}
	/**
	 * popup_in and popup_out take consecutive values and are kept apart from
	 * PopupAnimationRes.popup_anim.
	 */
	public static  final class AnimationRes 
	{
  public static  final  int  popup_in = 2130968588;    //2130968588
  public static  final  int  popup_out = 2130968589;    //2130968589
	}
}
