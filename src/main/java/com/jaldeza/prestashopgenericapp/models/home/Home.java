/*
 * Top-level home data. isTabBarEnabled is a string flag like GlobalClass.tabBarEnabled, whose
 * default is "0", and tabBar uses the same TabBar type that GlobalClass stores.
 */
package com.jaldeza.prestashopgenericapp.models.home;

/** Home response: tab bar settings and the menu category tree. */
public class Home {
    private String isTabBarEnabled;
    private TabBar[] tabBar;
    private MenuCategory[] menu_categories;

    public String getIsTabBarEnabled() {
        return isTabBarEnabled;
    }

    public TabBar[] getTabBar() {
        return tabBar;
    }

    public MenuCategory[] getMenu_Categories() {
        return menu_categories;
    }
}
