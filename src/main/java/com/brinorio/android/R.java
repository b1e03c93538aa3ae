package com.brinorio.android;

public final class R
{

   public static final class array
   {
      public static int country_codes = 0x7f080000;
      public static int preferences_front_light_options = 0x7f080002;
      public static int preferences_front_light_values = 0x7f080001;
   }


   public static final class attr
   {
      public static int activeColor = 0x7f01000f;
      public static int activeType = 0x7f010015;
      public static int cameraBearing = 0x7f010001;
      public static int cameraTargetLat = 0x7f010002;
      public static int cameraTargetLng = 0x7f010003;
      public static int cameraTilt = 0x7f010004;
      public static int cameraZoom = 0x7f010005;
      public static int centered = 0x7f010012;
      public static int clipPadding = 0x7f010017;
      public static int fadeOut = 0x7f010013;
      public static int footerColor = 0x7f01001e;
      public static int footerLineHeight = 0x7f01001d;
      public static int footerTriangleHeight = 0x7f01001f;
      public static int inactiveColor = 0x7f010010;
      public static int inactiveType = 0x7f010014;
      public static int mapType = 0x7f010000;
      public static int radius = 0x7f010011;
      public static int selectedBold = 0x7f010019;
      public static int selectedColor = 0x7f010018;
      public static int selectedSize = 0x7f01001a;
      public static int sidebuffer = 0x7f01000e;
      public static int textColor = 0x7f01001b;
      public static int textSize = 0x7f01001c;
      public static int titlePadding = 0x7f010016;
      public static int uiCompass = 0x7f010006;
      public static int uiRotateGestures = 0x7f010007;
      public static int uiScrollGestures = 0x7f010008;
      public static int uiTiltGestures = 0x7f010009;
      public static int uiZoomControls = 0x7f01000a;
      public static int uiZoomGestures = 0x7f01000b;
      public static int useViewLifecycle = 0x7f01000c;
      public static int zOrderOnTop = 0x7f01000d;
   }


   public static final class color
   {
      public static int background_dark = 0x7f09000f;
      public static int background_light = 0x7f09000e;
      public static int background_white = 0x7f09000d;
      public static int bottom_bar_dark = 0x7f090011;
      public static int bottom_bar_light = 0x7f090010;
      public static int button_border = 0x7f090017;
      public static int button_dark1 = 0x7f09001c;
      public static int button_dark2 = 0x7f09001d;
      public static int button_disabled_border = 0x7f090019;
      public static int button_disabled_dark2 = 0x7f090023;
      public static int button_disabled_light1 = 0x7f090022;
      public static int button_light1 = 0x7f09001a;
      public static int button_light2 = 0x7f09001b;
      public static int button_press_border = 0x7f090018;
      public static int button_press_dark1 = 0x7f090020;
      public static int button_press_dark2 = 0x7f090021;
      public static int button_press_light1 = 0x7f09001e;
      public static int button_press_light2 = 0x7f09001f;
      public static int button_text = 0x7f090016;
      public static int comment_text = 0x7f09000c;
      public static int contents_text = 0x7f090000;
      public static int default_text = 0x7f09000b;
      public static int divider_jobs = 0x7f090013;
      public static int encode_view = 0x7f090001;
      public static int input_border = 0x7f090012;
      public static int possible_result_points = 0x7f090002;
      public static int result_minor_text = 0x7f090003;
      public static int result_points = 0x7f090004;
      public static int result_text = 0x7f090005;
      public static int result_view = 0x7f090006;
      public static int status_text = 0x7f090007;
      public static int tab_text_active = 0x7f090014;
      public static int tab_text_inactive = 0x7f090015;
      public static int transparent = 0x7f090008;
      public static int viewfinder_laser = 0x7f090009;
      public static int viewfinder_mask = 0x7f09000a;
   }


   public static final class drawable
   {
      public static int background = 0x7f020000;
      public static int background_row = 0x7f020001;
      public static int background_signature = 0x7f020002;
      public static int background_table = 0x7f020003;
      public static int border = 0x7f020004;
      public static int button = 0x7f020005;
      public static int button_disabled = 0x7f020006;
      public static int button_normal = 0x7f020007;
      public static int button_pressed = 0x7f020008;
      public static int button_square = 0x7f020009;
      public static int camera_button = 0x7f02000a;
      public static int checkbox = 0x7f02000b;
      public static int divider = 0x7f02000c;
      public static int ic_arrow = 0x7f02000d;
      public static int ic_error = 0x7f02000e;
      public static int ic_list_check = 0x7f02000f;
      public static int ic_list_empty = 0x7f020010;
      public static int ic_list_radio = 0x7f020011;
      public static int ic_maps_indicator_current_position = 0x7f020012;
      public static int ic_menu_call = 0x7f020013;
      public static int ic_menu_close_clear_cancel = 0x7f020014;
      public static int ic_menu_delete = 0x7f020015;
      public static int ic_menu_help = 0x7f020016;
      public static int ic_menu_info_details = 0x7f020017;
      public static int ic_menu_list = 0x7f020018;
      public static int ic_menu_mapmode = 0x7f020019;
      public static int ic_menu_more = 0x7f02001a;
      public static int ic_menu_preferences = 0x7f02001b;
      public static int ic_menu_refresh = 0x7f02001c;
      public static int ic_menu_stop = 0x7f02001d;
      public static int ic_star = 0x7f02001e;
      public static int ic_tick = 0x7f02001f;
      public static int icon = 0x7f020020;
      public static int job_item = 0x7f020021;
      public static int job_item_normal = 0x7f020022;
      public static int job_item_pressed = 0x7f020023;
      public static int logo_transparent = 0x7f020024;
      public static int radio = 0x7f020025;
      public static int section = 0x7f020026;
      public static int stat_gps_tracking = 0x7f020027;
      public static int tab_background = 0x7f020028;
      public static int tab_background_selected = 0x7f020029;
      public static int tab_background_unselected = 0x7f02002a;
      public static int tab_text_selector = 0x7f02002b;
      public static int title_bar = 0x7f02002c;
   }


   public static final class dimen
   {
      public static int half_padding = 0x7f0a0001;
      public static int standard_padding = 0x7f0a0000;
   }


   public static final class id
   {
      public static int ButtonAppSettings = 0x7f060018;
      public static int ButtonCapture = 0x7f060010;
      public static int ButtonClear = 0x7f060036;
      public static int ButtonClearCache = 0x7f060017;
      public static int ButtonLaunchEmbark = 0x7f06001a;
      public static int ButtonPicture = 0x7f060033;
      public static int ButtonScan = 0x7f06002a;
      public static int ButtonScanEnrollment = 0x7f06003a;
      public static int ButtonStartJob = 0x7f060023;
      public static int CameraPreview = 0x7f06000e;
      public static int IconJobStatus = 0x7f06001e;
      public static int JobStatusBar = 0x7f060020;
      public static int NodeCheck = 0x7f06002b;
      public static int NodeContent = 0x7f060026;
      public static int NodeDate = 0x7f06002c;
      public static int NodeDateTime = 0x7f06002d;
      public static int NodeEditBarcode = 0x7f060029;
      public static int NodeEditText = 0x7f060039;
      public static int NodeList = 0x7f060030;
      public static int NodePicturePreview = 0x7f060032;
      public static int NodeSignature = 0x7f060037;
      public static int NodeTable = 0x7f060038;
      public static int NodeTableText = 0x7f06003e;
      public static int NodeTextView = 0x7f06002f;
      public static int TabText = 0x7f06003b;
      public static int TableJobDetails = 0x7f060022;
      public static int TableRowLabel = 0x7f06003c;
      public static int TableRowValue = 0x7f06003d;
      public static int TextCamera = 0x7f06000f;
      public static int TextJobDetails1 = 0x7f06001c;
      public static int TextJobDetails2 = 0x7f06001d;
      public static int TextJobHeader = 0x7f06001b;
      public static int TextJobStatus = 0x7f060021;
      public static int TextStatusError = 0x7f060016;
      public static int TextStatusGpsTime = 0x7f060013;
      public static int TextStatusServer = 0x7f060014;
      public static int TextStatusSyncTime = 0x7f060011;
      public static int TextStatusUploadTime = 0x7f060012;
      public static int TextStatusVersion = 0x7f060015;
      public static int TextViewEnroll = 0x7f060019;
      public static int ViewPagerJobs = 0x7f06001f;
      public static int back_button = 0x7f06004e;
      public static int barcode_image_view = 0x7f060042;
      public static int buttonNext = 0x7f060028;
      public static int buttonPrevious = 0x7f060027;
      public static int button_retake_picture = 0x7f060031;
      public static int contents_supplement_text_view = 0x7f060049;
      public static int contents_text_view = 0x7f060048;
      public static int decode = 0x7f060005;
      public static int decode_failed = 0x7f060006;
      public static int decode_succeeded = 0x7f060007;
      public static int done_button = 0x7f06004f;
      public static int entryPoints = 0x7f060024;
      public static int fill = 0x7f06000d;
      public static int form_map_fragment = 0x7f06002e;
      public static int format_text_view = 0x7f060043;
      public static int gallery = 0x7f060034;
      public static int help_contents = 0x7f06004d;
      public static int hybrid = 0x7f060004;
      public static int image_view = 0x7f06004c;
      public static int launch_product_query = 0x7f060008;
      public static int menu_about = 0x7f060055;
      public static int menu_call = 0x7f060050;
      public static int menu_encode = 0x7f060058;
      public static int menu_help = 0x7f060056;
      public static int menu_map = 0x7f060051;
      public static int menu_other = 0x7f060053;
      public static int menu_share = 0x7f060057;
      public static int menu_status = 0x7f060054;
      public static int menu_synchronize = 0x7f060052;
      public static int meta_text_view = 0x7f060047;
      public static int meta_text_view_label = 0x7f060046;
      public static int none = 0x7f060000;
      public static int normal = 0x7f060001;
      public static int nodePromptText = 0x7f060025;
      public static int picture = 0x7f060035;
      public static int preview_view = 0x7f06003f;
      public static int quit = 0x7f060009;
      public static int restart_preview = 0x7f06000a;
      public static int result_button_view = 0x7f06004a;
      public static int result_view = 0x7f060041;
      public static int return_scan_result = 0x7f06000b;
      public static int satellite = 0x7f060002;
      public static int status_view = 0x7f06004b;
      public static int stroke = 0x7f06000c;
      public static int terrain = 0x7f060003;
      public static int time_text_view = 0x7f060045;
      public static int type_text_view = 0x7f060044;
      public static int viewfinder_view = 0x7f060040;
   }


   public static final class layout
   {
      public static int camera_preview = 0x7f030000;
      public static int diagnostics = 0x7f030001;
      public static int divider = 0x7f030002;
      public static int enroll = 0x7f030003;
      public static int entry_button = 0x7f030004;
      public static int error = 0x7f030005;
      public static int job_item = 0x7f030006;
      public static int job_list = 0x7f030007;
      public static int job_view = 0x7f030008;
      public static int main = 0x7f030009;
      public static int node = 0x7f03000a;
      public static int node_barcode = 0x7f03000b;
      public static int node_check = 0x7f03000c;
      public static int node_date = 0x7f03000d;
      public static int node_datetime = 0x7f03000e;
      public static int node_gps = 0x7f03000f;
      public static int node_info = 0x7f030010;
      public static int node_list = 0x7f030011;
      public static int node_noscroll = 0x7f030012;
      public static int node_picture = 0x7f030013;
      public static int node_picture_gallery = 0x7f030014;
      public static int node_signature = 0x7f030015;
      public static int node_table = 0x7f030016;
      public static int node_text = 0x7f030017;
      public static int pre_enroll = 0x7f030018;
      public static int tab = 0x7f030019;
      public static int table_row = 0x7f03001a;
      public static int table_text_spanned = 0x7f03001b;
      public static int zxing_capture = 0x7f03001c;
      public static int zxing_encode = 0x7f03001d;
      public static int zxing_help = 0x7f03001e;
   }


   public static final class menu
   {
      public static int job = 0x7f0c0000;
      public static int job_list = 0x7f0c0001;
      public static int workforce = 0x7f0c0002;
      public static int zxing_capture = 0x7f0c0003;
      public static int zxing_encode = 0x7f0c0004;
   }


   public static final class raw
   {
      public static int zxing_beep = 0x7f050000;
   }


   public static final class string
   {
      public static int about = 0x7f07009c;
      public static int app_name = 0x7f070094;
      public static int app_picker_name = 0x7f070012;
      public static int application_info = 0x7f0700af;
      public static int auth_client_availability_notification_title = 0x7f07000e;
      public static int auth_client_play_services_err_notification_msg = 0x7f07000f;
      public static int auth_client_requested_by_msg = 0x7f070010;
      public static int bookmark_picker_name = 0x7f070013;
      public static int button_add_calendar = 0x7f070014;
      public static int button_add_contact = 0x7f070015;
      public static int button_back = 0x7f070016;
      public static int button_book_search = 0x7f070017;
      public static int button_cancel = 0x7f070018;
      public static int button_custom_product_search = 0x7f070019;
      public static int button_dial = 0x7f07001a;
      public static int button_done = 0x7f07001b;
      public static int button_email = 0x7f07001c;
      public static int button_get_directions = 0x7f07001d;
      public static int button_google_shopper = 0x7f07001e;
      public static int button_mms = 0x7f07001f;
      public static int button_ok = 0x7f070020;
      public static int button_open_browser = 0x7f070021;
      public static int button_product_search = 0x7f070022;
      public static int button_search_book_contents = 0x7f070023;
      public static int button_share_app = 0x7f070024;
      public static int button_share_bookmark = 0x7f070025;
      public static int button_share_by_email = 0x7f070026;
      public static int button_share_by_sms = 0x7f070027;
      public static int button_share_clipboard = 0x7f070028;
      public static int button_share_contact = 0x7f070029;
      public static int button_show_map = 0x7f07002a;
      public static int button_sms = 0x7f07002b;
      public static int button_web_search = 0x7f07002c;
      public static int button_wifi = 0x7f07002d;
      public static int call = 0x7f0700a8;
      public static int cancel = 0x7f07009d;
      public static int clear = 0x7f0700a4;
      public static int clear_cache = 0x7f0700ae;
      public static int common_google_play_services_enable_button = 0x7f070006;
      public static int common_google_play_services_enable_text = 0x7f070005;
      public static int common_google_play_services_enable_title = 0x7f070004;
      public static int common_google_play_services_install_button = 0x7f070003;
      public static int common_google_play_services_install_text_phone = 0x7f070001;
      public static int common_google_play_services_install_text_tablet = 0x7f070002;
      public static int common_google_play_services_install_title = 0x7f070000;
      public static int common_google_play_services_unknown_issue = 0x7f070009;
      public static int common_google_play_services_unsupported_text = 0x7f07000b;
      public static int common_google_play_services_unsupported_title = 0x7f07000a;
      public static int common_google_play_services_update_button = 0x7f07000c;
      public static int common_google_play_services_update_text = 0x7f070008;
      public static int common_google_play_services_update_title = 0x7f070007;
      public static int common_signin_button_text_long = 0x7f07000d;
      public static int confirm_cancel = 0x7f0700c8;
      public static int confirm_clear_cache = 0x7f0700ca;
      public static int confirm_re_enroll = 0x7f0700c9;
      public static int contents_contact = 0x7f07002e;
      public static int contents_email = 0x7f07002f;
      public static int contents_location = 0x7f070030;
      public static int contents_phone = 0x7f070031;
      public static int contents_sms = 0x7f070032;
      public static int contents_text = 0x7f070033;
      public static int diagnostics = 0x7f0700a5;
      public static int embark_fieldservice = 0x7f070097;
      public static int embark_status = 0x7f070098;
      public static int embark_workforce = 0x7f070096;
      public static int enroll = 0x7f070099;
      public static int enrolling = 0x7f0700b7;
      public static int enrollment_failed = 0x7f0700b8;
      public static int err_already_enrolled = 0x7f0700ba;
      public static int err_cert = 0x7f0700bd;
      public static int err_connection_failed = 0x7f0700bc;
      public static int err_invalid_enrollment = 0x7f0700bb;
      public static int error = 0x7f07008d;
      public static int error_authentication_failed = 0x7f07008e;
      public static int error_internal_server = 0x7f07008f;
      public static int error_map = 0x7f070093;
      public static int error_network = 0x7f070091;
      public static int error_other_http = 0x7f070090;
      public static int error_unknown = 0x7f070092;
      public static int help = 0x7f07009b;
      public static int history_clear_one_history_text = 0x7f070035;
      public static int history_clear_text = 0x7f070034;
      public static int history_email_title = 0x7f070036;
      public static int history_empty = 0x7f070037;
      public static int history_empty_detail = 0x7f070038;
      public static int history_send = 0x7f070039;
      public static int history_title = 0x7f07003a;
      public static int job = 0x7f0700ab;
      public static int job_complete = 0x7f0700ad;
      public static int job_nr = 0x7f0700ac;
      public static int latest_activity = 0x7f0700bf;
      public static int launch_embark = 0x7f0700b3;
      public static int menu_encode_mecard = 0x7f07003b;
      public static int menu_encode_vcard = 0x7f07003c;
      public static int menu_help = 0x7f07003d;
      public static int menu_history = 0x7f07003e;
      public static int menu_settings = 0x7f07003f;
      public static int menu_share = 0x7f070040;
      public static int more = 0x7f0700a9;
      public static int msg_bulk_mode_scanned = 0x7f070041;
      public static int msg_camera_framework_bug = 0x7f070042;
      public static int msg_default_format = 0x7f070043;
      public static int msg_default_meta = 0x7f070044;
      public static int msg_default_mms_subject = 0x7f070045;
      public static int msg_default_status = 0x7f070046;
      public static int msg_default_time = 0x7f070047;
      public static int msg_default_type = 0x7f070048;
      public static int msg_encode_contents_failed = 0x7f070049;
      public static int msg_google_books = 0x7f07004a;
      public static int msg_google_product = 0x7f07004b;
      public static int msg_google_shopper_missing = 0x7f07004c;
      public static int msg_install_google_shopper = 0x7f07004d;
      public static int msg_intent_failed = 0x7f07004e;
      public static int msg_redirect = 0x7f07004f;
      public static int msg_sbc_book_not_searchable = 0x7f070050;
      public static int msg_sbc_failed = 0x7f070051;
      public static int msg_sbc_no_page_returned = 0x7f070052;
      public static int msg_sbc_page = 0x7f070053;
      public static int msg_sbc_results = 0x7f070054;
      public static int msg_sbc_searching_book = 0x7f070055;
      public static int msg_sbc_snippet_unavailable = 0x7f070056;
      public static int msg_sbc_unknown_page = 0x7f070057;
      public static int msg_share_explanation = 0x7f070058;
      public static int msg_share_subject_line = 0x7f070059;
      public static int msg_share_text = 0x7f07005a;
      public static int msg_sure = 0x7f07005b;
      public static int msg_unmount_usb = 0x7f07005c;
      public static int next = 0x7f07009f;
      public static int no = 0x7f0700a3;
      public static int no_jobs = 0x7f0700be;
      public static int not_enrolled = 0x7f0700b9;
      public static int ok = 0x7f07009e;
      public static int other = 0x7f0700a7;
      public static int preferences_actions_title = 0x7f07005d;
      public static int preferences_auto_focus_title = 0x7f07005e;
      public static int preferences_bulk_mode_summary = 0x7f07005f;
      public static int preferences_bulk_mode_title = 0x7f070060;
      public static int preferences_copy_to_clipboard_title = 0x7f070061;
      public static int preferences_custom_product_search_summary = 0x7f070062;
      public static int preferences_custom_product_search_title = 0x7f070063;
      public static int preferences_decode_1D_title = 0x7f070064;
      public static int preferences_decode_Data_Matrix_title = 0x7f070065;
      public static int preferences_decode_QR_title = 0x7f070066;
      public static int preferences_device_bug_workarounds_title = 0x7f070067;
      public static int preferences_disable_continuous_focus_summary = 0x7f070068;
      public static int preferences_disable_continuous_focus_title = 0x7f070069;
      public static int preferences_disable_exposure_title = 0x7f07006a;
      public static int preferences_front_light_auto = 0x7f07006d;
      public static int preferences_front_light_off = 0x7f07006e;
      public static int preferences_front_light_on = 0x7f07006f;
      public static int preferences_front_light_summary = 0x7f07006b;
      public static int preferences_front_light_title = 0x7f07006c;
      public static int preferences_general_title = 0x7f070070;
      public static int preferences_name = 0x7f070071;
      public static int preferences_play_beep_title = 0x7f070072;
      public static int preferences_remember_duplicates_summary = 0x7f070073;
      public static int preferences_remember_duplicates_title = 0x7f070074;
      public static int preferences_result_title = 0x7f070075;
      public static int preferences_scanning_title = 0x7f070076;
      public static int preferences_search_country = 0x7f070077;
      public static int preferences_supplemental_summary = 0x7f07007a;
      public static int preferences_supplemental_title = 0x7f07007b;
      public static int preferences_try_bsplus = 0x7f070078;
      public static int preferences_try_bsplus_summary = 0x7f070079;
      public static int preferences_vibrate_title = 0x7f07007c;
      public static int previous = 0x7f0700a0;
      public static int proceed = 0x7f0700a1;
      public static int result_address_book = 0x7f07007d;
      public static int result_calendar = 0x7f07007e;
      public static int result_email_address = 0x7f07007f;
      public static int result_geo = 0x7f070080;
      public static int result_isbn = 0x7f070081;
      public static int result_product = 0x7f070082;
      public static int result_sms = 0x7f070083;
      public static int result_tel = 0x7f070084;
      public static int result_text = 0x7f070085;
      public static int result_uri = 0x7f070086;
      public static int result_wifi = 0x7f070087;
      public static int retake_picture = 0x7f0700b2;
      public static int sbc_name = 0x7f070088;
      public static int scan_barcode = 0x7f0700b0;
      public static int scan_enrollment = 0x7f0700b4;
      public static int select_object = 0x7f0700c5;
      public static int share_name = 0x7f070089;
      public static int short_app_name = 0x7f070095;
      public static int status_gps_time = 0x7f0700c0;
      public static int status_server = 0x7f0700c3;
      public static int status_sync_time = 0x7f0700c1;
      public static int status_upload_time = 0x7f0700c2;
      public static int status_version = 0x7f0700c4;
      public static int synchronize = 0x7f07009a;
      public static int synchronizing = 0x7f0700b5;
      public static int take_picture = 0x7f0700b1;
      public static int text_enrolled = 0x7f0700cd;
      public static int text_help = 0x7f0700cb;
      public static int text_registered_to = 0x7f0700cc;
      public static int unknown = 0x7f0700a6;
      public static int uploading_data = 0x7f0700b6;
      public static int validation_location = 0x7f0700c7;
      public static int validation_take_picture = 0x7f0700c6;
      public static int view_map = 0x7f0700aa;
      public static int wifi_changing_network = 0x7f07008a;
      public static int wifi_ssid_label = 0x7f07008b;
      public static int wifi_type_label = 0x7f07008c;
      public static int yes = 0x7f0700a2;
      public static int zxing_app_name = 0x7f070011;
   }


   public static final class style
   {
      public static int Button = 0x7f0b000c;
      public static int CheckBox = 0x7f0b0007;
      public static int RadioButton = 0x7f0b0006;
      public static int Row_Label = 0x7f0b000d;
      public static int Row_Spanned = 0x7f0b000f;
      public static int Row_Value = 0x7f0b000e;
      public static int Table = 0x7f0b000b;
      public static int TableRow = 0x7f0b0005;
      public static int Text = 0x7f0b0000;
      public static int TitleBar = 0x7f0b0009;
      public static int TitleBar_Signature = 0x7f0b000a;
      public static int Text_Camera = 0x7f0b0002;
      public static int Text_Prompt = 0x7f0b0001;
      public static int Text_JobHeader = 0x7f0b0003;
      public static int Text_JobDetails = 0x7f0b0004;
      public static int Theme = 0x7f0b0010;
      public static int Theme_NoTitleBar = 0x7f0b0011;
      public static int Theme_Node = 0x7f0b0012;
      public static int Theme_Camera = 0x7f0b0014;
      public static int Theme_Signature = 0x7f0b0013;
      public static int TitleBarBackground = 0x7f0b0008;
   }


   public static final class styleable
   {
      public static final int[] CircleFlowIndicator = {
         0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        , 0x7f010015
      };
      public static final int CircleFlowIndicator_activeColor = 0;
      public static final int CircleFlowIndicator_activeType = 6;
      public static final int CircleFlowIndicator_centered = 3;
      public static final int CircleFlowIndicator_fadeOut = 4;
      public static final int CircleFlowIndicator_inactiveColor = 1;
      public static final int CircleFlowIndicator_inactiveType = 5;
      public static final int CircleFlowIndicator_radius = 2;
      public static final int[] Gallery = {
         0x0101004c
      };
      public static final int Gallery_android_galleryItemBackground = 0;
      public static final int[] MapAttrs = {
         0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        , 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        , 0x7f01000c, 0x7f01000d
      };
      public static final int MapAttrs_cameraBearing = 1;
      public static final int MapAttrs_cameraTargetLat = 2;
      public static final int MapAttrs_cameraTargetLng = 3;
      public static final int MapAttrs_cameraTilt = 4;
      public static final int MapAttrs_cameraZoom = 5;
      public static final int MapAttrs_mapType = 0;
      public static final int MapAttrs_uiCompass = 6;
      public static final int MapAttrs_uiRotateGestures = 7;
      public static final int MapAttrs_uiScrollGestures = 8;
      public static final int MapAttrs_uiTiltGestures = 9;
      public static final int MapAttrs_uiZoomControls = 10;
      public static final int MapAttrs_uiZoomGestures = 11;
      public static final int MapAttrs_useViewLifecycle = 12;
      public static final int MapAttrs_zOrderOnTop = 13;
      public static final int[] TitleFlowIndicator = {
         0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
        , 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
      };
      public static final int TitleFlowIndicator_clipPadding = 1;
      public static final int TitleFlowIndicator_footerColor = 8;
      public static final int TitleFlowIndicator_footerLineHeight = 7;
      public static final int TitleFlowIndicator_footerTriangleHeight = 9;
      public static final int TitleFlowIndicator_selectedBold = 3;
      public static final int TitleFlowIndicator_selectedColor = 2;
      public static final int TitleFlowIndicator_selectedSize = 4;
      public static final int TitleFlowIndicator_textColor = 5;
      public static final int TitleFlowIndicator_textSize = 6;
      public static final int TitleFlowIndicator_titlePadding = 0;
      public static final int[] ViewFlow = {
         0x7f01000e
      };
      public static final int ViewFlow_sidebuffer = 0;
   }


   public static final class xml
   {
      public static int zxing_preferences = 0x7f040000;
   }

}
