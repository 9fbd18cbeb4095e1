/*
 * One bottom tab: a title plus the click_target and target_id pair, read through getters that keep
 * the snake_case field names.
 */
package com.jaldeza.prestashopgenericapp.models.home;

/** One tab of the bottom tab bar. */
public class TabBar {
    private String title;
    private String click_target;
    private String target_id;

    public String getTitle() {
        return title;
    }

    public String getClick_target() {
        return click_target;
    }

    public String getTarget_id() {
        return target_id;
    }
}
