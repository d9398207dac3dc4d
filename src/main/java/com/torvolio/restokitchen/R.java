package com.torvolio.restokitchen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black=2131034145;
        public static int black2=2131034146;
        public static int black3=2131034147;
        public static int black4=2131034148;
        public static int blue=2131034149;
        public static int blue2=2131034150;
        public static int button_dark=2131034161;
        public static int button_main=2131034162;
        public static int chocolate=2131034171;
        public static int chocolate2=2131034172;
        public static int controlBackground=2131034184;
        public static int cream=2131034185;
        public static int cream2=2131034186;
        public static int cream3=2131034187;
        public static int gray=2131034234;
        public static int gray10=2131034235;
        public static int gray11=2131034236;
        public static int gray2=2131034237;
        public static int gray3=2131034238;
        public static int gray4=2131034239;
        public static int gray5=2131034240;
        public static int gray6=2131034241;
        public static int gray7=2131034242;
        public static int gray8=2131034243;
        public static int gray9=2131034244;
        public static int green=2131034245;
        public static int green2=2131034246;
        public static int green3=2131034247;
        public static int green4=2131034248;
        public static int lightBlue=2131034251;
        public static int lighterBlue=2131034252;
        public static int lighterBlue2=2131034253;
        public static int orange=2131034911;
        public static int pinkLight=2131034912;
        public static int red=2131034921;
        public static int red2=2131034922;
        public static int red4=2131034923;
        public static int red5=2131034924;
        public static int strawberry=2131034931;
        public static int white=2131034940;
        public static int white10=2131034941;
        public static int white11=2131034942;
        public static int white2=2131034943;
        public static int white3=2131034944;
        public static int white8=2131034945;
        public static int white9=2131034946;
        public static int yellow=2131034947;
        public static int yellow2=2131034948;
        public static int yellow3=2131034949;
        public static int yellow4=2131034950;
    }

    public static final class drawable {
        private drawable() {}

        public static int boader_radios4=2131165306;
        public static int boader_radios5=2131165307;
        public static int boader_radios5_2=2131165308;
        public static int boader_radios5_3=2131165309;
        public static int boader_radios5_4=2131165310;
        public static int boader_radios6=2131165311;
        public static int button=2131165321;
        public static int button_good_color=2131165322;
        public static int button_green=2131165323;
        public static int button_shap=2131165324;
        public static int button_shap2=2131165325;
        public static int button_shap3=2131165326;
        public static int button_shap4=2131165327;
        public static int button_shap8=2131165328;
        public static int button_shap_1=2131165329;
        public static int button_shap_2=2131165330;
        public static int button_shap_3=2131165331;
        public static int button_shap_4=2131165332;
        public static int button_shapeaut=2131165333;
        public static int cancel_img=2131165334;
        public static int control_switch_background_border=2131165355;
        public static int control_switch_background_selector=2131165356;
        public static int control_switch_background_selector_middle=2131165357;
        public static int cook_img=2131165358;
        public static int customer_button_selector=2131165359;
        public static int done_img=2131165365;
        public static int face_img=2131165366;
        public static int gradiend_shap=2131165369;
        public static int gradiend_shap2=2131165370;
        public static int hold_img=2131165371;
        public static int ic_launcher_background=2131165382;
        public static int ic_launcher_foreground=2131165383;
        public static int icons=2131165392;
        public static int knife_img=2131165395;
        public static int list_bg=2131165396;
        public static int list_bg2=2131165397;
        public static int loader_gif=2131165398;
        public static int logo=2131165399;
        public static int logo2=2131165400;
        public static int note_icon=2131165460;
        public static int pinview_background=2131165474;
        public static int profile_img=2131165475;
        public static int reload_img=2131165477;
        public static int scrollbar_thumb=2131165479;
        public static int scrollbar_track=2131165480;
        public static int shap=2131165481;
        public static int shaps=2131165482;
        public static int strock_line=2131165483;
        public static int strock_line2=2131165484;
        public static int strock_line3=2131165485;
        public static int test=2131165486;
        public static int text_box_shape=2131165488;
        public static int text_box_shape3=2131165489;
    }

    public static final class font {
        private font() {}

        public static int arial=2131230720;
        public static int arial_bold=2131230721;
        public static int arial_medium=2131230722;
        public static int arial_regular=2131230723;
        public static int inter_bold=2131230724;
        public static int inter_extra_light=2131230725;
        public static int inter_light=2131230726;
        public static int inter_medium=2131230727;
        public static int inter_regular=2131230728;
        public static int kumbh_sans_bold=2131230729;
        public static int kumbh_sans_medium=2131230730;
        public static int kumbh_sans_regular=2131230731;
        public static int kumbh_sans_semi_bold=2131230732;
        public static int montserrat_medium=2131230733;
        public static int mulish_bold=2131230734;
        public static int mulish_semi_bold=2131230735;
    }

    public static final class id {
        private id() {}

        public static int ab_complateBtn=2131296270;
        public static int ab_processBtn=2131296271;
        public static int acb_cancelOrderBtn=2131296272;
        public static int acb_doneBtn=2131296273;
        public static int acb_holdBtn=2131296274;
        public static int acb_noBtn=2131296275;
        public static int acb_noteBtn=2131296276;
        public static int acb_printBtn=2131296277;
        public static int acb_reProcessBtn=2131296278;
        public static int acb_yesBtn=2131296279;
        public static int action_add=2131296318;
        public static int appbar=2131296350;
        public static int auto_print=2131296358;
        public static int basic=2131296366;
        public static int bt_58barcode=2131296382;
        public static int bt_58bitmap=2131296383;
        public static int bt_58qr=2131296384;
        public static int bt_58text=2131296385;
        public static int bt_80barcode=2131296386;
        public static int bt_80bitmap=2131296387;
        public static int bt_80qr=2131296388;
        public static int bt_80text=2131296389;
        public static int bt_back=2131296390;
        public static int bt_cashdrawer=2131296391;
        public static int bt_rcp=2131296392;
        public static int bt_status=2131296393;
        public static int btnDone=2131296394;
        public static int btnHold=2131296395;
        public static int btnRetry=2131296396;
        public static int btn_cancel=2131296397;
        public static int btn_logout=2131296398;
        public static int btns=2131296399;
        public static int business_name=2131296400;
        public static int buttonDisconnect=2131296402;
        public static int buttonPrint=2131296404;
        public static int canel_receipt=2131296409;
        public static int cart_item=2131296413;
        public static int cart_item_name=2131296414;
        public static int cart_item_price=2131296415;
        public static int cb_select=2131296416;
        public static int cl_BottomButton=2131296429;
        public static int cl_Layout=2131296430;
        public static int cl_Layout2=2131296431;
        public static int cl_basicLayout=2131296432;
        public static int cl_comBoOrderlayout=2131296433;
        public static int cl_completeLayout=2131296434;
        public static int cl_dataLayout=2131296435;
        public static int cl_fancyLayout=2131296436;
        public static int cl_orderDetails=2131296437;
        public static int cl_processLayout=2131296438;
        public static int cl_sideLayout=2131296439;
        public static int cl_successLayout=2131296440;
        public static int container=2131296451;
        public static int container2=2131296452;
        public static int data=2131296466;
        public static int done_btn=2131296487;
        public static int et_code=2131296512;
        public static int et_searchBox=2131296513;
        public static int fancy=2131296518;
        public static int fl_basicLayout=2131296529;
        public static int fl_fancyLayout=2131296530;
        public static int foodName=2131296533;
        public static int foodName2=2131296534;
        public static int guideLine=2131296548;
        public static int horizontal_line=2131296555;
        public static int icon=2131296557;
        public static int item_container=2131296575;
        public static int iv_cancelBtn=2131296577;
        public static int iv_doneImg=2131296578;
        public static int iv_holdImg=2131296579;
        public static int iv_img=2131296580;
        public static int iv_img2=2131296581;
        public static int iv_imgSide=2131296582;
        public static int iv_logo=2131296583;
        public static int iv_preprairement=2131296584;
        public static int iv_preprairement2=2131296585;
        public static int iv_refreshBtn=2131296586;
        public static int iv_searchIcon=2131296587;
        public static int iv_space=2131296588;
        public static int landMode=2131296592;
        public static int linearlayoutdevices=2131296602;
        public static int llTopLayout=2131296605;
        public static int ll_Layout=2131296606;
        public static int ll_buttonLayout=2131296607;
        public static int ll_header=2131296608;
        public static int ll_secondLayout=2131296609;
        public static int loginText=2131296610;
        public static int main=2131296612;
        public static int main_ui=2131296613;
        public static int mb_adminPanelBtn=2131296639;
        public static int mb_completedBtn=2131296640;
        public static int mb_exitBtn=2131296641;
        public static int mb_loginBtn=2131296642;
        public static int mb_logoutBtn=2131296643;
        public static int mb_onHoldBtn=2131296644;
        public static int mb_tvCodeBtn=2131296645;
        public static int note_btn=2131296700;
        public static int note_icon=2131296701;
        public static int note_logo=2131296702;
        public static int note_text=2131296703;
        public static int notification_image=2131296705;
        public static int notification_message=2131296708;
        public static int notification_title=2131296709;
        public static int orderIdTextView=2131296727;
        public static int order_info=2131296728;
        public static int pinview=2131296744;
        public static int portMode=2131296746;
        public static int print_sample=2131296751;
        public static int print_sample2=2131296752;
        public static int print_test=2131296753;
        public static int profile_image=2131296754;
        public static int qr_code_input=2131296757;
        public static int qrcode=2131296758;
        public static int qty=2131296759;
        public static int qty2=2131296760;
        public static int receipt_img=2131296763;
        public static int receipt_logo=2131296764;
        public static int receipt_note=2131296765;
        public static int receipt_root=2131296766;
        public static int recyclerView=2131296769;
        public static int rep=2131296770;
        public static int repTitleTxt=2131296771;
        public static int rv_ProcessData=2131296780;
        public static int rv_complateData=2131296781;
        public static int rv_fancyOrders=2131296782;
        public static int rv_fancyOrdersLand=2131296783;
        public static int rv_itemOrTopping=2131296784;
        public static int rv_nestedOrderList=2131296785;
        public static int rv_nestedOrderList2=2131296786;
        public static int rv_nestedOrderList3=2131296787;
        public static int rv_orderDetails=2131296788;
        public static int rv_preparationOrder=2131296789;
        public static int rv_reddyOrder=2131296790;
        public static int rv_selectedOrders=2131296791;
        public static int rv_selectedOrdersLand=2131296792;
        public static int scrollView1=2131296802;
        public static int show_receipt=2131296824;
        public static int size=2131296826;
        public static int size2=2131296827;
        public static int time=2131296890;
        public static int toggle=2131296894;
        public static int tv_code=2131296909;
        public static int tv_codeLabel=2131296910;
        public static int tv_comboNote=2131296911;
        public static int tv_createNewAccount=2131296912;
        public static int tv_dialogHeading=2131296913;
        public static int tv_done=2131296914;
        public static int tv_emptyMessage=2131296915;
        public static int tv_emptyMessageLand=2131296916;
        public static int tv_endTime=2131296917;
        public static int tv_fLabel=2131296918;
        public static int tv_foodName=2131296919;
        public static int tv_haedTitle=2131296920;
        public static int tv_hold=2131296921;
        public static int tv_ingredient=2131296922;
        public static int tv_message=2131296923;
        public static int tv_note=2131296924;
        public static int tv_number=2131296925;
        public static int tv_orLine=2131296926;
        public static int tv_orderNo=2131296927;
        public static int tv_readyText=2131296928;
        public static int tv_reddyOrderId=2131296929;
        public static int tv_size=2131296930;
        public static int tv_statTime=2131296931;
        public static int tv_text=2131296932;
        public static int tv_themeModeLayout=2131296933;
        public static int tv_time=2131296934;
        public static int tv_title=2131296935;
        public static int tv_toppings=2131296936;
        public static int tv_toppingsTxt=2131296937;
        public static int tv_userName=2131296938;
        public static int type=2131296939;
        public static int view=2131296946;
        public static int view2=2131296947;
        public static int view_foreground=2131296948;
        public static int view_live=2131296949;
    }

    public static final class layout {
        private layout() {}

        public static int activity_admin_login=2131492892;
        public static int activity_home=2131492893;
        public static int activity_main=2131492894;
        public static int activity_order_status=2131492895;
        public static int activity_printer=2131492896;
        public static int activity_r58=2131492897;
        public static int activity_r80=2131492898;
        public static int activity_splash_screen=2131492899;
        public static int activity_test=2131492900;
        public static int activity_usb_print=2131492901;
        public static int check_internet_dialog=2131492908;
        public static int comman_app_bar=2131492909;
        public static int custom_notification_dialog=2131492911;
        public static int custom_progress_bar=2131492912;
        public static int custom_search_bar=2131492913;
        public static int face_lock_dialog=2131492929;
        public static int fragment_basic=2131492930;
        public static int fragment_fancy=2131492931;
        public static int item_preparation=2131492935;
        public static int item_reddy=2131492936;
        public static int layout_logout_dialog=2131492937;
        public static int list_item=2131492938;
        public static int nested_ingrediant_items=2131492992;
        public static int order_details_=2131493008;
        public static int order_item=2131493009;
        public static int order_item2=2131493010;
        public static int order_list_items=2131493011;
        public static int order_list_items2=2131493012;
        public static int order_list_items3=2131493013;
        public static int order_view_dialog=2131493014;
        public static int order_view_items2=2131493015;
        public static int order_view_items3=2131493016;
        public static int print_view_dialog=2131493017;
        public static int receipt_dialog=2131493018;
        public static int receipt_layout=2131493019;
        public static int receipt_note_dialog=2131493020;
        public static int send_to_pay=2131493024;
        public static int swipe_menu_item_left=2131493026;
        public static int swipe_menu_item_right=2131493027;
        public static int topping_item=2131493028;
    }

    public static final class menu {
        private menu() {}

        public static int menu=2131623936;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=2131689472;
        public static int ic_launcher_round=2131689473;
    }

    public static final class raw {
        private raw() {}

        public static int late_order_alert_smooth=2131820545;
        public static int new_order_chime=2131820546;
        public static int new_order_chime_smooth=2131820547;
    }

    public static final class string {
        private string() {}

        public static int GetStatus=2131886080;
        public static int add=2131886108;
        public static int add_note_to_the_order=2131886109;
        public static int app_name=2131886111;
        public static int are_you_sure_want_to_logout=2131886113;
        public static int cancel=2131886127;
        public static int con_failed=2131886151;
        public static int con_success=2131886152;
        public static int connect=2131886153;
        public static int connect_first=2131886154;
        public static int discon=2131886156;
        public static int done=2131886157;
        public static int future_print_msg=2131886167;
        public static int gcm_defaultSenderId=2131886168;
        public static int google_api_key=2131886169;
        public static int google_app_id=2131886170;
        public static int google_crash_reporting_api_key=2131886171;
        public static int google_storage_bucket=2131886172;
        public static int hello_blank_fragment=2131886173;
        public static int log_out=2131886177;
        public static int note=2131886280;
        public static int openCashdrawer=2131886281;
        public static int order_note=2131886282;
        public static int print_barcode=2131886288;
        public static int print_bitmap=2131886289;
        public static int print_qrcode=2131886290;
        public static int print_text=2131886291;
        public static int project_id=2131886292;
        public static int sample=2131886293;
        public static int send_failed=2131886298;
        public static int send_success=2131886299;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_RestoScreen2=2131951736;
        public static int CustomClickableTextStyle=2131951907;
        public static int CustomDialogStyle2=2131951908;
        public static int CustomDialogStyle3=2131951909;
        public static int CustomTextStyle=2131951910;
        public static int Theme_Dialog=2131952386;
        public static int Theme_RestoScreen2=2131952271;
        public static int Widget_App_CheckBox=2131952387;
        public static int cancelButton=2131952772;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules=2132082688;
        public static int data_extraction_rules=2132082689;
        public static int device_filter=2132082690;
        public static int file_paths=2132082691;
    }
}
