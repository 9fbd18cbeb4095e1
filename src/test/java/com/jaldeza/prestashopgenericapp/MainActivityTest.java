/*
 * Robolectric tests of the home screen on a fixed 360 x 640 dp configuration, run against two
 * servers. One is the demo store of the StoreServerRule class rule; the other is odd, started from
 * the ODD_STORES JSON for edge cases. openHome stores a store URL, builds MainActivity and waits
 * for the first section or a toast. The other helpers read section headings, the first bound
 * banner of a section, nested category rows, layout sizes and the next started screen. Countdown
 * behaviour is driven by advancing the main looper's clock.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.customs.RecursiveCategoryItemView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import storeserver.StoreServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 360 dp wide screen at the default density is 360 px wide, which is the width the banner size
 * checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

    @ClassRule
    public static final StoreServerRule server = new StoreServerRule();

    /** A second stand-in server: a non-numeric banner width, the tab bar off, expired countdowns. */
    private static StoreServer odd;
    /**
     * Each top-level id is a store reached through oddStore(id). badsize carries a width that is
     * not a number, and notabs switches the bar off while still listing a tab. expired holds two
     * empty countdown banners followed by a normal custom section.
     */
    private static final String ODD_STORES = """
            {"stores": {
             "badsize": {"sections": [{"element_type": "banners_custom", "banners": [{"bannerWidth": "wide", "bannerHeight": "250"}]}]},
             "notabs": {"isTabBarEnabled": "0", "tabBar": [{"title": "Home"}], "sections": [{}]},
             "expired": {"sections": [{"element_type": "banners_countdown", "banners": [{}, {}]},
               {"element_type": "banners_custom", "banners": [{"bannerWidth": "600", "bannerHeight": "250"}]}]}}}""";

    @ClassRule
    public static final ExternalResource oddServer = new ExternalResource() {
        @Override
        protected void before() throws Throwable {
            Path data = Files.writeString(Files.createTempFile("odd-stores", ".json"), ODD_STORES);
            data.toFile().deleteOnExit();
            // setProperty returns the old value, so the property is restored or cleared right
            // after start; only odd's startup sees this file.
            String previous = System.setProperty("store.data", data.toString());
            // Started with port 0; oddStore asks getPort() for the port actually in use.
            odd = StoreServer.start(0);
            if (previous == null) System.clearProperty("store.data"); else System.setProperty("store.data", previous);
        }

        @Override
        protected void after() {
            odd.stop();
        }
    };

    private static MainActivity openHome(String storeUrl) throws Exception {
        AppPreferences.setStoreUrl(RuntimeEnvironment.getApplication(), storeUrl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for a section or any toast lets error cases such as badsize, which only toast,
        // return as well.
        StoreServerRule.await(() -> sections(activity).getChildCount() > 0 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static String oddStore(String id) {
        // The URL ends with '/' like the results of formatStoreUrl, so endpoint paths follow
        // straight after the store id.
        return "http://127.0.0.1:" + odd.getPort() + "/" + id + "/";
    }

    /** The demo home with its banner rows bound. */
    private static MainActivity openDemoHome() throws Exception {
        MainActivity activity = openHome(ApiUrls.DEMO_STORE_URL);
        // Both section lists must have bound their first row, because tests read banner(activity,
        // 0) and banner(activity, 1) straight away.
        StoreServerRule.await(() -> banner(activity, 0) != null && banner(activity, 1) != null);
        return activity;
    }

    private static ViewGroup sections(Activity activity) {
        return activity.findViewById(R.id.linearLayoutHomeSections);
    }

    private static View banner(Activity activity, int section) {
        // Returns child 0 of the section's RecyclerView, which is null until the adapter has bound
        // a row.
        return ((RecyclerView) sections(activity).getChildAt(section).findViewById(R.id.recyclerViewSection)).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View nested(View row, int index) {
        // RecursiveCategoryItemView keeps its child rows in an inner layout, so nesting is walked
        // through getLinearLayoutRecursiveItems rather than through the row's own children.
        return ((RecursiveCategoryItemView) row).getLinearLayoutRecursiveItems().getChildAt(index);
    }

    /** Lets the seconds pass, then binds the banners again. */
    private static void later(RecyclerView list, int seconds) {
        // idleFor advances the looper's clock and runs every delayed task that falls due; the
        // rebind and its next tick run in the final second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String size(View view) {
        // Reads the layout params, that is the size that was set, not a measured size.
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }

    private static Intent opened(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen opened, in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsBannerSectionsAndEachBannerOpensItsTarget() throws Exception {
        MainActivity activity = openDemoHome();
        assertEquals("Top picks", text(sections(activity).getChildAt(0), R.id.textViewSectionHeading));
        assertEquals("Flash sale", text(sections(activity).getChildAt(1), R.id.textViewSectionHeading));

        View custom = banner(activity, 0);
        assertEquals("Clothes", text(custom, R.id.banner_item_heading_tv));
        custom.findViewById(R.id.banner_iv).performClick();
        assertEquals("3", opened(CategoryProductsActivity.class).getStringExtra(ApiUrls.CATEGORY_ID_KEY));

        View countdown = banner(activity, 1);
        assertEquals("T-shirts -20% for one hour", text(countdown, R.id.countdown_banner_item_heading_tv));
        StoreServerRule.await(() -> text(countdown, R.id.countdown_banner_timer_tv).length() > 0);
        // The banner ends an hour after it is served, so the first tick may still show 01 Hr 00
        // Min 00 Sec and later ticks show 00 Hr 5x Min.
        assertTrue(text(countdown, R.id.countdown_banner_timer_tv).matches("00 Hr 5\\d Min \\d\\d Sec|01 Hr 00 Min 00 Sec"));
        countdown.performClick();
        assertEquals("1", opened(ProductActivity.class).getStringExtra(ApiUrls.PRODUCT_ID_KEY));
    }

    @Test
    public void categoryMenuShowsNestedRowsAndACategoryOpensItsScreen() throws Exception {
        MainActivity activity = openDemoHome();
        ViewGroup menu = activity.findViewById(R.id.linearLayoutCategories);
        RecursiveCategoryItemView clothes = (RecursiveCategoryItemView) menu.getChildAt(0);
        assertEquals(3, menu.getChildCount());
        assertEquals("Clothes", text(clothes, R.id.textViewName));
        assertEquals(View.VISIBLE, clothes.findViewById(R.id.imageViewIcon).getVisibility());
        assertEquals(2, clothes.getLinearLayoutRecursiveItems().getChildCount());
        View mugs = nested(nested(menu.getChildAt(1), 1), 0); // Accessories > Home Accessories > Mugs
        assertEquals("Mugs", text(mugs, R.id.textViewName));
        mugs.performClick();
        assertEquals("11", opened(CategoryProductsActivity.class).getStringExtra(ApiUrls.CATEGORY_ID_KEY));

        // The saved menu is read back by the next home screen before its own reply arrives.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no await here: the count must already be 3 right after setup.
        assertEquals(3, ((ViewGroup) again.findViewById(R.id.linearLayoutCategories)).getChildCount());
    }

    @Test
    public void bottomNavigationShowsTheStoreTabsAndLeadsToTheAccountScreenAndBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPreferences.setLoggedIn(ctx, true);
        AppPreferences.setCustomerEmail(ctx, "john.doe@example.com");
        GlobalClass.initialize(ctx);
        MainActivity home = openDemoHome();
        ViewGroup tabs = home.findViewById(R.id.bottom_navigation_view_main);
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(2).isSelected());

        tabs.getChildAt(2).performClick();
        Intent account = opened(OrderMenuActivity.class);
        // The account screen is built from the very intent that the third tab started, so any
        // extras it carries reach the screen.
        OrderMenuActivity menu = Robolectric.buildActivity(OrderMenuActivity.class, account).setup().get();
        ViewGroup accountTabs = menu.findViewById(R.id.bottom_navigation_view_order_history_activity);
        assertEquals("My Account", ((TextView) accountTabs.getChildAt(2)).getText().toString());
        assertTrue(accountTabs.getChildAt(2).isSelected());
        accountTabs.getChildAt(0).performClick();
        opened(MainActivity.class);
    }

    @Test
    public void bottomNavigationIsHiddenWhenTheStoreTurnsItOff() throws Exception {
        ViewGroup tabs = openHome(oddStore("notabs")).findViewById(R.id.bottom_navigation_view_main);
        // isTabBarEnabled "0" hides the bar even though tabBar still lists an entry.
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void bannersAreScaledToTheScreenAndPaddedByTheirInsetsAndABadSizeShowsTheError() throws Exception {
        MainActivity activity = openDemoHome();
        // A 360 px wide screen and 600 x 250 banners: 60 percent; insets 8, 4, 8, 4.
        View custom = banner(activity, 0);
        // 600 px scaled to 360 px is a factor of 0.6, so the 250 px height becomes 150; the
        // countdown banner below is 360 * 3/4 = 270 high.
        assertEquals("360x150 8 4 8 4", size(custom) + " " + custom.getPaddingLeft() + " " + custom.getPaddingTop()
                + " " + custom.getPaddingRight() + " " + custom.getPaddingBottom());
        // A countdown banner is as wide as the screen and three quarters of that high.
        assertEquals("360x270", size(banner(activity, 1)));

        openHome(oddStore("badsize"));
        // The width "wide" fails number parsing, and the exception's message is shown in the
        // toast.
        assertEquals("An error occurred: For input string: \"wide\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownSectionIsHiddenWhenItsBannersExpire() throws Exception {
        MainActivity activity = openDemoHome();
        // A second home screen is built and then destroyed to show that a destroyed screen's
        // countdowns no longer hide its section.
        var closed = Robolectric.buildActivity(MainActivity.class).setup();
        StoreServerRule.await(() -> banner(closed.get(), 1) != null);
        closed.destroy(); // its countdowns stop
        // The demo's countdown banners end in one and two hours; a rebound banner counts on.
        RecyclerView countdowns = sections(activity).getChildAt(1).findViewById(R.id.recyclerViewSection);
        // Clock trace: about 1801 s after loading, the one-hour banner has 1799 s left, which
        // shows as 00 Hr 29 Min.
        later(countdowns, 1800);
        assertTrue(text(banner(activity, 1), R.id.countdown_banner_timer_tv).startsWith("00 Hr 29 Min"));
        // At about 3607 s, past the one-hour end, the first banner has been removed.
        later(countdowns, 1805);
        assertEquals(1, countdowns.getChildCount()); // the ended banner is gone, the other one shows
        assertEquals(View.GONE, banner(activity, 1).findViewById(R.id.countdown_banner_item_frame_layout).getVisibility());
        // At about 5408 s the two-hour banner is still running, so its section stays visible.
        later(countdowns, 1800);
        assertEquals(View.VISIBLE, sections(activity).getChildAt(1).getVisibility());
        // At about 7213 s, past the 7200 s end of the second banner, the section hides once its
        // last banner ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1805));
        StoreServerRule.await(() -> sections(activity).getChildAt(1).getVisibility() == View.GONE);
        // The destroyed screen's countdown section stays visible, and the live screen's custom
        // section is untouched.
        assertEquals(View.VISIBLE, sections(closed.get()).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, sections(activity).getChildAt(0).getVisibility());

        // A section whose banners have all ended when they arrive is hidden at once; the others stay.
        MainActivity expired = openHome(oddStore("expired"));
        assertEquals(View.GONE, sections(expired).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, sections(expired).getChildAt(1).getVisibility());
    }

    @Test
    public void openLinkByTypeOpensEachTarget() {
        // A plain Activity is enough, because openLinkByType takes any context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonMethods.openLinkByType(activity, "cms", "4", "About us");
        Intent cms = opened(AboutUsActivity.class);
        assertEquals("4", cms.getStringExtra(ApiUrls.CMS_ID_KEY));
        assertEquals("About us", cms.getStringExtra(ApiUrls.CMS_TITLE_KEY));

        CommonMethods.openLinkByType(activity, "anything else", "", "");
        // An unknown type falls back to the home screen with FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened(MainActivity.class).getFlags());

        // From outside an activity the screen opens in a new task.
        CommonMethods.openLinkByType(RuntimeEnvironment.getApplication(), "product", "2", "Mug");
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened(ProductActivity.class).getFlags());
    }
}
