/*
 * Builds the home screen from two sources. On creation it first draws the tab bar and category
 * menu saved from an earlier reply, then requests the home endpoint. On success the reply's tab
 * flag, tab bar and categories are saved and the menus redrawn, and each element of the reply
 * becomes a horizontal section of custom or countdown banners. Countdown adapters report back
 * through BannerTimerListener, and the sections map lets a report about a banner type, which is
 * the element's position, find its section. On error all sections are removed.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.BannerTimerListener;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.customs.CountdownBannerAdapter;
import com.jaldeza.prestashopgenericapp.customs.CustomBannerAdapter;
import com.jaldeza.prestashopgenericapp.customs.RecursiveCategoryItemView;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.home.CountdownBanner;
import com.jaldeza.prestashopgenericapp.models.home.CustomBanner;
import com.jaldeza.prestashopgenericapp.models.home.Home;
import com.jaldeza.prestashopgenericapp.models.home.MenuCategory;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: the store's home sections (custom and countdown banners), the category menu saved
 * from the home reply, and the store's bottom navigation.
 */
public class MainActivity extends Activity implements BannerTimerListener {

    /**
     * Parent of the inflated home sections, filled in reply order by showSections.
     */
    LinearLayout sectionsLayout;
    /** Sections by their position in the home reply, which is also the countdown adapters' banner type. */
    private final SparseArray<View> sections = new SparseArray<View>();
    /** The section whose countdown adapter is being built, hidden if none of its banners is active. */
    private View pendingSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sectionsLayout = (LinearLayout) findViewById(R.id.linearLayoutHomeSections);
        ((TextView) findViewById(R.id.textViewCategories)).setText(CommonMethods.getLocalizedString(this, R.string.app_text_categories));

        // Keeps the home scroll view above the bottom navigation; its parent must be a
        // RelativeLayout for the layout-params cast in CommonMethods to hold.
        CommonMethods.adjustLayoutsAboveBottomNavigation(this, R.id.bottom_navigation_view_main, new int[]{R.id.scrollViewHome});
        // Saved menus are drawn before the request so the screen has content while the reply is
        // awaited; showSections redraws them when the reply arrives.
        showMenus();
        fetchHome();
    }

    @Override
    protected void onDestroy() {
        // Letting go of the section adapters stops their countdowns.
        for (int i = 0; i < sections.size(); i++) {
            ((RecyclerView) sections.valueAt(i).findViewById(R.id.recyclerViewSection)).setAdapter(null);
        }
        super.onDestroy();
    }

    /** Shows the saved tab bar and category menu. */
    private void showMenus() {
        // The title "Home" marks the home tab, which therefore gets no click listener.
        CommonMethods.setupBottomNavigation(this, (ViewGroup) findViewById(R.id.bottom_navigation_view_main), "Home");
        LinearLayout categoriesLayout = (LinearLayout) findViewById(R.id.linearLayoutCategories);
        // Cleared first because showMenus runs twice, at creation and after the home reply, and
        // would otherwise stack a second copy of the menu.
        categoriesLayout.removeAllViews();
        addCategories(categoriesLayout, CommonMethods.getRecursiveCategories(this));
    }

    private void fetchHome() {
        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(ApiUrls.HOME_URL)
                .setActivity(this)
                .setParams(new HashMap<String, String>())
                .setMessage("MainActivity.java - fetchHome - Fetch the home sections")
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // A failed request leaves no sections, including any added earlier.
                        sectionsLayout.removeAllViews();
                    }

                    @Override
                    public void onSuccess(String response) {
                        showSections(response);
                    }
                });
        NetworkManager.getInstance(getApplicationContext()).sendRequest(networkModel);
    }

    /**
     * Parses the reply twice: Gson reads it into Home for the menus, and a JSONObject reads the
     * elements array. A missing field or an unparsable width stops the loop at that element, keeps
     * the sections already added and reports through handleException.
     */
    private void showSections(String response) {
        try {
            // The reply's tab bar and category menu are kept as the splash screen keeps them.
            Home home = new Gson().fromJson(response, Home.class);
            ((GlobalClass) getApplicationContext()).setTabBarEnabled(home.getIsTabBarEnabled());
            ((GlobalClass) getApplicationContext()).setTabBar(home.getTabBar());
            CommonMethods.storeRecursiveCategories(this, home.getMenu_Categories());
            showMenus();

            JSONArray elements = new JSONObject(response).getJSONArray("elements");
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            Gson gson = new Gson();
            for (int i = 0; i < elements.length(); i++) {
                JSONObject element = elements.getJSONObject(i);
                // The element's data array is turned back into JSON text so Gson can read it into
                // the list type for that element kind.
                String data = element.getJSONArray("data").toString();
                View section = LayoutInflater.from(this).inflate(R.layout.home_section_layout, sectionsLayout, false);
                ((TextView) section.findViewById(R.id.textViewSectionHeading)).setText(element.optString("heading"));
                RecyclerView sectionList = (RecyclerView) section.findViewById(R.id.recyclerViewSection);
                sectionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                // Keyed by position i, the same value given to CountdownBannerAdapter as its
                // banner type, so onBannerStatusChanged can find this section.
                sections.put(i, section);
                sectionsLayout.addView(section);
                if ("banners_custom".equals(element.getString("element_type"))) {
                    ArrayList<CustomBanner> banners = gson.fromJson(data, new TypeToken<ArrayList<CustomBanner>>(){}.getType());
                    // Banners are scaled so that the first one is as wide as the screen.
                    int scalePercent = banners.isEmpty() ? 100 : screenWidth * 100 / Integer.parseInt(banners.get(0).getBannerWidth());
                    sectionList.setAdapter(new CustomBannerAdapter(this, banners, scalePercent));
                } else if ("banners_countdown".equals(element.getString("element_type"))) {
                    ArrayList<CountdownBanner> banners = gson.fromJson(data, new TypeToken<ArrayList<CountdownBanner>>(){}.getType());
                    // pendingSection is set only around the constructor call, so onNoActiveBanners
                    // hides this section if the adapter reports during construction and does
                    // nothing at any other time.
                    pendingSection = section;
                    sectionList.setAdapter(new CountdownBannerAdapter(i, this, banners, screenWidth));
                    pendingSection = null;
                } else {
                    // Unknown element types still take a place in sections and in the layout, but
                    // hidden.
                    section.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonMethods.handleException(this, e);
        }
    }

    /** Adds a row per category, each with its children nested inside it. */
    private void addCategories(LinearLayout container, MenuCategory[] categories) {
        for (MenuCategory category : categories) {
            // Each category inflates its own row, and its children go into that row's nested
            // layout, so the rows nest as deep as the saved menu.
            final RecursiveCategoryItemView item = (RecursiveCategoryItemView) LayoutInflater.from(this)
                    .inflate(R.layout.recursive_category_item, container, false);
            item.setCategoryId(category.getId());
            item.setCategoryName(this, category.getName());
            item.setCategoryImageUrl(this, category.getImage());
            // The listener reads id and name back from the row and opens the category screen
            // through openLinkByType.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonMethods.openLinkByType(MainActivity.this, "category", item.getCategoryId(), item.getCategoryName());
                }
            });
            container.addView(item);
            // Null children end the recursion; an empty array adds nothing.
            if (category.getChildren() != null) {
                addCategories(item.getLinearLayoutRecursiveItems(), category.getChildren());
            }
        }
    }

    @Override
    public void onNoActiveBanners() {
        // Null except during the adapter constructor call in showSections, so calls at other times
        // are ignored.
        if (pendingSection != null) {
            pendingSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerStatusChanged(String status, int bannerType) {
        // Only "hide" is acted on; other statuses, and types with no section, are ignored. A
        // hidden section is never shown again.
        if ("hide".equals(status) && sections.get(bannerType) != null) {
            sections.get(bannerType).setVisibility(View.GONE);
        }
    }
}
