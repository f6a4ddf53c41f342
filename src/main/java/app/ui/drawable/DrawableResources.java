/*
 * Holds int identifiers keyed by field name, as static final fields with no methods; callers read
 * a field to get its id. Names run in alphabetical order and the values rise strictly with them,
 * so no two fields here share a value. Most fields get their literal at declaration and are
 * compile-time constants. Six are blank finals that the static block fills in when the class is
 * initialized. Nothing changes after initialization, so the order in which callers read fields
 * does not matter.
 */
package app.ui.drawable;

/**
 * Declared final so it cannot be subclassed; every member is static, so fields are read through
 * the class name rather than through an instance.
 */
public final class DrawableResources {
    /**
     * As a compile-time constant, 2131230726 is copied by javac into each class that reads this
     * field, so a change here only reaches callers after they are recompiled. The same holds for
     * every field that gets its value at declaration.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    public static final int abc_btn_check_material_anim = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
    public static final int abc_btn_colored_material = 2131230733;
    public static final int abc_btn_default_mtrl_shape = 2131230734;
    public static final int abc_btn_radio_material = 2131230735;
    public static final int abc_btn_radio_material_anim = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230738;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230740;
    public static final int abc_cab_background_internal_bg = 2131230741;
    public static final int abc_cab_background_top_material = 2131230742;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230743;
    public static final int abc_control_background_material = 2131230744;
    public static final int abc_dialog_material_background = 2131230745;
    public static final int abc_edit_text_material = 2131230746;
    public static final int abc_ic_ab_back_material = 2131230747;
    /**
     * The value jumps from 2131230747 on the line above to 2131230749, so no field here holds
     * 2131230748. Code that walks ids by adding one must not assume every value in the range has a
     * name.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * Another gap: abc_vector_test ends at 2131230812 and this field starts at 2131230825, leaving
     * twelve values, 2131230813 through 2131230824, with no field.
     */
    public static final int avd_hide_password = 2131230825;
    public static final int avd_show_password = 2131230826;
    public static final int btn_checkbox_checked_mtrl = 2131230852;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230853;
    public static final int btn_checkbox_unchecked_mtrl = 2131230854;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230855;
    public static final int btn_radio_off_mtrl = 2131230858;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230859;
    public static final int btn_radio_on_mtrl = 2131230860;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230861;
    /**
     * The static block gives this field 2131230993, one below design_fab_background on the next
     * line, which keeps the ascending order. It cannot appear as a switch case label, and each
     * read goes to this field at run time, first triggering initialization of this class if that
     * has not yet happened.
     */
    public static final int design_bottom_navigation_item_background;
    public static final int design_fab_background = 2131230994;
    public static final int design_ic_visibility = 2131230995;
    public static final int design_ic_visibility_off = 2131230996;
    /**
     * Also set in the static block, to 2131230997, between design_ic_visibility_off (2131230996)
     * and design_snackbar_background (2131230998).
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 2131230998;
    /**
     * The values skip from 2131230998 above to 2131231134 here; the order still rises, but the
     * range is not contiguous.
     */
    public static final int ic_clock_black_24dp = 2131231134;
    public static final int ic_keyboard_black_24dp = 2131231194;
    public static final int ic_mtrl_checked_circle = 2131231342;
    public static final int ic_mtrl_chip_checked_black = 2131231343;
    public static final int ic_mtrl_chip_checked_circle = 2131231344;
    public static final int ic_mtrl_chip_close_circle = 2131231345;
    public static final int material_ic_calendar_black_24dp = 2131231442;
    public static final int material_ic_clear_black_24dp = 2131231443;
    public static final int material_ic_edit_black_24dp = 2131231444;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231445;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231446;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231447;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231448;
    public static final int mtrl_dialog_background = 2131231491;
    /**
     * This field and the next are blank finals set to 2131231492 and 2131231493. Together they
     * continue the run from mtrl_dialog_background at 2131231491 to mtrl_ic_arrow_drop_up at
     * 2131231494.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 2131231494;
    /**
     * Set to 2131231495 in the static block, which fills the slot between mtrl_ic_arrow_drop_up
     * and mtrl_ic_error.
     */
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error = 2131231496;
    public static final int mtrl_popupmenu_background = 2131231497;
    public static final int mtrl_popupmenu_background_dark = 2131231498;
    public static final int mtrl_tabs_default_indicator = 2131231499;
    /**
     * The static block gives this field 2131231504, above mtrl_tabs_default_indicator (2131231499)
     * and below notification_action_background (2131231514), so the ascending order holds across
     * the gaps on both sides.
     */
    public static final int navigation_empty_icon;
    public static final int notification_action_background = 2131231514;
    public static final int notification_bg = 2131231515;
    public static final int notification_bg_low = 2131231516;
    public static final int notification_bg_low_normal = 2131231517;
    public static final int notification_bg_low_pressed = 2131231518;
    public static final int notification_bg_normal = 2131231519;
    public static final int notification_bg_normal_pressed = 2131231520;
    public static final int notification_icon_background = 2131231523;
    public static final int notification_template_icon_bg = 2131231524;
    public static final int notification_template_icon_low_bg = 2131231525;
    public static final int notification_tile_bg = 2131231526;
    public static final int notify_panel_notification_icon_bg = 2131231527;
    /**
     * The values skip from 2131231527 above to 2131231664 here; the order is kept but the values
     * are not contiguous.
     */
    public static final int test_custom_background = 2131231664;
    public static final int tooltip_frame_dark = 2131231673;
    public static final int tooltip_frame_light = 2131231674;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each of the six blank finals must be assigned exactly once in this block, or compilation
        // fails. Dropping or repeating a line here is a compile error, not a silent default of
        // zero.
        design_bottom_navigation_item_background = 2131230993;
        design_password_eye = 2131230997;
        mtrl_dropdown_arrow = 2131231492;
        mtrl_ic_arrow_drop_down = 2131231493;
        mtrl_ic_cancel = 2131231495;
        // After this last assignment the class is fully initialized, and every field holds its
        // final value from then on.
        navigation_empty_icon = 2131231504;
    }
}
