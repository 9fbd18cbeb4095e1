/*
 * Lists, as int constants, the string resources of every app text that the store may override.
 * Each field carries the same name as its resource, and its value is that R.string id, so these
 * fields can be passed wherever a string resource id is expected. Adding a translatable text means
 * adding the string resource and a field here under the identical name. The fields are kept in
 * alphabetical order, which makes a missing or duplicated key easy to spot.
 */
package com.jaldeza.prestashopgenericapp.texts;

import com.gopawe.androidapp.R;

/**
 * The app texts that the store can translate: each public app_text_* field names a text key and
 * holds its string resource, whose text is the default.
 */
public class AppTextKeys {

    /**
     * Every value equals the R.string field of the same name. A field whose name differed from its
     * resource would still compile, so this matching has to be kept by hand.
     */
    public static final int app_text_account = R.string.app_text_account;
    public static final int app_text_add_location = R.string.app_text_add_location;
    public static final int app_text_addresses = R.string.app_text_addresses;
    public static final int app_text_cancel = R.string.app_text_cancel;
    public static final int app_text_categories = R.string.app_text_categories;
    public static final int app_text_confirm = R.string.app_text_confirm;
    public static final int app_text_congratulations = R.string.app_text_congratulations;
    public static final int app_text_contact = R.string.app_text_contact;
    public static final int app_text_current_password = R.string.app_text_current_password;
    public static final int app_text_download = R.string.app_text_download;
    public static final int app_text_enable_location = R.string.app_text_enable_location;
    public static final int app_text_enter_store_url = R.string.app_text_enter_store_url;
    public static final int app_text_error_number_verification = R.string.app_text_error_number_verification;
    public static final int app_text_fill_the_text_field = R.string.app_text_fill_the_text_field;
    /**
     * The four fingerprint texts are separate keys, so each message can be overridden on its own.
     */
    public static final int app_text_fingerprint_not_available = R.string.app_text_fingerprint_not_available;
    public static final int app_text_fingerprint_not_enrolled = R.string.app_text_fingerprint_not_enrolled;
    public static final int app_text_fingerprint_not_recognized = R.string.app_text_fingerprint_not_recognized;
    public static final int app_text_fingerprint_wipe_sensor_try_again = R.string.app_text_fingerprint_wipe_sensor_try_again;
    /**
     * Six GDPR keys follow; as with every key here, a text that is not overridden keeps its
     * resource default.
     */
    public static final int app_text_gdpr = R.string.app_text_gdpr;
    public static final int app_text_gdpr_consent = R.string.app_text_gdpr_consent;
    public static final int app_text_gdpr_data = R.string.app_text_gdpr_data;
    public static final int app_text_gdpr_download_completed = R.string.app_text_gdpr_download_completed;
    public static final int app_text_gdpr_downloading = R.string.app_text_gdpr_downloading;
    public static final int app_text_gdpr_please_select_terms_and_conditions = R.string.app_text_gdpr_please_select_terms_and_conditions;
    public static final int app_text_get_current_location = R.string.app_text_get_current_location;
    public static final int app_text_get_existing_addresses = R.string.app_text_get_existing_addresses;
    public static final int app_text_go_pay = R.string.app_text_go_pay;
    public static final int app_text_help_center = R.string.app_text_help_center;
    /**
     * app_text_hour, app_text_min and app_text_sec are three separate keys rather than one
     * combined text.
     */
    public static final int app_text_hour = R.string.app_text_hour;
    public static final int app_text_install_module = R.string.app_text_install_module;
    public static final int app_text_loading = R.string.app_text_loading;
    /**
     * Names are used as they stand; renaming one means renaming its string resource too, since
     * every field mirrors its resource's name.
     */
    public static final int app_text_location_not_fornt = R.string.app_text_location_not_fornt;
    public static final int app_text_login_failed = R.string.app_text_login_failed;
    public static final int app_text_min = R.string.app_text_min;
    public static final int app_text_msg_confirm_password = R.string.app_text_msg_confirm_password;
    public static final int app_text_msg_first_name = R.string.app_text_msg_first_name;
    public static final int app_text_msg_last_name = R.string.app_text_msg_last_name;
    public static final int app_text_msg_order_placed_email = R.string.app_text_msg_order_placed_email;
    public static final int app_text_msg_pass_not_matched = R.string.app_text_msg_pass_not_matched;
    public static final int app_text_msg_personal_details = R.string.app_text_msg_personal_details;
    /**
     * NetworkManager's failure toast shows this same resource, but refers to
     * R.string.app_text_msg_went_wrong directly rather than going through this field.
     */
    public static final int app_text_msg_went_wrong = R.string.app_text_msg_went_wrong;
    public static final int app_text_new_password = R.string.app_text_new_password;
    public static final int app_text_no_order_found = R.string.app_text_no_order_found;
    public static final int app_text_no_shipping_address = R.string.app_text_no_shipping_address;
    public static final int app_text_orders = R.string.app_text_orders;
    public static final int app_text_otp_sent_successfully = R.string.app_text_otp_sent_successfully;
    public static final int app_text_pick_manually = R.string.app_text_pick_manually;
    public static final int app_text_please_enter_store_url = R.string.app_text_please_enter_store_url;
    public static final int app_text_product = R.string.app_text_product;
    public static final int app_text_required = R.string.app_text_required;
    public static final int app_text_sample_store_url = R.string.app_text_sample_store_url;
    public static final int app_text_save = R.string.app_text_save;
    public static final int app_text_search = R.string.app_text_search;
    public static final int app_text_sec = R.string.app_text_sec;
    public static final int app_text_select_font = R.string.app_text_select_font;
    public static final int app_text_select_language = R.string.app_text_select_language;
    public static final int app_text_select_location_to_continue = R.string.app_text_select_location_to_continue;
    public static final int app_text_select_store = R.string.app_text_select_store;
    public static final int app_text_settings = R.string.app_text_settings;
    public static final int app_text_store = R.string.app_text_store;
    public static final int app_text_text_exception = R.string.app_text_text_exception;
    public static final int app_text_text_okay = R.string.app_text_text_okay;
    public static final int app_text_update_password = R.string.app_text_update_password;
    public static final int app_text_url_not_supported_instead_open_in_browser = R.string.app_text_url_not_supported_instead_open_in_browser;
    public static final int app_text_view_demo = R.string.app_text_view_demo;
    public static final int app_text_view_your_store = R.string.app_text_view_your_store;
    public static final int app_text_wait = R.string.app_text_wait;
    public static final int app_text_wrong_url_install_mab = R.string.app_text_wrong_url_install_mab;
}
