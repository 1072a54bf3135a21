/*
 * Hosts the game: onCreate initializes the platform SDK, makes the window full-screen with no
 * title, shows a splash and then hands the whole screen to a game engine plugin that loads a
 * remote game page. Public methods such as toLogin, pay, logout, checkApkUpdate and
 * initGetLocation drive the platform SDK, the update helper and the AMap location client. Results
 * go back to the game script through ConchJNI.RunJS, ExportJavaFunction.CallBackToJS or
 * LayaPlatformCallback. Login runs in two stages gated by isLogin and isLoad, and a successful
 * logout re-opens the second stage. Runtime permission answers are routed by request code: 1 for
 * location, 2 for phone state and storage, and REQUEST_CODE_ADDRESS for the SDK startup check.
 */
package demo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.weldatra.sdk.R;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.LoginResult;
import com.weldatra.sdk.open.bean.OrderInfo;
import com.weldatra.sdk.open.callback.ExitCallback;
import com.weldatra.sdk.open.callback.LoginVerifyCallback;
import com.weldatra.sdk.open.callback.LogoutCallback;
import com.weldatra.sdk.open.callback.PayCallback;
import com.weldatra.sdk.open.callback.UserInfoCallback;

import game.map.GameMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.PlatformInterface.LayaPlatformCallback;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Set to this same instance in onCreate.
     */
    private MainActivity firstActivity;

    private final static String TAG = MainActivity.class.getSimpleName();

    /**
     * The engine plugin and its runtime proxy, both created in initEngine; the proxy is attached
     * before the plugin is initialized.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Gates the SDK userLogin call in toLogin. initEngine and a successful logout set it, and
     * toLogin clears it when it calls userLogin, so each time it is set, one login call can go
     * through.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Request code that the network settings dialog passes to startActivityForResult;
     * onActivityResult reruns the update check when that activity returns.
     */
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Becomes true after the first toLogin, so later calls skip the permission and startup stage.
     */
    public boolean isLogin = false;

    public static SplashDialog mSplashDialog;

    /**
     * Request code for the phone-state permission requested through the SDK in
     * checkPermissionAndReport; a grant leads to initStartUp, and a denial leads nowhere.
     */
    private final int REQUEST_CODE_ADDRESS = 100;
    public GameMap mGameMap = null;

    /**
     * Null until initGetLocation runs. startGeoLocation and stopGeoLocation dereference it without
     * a check, so they must not be called before that.
     */
    private AMapLocationClient locationClient = null;//声明AMapLocationClient类对象
    private AMapLocationClientOption locationOption = null;//声明定位参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCHApiFactory.getMCApi().init(this, "超级修真系统", "415", "http://www.game-site.example");
        firstActivity = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features have to be requested before setContentView, which initEngine calls at
        // the end of onCreate; requesting them afterwards throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The static JSBridge reference points at this activity before the engine starts.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        // The splash is shown first; initEngine then replaces the content view with the game view.
        mSplashDialog.showSplash();
        initEngine();
    }

    //初始化引擎并加载游戏地址
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        // The proxy has to be set before game_plugin_init so the engine has it during
        // initialization.
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", "https://cdn.game-cdn.example/h5_game/1.0.0/4/game/index.html");
        mPlugin.game_plugin_init(3);
        View gameView = mPlugin.game_plugin_get_view();
        // The engine view becomes the entire content of the activity.
        this.setContentView(gameView);
        // Marks the engine as ready, which also lets a later toLogin make the SDK userLogin call.
        isLoad = true;
        mGameMap = new GameMap(this);
    }

    //判断网络是否可用
    public boolean isOpenNetwork(Context context) {
        // When the config turns network checking off, this reports online without querying
        // connectivity at all.
        if (!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. Otherwise the network must be both available
        // and connected to return true.
        if (connManager.getActiveNetworkInfo() == null)
            return false;
        if (connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;
    }

    //提示检测网络
    public void settingNetwork(final Context context, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    String sdkVersion = Build.VERSION.SDK;
                    Intent mIntent;
                    // Build.VERSION.SDK is the API level as a string. Levels above 10 use the
                    // generic wireless settings action, while older levels target the settings
                    // component by name. For example, "9" takes the component branch.
                    if (Integer.valueOf(sdkVersion) > 10) {
                        mIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        mIntent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        mIntent.setComponent(comp);
                        mIntent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(mIntent, requestCode);
                } catch (Exception e) {
                    // If the settings screen cannot be opened, the error is only logged and
                    // nothing retries the check.
                    e.printStackTrace();
                }
            }
        });
        // The negative choice cancels the dialog and calls finish on the given context.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog ad = builder.create();
        // Tapping outside does not dismiss the dialog, so the user has to pick a button.
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    /**
     * 检查更新
     *
     * @param context
     * @param callback
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        // When offline, the callback is not invoked here. The settings dialog opens with
        // AR_CHECK_UPDATE, and the check only reruns from onActivityResult.
        if (isOpenNetwork(context)) {
            // IsHandleUpdateAPK defaults to "0". Any other value hands the update to
            // AutoUpdateAPK, which reports its own result through the wrapped callback. With "0",
            // the callback gets 1 at once.
            if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                // The object is built only for its side effects; its result arrives through
                // onReceiveValue.
                AutoUpdateAPK aua = new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer arg) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(arg);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else
            settingNetwork(context, AR_CHECK_UPDATE);
    }

    public void checkApkUpdate(final Context context) {
        // The config is reloaded from the classpath on every call, including each rerun from
        // onActivityResult.
        InputStream is = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(is);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer arg) {
                // A result of 1 means carry on; any other value calls finish.
                if (arg != 1)
                    MainActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only AR_CHECK_UPDATE is handled, so results for other request codes are ignored.
        if (requestCode == AR_CHECK_UPDATE)
            checkApkUpdate(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause goes to the SDK and then to the game script. The script call is wrapped in
        // try/catch so that a missing PlatformManager does not raise an error in the script
        // engine.
        MCHApiFactory.getMCApi().onPause();
        ConchJNI.RunJS("try { com.platform.PlatformManager.instance.onPause() }catch(err){}");
    }

    /**
     * Public wrappers that call the lifecycle hooks directly, outside the system's lifecycle
     * dispatch.
     */
    public void reOnPause() {
        onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCHApiFactory.getMCApi().onResume();
        ConchJNI.RunJS("try { com.platform.PlatformManager.instance.onResume(); }catch(err){}");
    }

    public void reOnResume() {
        onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the SDK, then stops location only if a client exists, then destroys the
        // engine plugin. The exit paths also call this method explicitly before killing the
        // process, because killing the process skips the normal lifecycle.
        MCHApiFactory.getMCApi().onDestroy();
        if (locationClient != null) {
            stopGeoLocation();
        }
        if (mPlugin != null) {
            mPlugin.game_plugin_onDestory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and opens the exit dialog instead of leaving the activity; other
            // keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                ExitDialog(MainActivity.this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void reOnStart() {
        onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void reOnRestart() {
        onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void finish() {
    }

    public void sendMessageTo(String message) {
    }

    public void initSdk() {
        try {
            // initQuickNotifiers runs only when both permissions are granted. Otherwise both are
            // requested under code 2, and the answer arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initQuickNotifiers();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } catch (Exception e) {
            // If the permission check itself throws, the code falls back to requesting the same
            // two permissions.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    public void initQuickNotifiers() {
        // Only prints a line to standard output.
        System.out.println("游戏登陆");
    }

    public void initGetLocation() {
        Log.i("GameMap", "初始化定位：Map_initGeoLocation");
        // Any previous client is stopped before it is replaced, so the old client stops delivering
        // updates.
        if (locationClient != null) {
            stopGeoLocation();
        }
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // Uses high-accuracy mode without waiting for GPS first, takes a fix every 25000 ms (25
        // seconds), and asks for the address so that adcode, province, city and district get
        // filled in.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(false);
        locationOption.setInterval(25000);
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Null locations are ignored and produce no callback.
                if (amapLocation != null) {
                    Log.i("GameMap", "定位返回：onLocationChanged===>" + amapLocation.getErrorCode());
                    // An error code of 0 means success. The fix is packed as JSON with result true
                    // and sent to the script as Map_initGeoLocation, which repeats on every
                    // interval.
                    if (amapLocation.getErrorCode() == 0) {
                        try {
                            JSONObject jso = new JSONObject();
                            jso.put("result", true);
                            jso.put("adcode", amapLocation.getAdCode());
                            jso.put("lat", amapLocation.getLatitude());
                            jso.put("lng", amapLocation.getLongitude());
                            jso.put("nation", amapLocation.getCountry());
                            jso.put("province", amapLocation.getProvince());
                            jso.put("city", amapLocation.getCity());
                            jso.put("district", amapLocation.getDistrict());
                            ExportJavaFunction.CallBackToJS(GameMap.class, "Map_initGeoLocation", jso.toString());
                            Log.i("GameMap", "定位成功：" + jso.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // A failed fix stops further updates. The script gets a single
                            // result:false until initGetLocation runs again.
                            stopGeoLocation();
                            JSONObject jso = new JSONObject();
                            jso.put("result", false);
                            ExportJavaFunction.CallBackToJS(GameMap.class, "Map_initGeoLocation", jso.toString());
                            Log.i("GameMap", "定位失败：" + jso.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        startGeoLocation();
    }

    public void startGeoLocation() {
        Log.i("GameMap", "开始定位：Map_startGeoLocation");
        locationClient.startLocation();
    }

    public void stopGeoLocation() {
        Log.i("GameMap", "停止定位：Map_stopGeoLocation");
        locationClient.stopLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first grant result is checked, so the fine-location answer is not
                // looked at.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("GameMap", "允许定位，开始初始化定位组件");
                    initGetLocation();
                } else {
                    // On denial, the alert's retry button asks for both location permissions again
                    // under code 1. The script also gets result:false right away, without waiting
                    // for that choice.
                    CustomAlert(MainActivity.this,
                            "定位授权失败",
                            "由于定位授权失败，可能无法在【世界玩法】中正常游戏，请重新授权！",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                                }
                            });
                    try {
                        Log.i("GameMap", "拒绝定位，使用网络定位");
                        JSONObject jso = new JSONObject();
                        jso.put("result", false);
                        ExportJavaFunction.CallBackToJS(GameMap.class, "Map_initGeoLocation", jso.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Code 2 covers the phone-state and storage request made in initSdk; a denial
                    // offers the same request again.
                    initQuickNotifiers();
                } else {
                    CustomAlert(MainActivity.this,
                            "授权失败",
                            "授权失败，可能无法正常游戏，请重新授权！",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                }
                            });
                }
                break;
            }
            case REQUEST_CODE_ADDRESS: {
                // A grant starts the SDK startup sequence; a denial does nothing, so
                // startAppAndCheckLogin never runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initStartUp();
                }
                break;
            }
        }
    }

    private Dialog ExitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("退出游戏");
        builder.setMessage("你走了谁和我一起当箭牌哥呢？");
        // "Stay" has an empty handler, so the button simply closes the dialog.
        builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // onDestroy is called explicitly because killProcess ends the app without the
                // normal lifecycle callbacks.
                onDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Alert used for permission denials. The positive button runs the listener the caller passes
     * in, and the negative button exits the same way as the exit dialog.
     */
    private Dialog CustomAlert(final Context context, final String title, final String message, final DialogInterface.OnClickListener btnClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("重新授权", btnClick);
        builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public void toLogin() {
        // First call: permission check, then startup. Later calls: userLogin only while isLoad is
        // set, and isLoad is then cleared. Trace: initEngine sets isLoad; call one starts up; call
        // two runs userLogin; call three does nothing until logoutCallback gets "1".
        if (isLogin == false) {
            checkPermissionAndReport();
        } else if (this.isLoad) {
            isLoad = false;
            MCHApiFactory.getMCApi().userLogin(loginCallback);
        }
        isLogin = true;
    }

    public void pay(final String jsonParam) {
        // The work is posted to the UI thread, so pay can be called from any thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                Log.e("请求参数", jsonParam);
                try {
                    // For example, {"goodsname":"Gem","orderid":"A1","price":6} gives name and
                    // description "Gem", product id and extend info "A1", and amount 6.
                    JSONObject jsonObject = new JSONObject(jsonParam);
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setProductName(jsonObject.getString("goodsname"));
                    orderInfo.setProductDesc(jsonObject.getString("goodsname"));
                    orderInfo.setProductId(jsonObject.getString("orderid"));
                    orderInfo.setAmount(jsonObject.getInt("price"));
                    orderInfo.setExtendInfo(jsonObject.getString("orderid"));
                    MCHApiFactory.getMCApi().pay(MainActivity.this, orderInfo, payCallback);
                } catch (JSONException e) {
                    // A malformed JSON or a missing key is only logged; no payment starts and
                    // payCallback never fires.
                    e.printStackTrace();
                }
            }
        });
    }

    public void logout() {
        // The outcome arrives in logoutCallback.
        MCHApiFactory.getMCApi().logout(logoutCallback);
    }

    @SuppressLint("NewApi")
    public void copy(String text) {
        try {
            // Gets the clipboard through the activity held by GameMap. After setting the clip, it
            // signals the platform's switch-user callback with "1". Any exception is only logged.
            ClipboardManager cmb = (ClipboardManager) GameMap.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, "需要复制的文本数据"));
            LayaPlatformCallback.GetInstance().LP_SwitchUserCallback("1"); // 切换账号
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermissionAndReport() {
        // When the SDK says no runtime permission is needed, startup runs directly. Otherwise only
        // READ_PHONE_STATE is checked.
        if (!MCHApiFactory.getMCApi().isNeedRequestPermission()) {
            Log.w(TAG, "less than 6.0 and have permissionCheck do...");
            initStartUp();
        } else {
            List<String> permissionCheckList = new ArrayList<String>();
            if (!MCHApiFactory.getMCApi().checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                permissionCheckList.add(Manifest.permission.READ_PHONE_STATE);
            }
            // An empty list means everything is already granted. Otherwise the request goes
            // through the SDK with REQUEST_CODE_ADDRESS.
            if (permissionCheckList.size() != 0) {
                String[] permissionChecks = new String[permissionCheckList.size()];
                permissionCheckList.toArray(permissionChecks);
                Log.w(TAG, "more than 6.0 and don't have permissionCheck");
                MCHApiFactory.getMCApi().requestPermission(this, permissionChecks, REQUEST_CODE_ADDRESS);
            } else {
                Log.w(TAG, "more than 6.0 and have permissionCheck do...");
                initStartUp();
            }
        }
    }

    private void initStartUp() {
        // Tracking and the startup log come first, then startAppAndCheckLogin with loginCallback,
        // and finally the logout and exit callbacks are registered.
        MCHApiFactory.getMCApi().initTracking(getApplication());
        MCHApiFactory.getMCApi().maskAppStartUpLog();
        MCHApiFactory.getMCApi().startAppAndCheckLogin(loginCallback);
        MCHApiFactory.getMCApi().setLogoutCallback(logoutCallback);
        MCHApiFactory.getMCApi().setExitCallback(exitCallback);
    }

    private final UserInfoCallback loginCallback = new UserInfoCallback() {
        @Override
        public void onFinish(LoginResult result) {
            // Only code "200" counts as a successful login.
            if ("200".equals(result.getCode())) {
                Log.w(TAG, "登录成功 account: " + result.getAccount() + ", userid = "
                        + MCHApiFactory.getMCApi().getPackageId() + result.getUserid());
                Log.w(TAG, "waiting 验证结果: callback...");
                final String accounts = result.getAccount();
                final String userids = result.getUserid();
                final String packageIds = MCHApiFactory.getMCApi().getPackageId();
                final String tokens = result.getToken();
                // The string passed to this verification callback is only logged. The script is
                // told the login succeeded (result 1) whatever it says, using the account, user
                // id, package id and token captured from the outer LoginResult.
                MCHApiFactory.getMCApi().testLoginVerify("http://pv.sohu.com/cityjson?ie=utf-8", result.getToken(), result.getUserid(), new LoginVerifyCallback() {
                    @Override
                    public void onFinish(final String result) {
                        try {
                            JSONObject jso = new JSONObject();
                            jso.put("account", accounts);
                            jso.put("userid", userids);
                            jso.put("packageId", packageIds);
                            jso.put("token", tokens);
                            jso.put("result", 1); //登陆成功
                            LayaPlatformCallback.GetInstance().LP_LoginCallback(jso.toString());
                        } catch (JSONException e) {
                        }
                        Log.w(TAG, "验证结果callback: " + result);
                    }
                });
            } else {
                Log.w(TAG, "登录失败");
                // Any code other than "200" sends result 0 to the script.
                try {
                    JSONObject jso = new JSONObject();
                    jso.put("result", 0); //登陆失败
                    LayaPlatformCallback.GetInstance().LP_LoginCallback(jso.toString());
                } catch (JSONException e) {
                }
            }
        }
    };


    private final PayCallback payCallback = new PayCallback() {

        @Override
        public void callback(String flag) {
            // A null or empty flag is ignored and shows no toast.
            if (TextUtils.isEmpty(flag)) {
                return;
            }
            Log.w(TAG, "支付结果：" + flag);
            // Flags are tested in order against CANCEL, "1", CONFIRM and NONE; anything unmatched
            // shows the failure toast.
            if (PayCallback.Result.CANCEL.equals(flag)) {
                Toast.makeText(MainActivity.this, R.string.mch_main_pay_action_cancel_tips,
                        Toast.LENGTH_LONG).show();
            } else if ("1".equals(flag)) {
                Toast.makeText(MainActivity.this, com.wwhd.cjxzxt.R.string.activity_main_pay_success_tips,
                        Toast.LENGTH_LONG).show();
            } else if (PayCallback.Result.CONFIRM.equals(flag)) {
                Toast.makeText(MainActivity.this, com.wwhd.cjxzxt.R.string.activity_main_confirming_pay_result_tips,
                        Toast.LENGTH_LONG).show();
            } else if (PayCallback.Result.NONE.equals(flag)) {
                Toast.makeText(MainActivity.this, com.wwhd.cjxzxt.R.string.activity_main_no_pay_result_tips,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.this, com.wwhd.cjxzxt.R.string.activity_main_pay_fail_tips,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    private final LogoutCallback logoutCallback = new LogoutCallback() {

        @Override
        public void onFinish(String result) {
            Log.w(TAG, "注销结果：" + result);
            // "1" sets isLoad again so the next toLogin calls userLogin, and it notifies the
            // script through OSLogout.
            if ("1".equals(result)) {
                isLoad = true;
                ConchJNI.RunJS("try { com.platform.PlatformManager.instance.OSLogout(); }catch(err){}");
                Toast.makeText(MainActivity.this, "已注销", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.this, "用户未登录", Toast.LENGTH_LONG).show();
            }
        }
    };

    private final ExitCallback exitCallback = new ExitCallback() {
        @Override
        public void callback(String result) {
            // An empty result is ignored. Only "1" exits the app, the same way the exit dialog
            // does; other values do nothing.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            Log.w(TAG, "退出结果：" + result);
            if ("1".equals(result)) {
                onDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };
}
