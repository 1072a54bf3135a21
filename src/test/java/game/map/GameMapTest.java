/*
 * Drives the map screen the way the game script does, by calling GameMap's static methods. It
 * checks what BasicMapActivity shows and what goes back to the script through ConchJNI.calls and
 * ExportJavaFunction.calls. Before each test MainActivity is started and both call lists are
 * cleared. openMap() turns Map_createMap into a started Intent and builds BasicMapActivity from
 * it. GameMap.mBaseMapActivity then refers to that screen, and the later Map_* calls act on it.
 * The tests take the map's listeners from its getters and call them directly to play the user's
 * taps.
 */
package game.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.weldatra.sdk.ServerTestBase;
import com.wwhd.cjxzxt.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import demo.MainActivity;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import util.StrokeTextView;

/**
 * The map screen as the game script drives it through GameMap's static calls, with the app started.
 */
public class GameMapTest extends ServerTestBase {
    /** A marker's info, as the script passes it in the marker's snippet. */
    static final String INFO = "{\"info\":{\"name\":\"千年树妖\",\"level\":5,\"desc\":\"idle\",\"type\":3,\"pid\":2,\"id\":\"1001\"},"
            + "\"distanceNum\":\"1.2km\",\"descLabel\":\"击败可得\",\"distanceDesc\":\"步行5分钟\","
            + "\"rewListName\":[\"灵石\",\"丹药\",\"法宝\",\"经验\"],\"rewListColor\":[1,3,4,6],"
            + "\"btnFight\":\"派遣\",\"btnFight2\":\"\"}";

    /**
     * The main activity, rebuilt before each test. The map screen is started from it.
     */
    private MainActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        // Clears what start-up recorded, so the contains and get(0) checks see only the test's own
        // calls.
        ConchJNI.calls.clear();
        ExportJavaFunction.calls.clear();
    }

    /** Map_createMap starts the map screen; Android runs it. */
    private BasicMapActivity openMap() {
        // The argument comes back to the script with _complete appended (see the createMap test).
        GameMap.Map_createMap("create_map");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BasicMapActivity.class.getName(), intent.getComponent().getClassName());
        // Checks that the NEW_TASK bit is set among the Intent's flags.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Starting an activity only records its Intent, so the screen is built and set up from it
        // here.
        BasicMapActivity map = Robolectric.buildActivity(BasicMapActivity.class, intent).setup().get();
        await(() -> true);
        return map;
    }

    private static AMap amap(BasicMapActivity map) {
        return ((MapView) map.findViewById(R.id.map)).getMap();
    }

    /**
     * Only key, name, lat and lng vary. Coordinates are concatenated as Java doubles, so 30.5
     * becomes 30.5 in the JSON.
     */
    private static String marker(String key, String name, double lat, double lng) {
        return "{\"name\":\"" + name + "\",\"key\":\"" + key + "\",\"border\":\"border_1\",\"headicon\":\"\","
                + "\"color\":\"#FFFF00\",\"lat\":" + lat + ",\"lng\":" + lng + "}";
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        // A StrokeTextView's text is read through its getContentText view; any other view is cast
        // to TextView.
        return (v instanceof StrokeTextView ? ((StrokeTextView) v).getContentText() : (TextView) v).getText().toString();
    }

    @Test
    public void createMapTellsTheGameAndCloseMapBringsTheGameBack() {
        BasicMapActivity map = openMap();
        assertSame(map, GameMap.mBaseMapActivity);
        assertTrue(ExportJavaFunction.calls.contains("GameMap.Map_createMap create_map_complete"));
        // The map's info window adapter is the screen's own adapter field.
        assertSame(amap(map).getInfoWindowAdapter(), map.adapter);

        GameMap.Map_closeMap("close_map");
        // Closing starts MainActivity from the map screen.
        Intent back = shadowOf(map).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // the screen's own back button does the same and hides the script's map popup
        map.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ConchJNI.calls.contains("com.modules.controls.MapPopup.Hide()"));
    }

    @Test
    public void beforeTheMapScreenExistsClosingOrDescribingItOpensNothing() {
        // mBaseMapActivity is static and outlives earlier tests, so it is cleared here to
        // reproduce the state before any map screen exists.
        GameMap.mBaseMapActivity = null;
        GameMap.Map_setVisable("0");
        GameMap.Map_initDaraDesc("抓捕", "挑战", "点地图上的妖怪去挑战", "玩法说明");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void markersAndTheirInfoWindowStartAFight() {
        BasicMapActivity map = openMap();
        // This is the map's live list, so the assertions below see every later add and remove.
        List<Marker> markers = amap(map).getMarkers();
        GameMap.Map_createMarker(marker("m1", "树妖", 30.5, 114.3), INFO);
        // The second marker gets an empty info string.
        GameMap.Map_createMarker(marker("m2", "石精", 30.6, 114.4), "");
        assertEquals(2, markers.size());
        Marker m1 = markers.get(0), m2 = markers.get(1);
        assertEquals("树妖", m1.getTitle());
        assertEquals(30.5, m1.getPosition().latitude, 0);
        assertEquals(114.3, m1.getPosition().longitude, 0);

        GameMap.Map_setMarkerPosition("{\"key\":\"m2\",\"lat\":31.0,\"lng\":115.0}");
        assertEquals(31.0, m2.getPosition().latitude, 0);
        assertEquals(115.0, m2.getPosition().longitude, 0);

        // Revising replaces the marker. The old m1 leaves the list and the new one is appended, so
        // the list becomes [m2, revised] and keeps two entries.
        GameMap.Map_reviseMarker(marker("m1", "树妖王", 30.5, 114.3), INFO);
        assertEquals(2, markers.size());
        assertFalse(markers.contains(m1));
        Marker revised = markers.get(1);
        assertEquals(INFO, revised.getSnippet());

        // a tap on a marker without info opens nothing
        assertTrue(amap(map).getOnMarkerClickListener().onMarkerClick(m2));
        assertFalse(m2.isInfoWindowShown());
        GameMap.Map_removeMarker("m2");
        assertEquals(List.of(revised), markers);

        ConchJNI.calls.clear();
        // Tapping a marker with info tells the script to check its map guide and opens the window
        // the adapter builds from the snippet JSON.
        amap(map).getOnMarkerClickListener().onMarkerClick(revised);
        assertTrue(ConchJNI.calls.contains("com.modules.controls.MapPopup.instance.checkMapGuide()"));
        View win = revised.getInfoWindowView();
        assertEquals("千年树妖", text(win, R.id.name_info));
        assertEquals("1.2km", text(win, R.id.distance));
        assertEquals("击败可得", text(win, R.id.tips));
        assertEquals("步行5分钟", text(win, R.id.tiemnum1));
        assertEquals("灵石", text(win, R.id.itemname1));
        // The four names in rewListName fill itemname1 to itemname4 in order.
        assertEquals("经验", text(win, R.id.itemname4));
        assertEquals("派遣", text(win, R.id.fightlabel_info));
        // btnFight2 is empty in INFO, so the second fight button is hidden.
        assertEquals(View.GONE, win.findViewById(R.id.fight_info3).getVisibility());

        win.findViewById(R.id.fight_info).performClick();
        // The fight call passes info.id, type, pid and desc in that order: '1001', 3, 2, 'idle'.
        assertEquals("com.modules.controls.MapPopup.instance.startAndroidFight('1001', 3, 2, 'idle')",
                ConchJNI.calls.get(ConchJNI.calls.size() - 1));

        // a tap on the map closes it
        amap(map).getOnMapClickListener().onMapClick(revised.getPosition());
        assertFalse(revised.isInfoWindowShown());
    }

    @Test
    public void guideLockLabelsLevelsAndHelp() {
        BasicMapActivity map = openMap();
        // The second argument labels fightlabel_info2. The third and fourth are the help content
        // and title that the help panel shows below.
        GameMap.Map_initDaraDesc("抓捕", "挑战", "点地图上的妖怪去挑战", "玩法说明");
        GameMap.Map_showGuideCommonInfo("新手引导", "去挑战附近的妖怪", 2);
        await(() -> true);
        assertEquals(View.VISIBLE, map.findViewById(R.id.guide_layout).getVisibility());
        // text() takes a root view, so the window's decor view is passed to reach these ids.
        assertEquals("新手引导", text(map.getWindow().getDecorView(), R.id.guide_title));
        assertEquals("去挑战附近的妖怪", text(map.getWindow().getDecorView(), R.id.guide_content));
        assertEquals("挑战", text(map.getWindow().getDecorView(), R.id.fightlabel_info2));
        map.findViewById(R.id.guide_close).performClick();
        // Closing leaves the guide INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, map.findViewById(R.id.guide_layout).getVisibility());

        // 0 locks the map, which hides the back button and turns scroll gestures off. 1 undoes
        // both.
        GameMap.Map_mapLock("0");
        await(() -> true);
        assertEquals(View.INVISIBLE, map.findViewById(R.id.back).getVisibility());
        assertFalse(amap(map).getUiSettings().isScrollGesturesEnabled());
        GameMap.Map_mapLock("1");
        await(() -> true);
        assertEquals(View.VISIBLE, map.findViewById(R.id.back).getVisibility());
        assertTrue(amap(map).getUiSettings().isScrollGesturesEnabled());

        GameMap.Map_refreshOrder("3", "5");
        GameMap.Map_updateWorldActivity("双倍掉落", "world_icon_1");
        await(() -> true);
        TextView order = map.findViewById(R.id.order_num);
        // The order text is built from the two arguments, 3 and 5, as 订单：3/5.
        assertEquals("订单：3/5", order.getText().toString());
        assertEquals(GameMap.GetColor(2), order.getCurrentTextColor());
        assertEquals("双倍掉落", text(map.getWindow().getDecorView(), R.id.drop_desc));
        assertEquals(View.VISIBLE, map.findViewById(R.id.drop_desc).getVisibility());
        // An activity description of 0 hides the drop label.
        GameMap.Map_updateWorldActivity("0", "");
        await(() -> true);
        assertEquals(View.INVISIBLE, map.findViewById(R.id.drop_desc).getVisibility());

        // centerDescN shows NameArr[N-1], so centerDesc3 shows 城市. mapLevel 2 colours centerDesc2
        // with GetColor(2).
        GameMap.Map_BtnLevel("{\"NameArr\":[\"街道\",\"城区\",\"城市\",\"省份\",\"全国\"],\"mapLevel\":2}");
        TextView level3 = map.findViewById(R.id.centerDesc3);
        assertEquals("城市", level3.getText().toString());
        assertEquals(GameMap.GetColor(2), ((TextView) map.findViewById(R.id.centerDesc2)).getCurrentTextColor());
        // Tapping level 3 tells the script to auto-center with 3, moves the camera to zoom 11 and
        // gives level 3 the highlight colour.
        level3.performClick();
        assertTrue(ConchJNI.calls.contains("com.modules.controls.MapPopup.instance.setAndroidAutoCenterData(true ,3)"));
        assertEquals(11, amap(map).getLastCameraUpdate().zoom, 0);
        assertEquals(GameMap.GetColor(2), level3.getCurrentTextColor());

        // The help button shows the panel whose title and content came from Map_initDaraDesc.
        map.findViewById(R.id.btn_shuoming).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.code_shuoming).getVisibility());
        assertEquals("玩法说明", text(map.getWindow().getDecorView(), R.id.code_title));
        assertEquals("点地图上的妖怪去挑战", text(map.getWindow().getDecorView(), R.id.code_content));
        map.findViewById(R.id.code_close).performClick();
        assertEquals(View.INVISIBLE, map.findViewById(R.id.code_shuoming).getVisibility());
    }

    @Test
    public void geoLocationAsksForThePermissionThenReportsTheFix() throws Exception {
        // Asks for coarse and fine location with request code 1. Nothing is sent to the script
        // until the answer comes.
        GameMap.Map_initGeoLocation("");
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        assertTrue(ExportJavaFunction.calls.isEmpty());

        // granted with no fix yet
        shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
        game.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> !ExportJavaFunction.calls.isEmpty());
        // No last known location exists yet, so the first report carries result false.
        assertEquals("GameMap.Map_initGeoLocation {\"result\":false}", ExportJavaFunction.calls.get(0));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        // The location client tries GPS first, then network, so this network fix is the one
        // reported.
        shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        ExportJavaFunction.calls.clear();
        // Reports from start are also sent under the Map_initGeoLocation name.
        GameMap.Map_startGeoLocation("");
        await(() -> !ExportJavaFunction.calls.isEmpty());
        // The client re-posts its report every option interval, so it is stopped before the result
        // is read.
        GameMap.Map_stopGeoLocation("");
        String call = ExportJavaFunction.calls.get(0);
        assertTrue(call, call.startsWith("GameMap.Map_initGeoLocation "));
        // The JSON follows the first space in the recorded call.
        JSONObject json = new JSONObject(call.substring(call.indexOf(' ') + 1));
        assertTrue(json.getBoolean("result"));
        assertEquals(30.5, json.getDouble("lat"), 0);
        assertEquals(114.3, json.getDouble("lng"), 0);
    }

    @Test
    public void copyStrPutsTheTextOnTheClipboard() {
        GameMap.copyStr("邀请码 XZ8848");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals("邀请码 XZ8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
