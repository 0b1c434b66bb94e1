/*
 * Exercises the user's car screens against the cloud server: the car list with its unhandled
 * totals and swipe delete, the add and edit form with its plate, brand and city pickers, and a
 * car's violation lists and details. Each test boots the app, adds a new user and logs in, and
 * inserts cars and violations straight into the cloud's tables before opening screens with
 * FeedFixtures.open. Assertions read both the screens' views and fields and the cloud's rows, so a
 * change is checked where the user sees it and where it is stored. Picker screens are opened for a
 * result with openForResult and their result is handed back with PhoneResults.finished.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.openForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.report.model.CarBrand;
import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;
import stub.phone.PhoneResults;

/**
 * The user's cars as the app opens those screens: the list with its unhandled violations and
 * swipe delete, adding a car with the brand and city pickers, a car's violations, against the
 * cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {
    /**
     * Started once for the class; cars and violations are inserted into it directly and its rows
     * are read back.
     */
    private static CloudServer cloud;
    private SdkManager sdk;
    /**
     * Id of the user logged in by logIn, used as the owner of each car that addCar inserts.
     */
    private long userId;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
    }

    @Before
    public void bootApp() {
        sdk = FeedFixtures.boot();
    }

    private void logIn(String name) {
        // Each test passes its own name, so every test gets a separate account with no cars from
        // the others.
        userId = addUser(cloud, name + "@example.com", "car-pw");
        login(name + "@example.com", "car-pw");
    }

    /** Runs the main looper, frames included, until the condition holds. */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            // The timeout is checked before each idle, so a condition that holds at the start
            // needs no looper pass.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper's clock by 50 ms each pass, so delayed messages and animation
            // frames run, which a plain idle would not.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    private long addCar(String plate, String cities) {
        // Inserts a car owned by the logged-in user and returns the id the cloud gave its row, so
        // violations can point at it.
        return cloud.insert("car", CloudServer.JSON.createObjectNode().put("userId", userId).put("plate", plate)
                .put("frameNum", "LSV123").put("engineNum", "E98765").put("violationCitys", cities))
                .get("id").asLong();
    }

    /**
     * Only status 0 rows count as unhandled in the list and detail totals; other statuses are left
     * out of them.
     */
    private static void addViolation(long carId, String time, int fine, int points, int status, String number) {
        cloud.insert("violation", CloudServer.JSON.createObjectNode().put("carId", carId)
                .put("violationTime", time).put("violationLocation", "深南大道").put("violationBehavior", "超速")
                .put("jkze", fine).put("violationPoints", points).put("handleStatus", status)
                .put("decisionNumber", number));
    }

    private static ObjectNode carRow(String plate) {
        // The table is iterated under the cloud's lock, so it is not read while the server is
        // changing it. The first row with the plate is returned, or null if none has it.
        synchronized (cloud) {
            for (ObjectNode row : cloud.table("car").values()) {
                if (plate.equals(row.path("plate").asText())) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The catalog the app downloads after log-on. */
    private void waitForBrandCatalog() {
        // The brand and city tests need the catalog, which arrives after log-on; they wait until
        // it holds 20 brands.
        waitFor(() -> sdk.reportManager.getCarBrands().size() == 20, 30000);
    }

    private static void swipeLeftAndTapMenu(ListView list, View row, int menuWidth) {
        long down = SystemClock.uptimeMillis();
        int width = list.getWidth();
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 10 px inside the right edge and moves left 30 px per step for ten
        // steps, ending 310 px from the edge, which opens the row's menu.
        send(list, down, 0, MotionEvent.ACTION_DOWN, width - 10, y);
        for (int step = 1; step <= 10; step++) {
            send(list, down, step * 10, MotionEvent.ACTION_MOVE, width - 10 - 30 * step, y);
        }
        send(list, down, 110, MotionEvent.ACTION_UP, width - 310, y);
        ShadowLooper.idleMainLooper();
        down = SystemClock.uptimeMillis();
        // After the menu opens, a tap at half the menu's width from the right edge lands on its
        // single item.
        send(list, down, 0, MotionEvent.ACTION_DOWN, width - menuWidth / 2f, y);
        send(list, down, 50, MotionEvent.ACTION_UP, width - menuWidth / 2f, y);
        ShadowLooper.idleMainLooper();
    }

    private static void send(View view, long down, long at, int action, float x, float y) {
        // Each event is stamped at down + at, so all moves share one gesture's down time and the
        // list treats them as a single swipe.
        MotionEvent event = MotionEvent.obtain(down, down + at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain are pooled, so each one is recycled after dispatch.
        event.recycle();
    }

    @Test
    public void myCarsShowTheirUnhandledViolationsAndASwipeDeletesOne() {
        logIn("cars.list");
        long first = addCar("粤B11111", "4401:广州市:44");
        addViolation(first, "2024-05-01 09:00:00", 200, 3, 0, "L-1");
        addViolation(first, "2024-05-03 18:30:00", 100, 6, 0, "L-2");
        // Status 1, so this one is left out of the list's totals.
        addViolation(first, "2024-04-20 12:00:00", 50, 1, 1, "L-3");
        addCar("粤B22222", "");

        UserCarListActivity screen = open(UserCarListActivity.class, null).get();
        waitFor(() -> screen.cars.size() == 2, 20000);
        ListView list = ((PullToRefreshAndSwipeMenu) screen.findViewById(R.id.car_list_view)).getRefreshableView();
        // Half a second of frames lets the list lay out its rows before children are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // the pull-to-refresh indicator row comes first
        View row = list.getChildAt(1);
        assertEquals("粤B11111", text(row, R.id.car_plate_view));
        // two unhandled violations: 9 points and a fine of 300
        assertEquals("2", text(row, R.id.car_violation_handled_count_view));
        assertEquals("9", text(row, R.id.car_violations_points_view));
        assertEquals("300", text(row, R.id.car_violation_fine_view));
        assertTrue(text(row, R.id.car_info_VehicleViolation_failed).endsWith("广州市"));

        // the row's swipe menu item has its word
        View deleteItem = ((ViewGroup) ((ViewGroup) list.getChildAt(2)).getChildAt(1)).getChildAt(0);
        assertEquals(screen.getString(R.string.delete), ((TextView) deleteItem).getText().toString());
        swipeLeftAndTapMenu(list, list.getChildAt(2), screen.menuWidth);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.positive_btn).performClick();
        waitFor(() -> screen.cars.size() == 1, 20000);

        // The second car, the one swiped, is gone from the cloud, and the first remains.
        assertNull(carRow("粤B22222"));
        assertNotNull(carRow("粤B11111"));
        assertEquals(1, sdk.reportManager.getCarInfos().size());

        // The menu's add entry must start the add screen for a result.
        shadowOf(screen).clickMenuItem(R.id.menu_add_car);
        assertEquals(AddCarInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aCarIsAddedWithBrandSeriesAndCityAndAnEmptyPlateIsRefused() {
        logIn("cars.add");
        waitForBrandCatalog();
        AddCarInfoActivity screen = open(AddCarInfoActivity.class, null).get();

        click(screen, R.id.submit_car);
        // The empty form is refused by a toast before anything is sent, and no screen is started.
        assertEquals(screen.getString(R.string.car_info_plate_null_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the plate's province and letter come from the plate picker
        click(screen, R.id.plate_head_text);
        String head = text(screen.getWindow().getDecorView(), R.id.plate_head_text);
        // Clicking the head fills it with a province character and a letter, two characters that
        // the plate number is later appended to.
        assertEquals(2, head.length());
        // in the eight columns the picker is sized for
        waitFor(() -> shadowOf(screen.getApplication()).getLatestPopupWindow() != null, 10000);
        GridView plates = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dpn_province_gv);
        waitFor(() -> plates.getNumColumns() == 8, 10000);
        type(screen, R.id.plate_num_edit, "12345");
        type(screen, R.id.frame_num_edit, "LSVAB2180E2012345");
        type(screen, R.id.engine_num_edit, "E12345678");

        click(screen, R.id.car_type_button);
        CarTypeSelectedActivity brands = openForResult(screen, CarTypeSelectedActivity.class);
        ExpandableListView brandList = brands.findViewById(R.id.brand_list);
        // Expands brand 0. With it open, flat position 2 is its second series, which is why series
        // index 1 is the one expected.
        brandList.performItemClick(null, 0, 0);
        assertTrue(brandList.isGroupExpanded(0));
        CarBrand brand = brands.brandList.get(0);
        CarSeries series = sdk.reportManager.getCarSeries(brand).get(1);
        brandList.performItemClick(null, 2, 1);
        assertTrue(brands.isFinishing());
        PhoneResults.finished(brands);
        assertEquals(series.name, text(screen.getWindow().getDecorView(), R.id.car_series_text));

        click(screen, R.id.violation_city_show_btn);
        ProvinceSelectedActivity provinces = openForResult(screen, ProvinceSelectedActivity.class);
        waitFor(() -> provinces.provinceDatas.size() == 4, 20000);
        // Beijing is a city of its own: a tap adds it
        int beijing = -1;
        for (int i = 0; i < provinces.provinceDatas.size(); i++) {
            if (provinces.provinceDatas.get(i).id == 11) {
                beijing = i;
            }
        }
        ((ListView) provinces.findViewById(R.id.room_list)).performItemClick(null, beijing, beijing);
        // One tap on that province adds one city to the chosen list.
        waitFor(() -> provinces.blockAreas.size() == 1, 20000);
        provinces.finish();
        PhoneResults.finished(provinces);
        assertEquals("北京市", text(screen.getWindow().getDecorView(), R.id.violation_city_text));

        click(screen, R.id.submit_car);
        waitFor(screen::isFinishing, 20000);

        // The stored plate is the picked head followed by the typed number.
        ObjectNode car = carRow(head + "12345");
        assertNotNull(car);
        assertEquals("LSVAB2180E2012345", car.get("frameNum").asText());
        assertEquals(series.id, car.get("carSeries").get("id").asLong());
        assertEquals("1101:北京市:11", car.get("violationCitys").asText());
        // Saving opens the new car's detail with the saved car in the extras, and returns
        // RESULT_OK to the caller.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(head + "12345", ((CarInfo) detail.getParcelableExtra("bundle_data_info")).plate);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, sdk.reportManager.getCarInfos().size());
    }

    @Test
    public void theTappedCarTypeIsTheOneShownPicked() {
        logIn("cars.type");
        AddCarInfoActivity screen = open(AddCarInfoActivity.class, null).get();
        int picked = screen.getResources().getColor(R.color.red_divide_line);

        click(screen, R.id.second_type_layout);
        // Only the tapped type turns to the picked colour; the other one loses it.
        assertEquals(picked, ((TextView) screen.findViewById(R.id.second_type_text)).getCurrentTextColor());
        assertFalse(picked == ((TextView) screen.findViewById(R.id.first_type_text)).getCurrentTextColor());

        click(screen, R.id.first_type_layout);
        assertEquals(picked, ((TextView) screen.findViewById(R.id.first_type_text)).getCurrentTextColor());
        assertFalse(picked == ((TextView) screen.findViewById(R.id.second_type_text)).getCurrentTextColor());
    }

    @Test
    public void aMalformedPlateIsRefusedByTheCloudAndTheFormKept() {
        logIn("cars.badplate");
        waitForBrandCatalog();
        AddCarInfoActivity screen = open(AddCarInfoActivity.class, null).get();
        click(screen, R.id.plate_head_text);
        type(screen, R.id.plate_num_edit, "12");
        type(screen, R.id.frame_num_edit, "LSVAB2180E2012345");
        type(screen, R.id.engine_num_edit, "E12345678");
        // the first series of the first brand in the brand picker
        click(screen, R.id.car_type_button);
        CarTypeSelectedActivity brands = openForResult(screen, CarTypeSelectedActivity.class);
        ((ExpandableListView) brands.findViewById(R.id.brand_list)).performItemClick(null, 0, 0);
        ((ExpandableListView) brands.findViewById(R.id.brand_list)).performItemClick(null, 1, 0);
        PhoneResults.finished(brands);

        click(screen, R.id.submit_car);
        // Waits until the request has returned, whether accepted or refused, before the form is
        // checked.
        waitFor(() -> !screen.submitting, 20000);

        assertEquals(screen.getString(R.string.car_info_revert), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The form keeps the typed values, but the car's model gets no plate, and the app's own
        // car list stays empty.
        assertNull(screen.carInfo.plate);
        assertTrue(sdk.reportManager.getCarInfos().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.car_submit_progress_bar).getVisibility());
    }

    @Test
    public void aCarsDetailListsItsViolationsFromTheCloudAndItsHistory() {
        logIn("cars.detail");
        long carId = addCar("粤B33333", "4401:广州市:44");
        addViolation(carId, "2024-06-01 10:00:00", 200, 3, 0, "V-1");
        addViolation(carId, "2024-06-09 10:00:00", 150, 2, 0, "V-2");
        addViolation(carId, "2024-03-09 10:00:00", 100, 1, 3, "V-3");

        UserCarListActivity cars = open(UserCarListActivity.class, null).get();
        waitFor(() -> cars.cars.size() == 1, 20000);
        // the pull-to-refresh indicator row comes first
        ((PullToRefreshAndSwipeMenu) cars.findViewById(R.id.car_list_view)).getRefreshableView()
                .performItemClick(null, 1, 1);
        Intent toDetail = shadowOf(cars).getNextStartedActivity();
        assertEquals(CarInfoDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        CarInfoDetailActivity detail = open(CarInfoDetailActivity.class, toDetail).get();
        View root = detail.getWindow().getDecorView();
        assertEquals("粤B33333", text(root, R.id.plate_text));
        // The two status-0 violations give a count of 2, points 3 + 2 = 5 and fine 200 + 150 =
        // 350; the status-3 one is left out.
        assertEquals("2", text(root, R.id.unhandle_violation_text));
        assertEquals("5", text(root, R.id.unhandle_point_text));
        assertEquals("350", text(root, R.id.unhandle_fine_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.handle_button).getVisibility());
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.violation_list)).getRefreshableView();
        // the indicator and header rows, then the unhandled violations, latest first
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("2024-06-09 10:00:00", text(list.getAdapter().getView(2, null, list), R.id.violation_time));
        assertEquals("2024-06-01 10:00:00", text(list.getAdapter().getView(3, null, list), R.id.violation_time));

        click(detail, R.id.query_button);
        // The query runs before the history screen starts, so the next started intent is read only
        // after submitting ends.
        waitFor(() -> !detail.isSubmitting, 20000);
        Intent toHistory = shadowOf(detail).getNextStartedActivity();
        assertTrue(toHistory.getBooleanExtra("bundle_is_history", false));
        CarInfoDetailActivity history = open(CarInfoDetailActivity.class, toHistory).get();
        ListView handled = ((PullToRefreshListView) history.findViewById(R.id.violation_list)).getRefreshableView();
        // Two leading rows plus the one handled violation make 3, and the history screen hides the
        // footer with the handle button.
        assertEquals(3, handled.getAdapter().getCount());
        assertEquals("2024-03-09 10:00:00", text(handled.getAdapter().getView(2, null, handled), R.id.violation_time));
        assertEquals(View.GONE, history.findViewById(R.id.detail_footer_layout).getVisibility());
    }

    @Test
    public void theBrandPickerJumpsToALetterAndKeepsOneBrandOpen() {
        logIn("cars.brand");
        waitForBrandCatalog();
        CarTypeSelectedActivity screen = open(CarTypeSelectedActivity.class, null).get();
        ExpandableListView list = screen.findViewById(R.id.brand_list);

        // brands in the order of their initials
        List<String> initials = new ArrayList<String>();
        for (CarBrand brand : screen.brandList) {
            initials.add(brand.preName);
        }
        List<String> sorted = new ArrayList<String>(initials);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, initials);

        // touching "D" on the side bar scrolls to the first brand under D
        View sideBar = screen.findViewById(R.id.section_index_letter);
        // The y lands in the middle of band 3 (zero based) when the bar's height is split into 27
        // equal bands, which the test expects to be D.
        float y = sideBar.getHeight() * (3 + 0.5f) / 27;
        long down = SystemClock.uptimeMillis();
        send(sideBar, down, 0, MotionEvent.ACTION_DOWN, 5, y);
        assertEquals("D", text(screen.getWindow().getDecorView(), R.id.section_letter_hint));
        send(sideBar, down, 50, MotionEvent.ACTION_UP, 5, y);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The list scrolls so that the first brand whose initial is D is at the top.
        assertEquals(initials.indexOf("D"), list.getFirstVisiblePosition());

        list.performItemClick(null, 0, 0);
        // Opening the second brand closes the first, so only one brand is expanded and
        // selectedIndex follows it.
        list.performItemClick(null, 3, 1);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        assertEquals(1, screen.selectedIndex);
        screen.finish();
        // Closed without picking, the screen returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void theCityPickerAddsTheLocatedCityAndACityOfAProvince() throws Exception {
        logIn("cars.city");
        LocationManager lm = (LocationManager) sdk.context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9298);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // One fix is simulated now so the SDK's location client can learn it before the picker
        // opens.
        shadowOf(lm).simulateLocation(fix);
        // the SDK starts its location client after the boot; the picker asks for a fix only for
        // 3 s, so it is opened once the client knows the phone's fix
        waitFor(() -> sdk.mediaSyncManager.locationManager.getLastLocation2() != null, 20000);

        ArrayList<ReportCity> chosen = CarInfo.getViolationCitys("1101:北京市:11");
        ProvinceSelectedActivity screen = open(ProvinceSelectedActivity.class,
                new Intent().putParcelableArrayListExtra("extra_other_activity_city", chosen)).get();
        // The fix is sent again every 50 ms with a fresh time, so the picker's short location
        // request gets a current one, until its hint shows the located city.
        long end = System.currentTimeMillis() + 20000;
        while (!"深圳市".equals(screen.controlHint.getText().toString())) {
            assertTrue("no location", System.currentTimeMillis() < end);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        waitFor(() -> screen.provinceDatas.size() == 4, 20000);

        // the located province's city
        click(screen, R.id.search_city);
        // The list starts with the passed-in city, so adding the located one makes 2, with it at
        // index 1.
        waitFor(() -> screen.blockAreas.size() == 2, 20000);
        assertEquals("深圳市", screen.blockAreas.get(1).cityname);

        // a province with several cities opens its city list
        int sichuan = -1;
        for (int i = 0; i < screen.provinceDatas.size(); i++) {
            if (screen.provinceDatas.get(i).id == 51) {
                sichuan = i;
            }
        }
        ((ListView) screen.findViewById(R.id.room_list)).performItemClick(null, sichuan, sichuan);
        CityListActivity cities = openForResult(screen, CityListActivity.class);
        // That province has two cities in the list, and the action bar title is its name followed
        // by the suffix string.
        waitFor(() -> cities.cityList.size() == 2, 20000);
        assertEquals(cities.province.province + cities.getString(R.string.city_choose_hint_suffix),
                cities.getSupportActionBar().getTitle().toString());
        ((ListView) cities.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing());
        PhoneResults.finished(cities);
        // The city picked in the sub-list comes back as the third chosen city.
        assertEquals(3, screen.blockAreas.size());
        assertEquals("成都市", screen.blockAreas.get(2).cityname);

        // a tap on a chosen city takes it out again
        ((GridView) screen.findViewById(R.id.block_hot_city_list)).performItemClick(null, 0, 0);
        assertEquals(2, screen.blockAreas.size());

        screen.finish();
        ArrayList<ReportCity> result = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("extra_selected_city");
        // Finishing returns the chosen cities in order: the located one first, then the one picked
        // from the province.
        assertEquals("深圳市:成都市", result.get(0).cityname + ":" + result.get(1).cityname);
    }

    @Test
    public void aSavedCarsPlateIsEditedAndItsFrameNumberStaysWhole() {
        logIn("cars.edit");
        ObjectNode series = CloudServer.JSON.createObjectNode().put("id", 101).put("name", "大众轿车");
        cloud.insert("car", CloudServer.JSON.createObjectNode().put("userId", userId).put("plate", "沪D24680")
                .put("frameNum", "LSVAB2048K1234567").put("engineNum", "EA888123456").put("violationCitys", "")
                .set("carSeries", series));
        UserCarListActivity cars = open(UserCarListActivity.class, null).get();
        waitFor(() -> cars.cars.size() == 1, 20000);
        ((PullToRefreshAndSwipeMenu) cars.findViewById(R.id.car_list_view)).getRefreshableView()
                .performItemClick(null, 1, 1);
        CarInfoDetailActivity detail = open(CarInfoDetailActivity.class, shadowOf(cars).getNextStartedActivity()).get();
        shadowOf(detail).clickMenuItem(R.id.menu_action_edit);
        AddCarInfoActivity edit = open(AddCarInfoActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        View form = edit.getWindow().getDecorView();
        // The saved plate is split back into its two-character head and the rest of the number.
        assertEquals("沪D", text(form, R.id.plate_head_text));
        assertEquals("24680", text(form, R.id.plate_num_edit));

        type(edit, R.id.plate_num_edit, "13579");
        click(edit, R.id.submit_car);
        waitFor(edit::isFinishing, 20000);

        ObjectNode car = carRow("沪D13579");
        assertNotNull(car);
        // Only the plate was edited, so the frame and engine numbers must reach the cloud
        // unchanged.
        assertEquals("LSVAB2048K1234567", car.get("frameNum").asText());
        assertEquals("EA888123456", car.get("engineNum").asText());
        assertEquals("沪D13579", sdk.reportManager.getCarInfos().get(0).plate);
    }

    @Test
    public void theTrafficOfficesViolationsOfAnAddedCarOpenInTheirDetail() {
        logIn("cars.office");
        CarInfo added = new CarInfo();
        added.plate = "粤B12345";
        added.frameNum = "LSVAB2180E2099999";
        added.engineNum = "E99999999";
        // Adding goes through the SDK, not a direct insert, and returns 0 when it succeeds.
        assertEquals(0, sdk.reportManager.addCarInfo(added));
        CarInfo car = sdk.reportManager.loadCarInfos().get(0);
        CarInfoDetailActivity detail = open(CarInfoDetailActivity.class,
                new Intent().putExtra("bundle_data_info", (Parcelable) car)).get();
        // These violations are not inserted by the test; the two come back from the cloud for the
        // added car.
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.unhandle_violation_text));

        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.violation_list)).getRefreshableView();
        // the indicator and header rows, then the latest unhandled violation
        list.getAdapter().getView(2, null, list).findViewById(R.id.content_view).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViolationDetailActivity.class.getName(), next.getComponent().getClassName());
        ViolationDetailActivity screen = open(ViolationDetailActivity.class, next).get();
        assertEquals("北环大道香蜜湖段", text(screen.getWindow().getDecorView(), R.id.tv_location));
        // The detail shows the violation's location and its fine of 200.
        assertEquals("200", text(screen.getWindow().getDecorView(), R.id.tv_fine));
    }

    @Test
    public void aViolationsDetailShowsItsLicencePointsApartFromItsFine() {
        logIn("cars.points");
        addViolation(addCar("粤B44444", "4403:深圳市:44"), "2024-06-01 10:00:00", 200, 3, 0, "V-4");
        CarInfoDetailActivity detail = open(CarInfoDetailActivity.class, new Intent()
                .putExtra("bundle_data_info", (Parcelable) sdk.reportManager.loadCarInfos().get(0))).get();
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.violation_list)).getRefreshableView();
        list.getAdapter().getView(2, null, list).findViewById(R.id.content_view).performClick();
        View root = open(ViolationDetailActivity.class, shadowOf(detail).getNextStartedActivity()).get()
                .getWindow().getDecorView();
        // Fine 200 and points 3 were inserted, so each value must appear in its own field.
        assertEquals("200", text(root, R.id.tv_fine));
        // the licence points row shows the points, not the fine
        assertEquals("3", text(root, R.id.tv_score));
    }
}
