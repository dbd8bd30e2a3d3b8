package net.belnono;

public final class R {
    public static final class anim {
        public static final int grow_from_bottom=0x7f040000;
        public static final int grow_from_bottomleft_to_topright=0x7f040001;
        public static final int grow_from_bottomright_to_topleft=0x7f040002;
        public static final int grow_from_top=0x7f040003;
        public static final int grow_from_topleft_to_bottomright=0x7f040004;
        public static final int grow_from_topright_to_bottomleft=0x7f040005;
        public static final int progress_rotate=0x7f040006;
        public static final int rail=0x7f040007;
        public static final int shrink_from_bottom=0x7f040008;
        public static final int shrink_from_bottomleft_to_topright=0x7f040009;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000a;
        public static final int shrink_from_top=0x7f04000b;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000c;
        public static final int shrink_from_topright_to_bottomleft=0x7f04000d;
    }
    public static final class array {
        public static final int settings_image_cache_size_array=0x7f0b0002;
        public static final int settings_image_cache_size_value_array=0x7f0b0003;
        public static final int settings_interval_array=0x7f0b0000;
        public static final int settings_interval_value_array=0x7f0b0001;
    }
    public static final class attr {
        public static final int title=0x7f010000;
    }
    public static final class color {
        public static final int actionbar_title=0x7f07000b;
        public static final int app_background=0x7f070004;
        public static final int bgBottomPanel=0x7f070008;
        public static final int bgSelectedElement=0x7f07000f;
        public static final int bgSeparator=0x7f070000;
        public static final int bgUnselectedElement=0x7f07000e;
        public static final int bgindicator=0x7f070005;
        public static final int dark_grey=0x7f070006;
        public static final int fgCategory=0x7f070009;
        public static final int fgDayTodayText=0x7f07000c;
        public static final int fgNewsTimestamp=0x7f070002;
        public static final int fgNewsTitle=0x7f070001;
        public static final int fgRegular=0x7f070003;
        public static final int fgTabUpdaterText=0x7f07000a;
        public static final int fgWeatherText=0x7f07000d;
        public static final int title_facebook=0x7f070010;
        public static final int white=0x7f070007;
    }
    public static final class dimen {
        public static final int actionbar_height=0x7f08000e;
        public static final int actionbar_item_height=0x7f080010;
        public static final int actionbar_item_padding=0x7f08000f;
        public static final int actionbar_item_width=0x7f080011;
        public static final int fontDayToday=0x7f080007;
        public static final int fontDayTodayDay=0x7f080008;
        public static final int fontDayTodayMonthYear=0x7f080009;
        public static final int fontH1=0x7f080002;
        public static final int fontH2=0x7f080003;
        public static final int fontRegular=0x7f080004;
        public static final int fontTabUpdater=0x7f080005;
        public static final int fontWeather=0x7f080006;
        public static final int headerHeight=0x7f080001;
        public static final int lineSepHeight=0x7f080000;
        public static final int newsItemHeight=0x7f08000d;
        public static final int newsItemInnerHeight=0x7f08000c;
        public static final int newsItemPaddingLeft=0x7f08000a;
        public static final int newsItemPaddingRight=0x7f08000b;
    }
    public static final class drawable {
        public static final int actionbar_btn=0x7f020000;
        public static final int arrow_right=0x7f020001;
        public static final int bg_text=0x7f020002;
        public static final int bg_topmenu=0x7f020003;
        public static final int bgn_section_header=0x7f020004;
        public static final int bgn_title_breaking=0x7f020005;
        public static final int btn_add_to_fav=0x7f020006;
        public static final int btn_back_actionbar=0x7f020007;
        public static final int btn_back_actionbar_clicked=0x7f020008;
        public static final int btn_back_actionbar_normal=0x7f020009;
        public static final int btn_blue_normal=0x7f02000a;
        public static final int btn_camera=0x7f02000b;
        public static final int btn_camera_clicked=0x7f02000c;
        public static final int btn_camera_normal=0x7f02000d;
        public static final int btn_category=0x7f02000e;
        public static final int btn_category_normal=0x7f02000f;
        public static final int btn_category_selected=0x7f020010;
        public static final int btn_category_textcolor=0x7f020011;
        public static final int btn_clean=0x7f020012;
        public static final int btn_close_breaking=0x7f020013;
        public static final int btn_default_pressed=0x7f020014;
        public static final int btn_default_selected=0x7f020015;
        public static final int btn_del_from_fav=0x7f020016;
        public static final int btn_fav_list=0x7f020017;
        public static final int btn_fav_list_clicked=0x7f020018;
        public static final int btn_fav_list_normal=0x7f020019;
        public static final int btn_more=0x7f02001a;
        public static final int btn_more_active=0x7f02001b;
        public static final int btn_more_normal=0x7f02001c;
        public static final int btn_refresh_clicked=0x7f02001d;
        public static final int btn_refresh_normal=0x7f02001e;
        public static final int btn_share=0x7f02001f;
        public static final int btn_share_clicked=0x7f020020;
        public static final int btn_share_normal=0x7f020021;
        public static final int close=0x7f020022;
        public static final int close_top_news=0x7f020023;
        public static final int close_top_news_active=0x7f020024;
        public static final int dialog=0x7f020025;
        public static final int facebook=0x7f020026;
        public static final int facebook_act=0x7f020027;
        public static final int facebook_menu=0x7f020028;
        public static final int form_background=0x7f020029;
        public static final int ic_list_more=0x7f02002a;
        public static final int ic_menu_refresh=0x7f02002b;
        public static final int ic_refresh=0x7f02002c;
        public static final int ic_thumbnail_dummy=0x7f02002d;
        public static final int icon=0x7f02002e;
        public static final int left_menu01=0x7f02002f;
        public static final int left_menu_page=0x7f020030;
        public static final int list_view_background=0x7f020031;
        public static final int list_view_block=0x7f020032;
        public static final int login=0x7f020033;
        public static final int login_button=0x7f020034;
        public static final int login_down=0x7f020035;
        public static final int logo=0x7f020036;
        public static final int logout=0x7f020037;
        public static final int logout_button=0x7f020038;
        public static final int logout_down=0x7f020039;
        public static final int menu_item_settings=0x7f02003a;
        public static final int null_background=0x7f02003b;
        public static final int progress=0x7f02003c;
        public static final int progressbar_drawable=0x7f02003d;
        public static final int quickaction_arrow_down=0x7f02003e;
        public static final int quickaction_arrow_up=0x7f02003f;
        public static final int quickaction_bottom_frame=0x7f020040;
        public static final int quickaction_slider_background=0x7f020041;
        public static final int quickaction_slider_btn=0x7f020042;
        public static final int quickaction_slider_btn_normal=0x7f020043;
        public static final int quickaction_slider_btn_on=0x7f020044;
        public static final int quickaction_slider_btn_pressed=0x7f020045;
        public static final int quickaction_slider_btn_selected=0x7f020046;
        public static final int quickaction_top_frame=0x7f020047;
        public static final int right_menu01=0x7f020048;
        public static final int right_menu_page=0x7f020049;
        public static final int share_icon=0x7f02004a;
        public static final int share_in_menu=0x7f02004b;
        public static final int share_in_menu_act=0x7f02004c;
        public static final int splash_button=0x7f02004d;
        public static final int splash_gradient=0x7f02004e;
        public static final int splash_logo=0x7f02004f;
        public static final int text_shadow=0x7f020050;
        public static final int title_background=0x7f020051;
        public static final int title_background_old=0x7f020052;
        public static final int top_news_bg=0x7f020053;
        public static final int twitter=0x7f020054;
        public static final int twitter_act=0x7f020055;
        public static final int twitter_menu=0x7f020056;
        public static final int vkont=0x7f020057;
        public static final int vkont_act=0x7f020058;
        public static final int vkontakte_menu=0x7f020059;
        public static final int wind1=0x7f02005a;
        public static final int wind2=0x7f02005b;
        public static final int wind3=0x7f02005c;
        public static final int wind4=0x7f02005d;
        public static final int wind5=0x7f02005e;
        public static final int wind6=0x7f02005f;
        public static final int wind7=0x7f020060;
        public static final int wind8=0x7f020061;
        public static final int ws1=0x7f020062;
        public static final int ws10=0x7f020063;
        public static final int ws10n=0x7f020064;
        public static final int ws11=0x7f020065;
        public static final int ws11n=0x7f020066;
        public static final int ws12=0x7f020067;
        public static final int ws12n=0x7f020068;
        public static final int ws13=0x7f020069;
        public static final int ws13n=0x7f02006a;
        public static final int ws14=0x7f02006b;
        public static final int ws14n=0x7f02006c;
        public static final int ws15=0x7f02006d;
        public static final int ws15n=0x7f02006e;
        public static final int ws16=0x7f02006f;
        public static final int ws16n=0x7f020070;
        public static final int ws17=0x7f020071;
        public static final int ws17n=0x7f020072;
        public static final int ws1n=0x7f020073;
        public static final int ws2=0x7f020074;
        public static final int ws2n=0x7f020075;
        public static final int ws3=0x7f020076;
        public static final int ws3n=0x7f020077;
        public static final int ws4=0x7f020078;
        public static final int ws4n=0x7f020079;
        public static final int ws5=0x7f02007a;
        public static final int ws5n=0x7f02007b;
        public static final int ws6=0x7f02007c;
        public static final int ws6n=0x7f02007d;
        public static final int ws7=0x7f02007e;
        public static final int ws7n=0x7f02007f;
        public static final int ws8=0x7f020080;
        public static final int ws8n=0x7f020081;
        public static final int ws9=0x7f020082;
        public static final int ws9n=0x7f020083;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f0d003c;
        public static final int LinearLayout1=0x7f0d0000;
        public static final int RelativeLayout1=0x7f0d0026;
        public static final int TableRow1=0x7f0d0028;
        public static final int TextView01=0x7f0d0039;
        public static final int TextView02=0x7f0d003d;
        public static final int actionbar=0x7f0d0006;
        public static final int actionbar_actions=0x7f0d0058;
        public static final int actionbar_home=0x7f0d0053;
        public static final int actionbar_home_bg=0x7f0d0055;
        public static final int actionbar_home_btn=0x7f0d0056;
        public static final int actionbar_home_is_back=0x7f0d0057;
        public static final int actionbar_home_logo=0x7f0d0054;
        public static final int actionbar_item=0x7f0d005b;
        public static final int actionbar_progress=0x7f0d0059;
        public static final int actionbar_title=0x7f0d005a;
        public static final int adsView=0x7f0d0005;
        public static final int adsViewActions=0x7f0d0016;
        public static final int anonceList=0x7f0d0007;
        public static final int arrow_down=0x7f0d0065;
        public static final int arrow_up=0x7f0d0061;
        public static final int backgrounLayout=0x7f0d0017;
        public static final int background=0x7f0d004e;
        public static final int bottomButton=0x7f0d0047;
        public static final int button1=0x7f0d005c;
        public static final int cancel=0x7f0d0002;
        public static final int categoryLayout=0x7f0d005d;
        public static final int categoryPanel=0x7f0d000f;
        public static final int checkCities=0x7f0d001c;
        public static final int comment=0x7f0d002c;
        public static final int countLeftSymbol=0x7f0d0025;
        public static final int date=0x7f0d0046;
        public static final int editor=0x7f0d0024;
        public static final int email=0x7f0d002b;
        public static final int empty=0x7f0d0008;
        public static final int empty_list_view=0x7f0d001e;
        public static final int footer=0x7f0d0064;
        public static final int gallery=0x7f0d0013;
        public static final int galleryImage=0x7f0d0048;
        public static final int galleryLayout=0x7f0d0010;
        public static final int header2=0x7f0d0060;
        public static final int i_more=0x7f0d0049;
        public static final int icon=0x7f0d0021;
        public static final int image=0x7f0d0012;
        public static final int imageArrowRight=0x7f0d0043;
        public static final int imageView1=0x7f0d0001;
        public static final int informationLayout=0x7f0d0042;
        public static final int iv_icon=0x7f0d0050;
        public static final int left=0x7f0d0030;
        public static final int linearLayout1=0x7f0d0011;
        public static final int linearLayout2=0x7f0d0029;
        public static final int listSettingsView=0x7f0d001d;
        public static final int loadingView=0x7f0d0045;
        public static final int login=0x7f0d000b;
        public static final int logo=0x7f0d0003;
        public static final int menu_item_download_all=0x7f0d0069;
        public static final int menu_item_settings=0x7f0d0068;
        public static final int newFotoBtn=0x7f0d002d;
        public static final int newsHtmlView=0x7f0d0019;
        public static final int newsItem=0x7f0d0041;
        public static final int newsList=0x7f0d0018;
        public static final int pagesList=0x7f0d0032;
        public static final int position=0x7f0d002f;
        public static final int post=0x7f0d0023;
        public static final int postButton=0x7f0d000e;
        public static final int progress=0x7f0d001f;
        public static final int progressDownload=0x7f0d0035;
        public static final int tvNowLoading=0x7f0d0034;
        public static final int tvNowMb=0x7f0d0038;
        public static final int tvNowPercent=0x7f0d0036;
        public static final int tvNowCount=0x7f0d0037;
        public static final int tvAllFavorites=0x7f0d003a;
        public static final int tvSDFree=0x7f0d0040;
        public static final int tvInnerFree=0x7f0d003e;
        public static final int quotSettingsFavoriteRating=0x7f0d004c;
        public static final int quotSettingsTxtName=0x7f0d004b;
        public static final int radiobutton_category=0x7f0d005f;
        public static final int refresh=0x7f0d000a;
        public static final int relativeLayout1=0x7f0d001a;
        public static final int requestButton=0x7f0d000d;
        public static final int right=0x7f0d0031;
        public static final int screen=0x7f0d0052;
        public static final int scroll=0x7f0d0062;
        public static final int scrollView1=0x7f0d0027;
        public static final int scroll_panel=0x7f0d005e;
        public static final int searchQwerty=0x7f0d001b;
        public static final int sendBtn=0x7f0d002e;
        public static final int statusRow=0x7f0d0020;
        public static final int t_name=0x7f0d004a;
        public static final int tabUpdaterProgress=0x7f0d0066;
        public static final int tabUpdaterText=0x7f0d0067;
        public static final int tableRow1=0x7f0d002a;
        public static final int text=0x7f0d0044;
        public static final int textError=0x7f0d0009;
        public static final int textView1=0x7f0d0014;
        public static final int textView2=0x7f0d003b;
        public static final int textView3=0x7f0d003f;
        public static final int timerSeconds=0x7f0d0004;
        public static final int title=0x7f0d0022;
        public static final int titleSelection=0x7f0d004f;
        public static final int tracks=0x7f0d0063;
        public static final int tv_title=0x7f0d0051;
        public static final int twitterlogin=0x7f0d0033;
        public static final int txt=0x7f0d000c;
        public static final int updateView=0x7f0d0015;
        public static final int view1=0x7f0d004d;
    }
    public static final class layout {
        public static final int activity_ads_splash=0x7f030000;
        public static final int activity_all_news=0x7f030001;
        public static final int activity_facebook_main=0x7f030002;
        public static final int activity_favorites=0x7f030003;
        public static final int activity_gallery=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_news=0x7f030006;
        public static final int activity_quotation_settings=0x7f030007;
        public static final int activity_send_to_social=0x7f030008;
        public static final int activity_sentto=0x7f030009;
        public static final int activity_text=0x7f03000a;
        public static final int activity_twitter_login=0x7f03000b;
        public static final int dialog_saved=0x7f03000c;
        public static final int list_row_anounces_anekdot=0x7f03000d;
        public static final int list_row_anounces_demotivator=0x7f03000e;
        public static final int list_row_anounces_item=0x7f03000f;
        public static final int list_row_button=0x7f030010;
        public static final int list_row_gallery=0x7f030011;
        public static final int list_row_news_item=0x7f030012;
        public static final int list_row_quickaction=0x7f030013;
        public static final int list_row_settings_quotation=0x7f030014;
        public static final int list_row_settings_section=0x7f030015;
        public static final int list_row_title_news=0x7f030016;
        public static final int page_text=0x7f030017;
        public static final int view_action_item=0x7f030018;
        public static final int view_actionbar=0x7f030019;
        public static final int view_actionbar_item=0x7f03001a;
        public static final int view_category_button=0x7f03001b;
        public static final int view_category_panel=0x7f03001c;
        public static final int view_quickaction=0x7f03001d;
        public static final int view_tab_updater=0x7f03001e;
    }
    public static final class menu {
        public static final int main_menu=0x7f0c0000;
        public static final int menu_settings=0x7f0c0001;
    }
    public static final class raw {
        public static final int feed=0x7f060000;
    }
    public static final class string {
        public static final int actionbar_activity_not_found=0x7f090028;
        public static final int app_name=0x7f090021;
        public static final int btn_full_news=0x7f09002d;
        public static final int btn_more=0x7f090036;
        public static final int btn_news_foto=0x7f09002f;
        public static final int btn_post=0x7f090008;
        public static final int btn_send=0x7f090030;
        public static final int cachepath=0x7f09001d;
        public static final int cancel=0x7f090029;
        public static final int cant_load_data=0x7f090003;
        public static final int dialog_loading_all_anonce=0x7f090024;
        public static final int empty_listview_text=0x7f090034;
        public static final int err_city_not_load=0x7f090005;
        public static final int err_internet_failed=0x7f090000;
        public static final int err_listView_not_downloading=0x7f090002;
        public static final int err_news_not_load=0x7f090001;
        public static final int err_not_enought_space=0x7f090004;
        public static final int err_tweet_length_over=0x7f09003e;
        public static final int favorites=0x7f090022;
        public static final int hint_comment=0x7f090033;
        public static final int hint_email=0x7f090032;
        public static final int hint_login=0x7f090031;
        public static final int hint_search_city=0x7f09002c;
        public static final int img_main=0x7f09001e;
        public static final int img_post=0x7f09001f;
        public static final int img_saved=0x7f090020;
        public static final int left_second=0x7f09002a;
        public static final int loading=0x7f090037;
        public static final int menu_item_download_all=0x7f090027;
        public static final int menu_item_settings=0x7f090026;
        public static final int please_wait=0x7f09002e;
        public static final int post=0x7f090007;
        public static final int request=0x7f090006;
        public static final int second=0x7f09002b;
        public static final int send_succes=0x7f090009;
        public static final int send_with_other=0x7f090025;
        public static final int sent_to=0x7f090023;
        public static final int settings_btn_choice_city=0x7f090013;
        public static final int settings_btn_clear_cache=0x7f090012;
        public static final int settings_btn_clear_cache_favorites=0x7f090014;
        public static final int settings_checkbox_autoweather=0x7f090010;
        public static final int settings_checkbox_autoweather_summary=0x7f090011;
        public static final int settings_checkbox_need_img=0x7f09000f;
        public static final int settings_key_btn_choice_city=0x7f09001a;
        public static final int settings_key_btn_clear_cache=0x7f090019;
        public static final int settings_key_btn_clear_cache_favorites=0x7f09001b;
        public static final int settings_key_checkbox_autoweather=0x7f090018;
        public static final int settings_key_checkbox_need_img=0x7f090017;
        public static final int settings_key_image_cache=0x7f090016;
        public static final int settings_key_interval=0x7f090015;
        public static final int settings_load_category=0x7f09000b;
        public static final int settings_section=0x7f09001c;
        public static final int settings_text_image_cache=0x7f09000e;
        public static final int settings_text_interval=0x7f09000d;
        public static final int settings_weather_category=0x7f09000c;
        public static final int tweet_authorize_failed=0x7f09003d;
        public static final int tweet_authorize_succes=0x7f09003c;
        public static final int tweet_error=0x7f09003b;
        public static final int tweet_progress_text=0x7f09003a;
        public static final int tweet_progress_title=0x7f090039;
        public static final int tweet_symbols_left=0x7f090038;
        public static final int txt_text_pos=0x7f090035;
        public static final int url_belnono_anekdot=0x7f09000a;
        public static final int viewTabUpdater_err_update=0x7f090043;
        public static final int viewTabUpdater_get_anonce=0x7f090042;
        public static final int viewTabUpdater_lastUpdate=0x7f09003f;
        public static final int viewTabUpdater_startUpdate=0x7f090041;
        public static final int viewTabUpdater_sync=0x7f090040;
    }
    public static final class style {
        public static final int ActionBar=0x7f0a0013;
        public static final int ActionBarHomeItem=0x7f0a0015;
        public static final int ActionBarHomeLogo=0x7f0a0016;
        public static final int ActionBarItem=0x7f0a0014;
        public static final int ActionBarProgressBar=0x7f0a0017;
        public static final int AdditionsStyle=0x7f0a0001;
        public static final int Animations=0x7f0a0018;
        public static final int Animations_PopDownMenu=0x7f0a0019;
        public static final int Animations_PopDownMenu_Center=0x7f0a001c;
        public static final int Animations_PopDownMenu_Left=0x7f0a001a;
        public static final int Animations_PopDownMenu_Right=0x7f0a001b;
        public static final int Animations_PopUpMenu=0x7f0a001d;
        public static final int Animations_PopUpMenu_Center=0x7f0a0020;
        public static final int Animations_PopUpMenu_Left=0x7f0a001e;
        public static final int Animations_PopUpMenu_Right=0x7f0a001f;
        public static final int BackgroundStyle=0x7f0a0000;
        public static final int CategoryButtonStyle=0x7f0a0012;
        public static final int DayTodayText=0x7f0a0022;
        public static final int DayTodayTextDay=0x7f0a0023;
        public static final int DayTodayTextMonthYear=0x7f0a0024;
        public static final int Definition=0x7f0a000f;
        public static final int Dialog=0x7f0a0028;
        public static final int IndicatorStyle=0x7f0a0026;
        public static final int IndicatorsTextItem=0x7f0a000c;
        public static final int NewsCategoryTitle=0x7f0a0005;
        public static final int NewsItemAnnounce=0x7f0a0007;
        public static final int NewsItemTimestamp=0x7f0a0008;
        public static final int NewsItemTitle=0x7f0a0006;
        public static final int PageTextStyle=0x7f0a0027;
        public static final int Regular=0x7f0a0004;
        public static final int SeparatorLine=0x7f0a0009;
        public static final int Tab=0x7f0a000a;
        public static final int TabUpdaterText=0x7f0a000b;
        public static final int ThemeApp=0x7f0a0002;
        public static final int ThemeApp_Default=0x7f0a0003;
        public static final int TitleAllNewsStyle=0x7f0a0010;
        public static final int TitleTextStyle=0x7f0a0011;
        public static final int WeatherText=0x7f0a0025;
        public static final int progressBar=0x7f0a000d;
        public static final int progressBarSmallInverse=0x7f0a000e;
        public static final int txtQuotation=0x7f0a0021;
    }
    public static final class styleable {
        /** Index of the title attribute in ActionBar.
         */
        public static final int ActionBar_title = 0;

        /**  Index of the android:galleryItemBackground attribute in Gallery1.
             */
        public static final int Gallery1_android_galleryItemBackground = 0;


        /** Attributes that can be used with a ActionBar.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th></tr>
         * <tr><td><code>{@link #ActionBar_title net.belnono:title}</code></td></tr>
         * </table>
         * @see #ActionBar_title
         */
        public static final int[] ActionBar = {
            0x7f010000
        };
        public static final int[] Gallery1 = {
            0x0101004c
        };
    }
    public static final class xml {
        public static final int preference_activity=0x7f050000;
    }
}
