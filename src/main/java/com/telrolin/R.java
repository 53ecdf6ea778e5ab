package com.telrolin;

public final class R {
    public static final class anim {
        public static final int lock_alpha_in = 0x7f040012;
        public static final int lock_alpha_out = 0x7f040013;
        public static final int push_left_in = 0x7f040014;
        public static final int push_left_out = 0x7f040015;
        public static final int push_right_in = 0x7f040016;
        public static final int push_right_out = 0x7f040017;
    }

    public static final class array {
        public static final int fileEndingAudio = 0x7f0c0000;
        public static final int fileEndingExcel = 0x7f0c0001;
        public static final int fileEndingImage = 0x7f0c0002;
        public static final int fileEndingPPT = 0x7f0c0003;
        public static final int fileEndingPackage = 0x7f0c0004;
        public static final int fileEndingPdf = 0x7f0c0005;
        public static final int fileEndingText = 0x7f0c0006;
        public static final int fileEndingVideo = 0x7f0c0007;
        public static final int fileEndingWebText = 0x7f0c0008;
        public static final int fileEndingWord = 0x7f0c0009;
    }

    public static final class attr {
        public static final int aspectRatioX = 0x7f010076;
        public static final int aspectRatioY = 0x7f010077;
        public static final int autoScaleTextViewStyle = 0x7f010000;
        public static final int auto_play = 0x7f01011f;
        public static final int cellHeight = 0x7f01004f;
        public static final int cellWidth = 0x7f01004e;
        public static final int defaultDrawable = 0x7f01011e;
        public static final int defaultScreen = 0x7f010264;
        public static final int direction = 0x7f010084;
        public static final int effect = 0x7f0100c8;
        public static final int fixAspectRatio = 0x7f010075;
        public static final int fletBackground = 0x7f0100cf;
        public static final int fletPadding = 0x7f0100ca;
        public static final int fletPaddingBottom = 0x7f0100ce;
        public static final int fletPaddingLeft = 0x7f0100cb;
        public static final int fletPaddingRight = 0x7f0100cd;
        public static final int fletPaddingTop = 0x7f0100cc;
        public static final int fletTextAppearance = 0x7f0100c9;
        public static final int gif = 0x7f0100f0;
        public static final int gifViewStyle = 0x7f010079;
        public static final int guidelines = 0x7f010074;
        public static final int imageResource = 0x7f010078;
        public static final int longAxisCells = 0x7f010055;
        public static final int longAxisEndPadding = 0x7f010051;
        public static final int longAxisStartPadding = 0x7f010050;
        public static final int minTextSize = 0x7f010042;
        public static final int panningDurationInMs = 0x7f01011b;
        public static final int paused = 0x7f0100f1;
        public static final int shortAxisCells = 0x7f010054;
        public static final int shortAxisEndPadding = 0x7f010053;
        public static final int shortAxisStartPadding = 0x7f010052;
    }

    public static final class bool {
        public static final int portrait = 0x7f0a000c;
    }

    public static final class color {
        public static final int btn_left_press_color = 0x7f0d001d;
        public static final int btn_left_unpress_color = 0x7f0d001e;
        public static final int btn_right_press_color = 0x7f0d001f;
        public static final int btn_right_unpress_color = 0x7f0d0020;
        public static final int bubble_background = 0x7f0d0021;
        public static final int c666666 = 0x7f0d0028;
        public static final int crop_button_bg_normal_color = 0x7f0d0049;
        public static final int crop_button_bg_pressed_color = 0x7f0d004a;
        public static final int delete_color_filter = 0x7f0d0057;
        public static final int dialog_bg = 0x7f0d0058;
        public static final int dialog_bg_color = 0x7f0d0059;
        public static final int dialog_title_bg = 0x7f0d005a;
        public static final int divider_color = 0x7f0d005f;
        public static final int msg_color = 0x7f0d007b;
        public static final int msg_color_d = 0x7f0d007c;
        public static final int progress_text_color = 0x7f0d0098;
        public static final int text_color = 0x7f0d00b0;
        public static final int transparent = 0x7f0d00b7;
        public static final int vpi__background_holo_dark = 0x7f0d00b9;
        public static final int vpi__background_holo_light = 0x7f0d00ba;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0d00bb;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0d00bc;
        public static final int vpi__bright_foreground_holo_dark = 0x7f0d00bd;
        public static final int vpi__bright_foreground_holo_light = 0x7f0d00be;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0d00bf;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0d00c0;
        public static final int vpi__dark_theme = 0x7f0d00d3;
        public static final int vpi__light_theme = 0x7f0d00d4;
        public static final int white = 0x7f0d00c3;
        public static final int window_background = 0x7f0d00c4;
    }

    public static final class drawable {
        public static final int bottom = 0x7f02005d;
        public static final int btn_crop_operator = 0x7f020069;
        public static final int btn_crop_pressed = 0x7f02006a;
        public static final int btn_left_press = 0x7f02006b;
        public static final int btn_left_selector = 0x7f02006c;
        public static final int btn_left_unpress = 0x7f02006d;
        public static final int btn_pressed = 0x7f02006e;
        public static final int btn_right_press = 0x7f02006f;
        public static final int btn_right_selector = 0x7f020070;
        public static final int btn_right_unpress = 0x7f020071;
        public static final int btn_unpressed = 0x7f020072;
        public static final int camera_crop_height = 0x7f02007d;
        public static final int camera_crop_width = 0x7f02007e;
        public static final int circle_bg_hint = 0x7f020085;
        public static final int crop_button_bg = 0x7f02008f;
        public static final int crop_button_bg_normal = 0x7f020090;
        public static final int crop_button_bg_pressed = 0x7f020091;
        public static final int defaultflashview = 0x7f020098;
        public static final int dialog_bg = 0x7f02009b;
        public static final int dialog_message_bg = 0x7f02009c;
        public static final int dialog_title_bg = 0x7f02009d;
        public static final int dialog_title_bg_white = 0x7f02009e;
        public static final int dot_light = 0x7f0200a4;
        public static final int dot_white = 0x7f0200a6;
        public static final int frame = 0x7f0200ae;
        public static final int ic_launcher = 0x7f0200dd;
        public static final int ic_rotate_left = 0x7f0200de;
        public static final int ic_rotate_right = 0x7f0200df;
        public static final int image_holder = 0x7f020130;
        public static final int indicator_autocrop = 0x7f020134;
        public static final int jianmai_loading = 0x7f020151;
        public static final int mask = 0x7f02016d;
        public static final int progress_medium_holo = 0x7f0201a0;
        public static final int selector_crop_button = 0x7f0201c0;
        public static final int spinner_48_inner_holo = 0x7f0201f4;
        public static final int spinner_48_outer_holo = 0x7f0201f5;
        public static final int switch_bg_disabled_holo_dark = 0x7f020202;
        public static final int switch_bg_focused_holo_dark = 0x7f020203;
        public static final int switch_bg_holo_dark = 0x7f020204;
        public static final int switch_inner_holo_dark = 0x7f020205;
        public static final int switch_thumb_activated_holo_dark = 0x7f020206;
        public static final int switch_thumb_disabled_holo_dark = 0x7f020207;
        public static final int switch_thumb_holo_dark = 0x7f020208;
        public static final int switch_thumb_pressed_holo_dark = 0x7f020209;
        public static final int switch_track_holo_dark = 0x7f02020a;
        public static final int toast_frame = 0x7f020210;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080030;
        public static final int activity_vertical_margin = 0x7f080062;
        public static final int dialog_padding = 0x7f08002d;
        public static final int gif_view_scale = 0x7f080076;
    }

    public static final class id {
        public static final int CropOverlayView = 0x7f0e03b7;
        public static final int ImageView_image = 0x7f0e03b6;
        public static final int accordion = 0x7f0e002d;
        public static final int action_settings = 0x7f0e04c7;
        public static final int alertTitle = 0x7f0e0075;
        public static final int button1 = 0x7f0e0187;
        public static final int button2 = 0x7f0e0188;
        public static final int company_contact = 0x7f0e03a6;
        public static final int company_name = 0x7f0e03a4;
        public static final int company_tel = 0x7f0e03a9;
        public static final int company_tel_btn = 0x7f0e03aa;
        public static final int company_tel_label = 0x7f0e03a8;
        public static final int contentPanel = 0x7f0e0076;
        public static final int crop_image_view = 0x7f0e03b3;
        public static final int cube = 0x7f0e002e;
        public static final int customPanel = 0x7f0e0079;
        public static final int def = 0x7f0e002f;
        public static final int depthPage = 0x7f0e0030;
        public static final int discard = 0x7f0e03b4;
        public static final int gif1 = 0x7f0e0482;
        public static final int icon = 0x7f0e0070;
        public static final int image = 0x7f0e006d;
        public static final int inRightDown = 0x7f0e0031;
        public static final int inRightUp = 0x7f0e0032;
        public static final int layout2 = 0x7f0e03a5;
        public static final int layout3 = 0x7f0e03a7;
        public static final int line = 0x7f0e03df;
        public static final int line0 = 0x7f0e03a3;
        public static final int line1 = 0x7f0e021d;
        public static final int line2 = 0x7f0e021e;
        public static final int line3 = 0x7f0e0241;
        public static final int linearlayout = 0x7f0e044a;
        public static final int main = 0x7f0e03da;
        public static final int message = 0x7f0e03dd;
        public static final int message1 = 0x7f0e03e2;
        public static final int message2 = 0x7f0e03e3;
        public static final int messageImg = 0x7f0e03dc;
        public static final int messageWeb = 0x7f0e03de;
        public static final int message_hint = 0x7f0e03e0;
        public static final int msg_label = 0x7f0e03e1;
        public static final int oahprogressbar = 0x7f0e0483;
        public static final int off = 0x7f0e001e;
        public static final int on = 0x7f0e001f;
        public static final int onTouch = 0x7f0e0020;
        public static final int pai_service_type_gridview = 0x7f0e047e;
        public static final int parentPanel = 0x7f0e0072;
        public static final int progressbar_text = 0x7f0e0484;
        public static final int rotate = 0x7f0e0033;
        public static final int rotateLeft = 0x7f0e03b8;
        public static final int rotateRight = 0x7f0e03b9;
        public static final int save = 0x7f0e03b5;
        public static final int server_name = 0x7f0e0154;
        public static final int titleDivider = 0x7f0e03db;
        public static final int title_template = 0x7f0e0074;
        public static final int topPanel = 0x7f0e0073;
        public static final int viewPager = 0x7f0e01fc;
        public static final int zoomOutPage = 0x7f0e0034;
    }

    public static final class layout {
        public static final int activity_main = 0x7f03006c;
        public static final int add_contact_dialog = 0x7f0300b5;
        public static final int crop_image = 0x7f0300b9;
        public static final int crop_image_view = 0x7f0300ba;
        public static final int cropimage = 0x7f0300bb;
        public static final int dialog_img_layout = 0x7f0300c6;
        public static final int dialog_input_layout = 0x7f0300c7;
        public static final int dialog_layout = 0x7f0300c8;
        public static final int dialog_notice_layout = 0x7f0300c9;
        public static final int layout_slideshow = 0x7f0300e9;
        public static final int pai_service_type_dialog = 0x7f0300fa;
        public static final int progressdialog = 0x7f0300fe;
    }

    public static final class menu {
        public static final int base = 0x7f0f0000;
        public static final int main = 0x7f0f0002;
    }

    public static final class string {
        public static final int action_settings = 0x7f070024;
        public static final int add_company_contact = 0x7f070025;
        public static final int add_company_name = 0x7f070026;
        public static final int add_company_phone = 0x7f070027;
        public static final int add_server_name = 0x7f070028;
        public static final int capital_off = 0x7f070033;
        public static final int capital_on = 0x7f070034;
        public static final int hello_world = 0x7f07004a;
        public static final int no_storage_card = 0x7f07006d;
        public static final int not_enough_space = 0x7f07006e;
        public static final int picture_cancel = 0x7f07007c;
        public static final int picture_loaded_failed = 0x7f07007d;
        public static final int picture_loading = 0x7f07007e;
        public static final int picture_send = 0x7f07007f;
        public static final int preparing_card = 0x7f070083;
        public static final int rotate = 0x7f07008c;
        public static final int saving_image = 0x7f07008e;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f090003;
        public static final int AppTheme = 0x7f09007e;
        public static final int CropButton = 0x7f0900ae;
        public static final int DialogWindowTitle = 0x7f0900b5;
        public static final int Widget = 0x7f090140;
        public static final int dialog = 0x7f09019c;
        public static final int dialog_btn_left = 0x7f09019d;
        public static final int dialog_btn_right = 0x7f09019e;
        public static final int dialog_tran = 0x7f0901a0;
        public static final int dialog_untran = 0x7f0901a1;
        public static final int idget_gifview = 0x7f0901b5;
        public static final int my_btn = 0x7f0901bb;
        public static final int popu_middle_style = 0x7f0901ce;
        public static final int popu_title_style = 0x7f0901cf;
        public static final int title_font = 0x7f0901d9;
    }

    public static final class styleable {
        public static final int[] AutoScaleTextView;
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int[] CellLayout;
        public static final int CellLayout_cellHeight = 1;
        public static final int CellLayout_cellWidth = 0;
        public static final int CellLayout_longAxisCells = 7;
        public static final int CellLayout_longAxisEndPadding = 3;
        public static final int CellLayout_longAxisStartPadding = 2;
        public static final int CellLayout_shortAxisCells = 6;
        public static final int CellLayout_shortAxisEndPadding = 5;
        public static final int CellLayout_shortAxisStartPadding = 4;
        public static final int[] CropImageView;
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
        public static final int[] CustomTheme;
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int[] DeleteZone;
        public static final int DeleteZone_direction = 0;
        public static final int[] FlashView;
        public static final int FlashView_effect = 0;
        public static final int[] FloatLabeledEditText;
        public static final int FloatLabeledEditText_fletBackground = 6;
        public static final int FloatLabeledEditText_fletPadding = 1;
        public static final int FloatLabeledEditText_fletPaddingBottom = 5;
        public static final int FloatLabeledEditText_fletPaddingLeft = 2;
        public static final int FloatLabeledEditText_fletPaddingRight = 4;
        public static final int FloatLabeledEditText_fletPaddingTop = 3;
        public static final int FloatLabeledEditText_fletTextAppearance = 0;
        public static final int[] GifView;
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int[] PanningView;
        public static final int PanningView_panningDurationInMs = 0;
        public static final int[] PosterView;
        public static final int PosterView_defaultDrawable = 0;
        public static final int[] PowerImageView;
        public static final int PowerImageView_auto_play = 0;
        public static final int[] TextAppearance;
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHighlight = 4;
        public static final int TextAppearance_android_textColorHint = 5;
        public static final int TextAppearance_android_textColorLink = 6;
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_typeface = 1;
        public static final int[] Workspace;
        public static final int Workspace_defaultScreen = 0;

        static {
            AutoScaleTextView = new int[]{com.telrolin.R.attr.minTextSize};
            CellLayout = new int[]{com.telrolin.R.attr.cellWidth, com.telrolin.R.attr.cellHeight, com.telrolin.R.attr.longAxisStartPadding, com.telrolin.R.attr.longAxisEndPadding, com.telrolin.R.attr.shortAxisStartPadding, com.telrolin.R.attr.shortAxisEndPadding, com.telrolin.R.attr.shortAxisCells, com.telrolin.R.attr.longAxisCells};
            CropImageView = new int[]{com.telrolin.R.attr.guidelines, com.telrolin.R.attr.fixAspectRatio, com.telrolin.R.attr.aspectRatioX, com.telrolin.R.attr.aspectRatioY, com.telrolin.R.attr.imageResource};
            CustomTheme = new int[]{com.telrolin.R.attr.gifViewStyle};
            DeleteZone = new int[]{com.telrolin.R.attr.direction};
            FlashView = new int[]{com.telrolin.R.attr.effect};
            FloatLabeledEditText = new int[]{com.telrolin.R.attr.fletTextAppearance, com.telrolin.R.attr.fletPadding, com.telrolin.R.attr.fletPaddingLeft, com.telrolin.R.attr.fletPaddingTop, com.telrolin.R.attr.fletPaddingRight, com.telrolin.R.attr.fletPaddingBottom, com.telrolin.R.attr.fletBackground};
            GifView = new int[]{com.telrolin.R.attr.gif, com.telrolin.R.attr.paused};
            PanningView = new int[]{com.telrolin.R.attr.panningDurationInMs};
            PosterView = new int[]{com.telrolin.R.attr.defaultDrawable};
            PowerImageView = new int[]{com.telrolin.R.attr.auto_play};
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907, 0x7f010041};
            Workspace = new int[]{com.telrolin.R.attr.defaultScreen};
        }
    }
}
