/*
 * Bridges between static entry points and two Android activities: location calls and clipboard,
 * color and map-launch helpers go to MainActivity, while marker, info window and lock calls go to
 * the registered BasicMapActivity. Both activities are kept in static fields, so the constructor
 * must run before any static method is used, and setBaseMapActivity must run before map-editing
 * calls take effect. Calls carrying JSON are parsed here and passed on as typed arguments. Other
 * calls are posted as numbered Messages to the map activity's msgHandler, which receives the raw
 * strings or counts.
 */
package game.map;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.wwhd.cjxzxt.R;

import demo.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMap {

    /**
     * Set by the constructor and read by the location, clipboard, color and map-launch code, so it
     * must be non-null before any of those is called.
     */
    public static MainActivity mActivity;
    /**
     * Stays null until setBaseMapActivity runs; each map-editing method checks it and silently
     * does nothing while it is null.
     */
    public static BasicMapActivity mBaseMapActivity;
    public static GameMap _instance;
    public static int targetSdkVersion;

    /**
     * Assigns the static fields through this, so constructing a second GameMap replaces the shared
     * activity and instance for every caller.
     */
    public GameMap(MainActivity activity) {
        this.mActivity = activity;
        this._instance = this;
    }

    public void setBaseMapActivity(BasicMapActivity baseMapActivity) {
        this.mBaseMapActivity = baseMapActivity;
    }

    /**
     * Returns the most recently constructed GameMap, or null if none has been built yet.
     */
    public static GameMap getInstance() {
        return _instance;
    }

    /**
     * The argument is ignored; the SDK check decides whether a runtime permission request is
     * needed before location can start.
     */
    public static void Map_initGeoLocation(String arg) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        targetSdkVersion = mActivity.getApplicationInfo().targetSdkVersion;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
            int checkLocationPermission = ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            // Only coarse permission is checked, but both coarse and fine are requested with
            // request code 1; in that branch initGetLocation is not called here.
            if (checkLocationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                mActivity.initGetLocation();
            }

        } else {
            mActivity.initGetLocation();
        }
    }

    public static void Map_startGeoLocation(String arg) {
        Log.i("GameMap", "开始定位：Map_startGeoLocation");

        mActivity.startGeoLocation();
    }

    public static void startShare(String url, String title, String content, String imgUrl) {
    }

    public static void Map_stopGeoLocation(String arg) {
        Log.i("GameMap", "停止定位：Map_stopGeoLocation");

        mActivity.stopGeoLocation();
    }

    // 创建地图
    public static void Map_createMap(String arg) {
        Intent intent_map = new Intent();
        intent_map.setClass(mActivity, BasicMapActivity.class);
        // NEW_TASK lets the start succeed even when the context is not an activity's own task
        // stack.
        intent_map.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent_map);
    }

    // 关闭地图
    public static void Map_closeMap(String arg) {
        // Closing finishes the map activity and starts MainActivity from it; nothing happens if no
        // map activity is registered.
        if (mBaseMapActivity != null) {
            mBaseMapActivity.finish();
            Intent intent_map = new Intent();
            intent_map.setClass(mBaseMapActivity, MainActivity.class);
            mBaseMapActivity.startActivity(intent_map);
        }
    }

    // 设置地图是否可见
    public static void Map_setVisable(String arg) {
        // The argument must parse as an integer or a NumberFormatException escapes; "1" opens the
        // map and any other number, such as "0", closes it.
        int visable = Integer.parseInt(arg);
        if (visable == 1) Map_createMap("create_map");
        else Map_closeMap("close_map");
    }

    // 关闭信息窗
    public static void Map_closeInfoWindow(String arg) {
        if (mBaseMapActivity != null)
            mBaseMapActivity.closeInfoWindow();
    }

    // 地图按钮
    public static void Map_BtnLevel(String str) {
        if (mBaseMapActivity != null)
            mBaseMapActivity.mapBtnLevel(str);
    }

    // 移动地图到指定位置
    public static void Map_moveToMap(String jsonStr) {
        try {
            // Parsing happens before the null check, so malformed JSON or a missing lat or lng key
            // is caught and printed and nothing moves.
            JSONObject jsonObject = new JSONObject(jsonStr);
            double lat = jsonObject.getDouble("lat");
            double lng = jsonObject.getDouble("lng");

            if (mBaseMapActivity != null)
                mBaseMapActivity.moveToPosition(lat, lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    // 地图设置点
    public static void Map_createMarker(String jsonStr, String headExNum) {
        try {
            // Every key from name to lng is required; a missing or mistyped one throws
            // JSONException, the marker is not created and the error is only printed.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String name = jsonObject.getString("name");
            String key = jsonObject.getString("key");
            String border = jsonObject.getString("border");
            String headicon = jsonObject.getString("headicon");
            String color = jsonObject.getString("color");
            double lat = jsonObject.getDouble("lat");
            double lng = jsonObject.getDouble("lng");

            if (mBaseMapActivity != null)
                mBaseMapActivity.createMarker(name, color, key, border, headicon, lat, lng, headExNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 地图移除点
    public static void Map_removeMarker(String markerKey) {
        if (mBaseMapActivity != null)
            mBaseMapActivity.removeMarker(markerKey);
    }

    // 地图设置点的位置
    public static void Map_setMarkerPosition(String jsonStr) {
        try {
            // The marker is looked up by key on the map activity; all three fields must be present
            // or the move is skipped.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String key = jsonObject.getString("key");
            double lat = jsonObject.getDouble("lat");
            double lng = jsonObject.getDouble("lng");

            if (mBaseMapActivity != null)
                mBaseMapActivity.setMarkerPosition(key, lat, lng);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 地图更新标记点信息
    public static void Map_updateMarkerInfo(String jsonStr) {
        if (mBaseMapActivity != null) {
            // The update is sent through the activity's handler with code 4 and the unparsed JSON,
            // rather than calling the activity directly.
            android.os.Message msg = new android.os.Message();
            msg.what = 4;
            msg.obj = jsonStr;

            mBaseMapActivity.msgHandler.sendMessage(msg);
        }
    }

    // 地图城镇更新信息
    public static void Map_TownUpData(String jsonStr) {
        // Unlike the other handler posts, this one also needs the activity's adapter to exist
        // before code 7 is sent.
        if (mBaseMapActivity != null && mBaseMapActivity.adapter != null) {
            android.os.Message msg = new android.os.Message();
            msg.what = 7;
            msg.obj = jsonStr;

            mBaseMapActivity.msgHandler.sendMessage(msg);
        }
    }

    public static void Map_showGuideCommonInfo(String title,
                                               String content,
                                               int arrowNum) {
        if (mBaseMapActivity != null) {
            android.os.Message msg = new android.os.Message();
            msg.what = 2;
            // Three values are packed into one comma-joined string: title "A", content "B" and
            // arrowNum 2 become "A,B,2".
            msg.obj = title + "," + content + "," + arrowNum;

            mBaseMapActivity.msgHandler.sendMessage(msg);
        }
    }

    public static void Map_hideGuideCommonInfo(String arg) {
        if (mBaseMapActivity != null) mBaseMapActivity.hideCommonInfo();
    }

    public static void Map_mapLock(String type) {
        // The lock type string travels unparsed as the object of a code 3 message.
        if (mBaseMapActivity != null) {
            android.os.Message msg = new android.os.Message();
            msg.what = 3;
            msg.obj = type;

            mBaseMapActivity.msgHandler.sendMessage(msg);
        }
    }

    // 地图修改标记点
    public static void Map_reviseMarker(String jsonStr, String headExNum) {
        try {
            // Same required keys as Map_createMarker, forwarded to reviseMarker instead, so both
            // methods must change together if the JSON layout changes.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String name = jsonObject.getString("name");
            String key = jsonObject.getString("key");
            String border = jsonObject.getString("border");
            String headicon = jsonObject.getString("headicon");
            String color = jsonObject.getString("color");
            double lat = jsonObject.getDouble("lat");
            double lng = jsonObject.getDouble("lng");

            if (mBaseMapActivity != null)
                mBaseMapActivity.reviseMarker(name, color, key, border, headicon, lat, lng, headExNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 刷新订单的显示
    public static void Map_refreshOrder(String orderAll, String orderNow) {
        if (mBaseMapActivity != null) {
            android.os.Message msg = new android.os.Message();
            msg.what = 5;
            // Both counts are parsed here and carried in arg1 and arg2; a non-numeric string
            // throws NumberFormatException, which this method does not catch.
            msg.arg1 = Integer.parseInt(orderAll);
            msg.arg2 = Integer.parseInt(orderNow);

            mBaseMapActivity.msgHandler.sendMessage(msg);
        }
    }

    // 更新资源点状态
    public static void Map_updateWorldActivity(String name, String icon) {
        if (mBaseMapActivity != null) {
            android.os.Message msg = new android.os.Message();
            msg.what = 6;
            // Name and icon are joined as "name,icon" for the code 6 handler.
            msg.obj = name + "," + icon;

            mBaseMapActivity.msgHandler.sendMessage(msg);
        }
    }

    // 初始化地形信息
    public static void Map_initDaraDesc(
            String btnZhuabu,
            String btnTiaozhan,
            String shuoMingDesc,
            String shuoMingTitle) {
        if (mBaseMapActivity != null)
            mBaseMapActivity.initDaraDesc(btnZhuabu, btnTiaozhan, shuoMingDesc, shuoMingTitle);
    }

    public static void copyStr(String text) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        // Above API 11 the clip is set as plain-text ClipData labelled "Label"; older releases
        // fall back to the legacy setText call.
        if (sdk > 11) {
            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            clipboardManager.setPrimaryClip(clipData);
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
    }

    // 获取地图显示颜色
    public static int GetColor(int nColor) {
        // Green is the default, so 2 and any value outside 1 and 3 to 9 also yield green.
        int color = R.color.colorGreen;//绿
        switch (nColor) {
            case 1:
                color = R.color.colorWhite;//白色
                break;
            case 3:
                color = R.color.colorBlue;//蓝
                break;
            case 4:
                color = R.color.colorPurple;//紫
                break;
            case 5:
                color = R.color.colorOrange;//橙
                break;
            case 6:
                color = R.color.colorYellow;//黄
                break;
            case 7:
                color = R.color.colorRed;//红
                break;
            case 8:
                color = R.color.colorPurplered;//紫红
                break;
            case 9:
                color = R.color.colorBlack;//黑
                break;
        }
        // The resource id is resolved to an ARGB int through mActivity; for example GetColor(7)
        // returns the value of colorRed.
        return mActivity.getResources().getColor(color);
    }
}
