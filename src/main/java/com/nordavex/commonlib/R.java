package com.nordavex.commonlib;

public final class R {
    public static final class anim {
        public static final int push_left_in_one = 0x7f040008;
        public static final int push_left_out_one = 0x7f040009;
        public static final int push_right_in_two = 0x7f04000b;
        public static final int push_right_out_two = 0x7f04000c;
    }
    public static final class attr {
        public static final int dayBackground=0x7f010036;
        public static final int dayTextColor=0x7f010037;
        /** Whether to display the day names header. 
         */
        public static final int displayHeader=0x7f010039;
        public static final int dividerColor=0x7f010035;
        public static final int headerTextColor=0x7f01003a;
        public static final int state_current_month=0x7f01003c;
        public static final int state_highlighted=0x7f010041;
        public static final int state_range_first=0x7f01003e;
        public static final int state_range_last=0x7f010040;
        public static final int state_range_middle=0x7f01003f;
        public static final int state_selectable=0x7f01003b;
        public static final int state_today=0x7f01003d;
        public static final int titleTextColor=0x7f010038;
    }
    public static final class color {
        public static final int alert_black=0x7f06003b;
        public static final int bg=0x7f06002c;
        public static final int black=0x7f060037;
        public static final int blue=0x7f06003e;
        public static final int button2=0x7f060040;
        public static final int calendar_active_month_bg=0x7f060044;
        public static final int calendar_bg=0x7f060045;
        public static final int calendar_divider=0x7f060046;
        public static final int calendar_highlighted_day_bg=0x7f060049;
        public static final int calendar_inactive_month_bg=0x7f060047;
        public static final int calendar_selected_day_bg=0x7f060048;
        public static final int calendar_selected_range_bg=0x7f06004a;
        public static final int calendar_text_active=0x7f06004c;
        public static final int calendar_text_inactive=0x7f06004b;
        public static final int calendar_text_selected=0x7f06004d;
        public static final int calendar_text_selector=0x7f060064;
        public static final int calendar_text_unselectable=0x7f06004e;
        public static final int change=0x7f06003f;
        public static final int dimgrey=0x7f06002f;
        public static final int gold=0x7f06003d;
        public static final int gray=0x7f060031;
        public static final int gray_harf=0x7f060033;
        public static final int grayhotel=0x7f060032;
        public static final int green=0x7f060036;
        public static final int listviewitem=0x7f060039;
        public static final int no_color=0x7f060043;
        public static final int orange=0x7f06001a;
        public static final int red=0x7f06003c;
        public static final int tabgray=0x7f060030;
        public static final int textchose=0x7f06002d;
        public static final int textnotchose=0x7f06002e;
        public static final int transparent=0x7f060038;
        public static final int transparent_00=0x7f060042;
        public static final int white=0x7f060034;
        public static final int white_selector=0x7f060035;
        public static final int whitefornet=0x7f060041;
        public static final int zebraline=0x7f06003a;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f07000b;
        public static final int activity_vertical_margin=0x7f07000c;
        public static final int calendar_day_headers_paddingbottom=0x7f070024;
        public static final int calendar_month_title_bottommargin=0x7f070026;
        public static final int calendar_month_topmargin=0x7f070025;
        public static final int calendar_text_medium=0x7f070027;
        public static final int calendar_text_small=0x7f070028;
        public static final int common_paddingleft=0x7f070021;
        public static final int common_tb=0x7f070023;
        public static final int common_textsize_default=0x7f070022;
    }
    public static final class drawable {
        public static final int back_arrow=0x7f02000f;
        public static final int calendar_bg_selector=0x7f020037;
        public static final int calendar_bg_tag=0x7f020038;
        public static final int calendar_day_bg=0x7f020039;
        public static final int huanbian=0x7f0200e1;
        public static final int more=0x7f020134;
        public static final int titlebg=0x7f020194;
    }
    public static final class string {
        public static final int action_settings=0x7f080135;
        public static final int app_name=0x7f080000;
        public static final int commonlib_title=0x7f080136;
        public static final int day_name_format=0x7f080131;
        public static final int hello_world=0x7f080134;
        public static final int invalid_date=0x7f080132;
        public static final int month_name_format=0x7f080133;
    }
    public static final class style {
        public static final int CalendarCell=0x7f090019;
        public static final int CalendarCell_CalendarDate=0x7f09001b;
        public static final int CalendarCell_DayHeader=0x7f09001a;
        public static final int CalendarTitle=0x7f090018;
        public static final int titleBar=0x7f090015;
        public static final int title_left=0x7f090016;
        public static final int titletext=0x7f090017;
    }
    public static final class styleable {
        /** Attributes that can be used with a CalendarPickerView.
                 <p>Includes the android:background attribute.
         */
        public static final int[] CalendarPickerView={
            0x010100d4, 0x7f010035, 0x7f010036, 0x7f010037,
            0x7f010038, 0x7f010039, 0x7f01003a
        };
        public static final int CalendarPickerView_android_background = 0;
        public static final int CalendarPickerView_dayBackground = 2;
        public static final int CalendarPickerView_dayTextColor = 3;
        public static final int CalendarPickerView_dividerColor = 1;
        /**  Whether or not to display the header containing week day names. 
         */
        public static final int CalendarPickerView_displayHeader = 5;
        public static final int CalendarPickerView_headerTextColor = 6;
        public static final int CalendarPickerView_titleTextColor = 4;
        /** Day cell state attributes.
         */
        public static final int[] calendar_cell={
            0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
            0x7f01003f, 0x7f010040, 0x7f010041
        };
        public static final int calendar_cell_state_current_month = 1;
        public static final int calendar_cell_state_highlighted = 6;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_last = 5;
        public static final int calendar_cell_state_range_middle = 4;
        public static final int calendar_cell_state_selectable = 0;
        public static final int calendar_cell_state_today = 2;
    }
}
