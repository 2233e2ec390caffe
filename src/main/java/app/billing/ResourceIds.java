/*
 * Holds a flat table of named int identifiers, one public static field per label, with no methods,
 * so callers read a field by name and get the int it holds at that moment. The fields are not
 * final, so the JVM runs their initializers once, in declaration order, when the class
 * initializes, and after that they keep these values unless some code assigns them. Values rise
 * from the first field to the last with gaps between some neighbors, and no two fields share a
 * value. The class is abstract, so `new ResourceIds()` does not compile, though a subclass could
 * still be declared.
 */
package app.billing;

/**
 * Every use is static, as in ResourceIds.accept, and there is no instance state. The JVM's
 * class-initialization lock makes a reader that triggers initialization see the values assigned
 * here. There are 669 fields, from accept = 2131886107 to yesterday = 2131886982. That range holds
 * 876 values, so 207 values between the first and last are held by no field.
 */
public abstract class ResourceIds {

    /**
     * This is the smallest value in the class. Because the field is static but not final, javac
     * does not fold it into callers as a compile-time constant. So `case ResourceIds.accept:` in a
     * switch does not compile, and comparisons have to use if/else or equals on the int.
     */
    public static int accept = 2131886107;

    /**
     * Neighbors without a gap differ by exactly 1: 2131886108 minus 2131886107 (accept) is 1.
     * Readers cannot rely on that step in general, since gaps appear further down.
     */
    public static int accessibility_description = 2131886108;

    public static int activate = 2131886109;

    public static int activate_screen_led = 2131886110;

    public static int add = 2131886111;

    public static int add_app = 2131886112;

    public static int additional_info = 2131886113;

    public static int additional_info_desc = 2131886114;

    public static int all = 2131886115;

    /**
     * Values mostly follow the ASCII order of the names, where uppercase letters sort before '_'
     * and '_' sorts before lowercase letters. Here "allN" sorts before "allo" because 'N' is 78
     * and 'o' is 111, so allNotifications gets 2131886116 and allow_accessibility_service gets
     * 2131886117.
     */
    public static int allNotifications = 2131886116;

    /**
     * Five fields share this base name and sit at consecutive values, 2131886117 through
     * 2131886121. Their order among themselves matches ASCII order of the suffixes: bare name,
     * _desc, _for_timeout_desc, _hint, _hint_timeout.
     */
    public static int allow_accessibility_service = 2131886117;

    public static int allow_accessibility_service_desc = 2131886118;

    public static int allow_accessibility_service_for_timeout_desc = 2131886119;

    public static int allow_accessibility_service_hint = 2131886120;

    public static int allow_accessibility_service_hint_timeout = 2131886121;

    public static int allow_app_reading = 2131886122;

    public static int allow_contact_list_reading = 2131886123;

    public static int allow_draw_over_apps = 2131886124;

    public static int allow_notification_listener_access = 2131886125;

    public static int allow_notification_listener_access_desc = 2131886126;

    public static int allow_read_installed_app_descs = 2131886127;

    public static int allow_read_installed_apps = 2131886128;

    public static int allow_read_phone_state = 2131886129;

    public static int allow_read_phone_state_desc = 2131886130;

    public static int alternative_screen_led = 2131886131;

    /**
     * No field holds 2131886133, so the next field, aod_led_with_screen_on, jumps from this
     * field's 2131886132 to 2131886134.
     */
    public static int android_email = 2131886132;

    public static int aod_led_with_screen_on = 2131886134;

    public static int aod_mode = 2131886135;

    /**
     * The base name, its _desc and its _hint take 2131886135, 2131886136 and 2131886137 in that
     * order. The same base-then-suffix run repeats for many settings in this class.
     */
    public static int aod_mode_desc = 2131886136;

    public static int aod_mode_hint = 2131886137;

    public static int app_added = 2131886138;

    public static int app_already_exist = 2131886139;

    public static int app_deleted = 2131886140;

    public static int app_icon = 2131886141;

    public static int app_links = 2131886142;

    public static int app_links_enabled = 2131886143;

    public static int app_links_fix_point = 2131886144;

    public static int app_links_point_size_height = 2131886145;

    public static int app_links_point_size_width = 2131886146;

    public static int app_links_style = 2131886147;

    public static int app_sale = 2131886148;

    public static int app_switch_enable = 2131886149;

    /**
     * No field holds 2131886151, so apps_added follows this field at 2131886152. "app_" sorts
     * before "apps" because '_' (95) comes before 's' (115).
     */
    public static int app_symbol_size = 2131886150;

    public static int apps_added = 2131886152;

    public static int apps_hint = 2131886153;

    public static int aquamail = 2131886154;

    public static int aquamail_warning = 2131886155;

    public static int autostart = 2131886156;

    public static int back = 2131886157;

    public static int background_color = 2131886158;

    public static int battery_level = 2131886159;

    public static int battery_level_full = 2131886160;

    public static int battery_level_full_desc = 2131886161;

    public static int battery_optimization = 2131886162;

    public static int battery_optimization_desc = 2131886163;

    public static int battery_saver_mode = 2131886164;

    public static int battery_saver_mode_desc = 2131886165;

    public static int bbm_warning = 2131886166;

    public static int blink_screen_led = 2131886167;

    public static int blink_screen_led_summary = 2131886168;

    public static int blinkfrequency = 2131886169;

    /**
     * The camelCase suffix "Desc" sorts between the bare name and "_not_supported_hint" because
     * 'D' (68) is below '_' (95). That gives 2131886169, 2131886170 and 2131886171 for the three
     * blinkfrequency fields.
     */
    public static int blinkfrequencyDesc = 2131886170;

    public static int blinkfrequency_not_supported_hint = 2131886171;

    public static int blinking_led = 2131886172;

    public static int blinking_led_rotating_ring = 2131886173;

    public static int bluetooth_connection = 2131886174;

    public static int bluetooth_connection_desc = 2131886175;

    public static int bluetooth_disabled_enable_it = 2131886176;

    public static int bluetooth_message = 2131886177;

    /**
     * This field holds 2131886178 and burn_in_protection holds 2131886185, so the six values
     * 2131886179 through 2131886184 are held by no field.
     */
    public static int bluetooth_not_configured = 2131886178;

    public static int burn_in_protection = 2131886185;

    public static int burn_in_protection_desc = 2131886186;

    /**
     * The four level fields take consecutive values 2131886187 to 2131886190. The "_min" entry
     * sorts after "level3" because 'm' is above '3', not because of any numeric meaning.
     */
    public static int burn_in_protection_level1 = 2131886187;

    public static int burn_in_protection_level2 = 2131886188;

    public static int burn_in_protection_level3 = 2131886189;

    public static int burn_in_protection_level_min = 2131886190;

    public static int buy_amazon = 2131886191;

    public static int buy_androidpit = 2131886192;

    public static int buy_app = 2131886193;

    public static int buy_button = 2131886194;

    public static int buy_full_version = 2131886195;

    public static int buy_google_play = 2131886196;

    public static int buying_version = 2131886197;

    public static int calendar_reminder = 2131886198;

    public static int cancel = 2131886199;

    public static int cat_communication = 2131886200;

    public static int cat_free = 2131886201;

    public static int cat_mail = 2131886202;

    public static int cat_messenger = 2131886203;

    public static int cat_news = 2131886204;

    public static int cat_other = 2131886205;

    public static int cat_predefined = 2131886206;

    public static int cat_social = 2131886207;

    public static int cat_sport = 2131886208;

    public static int cat_tools = 2131886209;

    public static int center = 2131886210;

    /**
     * Three values, 2131886212 to 2131886214, lie between this field (2131886211) and charging_led
     * (2131886215) and belong to no field.
     */
    public static int center_presentation = 2131886211;

    public static int charging_led = 2131886215;

    public static int charging_led_while_charging = 2131886216;

    public static int check_display_limit = 2131886217;

    public static int check_display_limit_desc = 2131886218;

    public static int choose_apps = 2131886219;

    public static int choose_category = 2131886220;

    public static int choose_contact = 2131886221;

    public static int choose_contact_or_create_smart_notification = 2131886222;

    public static int choose_flash_camera = 2131886223;

    public static int choose_flash_camera_desc = 2131886224;

    public static int choosen_apps = 2131886225;

    public static int circle = 2131886226;

    public static int clear_all_noti = 2131886227;

    public static int clear_all_noti_desc = 2131886228;

    public static int clear_notification_method = 2131886229;

    public static int clear_notification_method_desc = 2131886230;

    public static int clickable_app_icons = 2131886232;

    public static int clickable_app_icons_desc = 2131886233;

    public static int clock_24_hour_mode = 2131886234;

    public static int clock_24_hour_mode_desc = 2131886235;

    public static int clock_pm_am_hour_mode = 2131886236;

    public static int close_app_try_again = 2131886237;

    public static int color = 2131886238;

    public static int color_symbol = 2131886239;

    public static int column_based = 2131886240;

    public static int column_count = 2131886241;

    /**
     * Like every field here, this one holds only an int. No text, key or other data named by the
     * field is stored in this class. Its value 2131886242 falls between column_count and combined
     * because "com_" sorts before "comb".
     */
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886242;

    public static int combined = 2131886243;

    /**
     * From common (2131886244) to common_settings (2131886261) sixteen values, 2131886245 through
     * 2131886260, are unused by any field.
     */
    public static int common = 2131886244;

    public static int common_settings = 2131886261;

    public static int confirm_button = 2131886264;

    public static int confirmation_enter_text = 2131886265;

    public static int contact = 2131886266;

    public static int cookie_law_text = 2131886267;

    public static int crash_dialog_comment_prompt = 2131886269;

    public static int crash_dialog_ok_toast = 2131886270;

    public static int crash_dialog_text = 2131886271;

    public static int crash_notification_channel = 2131886272;

    public static int crash_text = 2131886273;

    public static int crash_title = 2131886274;

    public static int crash_toast_text = 2131886275;

    public static int custom_blink_title = 2131886277;

    public static int custom_led_size = 2131886278;

    public static int custom_permission_led = 2131886279;

    public static int custom_user_icon = 2131886280;

    public static int custom_user_icon_desc = 2131886281;

    public static int dark_theme = 2131886282;

    public static int date_format = 2131886283;

    public static int date_format_desc = 2131886284;

    public static int date_format_dmy = 2131886285;

    public static int date_format_dmy_slash = 2131886286;

    public static int date_format_mdy = 2131886287;

    public static int date_format_ymd = 2131886288;

    public static int deactivate = 2131886289;

    public static int debug = 2131886290;

    public static int debug_desc = 2131886291;

    public static int debug_send = 2131886292;

    public static int decline = 2131886293;

    public static int default_value = 2131886294;

    /**
     * This field holds only the int 2131886295, like its neighbors. Nothing in this class carries
     * the value the name suggests, so reading it yields an identifier number and nothing more.
     */
    public static int default_web_client_id = 2131886295;

    public static int delete = 2131886297;

    public static int delete_all_messages = 2131886298;

    public static int delete_question = 2131886299;

    public static int disable_back_button = 2131886300;

    public static int disable_back_button_desc = 2131886301;

    public static int disable_doze = 2131886302;

    public static int disabled = 2131886303;

    public static int disabled_app = 2131886304;

    public static int display_multiple_notifications = 2131886305;

    public static int display_multiple_notifications_desc = 2131886306;

    public static int donate = 2131886307;

    /**
     * The donation fields are numbered by string order of their names, not by the digits in them.
     * donation1 is 2131886308, donation10 is 2131886309, donation2 is 2131886310 and donation2_5
     * is 2131886312. Code that walks these ids in value order gets 1, 10, 2, 20, 2_5, 30, 40, 5,
     * 50, 60, not rising digits.
     */
    public static int donation1 = 2131886308;

    public static int donation10 = 2131886309;

    public static int donation2 = 2131886310;

    public static int donation20 = 2131886311;

    public static int donation2_5 = 2131886312;

    public static int donation30 = 2131886313;

    public static int donation40 = 2131886314;

    public static int donation5 = 2131886315;

    public static int donation50 = 2131886316;

    public static int donation60 = 2131886317;

    public static int donationAbo = 2131886318;

    public static int donationAbo0 = 2131886319;

    public static int donationText = 2131886320;

    public static int double_click = 2131886321;

    public static int down = 2131886322;

    public static int dynamic_cat = 2131886323;

    public static int edge_height = 2131886324;

    public static int edge_light_corner_radius = 2131886325;

    public static int edge_lighting = 2131886326;

    public static int edge_lighting_eco_mode = 2131886327;

    public static int edge_lighting_eco_mode_desc = 2131886328;

    public static int edge_lighting_flashing = 2131886329;

    public static int edge_lighting_stroke = 2131886330;

    public static int edge_orientation = 2131886331;

    public static int edge_orientation_desc = 2131886332;

    public static int edge_width = 2131886333;

    public static int edit_notification_name = 2131886334;

    public static int enable_cydero_here = 2131886335;

    /**
     * Because every field is a mutable static, an assignment anywhere changes what each later
     * reader sees. The rising order and the absence of duplicate values hold only while no code
     * reassigns a field.
     */
    public static int enabled = 2131886336;

    public static int enabled_apps_overview = 2131886337;

    public static int enter_passphrase = 2131886338;

    public static int error_notification = 2131886341;

    public static int exit = 2131886342;

    public static int expert_mode = 2131886344;

    public static int expert_mode_desc = 2131886345;

    public static int export_settings = 2131886346;

    public static int export_settings_desc = 2131886347;

    public static int export_settings_question = 2131886348;

    public static int export_success = 2131886349;

    public static int extended = 2131886351;

    public static int extended_settings = 2131886352;

    public static int extended_settings_desc = 2131886353;

    public static int extra_large = 2131886354;

    public static int extras = 2131886355;

    public static int facebook_message = 2131886358;

    public static int facebook_messenger = 2131886359;

    public static int fast_led_change = 2131886360;

    public static int faster_led_change_method = 2131886362;

    public static int faster_led_change_method_desc = 2131886363;

    public static int feedback_problem = 2131886365;

    public static int filter_for_text = 2131886366;

    public static int finger_print = 2131886367;

    public static int finger_print_desc = 2131886368;

    public static int fingerprint_hint = 2131886369;

    public static int finish = 2131886370;

    /**
     * The four fields from here through google_storage_bucket, along with gcm_defaultSenderId,
     * hold plain ints in the same rising sequence as every other field. The class stores no URL,
     * id or key text for them.
     */
    public static int firebase_database_url = 2131886371;

    public static int flash = 2131886372;

    public static int flash_interval = 2131886373;

    public static int flash_interval_desc = 2131886374;

    public static int foreground_service = 2131886375;

    public static int friday = 2131886376;

    public static int from = 2131886377;

    public static int front_flash_camera = 2131886378;

    public static int full_day = 2131886379;

    public static int gallery = 2131886380;

    public static int gcm_defaultSenderId = 2131886381;

    public static int global = 2131886382;

    public static int gmail_message = 2131886383;

    public static int google_api_key = 2131886384;

    public static int google_app_id = 2131886385;

    public static int google_crash_reporting_api_key = 2131886386;

    public static int google_storage_bucket = 2131886387;

    public static int google_talk_message = 2131886388;

    public static int gps_signal_disabled = 2131886389;

    public static int gps_signal_enabled = 2131886390;

    public static int grant_permissions = 2131886391;

    public static int grant_permissions_desc = 2131886392;

    public static int half_day = 2131886393;

    public static int hardware_led = 2131886394;

    public static int hardware_led_settings = 2131886395;

    public static int hardware_rendering = 2131886396;

    public static int help = 2131886397;

    public static int help_and_feedback = 2131886398;

    public static int help_text = 2131886399;

    public static int hide_aod = 2131886400;

    public static int hide_system_apps = 2131886402;

    public static int hint = 2131886403;

    public static int hint_access_listener_start = 2131886404;

    public static int hint_access_listener_start_lite = 2131886405;

    public static int hint_accessibility_service_start = 2131886406;

    public static int huawei_warning = 2131886407;

    public static int import_settings = 2131886414;

    public static int import_settings_desc = 2131886415;

    public static int import_settings_question = 2131886416;

    public static int import_success = 2131886417;

    /**
     * The three license fields take 2131886418, 2131886419 and 2131886420, following the same
     * base, _price, _pro order used by the sub_ fields further down.
     */
    public static int in_app_life_time_license = 2131886418;

    public static int in_app_life_time_license_price = 2131886419;

    public static int in_app_life_time_license_pro = 2131886420;

    /**
     * The five product fields are consecutive, so each value equals 2131886421 plus the trailing
     * digit; in_app_product3 is 2131886424. That relation exists only in these literals, so
     * editing one value does not shift the others.
     */
    public static int in_app_product0 = 2131886421;

    public static int in_app_product1 = 2131886422;

    public static int in_app_product2 = 2131886423;

    public static int in_app_product3 = 2131886424;

    public static int in_app_product4 = 2131886425;

    public static int info = 2131886426;

    public static int install_manager_hint = 2131886427;

    public static int invalid_value = 2131886428;

    public static int is_running_in_background = 2131886429;

    public static int join_channel = 2131886431;

    public static int k10_warning = 2131886432;

    public static int k9_mail = 2131886433;

    public static int k9_warning = 2131886434;

    public static int lab = 2131886435;

    public static int lab_camera_flash = 2131886436;

    public static int lab_camera_flash_desc = 2131886437;

    public static int lab_hint = 2131886438;

    public static int labor_settings = 2131886439;

    public static int labor_settings_toast = 2131886440;

    public static int landscape = 2131886441;

    public static int landscape_desc = 2131886442;

    public static int large = 2131886443;

    public static int large_on_screen_led = 2131886444;

    public static int large_on_screen_led_desc = 2131886445;

    public static int last = 2131886446;

    public static int last_messages = 2131886447;

    public static int last_notifications = 2131886448;

    public static int last_seven_days = 2131886449;

    public static int last_thirty_days = 2131886450;

    public static int led_anim_style = 2131886451;

    public static int led_anim_style_desc = 2131886452;

    public static int led_blinker_app_name = 2131886453;

    public static int led_brightness = 2131886454;

    public static int led_brightness_desc = 2131886455;

    public static int led_change_mode_method = 2131886456;

    public static int led_change_mode_method_desc = 2131886457;

    public static int led_fade_in = 2131886458;

    public static int led_fade_in_summary = 2131886459;

    public static int led_height = 2131886460;

    public static int led_move_touch = 2131886461;

    public static int led_off = 2131886462;

    public static int led_on = 2131886463;

    public static int led_pos = 2131886464;

    public static int led_pos_desc = 2131886465;

    public static int led_shape = 2131886466;

    public static int led_shape_desc = 2131886467;

    public static int led_size = 2131886468;

    public static int led_size_desc = 2131886469;

    public static int led_width = 2131886470;

    /**
     * This field breaks the name ordering. Its value 2131886471 follows led_width's 2131886470
     * even though its name sorts before "led", so value order, not name order, is what rises
     * through the file.
     */
    public static int cydero_enabled = 2131886471;

    public static int cydero_enabled_desc = 2131886472;

    public static int cydero_led_cleared = 2131886473;

    public static int cydero_lite_warning = 2131886474;

    public static int ledblinkerpro = 2131886475;

    public static int left_bottom = 2131886476;

    /**
     * Eleven values, 2131886478 through 2131886488, lie unused between this field and license at
     * 2131886489.
     */
    public static int left_top = 2131886477;

    public static int license = 2131886489;

    public static int life_time_license = 2131886490;

    public static int light_dark_theme = 2131886491;

    public static int light_dark_theme_desc = 2131886492;

    public static int light_sensor = 2131886493;

    public static int light_theme = 2131886494;

    public static int line = 2131886495;

    public static int low_battery = 2131886496;

    public static int low_battery_app_disabled = 2131886497;

    public static int low_battery_app_disabled_desc = 2131886498;

    /**
     * Fifteen values, 2131886500 through 2131886514, separate this field from
     * manage_predefined_apps at 2131886515.
     */
    public static int low_battery_desc = 2131886499;

    public static int manage_predefined_apps = 2131886515;

    public static int manage_predefined_apps_desc = 2131886516;

    public static int manage_smart_notification_apps = 2131886517;

    public static int manage_smart_notification_desc = 2131886518;

    public static int manage_smart_notification_filter = 2131886519;

    public static int manage_smart_notification_filter_not_specified = 2131886520;

    public static int manage_smart_notification_hint = 2131886521;

    public static int manage_subs = 2131886522;

    /**
     * The next field, medium_led_change, is 2131886546, so the twenty-two values 2131886524
     * through 2131886545 belong to no field.
     */
    public static int manage_user_defined_apps = 2131886523;

    public static int medium_led_change = 2131886546;

    public static int mega_large = 2131886547;

    public static int merry_xmas_happy_new_year = 2131886548;

    public static int messages = 2131886549;

    public static int middle = 2131886550;

    /**
     * As with the donation fields, string order decides the values. min1 is 2131886551, min10
     * 2131886552, min2 2131886553, through min60 at 2131886560. Numeric order of the minute digits
     * cannot be read off the ids.
     */
    public static int min1 = 2131886551;

    public static int min10 = 2131886552;

    public static int min2 = 2131886553;

    public static int min20 = 2131886554;

    public static int min3 = 2131886555;

    public static int min30 = 2131886556;

    public static int min40 = 2131886557;

    public static int min5 = 2131886558;

    public static int min50 = 2131886559;

    public static int min60 = 2131886560;

    public static int missed_call = 2131886561;

    /**
     * The largest gap in the class follows. monday is 2131886562 and multi_screen_led is
     * 2131886625, leaving the 62 values 2131886563 through 2131886624 unused.
     */
    public static int monday = 2131886562;

    public static int multi_screen_led = 2131886625;

    public static int multi_screen_led_desc = 2131886626;

    public static int navigation_drawer_close = 2131886629;

    public static int navigation_drawer_open = 2131886630;

    public static int new_app_snoview = 2131886631;

    public static int new_contact = 2131886632;

    public static int new_notification = 2131886633;

    public static int new_passphrase_set = 2131886634;

    public static int news = 2131886635;

    public static int newsletter_register = 2131886636;

    public static int nexus5_warning = 2131886637;

    public static int nightmode = 2131886638;

    public static int nightmode_desc = 2131886639;

    public static int nightmode_time = 2131886640;

    public static int no_blink = 2131886641;

    public static int no_export_found = 2131886642;

    public static int no_filter = 2131886643;

    public static int no_led_no_edge_light_enabled = 2131886644;

    public static int no_phone_signal = 2131886645;

    public static int no_premium_status = 2131886646;

    public static int no_repeat = 2131886647;

    public static int no_supported_apps_found = 2131886648;

    public static int no_turn_off = 2131886649;

    public static int no_turn_on = 2131886650;

    public static int normal = 2131886651;

    public static int not_activated = 2131886652;

    /**
     * No field holds 2131886653, which lies between not_activated (2131886652) and this field
     * (2131886654).
     */
    public static int not_yet = 2131886654;

    public static int notification_channel = 2131886655;

    public static int notification_channel_desc = 2131886656;

    public static int notifications = 2131886657;

    public static int notifications_with_text = 2131886658;

    public static int off = 2131886659;

    public static int ok = 2131886660;

    public static int on_screen_led_new_layout = 2131886661;

    public static int on_screen_led_new_layout_desc = 2131886662;

    public static int only_with_hardware_led = 2131886663;

    public static int only_with_screen_led = 2131886664;

    public static int other = 2131886665;

    /**
     * Eight values, 2131886801 through 2131886808, lie between this field and show_battery at
     * 2131886809.
     */
    public static int other_apps = 2131886666;

    public static int oval = 2131886667;

    public static int overwrite_system_led = 2131886668;

    public static int overwrite_system_led_desc = 2131886669;

    public static int param_desc = 2131886670;

    public static int passphrase_removed = 2131886671;

    public static int passphrase_repeat = 2131886672;

    public static int passphrase_repeat_not_valid = 2131886673;

    public static int permanent_icon_warning = 2131886679;

    public static int permanent_sound = 2131886680;

    public static int permanent_sound_desc = 2131886681;

    public static int permanent_vibration = 2131886682;

    public static int permanent_vibration_desc = 2131886683;

    public static int persistant_notification = 2131886684;

    public static int persistant_notification_desc = 2131886685;

    public static int phone_signal = 2131886686;

    public static int play_sound_and_vib_when_screen_on = 2131886690;

    public static int play_sound_and_vib_when_screen_on_desc = 2131886691;

    public static int please_fill_red_text = 2131886692;

    public static int please_like = 2131886693;

    public static int please_setup_all_correctly = 2131886694;

    public static int please_subscribe = 2131886695;

    public static int please_wait = 2131886696;

    public static int pocket_mode = 2131886697;

    public static int pocket_mode_desc = 2131886698;

    public static int point = 2131886699;

    public static int point_color = 2131886700;

    public static int popup_workaround = 2131886701;

    public static int popup_workaround_desc = 2131886702;

    public static int position_horizontal = 2131886703;

    public static int position_vertical = 2131886704;

    public static int premium_feature = 2131886706;

    public static int premium_member = 2131886707;

    public static int premium_member_activity = 2131886708;

    public static int premium_status = 2131886709;

    public static int premium_subscription = 2131886710;

    public static int privacy_policy = 2131886711;

    public static int pro_but_no_premium_status = 2131886712;

    public static int project_id = 2131886713;

    public static int proximity_sensor = 2131886714;

    public static int rainbow_colors = 2131886715;

    public static int rainbow_colors_desc = 2131886716;

    public static int random = 2131886717;

    public static int random_disabled = 2131886718;

    public static int random_enabled = 2131886719;

    public static int rate_app = 2131886720;

    public static int rate_app_share = 2131886721;

    public static int real_always_on_mode = 2131886724;

    public static int real_always_on_mode_desc = 2131886725;

    public static int really_delete = 2131886726;

    public static int really_delete_all = 2131886727;

    public static int really_delete_message = 2131886728;

    public static int rear_flash_camera = 2131886729;

    public static int rect = 2131886730;

    public static int remove_ads = 2131886731;

    public static int remove_ads_support = 2131886732;

    public static int rename = 2131886733;

    public static int repeat = 2131886734;

    public static int repeat_count = 2131886735;

    public static int repeat_count_desc = 2131886736;

    public static int repeat_flash_count_desc = 2131886737;

    public static int repeat_sound = 2131886738;

    public static int repeat_sound_disabled = 2131886739;

    public static int repeat_sound_enabled = 2131886740;

    public static int repeat_vibration = 2131886741;

    public static int repeat_vibration_disabled = 2131886742;

    public static int repeat_vibration_enabled = 2131886743;

    public static int reset = 2131886744;

    public static int reset_colors = 2131886745;

    public static int reset_colors_desc = 2131886746;

    public static int reset_desc = 2131886747;

    public static int right_bottom = 2131886748;

    public static int right_top = 2131886749;

    public static int rotating_ring = 2131886750;

    public static int rotation_speed = 2131886751;

    public static int row_based = 2131886752;

    public static int run_in_foreground = 2131886753;

    public static int run_in_foreground_desc = 2131886754;

    public static int running_in_foreground = 2131886755;

    public static int samsung_511_workaround = 2131886756;

    public static int samsung_511_workaround_desc = 2131886757;

    public static int saturday = 2131886758;

    public static int save = 2131886759;

    public static int save_last_nofications = 2131886760;

    public static int save_messages = 2131886761;

    public static int screen_led = 2131886762;

    public static int screen_led_activation = 2131886763;

    public static int screen_led_activation_desc = 2131886764;

    public static int screen_led_clear_one_stops_all = 2131886765;

    public static int screen_led_clear_one_stops_all_desc = 2131886766;

    public static int screen_led_gap_between_leds = 2131886767;

    public static int screen_led_gap_between_leds_desc = 2131886768;

    public static int screen_led_pos_size = 2131886769;

    public static int screen_led_pos_size_desc = 2131886770;

    public static int screen_led_settings = 2131886771;

    public static int screen_led_settings_desc = 2131886772;

    public static int screen_led_turn_off_time_warning = 2131886773;

    public static int screen_on_apps_support = 2131886774;

    public static int screen_on_apps_support_desc = 2131886775;

    public static int scroll_down_to_app = 2131886776;

    public static int search = 2131886777;

    /**
     * The secs fields follow string order: secs10 is 2131886782, secs15 is 2131886783, secs2_5 is
     * 2131886784, secs30 is 2131886785 and secs5 is 2131886786. Five seconds therefore has the
     * highest value of the five.
     */
    public static int secs10 = 2131886782;

    public static int secs15 = 2131886783;

    public static int secs2_5 = 2131886784;

    public static int secs30 = 2131886785;

    public static int secs5 = 2131886786;

    public static int send_email = 2131886787;

    public static int sensor_desc = 2131886788;

    public static int set_clock = 2131886789;

    public static int set_passphrase = 2131886790;

    public static int settings = 2131886791;

    public static int settings_desc = 2131886792;

    public static int settings_sound = 2131886793;

    public static int settings_vibration = 2131886794;

    public static int setup_assistant = 2131886795;

    public static int share_app = 2131886796;

    public static int share_app_body = 2131886797;

    public static int share_app_subject = 2131886798;

    public static int share_app_with_friend = 2131886799;

    public static int share_friend = 2131886800;

    public static int show_battery = 2131886809;

    public static int show_battery_desc = 2131886810;

    public static int show_date = 2131886811;

    public static int show_date_desc = 2131886812;

    public static int show_led_in_dnd_mode = 2131886813;

    public static int show_led_in_dnd_mode_desc = 2131886814;

    public static int show_led_in_dnd_mode_enabled = 2131886815;

    public static int show_popup = 2131886816;

    public static int show_popup_desc = 2131886817;

    public static int show_reward_video = 2131886818;

    public static int show_system_apps = 2131886819;

    public static int show_time = 2131886820;

    public static int show_time_desc = 2131886821;

    public static int shows_all_notifications = 2131886822;

    public static int shows_all_notifications_desc = 2131886823;

    public static int shutdown_screen_to_test_the_led = 2131886824;

    public static int shutdown_screen_to_test_the_led_screen_led = 2131886825;

    public static int silent = 2131886828;

    /**
     * Ordering again follows ASCII, where 'M' (77) is below '_' (95). That places silent at
     * 2131886828, silentMode at 2131886829 and silent_mode_connected_bluetooth_device at
     * 2131886830.
     */
    public static int silentMode = 2131886829;

    public static int silent_mode_connected_bluetooth_device = 2131886830;

    public static int silent_mode_connected_wifi_device = 2131886831;

    public static int silent_mode_desc = 2131886832;

    public static int singleNotification = 2131886833;

    public static int single_click = 2131886834;

    public static int sleeps = 2131886835;

    public static int slow_led_change = 2131886836;

    public static int small = 2131886837;

    public static int small_medium = 2131886838;

    public static int smart_hint = 2131886839;

    public static int smart_notification = 2131886840;

    public static int smart_notification_lab_desc = 2131886841;

    public static int smart_notification_messages_hint = 2131886842;

    public static int smart_notification_messages_hint_telegram = 2131886843;

    public static int sms = 2131886844;

    public static int sms_gosms_chomp_sms = 2131886845;

    public static int snoview = 2131886846;

    public static int snow = 2131886847;

    public static int sound = 2131886848;

    public static int sound_in_silent_mode = 2131886849;

    public static int sound_in_silent_mode_desc = 2131886850;

    public static int sound_notification = 2131886851;

    public static int sound_repeat = 2131886852;

    public static int sound_repeat_desc = 2131886853;

    public static int sound_summary = 2131886854;

    public static int sound_vibration_in_silent_mode = 2131886855;

    public static int sounds_and_vibration = 2131886856;

    public static int start_activity = 2131886857;

    public static int statistic = 2131886858;

    public static int statistic_view = 2131886859;

    public static int status = 2131886860;

    public static int status_channel = 2131886862;

    public static int status_icon = 2131886863;

    public static int status_icon_desc = 2131886864;

    /**
     * stopScreenLed (2131886865) sorts before stop_test (2131886867) because 'S' is below '_'.
     * stopScreenLedDesc takes the value in between.
     */
    public static int stopScreenLed = 2131886865;

    public static int stopScreenLedDesc = 2131886866;

    public static int stop_test = 2131886867;

    public static int style = 2131886868;

    /**
     * Each subscription period has three fields in base, _price, _pro order at consecutive values:
     * 2131886869 to 2131886871 here, then monthly at 2131886872 to 2131886874 and yearly at
     * 2131886875 to 2131886877.
     */
    public static int sub_every_3_month = 2131886869;

    public static int sub_every_3_month_price = 2131886870;

    public static int sub_every_3_month_pro = 2131886871;

    public static int sub_monthly = 2131886872;

    public static int sub_monthly_price = 2131886873;

    public static int sub_monthly_pro = 2131886874;

    public static int sub_yearly = 2131886875;

    public static int sub_yearly_price = 2131886876;

    public static int sub_yearly_pro = 2131886877;

    public static int subscription_or_life_time_advantages = 2131886878;

    public static int sunday = 2131886880;

    public static int super_mega_large = 2131886881;

    public static int system_theme = 2131886882;

    public static int talkback_warning = 2131886883;

    public static int telegram_groups_message = 2131886884;

    public static int telegram_message = 2131886885;

    public static int test = 2131886886;

    public static int test_no_success = 2131886887;

    public static int text_color = 2131886888;

    public static int text_color_desc = 2131886889;

    public static int text_customization = 2131886890;

    public static int text_customization_desc = 2131886891;

    public static int text_orientation = 2131886892;

    public static int text_size = 2131886893;

    public static int text_size_desc = 2131886894;

    public static int thanks = 2131886895;

    public static int thanks_support = 2131886896;

    public static int thanks_text = 2131886897;

    public static int theme_with_dynamic_colors = 2131886898;

    public static int third_party = 2131886899;

    public static int threema_groups_message = 2131886900;

    public static int threema_message = 2131886901;

    public static int thuesday = 2131886902;

    public static int thursday = 2131886903;

    public static int time_apply = 2131886904;

    public static int time_format = 2131886905;

    public static int time_format_desc = 2131886906;

    public static int timeout = 2131886907;

    public static int timeout_desc = 2131886908;

    public static int to = 2131886910;

    public static int today = 2131886911;

    public static int trial = 2131886912;

    public static int trialQuestion = 2131886913;

    public static int trialQuestion_samsung = 2131886914;

    public static int trial_expired = 2131886915;

    public static int trial_started = 2131886916;

    public static int try_again = 2131886917;

    public static int turn_off_desc = 2131886918;

    public static int turn_off_in_battery_charging_mode = 2131886919;

    public static int turn_off_in_battery_charging_mode_desc = 2131886920;

    public static int turn_off_in_minutes = 2131886921;

    public static int turn_on_desc = 2131886922;

    public static int turn_on_in_minutes = 2131886923;

    public static int unlock_function = 2131886924;

    public static int unlock_light_theme_desc = 2131886925;

    public static int up = 2131886926;

    /**
     * Fifteen values, 2131886927 through 2131886941, lie between up (2131886926) and this field
     * (2131886942).
     */
    public static int use_screen_led = 2131886942;

    public static int user_cat = 2131886943;

    public static int user_defined = 2131886944;

    public static int user_defined_color = 2131886945;

    public static int user_defined_position = 2131886946;

    public static int user_defined_vibration_pattern = 2131886947;

    public static int user_defined_vibration_pattern_desc = 2131886948;

    public static int user_interface = 2131886949;

    public static int very_fast_led_change_method_desc = 2131886952;

    public static int vibrate_in_silent_mode = 2131886953;

    public static int vibrate_in_silent_mode_desc = 2131886954;

    public static int vibrate_length_default = 2131886955;

    public static int vibrate_length_long = 2131886956;

    public static int vibrate_length_minimal = 2131886957;

    public static int vibrate_length_short = 2131886958;

    public static int vibrate_length_very_long = 2131886959;

    public static int vibrate_length_very_short = 2131886960;

    public static int vibration = 2131886961;

    public static int vibration_pattern_check = 2131886962;

    public static int vibration_summary = 2131886963;

    public static int wake_aod_screen = 2131886964;

    public static int wake_aod_screen_desc = 2131886965;

    public static int warning = 2131886966;

    /**
     * Weekday fields are spread by name order, not calendar order: friday 2131886376, monday
     * 2131886562, saturday 2131886758, sunday 2131886880, thursday 2131886903, wednesday
     * 2131886967. A week sequence has to be listed explicitly rather than sorted by value.
     */
    public static int wednesday = 2131886967;

    public static int whatsapp_groups_message = 2131886968;

    public static int whatsapp_message = 2131886969;

    public static int whatsnew = 2131886970;

    public static int wifi_connection = 2131886971;

    public static int wifi_connection_desc = 2131886972;

    public static int wifi_signal = 2131886973;

    public static int wifi_signal_lost = 2131886974;

    public static int write_storage_hint = 2131886975;

    public static int wrong_passphrase = 2131886976;

    public static int xiaomi_autostart = 2131886977;

    public static int xiaomi_autostart_warning = 2131886978;

    public static int xiaomi_autostart_warning_desc = 2131886979;

    public static int xiaomi_enable_all = 2131886980;

    public static int xiaomi_permissions_warning = 2131886981;

    /**
     * This is the largest value. Every value in the class is positive and below Integer.MAX_VALUE
     * (2147483647), with 15596665 to spare above this one. So a zero or negative int can never
     * equal any field here. Because no two fields share a value, a value-to-name map built by
     * reflection has no collisions. Class.getDeclaredFields gives no order, so such a map must not
     * assume declaration order.
     */
    public static int yesterday = 2131886982;
}
