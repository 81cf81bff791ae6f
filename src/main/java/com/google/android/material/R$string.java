/*
 * Maps symbolic names to fixed int string-resource identifiers that Android code passes to
 * resource lookups such as Context.getString instead of writing literal numbers. There is no
 * behavior and no shared mutable state: the class is a flat table of compile-time constants, so
 * callers read a field and pass its value on, and each value must stay distinct from the others.
 */
package com.google.android.material;

/**
 * Declared final and holding only static final int fields set from literals, so every field is a
 * compile-time constant; javac copies such values into each class that reads them, so a changed
 * number here reaches callers only after they are recompiled, and the fields can also serve as
 * switch case labels.
 */
public final class R$string {
    /**
     * Values rise strictly from top to bottom, from 2131820544 on this first entry to 2131820825
     * on the last, which also shows that no two names share an id; a duplicate would make two
     * names resolve to the same string.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The sequence skips here, from 2131820570 on the line above to 2131820572, so ids are not
     * contiguous and code must not derive one id by adding an offset to another.
     */
    public static final int appbar_scrolling_view_behavior = 2131820572;
    public static final int bottom_sheet_behavior = 2131820573;
    /**
     * Another jump, from 2131820573 to 2131820602; within a run such as these five lines the
     * values step by exactly one, but no caller should rely on that.
     */
    public static final int character_counter_content_description = 2131820602;
    public static final int character_counter_overflowed_content_description = 2131820603;
    public static final int character_counter_pattern = 2131820604;
    public static final int chip_text = 2131820605;
    public static final int clear_text_end_icon_content_description = 2131820606;
    public static final int error_icon_content_description = 2131820616;
    public static final int exposed_dropdown_menu_content_description = 2131820617;
    public static final int fab_transformation_scrim_behavior = 2131820618;
    public static final int fab_transformation_sheet_behavior = 2131820619;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820638;
    public static final int icon_content_description = 2131820639;
    public static final int item_view_role_description = 2131820640;
    /**
     * Largest gap in the table, from 2131820640 to 2131820782, so the numeric distance between two
     * fields says nothing about how closely they are related.
     */
    public static final int material_slider_range_end = 2131820782;
    public static final int material_slider_range_start = 2131820783;
    public static final int mtrl_badge_numberless_content_description = 2131820784;
    public static final int mtrl_chip_close_icon_content_description = 2131820785;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820786;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820787;
    public static final int mtrl_picker_a11y_next_month = 2131820788;
    public static final int mtrl_picker_a11y_prev_month = 2131820789;
    public static final int mtrl_picker_announce_current_selection = 2131820790;
    public static final int mtrl_picker_cancel = 2131820791;
    public static final int mtrl_picker_confirm = 2131820792;
    public static final int mtrl_picker_date_header_selected = 2131820793;
    public static final int mtrl_picker_date_header_title = 2131820794;
    public static final int mtrl_picker_date_header_unselected = 2131820795;
    public static final int mtrl_picker_day_of_week_column_header = 2131820796;
    public static final int mtrl_picker_invalid_format = 2131820797;
    public static final int mtrl_picker_invalid_format_example = 2131820798;
    public static final int mtrl_picker_invalid_format_use = 2131820799;
    public static final int mtrl_picker_invalid_range = 2131820800;
    public static final int mtrl_picker_navigate_to_year_description = 2131820801;
    public static final int mtrl_picker_out_of_range = 2131820802;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820803;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820804;
    public static final int mtrl_picker_range_header_selected = 2131820805;
    public static final int mtrl_picker_range_header_title = 2131820806;
    public static final int mtrl_picker_range_header_unselected = 2131820807;
    public static final int mtrl_picker_save = 2131820808;
    public static final int mtrl_picker_text_input_date_hint = 2131820809;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820810;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820811;
    public static final int mtrl_picker_text_input_day_abbr = 2131820812;
    public static final int mtrl_picker_text_input_month_abbr = 2131820813;
    public static final int mtrl_picker_text_input_year_abbr = 2131820814;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820815;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820816;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820817;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820818;
    public static final int password_toggle_content_description = 2131820819;
    /**
     * These path_ entries are ordinary int ids like the rest; the field type does not show what
     * the referenced value holds, so it has to be read through the resource API rather than
     * inferred from the number.
     */
    public static final int path_password_eye = 2131820820;
    public static final int path_password_eye_mask_strike_through = 2131820821;
    public static final int path_password_eye_mask_visible = 2131820822;
    public static final int path_password_strike_through = 2131820823;
    public static final int search_menu_title = 2131820824;
    /**
     * Highest value in the table, 2131820825; an entry added after it keeps the ascending order
     * the rest of the list follows.
     */
    public static final int status_bar_notification_info_overflow = 2131820825;
}
