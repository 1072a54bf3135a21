/*
 * Central singleton facade of a game SDK that the host game calls for setup, device identity,
 * login, logout, payment, analytics forwarding and play-time limits. `init` must run first: it
 * stores the context, configures logging and HTTP debug flags, creates the device UUID factory and
 * subscribes to the event bus. Many later methods read `mContext` or `factory`, and dialog code
 * casts `mContext` to `Activity`. Presenters are created lazily with this object as their view, so
 * server results come back through `refreshSuccess`, `showUserInfo`, `showUserBeatInterval`,
 * `showOrderResult`, `offerActiveInfo` and `clearUserInfo`. After login, user data from
 * `UserCenter` decides which of the shared reusable dialogs appears and whether a periodic
 * heartbeat starts; each heartbeat result reruns the limit checks.
 */
package com.weldatra.sdk.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.weldatra.sdk.bisbus.ILibBisBusContract;
import com.weldatra.sdk.bisbus.entity.BusEvent;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.net.OkHttpImpl;
import com.weldatra.sdk.nornet.NORBasicHttp;
import com.weldatra.sdk.oaid.ADLog;
import com.weldatra.sdk.oaid.OAIDManger;
import com.weldatra.sdk.oaid.OUtil;
import com.weldatra.sdk.open.bean.ChannelConfigs;
import com.weldatra.sdk.open.bean.LoginResult;
import com.weldatra.sdk.open.bean.OrderInfo;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.open.callback.ChangePlayerLevelCallback;
import com.weldatra.sdk.open.callback.ChangePlayerRoleNameCallback;
import com.weldatra.sdk.open.callback.ExitCallback;
import com.weldatra.sdk.open.callback.LoginVerifyCallback;
import com.weldatra.sdk.open.callback.LogoutCallback;
import com.weldatra.sdk.open.callback.PayCallback;
import com.weldatra.sdk.open.callback.UserInfoCallback;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.dialog.PlatformBindPhoneDialog;
import com.weldatra.sdk.sdk.dialog.PlatformCheckIdCardDialog;
import com.weldatra.sdk.sdk.dialog.PlatformLoginDialog;
import com.weldatra.sdk.sdk.login.CheckorderContract;
import com.weldatra.sdk.sdk.login.CheckorderPresenter;
import com.weldatra.sdk.sdk.login.GetActiveContract;
import com.weldatra.sdk.sdk.login.GetActivePresenter;
import com.weldatra.sdk.sdk.login.RefreshTokenContract;
import com.weldatra.sdk.sdk.login.RefreshTokenPresenter;
import com.weldatra.sdk.sdk.login.UserInfoContract;
import com.weldatra.sdk.sdk.login.UserInfoPresenter;
import com.weldatra.sdk.sdk.login.UserLogoutContract;
import com.weldatra.sdk.sdk.login.UserLogoutPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.sdk.view.PaySelectActivity;
import com.weldatra.sdk.sdk.view.PersonalInfoActivity;
import com.weldatra.sdk.sdk.webview.MCHWebView;
import com.weldatra.sdk.sdk.webview.MCPayWebView;
import com.weldatra.sdk.utils.AppManager;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.DeviceUuidFactory;
import com.weldatra.sdk.utils.DialogUtil;
import com.weldatra.sdk.utils.Environment;
import com.weldatra.sdk.utils.SharePrefsUtils;
import com.weldatra.sdk.utils.ToastUtil;
import com.weldatra.sdk.utils.Toasts;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements five presenter view contracts, so each presenter built with `this` reports its result
 * straight back into this one instance. All mutable fields below are plain instance fields, and
 * only `getMCApi` uses locking.
 */
public class MCHApiFactory implements RefreshTokenContract.View, UserLogoutContract.View,
        UserInfoContract.View, GetActiveContract.View, CheckorderContract.View{


    private static final String TAG = "MCHApiFactory ";
    /**
     * Read once when the class loads, then passed to the logger, the ad log, both HTTP helpers and
     * `Tracking` during `init`.
     */
    private static final boolean TYPE_DEBUG = Environment.isStg();

    /**
     * Monitor for the double-checked creation in `getMCApi`; `instance` is volatile so a thread
     * that sees it non-null also sees a fully built object.
     */
    private static final Object lock = new Object();
    private static volatile MCHApiFactory instance;
    /**
     * Set only by `init`. Dialog, fragment and dismiss code casts it to `Activity`, so flows that
     * show dialogs need `init` to have received an `Activity`.
     */
    private Context mContext;
    /**
     * Rewritten on every `getDeviceNo` call, so it holds whichever identifier that call chose
     * last.
     */
    private String mDeviceNo;
    /**
     * Filled on the first `getUUID` call and returned unchanged afterwards, whatever OAID later
     * calls pass.
     */
    private UUID mUuid;
    /**
     * Created by `initOrder`, filled by `setOrder` and replaced by `pay`. `showOrderResult` reads
     * it back through `getOrder` for purchase reporting.
     */
    private OrderInfo order;

    private LogoutCallback logoutCallback;
    private PayCallback payCallback;
    private UserInfoCallback userInfoCallback;
    private ExitCallback exitCallback;
    /**
     * The next four dialogs are built once and reused. Each show method except
     * `showPhoneTipDialog` dismisses the others first, so normally only one is visible.
     */
    private Dialog exitOrCheckIdDialog;
    private Dialog exitGameDialog;
    private PlatformBindPhoneDialog bindPhoneDialog;
    private PlatformCheckIdCardDialog checkIdCardDialog;
    private Dialog phoneTipDialog;
    private Dialog childMustExitGameDialog;
    private Dialog visitorTimeEndDialog;
    private FloatingView floatingView;

    /**
     * 3 × 3,600,000 = 10,800,000 ms, which is three hours. The product fits in an int before
     * widening to long.
     */
    private static final long TOKEN_REFRESH = 3 * 3600_000;

    /**
     * Holds the event-bus subscription and the heartbeat subscription. `onDestroy` unsubscribes it
     * and sets it to null, and `registerBus` builds a new one when it finds null.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Time of the last token refresh. `init` and `refreshSuccess` set it, and `onResume` compares
     * against it.
     */
    private long updateTokenTime;

    private OkHttpImpl okHttp;
    /**
     * Null until `init`. Identifier getters check it and return "unknown" instead, but
     * `getDeviceNo` and `getUUID` use it without a check.
     */
    private DeviceUuidFactory factory;

    private RefreshTokenPresenter refreshTokenPresenter;
    private UserLogoutPresenter userLogoutPresenter;
    private UserInfoPresenter userInfoPresenter;
    private CheckorderPresenter checkorderPresenter;
    private GetActivePresenter getActivePresenter;
    /**
     * Time of the last `ACTION_DOWN` on the floating view. The matching `ACTION_UP` measures the
     * press length from it.
     */
    private long then = 0;
    /**
     * Makes the welcome-back toast in `startAppAndCheckLogin` appear at most once for the life of
     * this instance.
     */
    private boolean isFirstToast = false;
    private String mOaid;

    /**
     * The running heartbeat, or null. `stopLiveBeatInterval` clears it before any new heartbeat
     * starts.
     */
    private Subscription subscriptionLBI;

    /**
     * Lazily creates the single instance with double-checked locking. The unsynchronized first
     * check keeps later calls lock-free.
     */
    public static MCHApiFactory getMCApi() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MCHApiFactory();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    //初始化参数
    public void init(Context context, String gameId, String buildVerId, String channelId) {
        //初始化sdk
        if (context == null) {
            // With a null context nothing is set up, so `mContext`, `factory` and the bus
            // subscription stay unset and later calls take their "unknown" or early-return paths.
            Log.e("lm_", TAG + "初始化上下文为空");
            return;
        }

        mContext = context;

        //初始化日志
        Lg.init(mContext, "", TYPE_DEBUG);
        // Runs after `Lg.init` and before anything reads environment-dependent settings.
        Environment.init(mContext);
        ADLog.setADLogDebug(TYPE_DEBUG, TAG);

        Lg.d(TAG + "init is activity: " + (mContext instanceof Activity));
        // The HTTP wrapper is created only once and kept across repeated `init` calls.
        // `testLoginVerify` and `onDestroy` use it.
        if (okHttp == null) {
            okHttp = new OkHttpImpl();
        }
        okHttp.getClient();
        BasicHttp.setDebug(TYPE_DEBUG);
        NORBasicHttp.setDebug(TYPE_DEBUG);

        // The `Tracking` debug flag is set only when tracking is enabled in `SdkConfigs`.
        if (SdkConfigs.isTrackingOpen()) {
            Tracking.setDebugMode(TYPE_DEBUG);
        }

        // Stores the game, build and channel ids in `SdkConfigs`, and creates the order holder
        // that `setOrder` needs.
        initOrder(gameId, buildVerId, channelId);
        // A new factory replaces any earlier one on each `init`. `mUuid` is not reset, so a UUID
        // cached before stays in use.
        factory = new DeviceUuidFactory(mContext);
        // Starts the three-hour refresh clock, so the first `onResume` refresh comes three hours
        // after `init` at the earliest.
        updateTokenTime = System.currentTimeMillis();
        // Subscribes to the bus so payment-return events (id 6) reach `onRxBus`.
        registerBus();
    }


    /**
     * Kept apart from `init` because `Tracking` needs the `Application`. Does nothing when
     * tracking is disabled in `SdkConfigs`.
     */
    public void initTracking(Application application) {
        if (SdkConfigs.isTrackingOpen()) {
            Tracking.initWithKeyAndChannelId(application, SdkConfigs.getTrackingAppKey(), SdkConfigs.getTrackingChannel());
        }
    }

    public void startTouTiaoAppLog(Context context, String gameId, String buildVerId) {
    }


    /**
     * Also called from `onDestroy`, which checks the same flag first.
     */
    public void exitTrackingSdk() {
        if (SdkConfigs.isTrackingOpen()) {
            Tracking.exitSdk();
        }
    }

    /**
     * 上报设备标识码，设备未激活时请求激活接口
     */
    public void maskAppStartUpLog() {
        // Logs every identifier once. Each getter falls back to "unknown", and `getDeviceNo` needs
        // `factory`, so this must come after `init`.
        Log.d("lm_", TAG + "AppStart [Oaid isSupport:" + OAIDManger.getInstance().getSupport() + ", Oaid:" + getOaid()
                + ", Imei:" + getImei() + ", AndroidId:" + getAndroidId()
                + ", uuid:" + getDeviceNo() + ", DeviceId:" + getDeviceId() + "]");
        // The activation flag is stored under "Game_<packageId>_0", and only the exact value "1"
        // counts as activated.
        boolean gameActive = "1".equals(UserCenter.getInstance().isGameActive(mContext, "Game_" + getPackageId() + "_" + 0));
        if (gameActive == false) {// 上报激活接口数据
            Lg.d(TAG + "设备激活getActiveInfo...");
            if (getActivePresenter == null) {
                getActivePresenter = new GetActivePresenter(this);
            }
            // The presenter answers through `offerActiveInfo`, which stores the server result
            // under the same key. A later start skips this request only if that result was "1".
            getActivePresenter.getActiveInfo();
        }
    }

    public void sendReportTranslateApi() {
    }

    /**
     * Sends the event to `GDTAction` with no flag check. The callers in this class check
     * `SdkConfigs.isGdtOpen()` themselves.
     */
    public void logAction(String event) {
        GDTAction.logAction(event);
    }
    /**
     * Called from every `onResume`, so a start event is sent on each resume while the GDT flag is
     * on.
     */
    public void logActionAppStart() {
        if (SdkConfigs.isGdtOpen()) {
            //上报启动
            GDTAction.logAction("START_APP");
        }
    }
    /**
     * Thin pass-through to `ActionUtils` with the second argument fixed to true. The login and
     * order wrappers below follow the same pattern.
     */
    public void logActionRegister(String accountId) {
        //用户注册
        ActionUtils.onRegister(accountId, true);
    }

    public void logActionLogin(String accountId) {
        //用户登录
        ActionUtils.onLogin(accountId, true);
    }

    public void logActionOrder(String accountId, String orderId, String paymentType, int quantity, boolean isSuccess, String currencyType, String verifyId, boolean isVerify) {
        //用户下单
        ActionUtils.onCheckout(accountId, orderId, paymentType, quantity, isSuccess, currencyType, verifyId, isVerify);
    }

    /**
     * `showOrderResult` calls this with the order's full amount, while the `GameReportHelper` call
     * there gets the amount divided by 100.
     */
    public void logActionPurchase(String accountId, String orderId, String paymentType, int quantity, String currencyType, String verifyId, int payAmount, boolean isVerify) {
        //用户付费
        ActionUtils.onPurchase(accountId, orderId, paymentType, quantity, currencyType, verifyId, payAmount, isVerify);
    }

    public void setUserUniqueId(String uniqueId) {
        GDTAction.setUserUniqueId(uniqueId);
    }



    /**
     * The order holder is created only if missing, but the three ids are written to `SdkConfigs`
     * on every call.
     */
    private void initOrder(String gameId, String buildVerId, String channelId) {
        if (order == null) {
            order = new OrderInfo();
        }
        SdkConfigs.setSdkConfigs(gameId,buildVerId,channelId);
    }

    /**
     * 游戏内传入订单信息
     * @param gameName 商品名称
     * @param gameType 商品描述
     * @param productName 配置参数
     * @param productType 商品ID
     * @param productDesc 配置参数
     * @param moneyToCions 价格
     */
    public void setOrder(String gameName, String gameType, String productName, String productType, String productDesc, int moneyToCions) {
        //储存传入的订单信息
        if (order != null) {
            //设置商品信息
            order.setProductName(gameName);
            // Runs only once `init` has created `order`. Before that the whole call, including the
            // `SdkConfigs` update, is ignored.
            order.setProductDesc(gameType);
            // Passes `gameName`, `productName` and `productDesc` into the same three `SdkConfigs`
            // slots that `initOrder` fills with the game, build and channel ids.
            SdkConfigs.setSdkConfigs(gameName, productName, productDesc);
            //设置订单信息
            order.setProductId(productType);
            // The amount is an int compared with 5000 and 10000 in `pay`. Those limits match the
            // 50 and 100 in the dialog text, i.e. hundredths of a unit.
            order.setAmount(moneyToCions);
        }
    }

    public OrderInfo getOrder() {
        return order;
    }

    /**
     * These getters read `ChannelConfigs` directly and do not depend on `init`.
     */
    public String getGameId() {
        return ChannelConfigs.getInstance().getGameId();
    }

    public String getGame() {
        return ChannelConfigs.getInstance().getGameName();
    }

    public String getChannelId() {
        return ChannelConfigs.getInstance().getChannelId();
    }

    public String getChannelName() {
        return ChannelConfigs.getInstance().getChannelName();
    }

    public String getPackageId() {
        return ChannelConfigs.getInstance().getPackageId();
    }

    /**
     * A configured SDK address wins. An empty or null one falls back to the `UrlMgr` default.
     */
    public String getSdkDomainAddress() {
        String bundleAddress = SdkConfigs.getSdkAddress();
        return TextUtils.isEmpty(bundleAddress) ? UrlMgr.getSdkDomainAddressUrl() : bundleAddress;
    }

    /**
     * 优先取OAID，为空时取本地保存的OAID
     */
    private String getOaidOrSaved() {
        // Uses the live OAID from `OAIDManger` first; if that is empty, it reads the value saved
        // under "meryOaid".
        String oaId = OAIDManger.getInstance().getOaId();
        return  TextUtils.isEmpty(oaId) ? OUtil.getSavedString(mContext, "meryOaid") : oaId;
    }

    /**
     * Never returns null or empty, because a missing OAID becomes "unknown". Every call re-reads
     * the source and overwrites `mOaid`.
     */
    public String getOaid() {
        mOaid = getOaidOrSaved();
        if (TextUtils.isEmpty(mOaid)) {
            mOaid = "unknown";
        }
        return mOaid;
    }

    public String getDeviceNo() {
        String oaid = getOaid();
        // Falls back to the factory's device UUID when the OAID is the "unknown" marker or starts
        // with eight zeros. For example, "unknown" or "00000000-…" take this branch, while any
        // other OAID is turned into a UUID below.
        if (TextUtils.isEmpty(oaid) || oaid.equalsIgnoreCase("unknown") || oaid.startsWith("00000000")){
            mDeviceNo = factory.getDeviceUuid().toString();
            return mDeviceNo;
        }
        // Goes through `getUUID`, so only the first usable OAID seen by this instance shapes the
        // result.
        mDeviceNo = getUUID(oaid).toString();
        return mDeviceNo;
    }

    /**
     * Caches the first result. Later calls return it even when a different OAID is passed.
     */
    public UUID getUUID(String oaid) {
        if (mUuid == null) {
            mUuid = factory.getUUID(oaid);
        }
        return mUuid;
    }

    /**
     * 取imei，取不到时取AndroidId
     */
    public String getImei() {
        // Tries the IMEI from the factory first, then the Android ID when that is empty or
        // "unknown", and finally returns "unknown". Before `init` it returns "unknown" straight
        // away.
        if (mContext != null && factory != null) {
            String deviceId = factory.getPhoneIMEI(mContext);
            if (TextUtils.isEmpty(deviceId)
                    || deviceId.equalsIgnoreCase("unknown")) {
                deviceId = factory.getAndroidId(mContext);
            }
            return TextUtils.isEmpty(deviceId) ? "unknown" : deviceId;
        }
        return "unknown";
    }

    public String getDeviceId() {
        if (mContext != null && factory != null) {
            String deviceId;
            // The source depends on the tracking flag: `Tracking`'s id with an Android ID
            // fallback, or the value cached in SharedPreferences.
            if (SdkConfigs.isTrackingOpen()) {
                deviceId = Tracking.getDeviceId();
                // Rejects blank values, "unknown", an eight-zero prefix and one fixed Android ID
                // value, replacing them with this device's Android ID.
                if (isNullOrEmpty(deviceId)
                        || deviceId.equalsIgnoreCase("unknown")
                        || deviceId.startsWith("00000000")
                        || deviceId.equalsIgnoreCase("9774d56d682e549c")) {//AndroidId
                            deviceId = getAndroidId();//取AndroidId
                }
            } else {
                deviceId = getCachedDeviceId(mContext);//取uuid/AndroidId/OAID/IMEI/卡槽
            }
            // Whichever branch ran, an empty result becomes "unknown".
            return TextUtils.isEmpty(deviceId) ? "unknown" : deviceId;
        }
        return "unknown";
    }

    public String getAndroidId() {
        return getAndroidId(mContext);
    }

    /**
     * Takes an explicit context so `getCachedDeviceId` can pass its own. Either a null context or
     * a missing factory gives "unknown".
     */
    public String getAndroidId(Context context) {
        if (context != null && factory != null) {
            String deviceId = factory.getAndroidId(context);
            return TextUtils.isEmpty(deviceId) ? "unknown" : deviceId;
        }
        return "unknown";
    }

    /**
     * 这里取的是第二级的缓存key
     * @return 返回SP中缓存的ID
     */
    @SuppressLint("MissingPermission")
    private String getCachedDeviceId(Context context) {
        // Returns the same "_default_" marker used below for a missing preference entry, so
        // callers cannot tell these two cases apart.
        if (context == null){
            return "_default_";
        }
        String deviceId;
        // Reads from preference file "tk_device_id_cache_lv2", key "device_id". Once any value is
        // stored there, every later call returns it without querying the device again.
        String cachedDeviceId = SharePrefsUtils.get(context, "tk_device_id_cache_lv2").getString("device_id", "_default_");

        //获取失败：获取系统信息；生成缓存key
        if ("_default_".equals(cachedDeviceId)) {
            // First run only: the system is queried here, and the chosen value is stored so later
            // runs skip this block.
            TelephonyManager telephonyManager = null;
            try {
                // If the service is null, or phone-state permission is missing, the calls below
                // throw. The catch block then runs the same OAID, Android ID and UUID fallback.
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // API 26 and up: tries slot 0, then the no-argument IMEI, then slot 1, each only
                // when the previous one was blank or "unknown".
                if (Build.VERSION.SDK_INT >= 26) {
                    deviceId = telephonyManager.getImei(0);
                    if (isNullOrEmpty(deviceId) || deviceId.equalsIgnoreCase("unknown")){
                        deviceId = telephonyManager.getImei();
                    }

                    if (isNullOrEmpty(deviceId) || deviceId.equalsIgnoreCase("unknown")) {
                        deviceId = telephonyManager.getImei(1);
                    }

                } else if (Build.VERSION.SDK_INT >= 23) {
                    // API 23–25 asks for slot 0's device id, and older versions use the
                    // no-argument `getDeviceId`.
                    deviceId = telephonyManager.getDeviceId(0);
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }

                // No usable phone id, so it falls back to the OAID. `getOaid` returns "unknown"
                // rather than empty, so the "unknown" and eight-zero checks do the rejecting here.
                if (isNullOrEmpty(deviceId) || deviceId.equalsIgnoreCase("unknown")) {
                    deviceId = getOaid();
                    if (TextUtils.isEmpty(deviceId)
                            || deviceId.equalsIgnoreCase("unknown")
                            || deviceId.startsWith("00000000") //OAID
                            || deviceId.length() <= 0) {
                        // OAID rejected, so the Android ID is tried next. When that is blank,
                        // "unknown" or the fixed rejected value, the factory's device UUID is the
                        // last resort.
                        String androidId = getAndroidId(context);

                        if (isNullOrEmpty(androidId) || androidId.equalsIgnoreCase("unknown")
                                || androidId.equalsIgnoreCase("9774d56d682e549c")) {
                            deviceId = factory.getDeviceUuid().toString();
                        } else {
                            deviceId = androidId;
                        }
                    }
                }

                //存储取到的val
                SharePrefsUtils.get(context, "tk_device_id_cache_lv2").putString("device_id", deviceId);
            } catch (Exception e) {
                // Any exception from the telephony calls lands here. The fallback chain is
                // repeated and its result stored, so the cache still gets filled.
                deviceId = getOaid();
                if (TextUtils.isEmpty(deviceId)
                        || deviceId.equalsIgnoreCase("unknown")
                        || deviceId.startsWith("00000000") //OAID
                        || deviceId.length() <= 0) {
                    String androidId = getAndroidId(context);

                    if (isNullOrEmpty(androidId) || androidId.equalsIgnoreCase("unknown")
                            || androidId.equalsIgnoreCase("9774d56d682e549c")) {
                        deviceId = factory.getDeviceUuid().toString();
                    } else {
                        deviceId = androidId;
                    }
                }
                //存储取到的val
                SharePrefsUtils.get(context, "tk_device_id_cache_lv2").putString("device_id", deviceId);
            }
        } else {
            // A cached value is returned as is, even if it holds an old or lower-priority
            // identifier.
            deviceId = cachedDeviceId;//从缓存SP中取出的值
        }
        return deviceId;
    }

    /**
     * Unlike `TextUtils.isEmpty`, this trims first, so a string of only spaces also counts as
     * empty.
     */
    public boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断OAID是否为全0字符串
     * @param oaid
     * @return
     */
    public boolean isOaidAllZero(String oaid) {
        // Matches exactly five hyphen-separated runs of zeros. "0-0-0-0-0" matches, while
        // "0-0-0-0" (four groups) and "0-0-0-0-1" do not. Empty or null input gives false.
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }
        return Pattern.matches("^[0]+-[0]+-[0]+-[0]+-[0]+$",oaid);
    }

    /**
     * Before `init`, or with no factory, it returns the fixed "02:00:00:00:00:00" placeholder.
     */
    public String getAdresseMAC() {
        if (mContext != null && factory != null) {
            return factory.getAdresseMAC(mContext);
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns "Unknown" before `init`. An invalid resource id still throws from `getString`.
     */
    public String getStringFromXml(int rId) {
        if(mContext == null){
            return "Unknown";
        }
        return mContext.getString(rId);
    }

    /**
     * Returns "unknown_" before `init`, since `factory` is null then.
     */
    public String getOsInfo(){
        if(factory == null){
            return "unknown_";
        }
        return factory.getOsInfo();
    }

    /**
     * On every resume it logs an app start (when GDT is on) and notifies `AppLog` (when its flag
     * is on). If that flag is on but `mContext` is null, the method returns early and the token
     * check below is skipped.
     */
    public void onResume() {
        logActionAppStart();
        if (SdkConfigs.isTouTiaoOpen()) {
            if (mContext == null) {
                return;
            }
            AppLog.onResume(mContext);
        }
        // Example: `init` at t and a resume at t + 10,800,000 ms triggers a silent refresh. Only
        // `refreshSuccess` moves `updateTokenTime`, so while no refresh succeeds, every later
        // resume tries again.
        if (System.currentTimeMillis() - updateTokenTime >= TOKEN_REFRESH) {  //token刷新时间 3小时
            refreshToken(false);
        }
    }


    public void onStop() {
    }

    /**
     * Mirrors `onResume` for `AppLog`, with the same early return when `mContext` is null.
     */
    public void onPause() {
        if (SdkConfigs.isTouTiaoOpen()) {
            if (mContext == null) {
                return;
            }
            AppLog.onPause(mContext);
        }
    }



    /**
     * Teardown order: stop tracking, cancel the tagged order check and order report requests, drop
     * the bus and heartbeat subscriptions, remove the floating view, then finish tracked
     * activities. After this, bus events are ignored until `init` subscribes again.
     */
    public void onDestroy() {
        if (SdkConfigs.isTrackingOpen()) {
            //退出统计
            exitTrackingSdk();
        }

        if (okHttp != null) {
            // This tag matches the one `onRxBus` passes to `requestCheckOrder`.
            okHttp.cancel("user_check_order");
        }

        if (okHttp != null) {
            // This tag matches the one `showOrderResult` passes to `reportOrderStatus`.
            okHttp.cancel("user_report_order");
        }

        unsubscribeAll();
        exitFloatingView();
        exitApp();
    }

    /**
     * These three methods hand activity tracking to `AppManager`. `dismissSomeAllActivity` later
     * asks it which activity is on top.
     */
    public void addActivity(Activity act) {
        AppManager.getInstance().addActivity(act);
    }

    public void finishActivity(Activity act) {
        AppManager.getInstance().finishActivity(act);
    }

    public void exitApp() {
        AppManager.getInstance().exitApp();
    }

    /**
     * 游戏内玩家角色等级变化，目前仅校验参数
     * @param callback 回调接口
     */
    public void changePlayerLevel(String roleName, String roleId, String serverId,
                                  ChangePlayerLevelCallback callback) {
        if(roleName == null) {
            Lg.d(TAG + "fun#changePlayerLevel role_level is null");
            return;
        }
    }

    /**
     * 游戏内角色名称变化，目前仅校验参数
     * @param roleName 角色名称
     */
    public void changeRoleName(String roleName, String roleId, String serverId,
                               ChangePlayerRoleNameCallback callback) {
        if(roleName == null) {
            Lg.d(TAG + "fun#changeRoleName role_name is null");
            return;
        }
    }

    /**
     * Logged in only when `UserCenter` has an in-memory login account and the stored account,
     * token and a positive expiry are all present.
     */
    public boolean isLogin() {
        boolean hasLoginAccount =
            !TextUtils.isEmpty(UserCenter.getInstance().getLoginAccount()); //已有账号登陆
        return (hasLoginAccount && isLogined());
    }

    private boolean isLogined() {
        String acc = UserCenter.getInstance().getAccount(mContext);
        String token = UserCenter.getInstance().getToken(mContext); //已有token
        int expires = UserCenter.getInstance().getExpires(mContext);
        // `clearUserInfo` writes an empty token with expiry "0", which makes this false.
        return (!TextUtils.isEmpty(acc) && !TextUtils.isEmpty(token) && expires > 0);
    }

    public void logout() {
        // `UserCenter` is cleared before the `isLogin` check below.
        UserCenter.getInstance().clear();
        if (!isLogin()) {
            if (userLogoutPresenter == null) {
                userLogoutPresenter = new UserLogoutPresenter(this);
            }

            // The logout request goes out only if a token is still stored for `mContext`. The
            // `AppLog` user id and the GDT exit event are cleared or sent only in that case too.
            if (!TextUtils.isEmpty(getToken())) {
                userLogoutPresenter.logoutInfo();

                if (SdkConfigs.isTouTiaoOpen()) {
                    //清除登录用户ID
                    AppLog.setUserUniqueID(null);
                }
                if (SdkConfigs.isGdtOpen()) {
                    //退出账号
                    logAction("event_exit");
                }
            }
            //已注销
            ToastUtil.show(mContext, "已注销");
        } else {
            // The else branch only logs and shows a toast; no request is sent.
            Lg.d(TAG + "用户已经注销...");
            ToastUtil.show(mContext, "用户未登录");
        }
    }

    //退出接口
    public void logout(LogoutCallback callback) {
        // Same flow as `logout()`, but it also stops the heartbeat and reports OK or FAIL through
        // the given callback instead of a toast. The callback is stored before any work starts.
        setLogoutCallback(callback);//set
        UserCenter.getInstance().clear();
        // Stopping the heartbeat here keeps play-time checks from firing after the user has logged
        // out.
        stopLiveBeatInterval();//停止心跳
        if (!isLogin()) {
            if (userLogoutPresenter == null) {
                userLogoutPresenter = new UserLogoutPresenter(this);
            }

            if (!TextUtils.isEmpty(getToken())) {
                userLogoutPresenter.logoutInfo();//请求接口

                if (SdkConfigs.isTouTiaoOpen()) {
                    //清除登录用户ID
                    AppLog.setUserUniqueID(null);
                }
                if (SdkConfigs.isGdtOpen()) {
                    //退出账号
                    logAction("event_exit");
                }
            }
            //退出登录成功
            onLogoutCallback(LogoutCallback.Result.OK);

        } else {
            Lg.d(TAG + "用户已经注销...");
            //退出登录失败（账户登录失败）
            onLogoutCallback(LogoutCallback.Result.FAIL);
        }
    }

    //退出接口
    private void onLogoutCallback(String result) {
        // A null callback just drops the result.
        if (logoutCallback == null) return;
        logoutCallback.onFinish(result);//调用退出接口
    }

    public void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void signOut() {
        Lg.d(TAG + "facebook解绑-->准备正式解绑本地的facebook登录信息");
    }

    /**
     * Returns "" before `init`, so `logout` treats the missing token as nothing to send.
     */
    public String getToken() {
        if (mContext == null) {

            return "";
        }
        return UserCenter.getInstance().getToken(mContext);
    }

    /**
     * Asks the server for a new token only when logged in, and the result arrives in
     * `refreshSuccess`. When logged out, a toast appears only if `isShowAlert` is true; `onResume`
     * passes false.
     */
    public void refreshToken(boolean isShowAlert) {
        if (refreshTokenPresenter == null) {
            refreshTokenPresenter = new RefreshTokenPresenter(this);
        }

        boolean loginStatus = isLogin();
        if (loginStatus) {
            refreshTokenPresenter.getRefreshToken();
        } else if (isShowAlert) {
            ToastUtil.show(mContext, "用户未登录");
        }
    }

    /**
     * 登录，结果通过{@link UserInfoCallback}回调
     */
    public void userLogin(UserInfoCallback callback) {
        Lg.d(TAG + "userLogin...");
        // Without a context the callback is not stored and no dialog appears, so the caller never
        // hears back.
        if (mContext == null) {
            return;
        }
        // Kept until `showUserInfo` or `startAppAndCheckLogin` hands the login result to it via
        // `setLoginResultCallBack`.
        userInfoCallback = callback;
        showLoginDialog();
    }

    /**
     * 储存登录Callback，显示登录弹框
     */
    public void toUserLogin(UserInfoCallback callback) {
        // Behaves the same as `userLogin`: it stores the callback and shows the login dialog.
        Lg.d(TAG + "toUserLogin...");
        if (mContext == null) {
            return;
        }
        userInfoCallback = callback;
        showLoginDialog();
    }

    /**
     * 判断用户是否登陆,进行启动app逻辑
     *
     * @param callback
     */
    public void startAppAndCheckLogin(UserInfoCallback callback) {
        Lg.d(TAG + "startAppAndCheckLogin...");
        if (mContext == null) {
            return;
        }
        userInfoCallback = callback;
        // Logged out: shows the login dialog, and the result comes later through `showUserInfo`.
        // Logged in: shows the floating view and reports the stored session right away.
        if (!isLogin()) {
            showLoginDialog();
        } else {
            // The welcome-back toast with the account name is shown for 5000 ms, on the first
            // qualifying call only.
            if (!isFirstToast) {
                isFirstToast = true;
                String account = UserCenter.getInstance().getAccount(mContext);
                Toasts.getInstance(mContext).show("欢迎 " + account + " 回来", 5000);
            }

            //初始化：悬浮窗
            showFloatingView();
            //登录结果回调
            setLoginResultCallBack();
        }
    }

    private void setLoginResultCallBack() {
        // Does nothing before `init` or when no login callback has been stored.
        if (mContext == null || userInfoCallback == null) return;

        // Fills in the object `UserCenter` returns, setting code "200" and copying the user id,
        // account, token and expiry string from storage.
        LoginResult result = UserCenter.getInstance().getLoginResult();
        result.setCode("200");
        result.setUserid(UserCenter.getInstance().getUserId(mContext));
        result.setAccount(UserCenter.getInstance().getAccount(mContext));
        result.setToken(UserCenter.getInstance().getToken(mContext));
        result.setExpires(UserCenter.getInstance().getExpiresString(mContext));
        //登录回调
        userInfoCallback.onFinish(result);
    }

    public UserInfoCallback getUserInfoCallback() {
        return userInfoCallback;
    }

    /**
     * A null exit callback drops the result.
     */
    private void onExitCallback(String result) {
        if (exitCallback == null) return;
        exitCallback.callback(result);
    }

    public void setExitCallback(ExitCallback callback) {
        exitCallback = callback;
    }

    public ExitCallback getExitCallback() {
        return exitCallback;
    }

    public void dismissBindPhoneDialog() {
        // Dismisses and forgets the dialog only while the hosting activity is not finishing;
        // otherwise the reference is kept. The cast throws if `mContext` is not an `Activity`.
        if (bindPhoneDialog != null && mContext != null && !((Activity)mContext).isFinishing()) {
            bindPhoneDialog.dismissAllowingStateLoss();
            bindPhoneDialog = null;
        }
    }

    public void setPlatformBindPhoneDialog(PlatformBindPhoneDialog dialog) {
        bindPhoneDialog = dialog;
    }

    public void dismissCheckIdCardDialog() {
        // Same guard as `dismissBindPhoneDialog`, applied to the ID-card dialog.
        if (checkIdCardDialog != null && mContext != null && !((Activity)mContext).isFinishing()) {
            checkIdCardDialog.dismissAllowingStateLoss();
            checkIdCardDialog = null;
        }
    }

    public void setCheckIdCardDialog(PlatformCheckIdCardDialog dialog) {
        checkIdCardDialog = dialog;
    }

    //退出弹框
    public void exitDialog(boolean outSiteCancel, ExitCallback callback) {
        exitDialog(mContext, outSiteCancel, callback);
    }

    public void exitDialog(Context context, boolean outSiteCancel, final ExitCallback callback) {

        // Checks `mContext`, which is the context the dialog is built with, before storing the
        // callback.
        if (mContext == null) {
            Lg.d(TAG + "fun#exitDialog context is null");
            return;
        }
        // The stored callback is what the force-close paths later get back through
        // `getExitCallback`.
        setExitCallback(callback);

        // Final copy of the flag for the listeners created below.
        final boolean allow = outSiteCancel;
        //显示确认弹框
        if (exitGameDialog == null) {
            // First use: `DialogUtil` builds the dialog and wires the buttons to `callback`. Later
            // calls take the else branch and rebind the listeners, so the newest callback and
            // cancel mode apply.
            exitGameDialog = DialogUtil
                .showCustomMessage(mContext, outSiteCancel,
                    DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                    DialogUtil.getString(mContext, "mch_main_exit_user_submit_tips"),
                    DialogUtil.getString(mContext, "mch_main_register_user_confirm_tips"),
                    DialogUtil.getString(mContext, "mch_main_cancel_user_submit_tips"), callback,
                    "sdk_dialog_mch_alert_exit_main_light");
        } else {
            TextView tv_confirm =
                (TextView) exitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGameDialog.dismiss();
                    if (callback != null) {
                        callback.callback(ExitCallback.Result.OK);
                    }
                }
            });

            // A touch outside closes the dialog only when `allow` is true.
            exitGameDialog.setCanceledOnTouchOutside(allow);
            exitGameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key, including Back, so a non-cancelable exit
                    // dialog can only be closed with its buttons.
                    if (!allow) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            TextView tv_cancel =
                (TextView) exitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGameDialog.dismiss();
                    if (callback != null) {
                        callback.callback(ExitCallback.Result.CANCEL);
                    }
                }
            });
            // On the first call `showCustomMessage` built the dialog, so only the reuse path calls
            // `show` here.
            exitGameDialog.show();
        }
    }

    //调用用户退出接口
    public void exitDialog(ExitCallback callback) {
        exitDialog(mContext, callback);
    }

    /**
     * These shorter overloads always allow closing by touching outside.
     */
    public void exitDialog(Context context, ExitCallback callback) {
        exitDialog(context, true, callback);

    }


    private void showLoginDialog() {
        // The saved account is always prefilled; the password is prefilled only when the auto-save
        // flag is "1".
        String account = UserCenter.getInstance().getAccount(mContext);//查询账号
        String pwd = "";
        if (UserCenter.getInstance().isAutoSavePwd(mContext).equalsIgnoreCase("1")) {
            pwd = UserCenter.getInstance().getUserPwd(mContext);//查询密码
        }
        // Needs `mContext` to be an `Activity`, because the dialog is shown through its fragment
        // manager.
        new PlatformLoginDialog.Builder()
            .setAccount(account)//回传账户
            .setPassword(pwd)//回传密码
            .show(((Activity) mContext).getFragmentManager());
        thirdLoginType();
    }

    private void thirdLoginType() {
    }


    @SuppressLint("ClickableViewAccessibility")
    private void showFloatingView() {
        if (floatingView == null && mContext != null) {
            floatingView = new FloatingView(mContext);
            floatingView.showFloat();
            floatingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        then = System.currentTimeMillis();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        long now = System.currentTimeMillis();
                        // A press over 2000 ms removes the view and consumes the event, so no
                        // click fires. For example, down at 1000 ms and up at 3500 ms is 2500 ms
                        // and closes it, while 1500 ms returns false and lets the click run.
                        if (now - then > 2000) {
                            //长按关闭浮窗
                            exitFloatingView();
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Opens the personal-info screen only in three cases: an unverified visitor (type "1")
            // with at most 60 minutes played, a verified visitor with a bound phone other than
            // "0", or a verified regular user. Anyone else who is logged in gets no response, and
            // a logged-out user sees a toast.
            floatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设备已经登录
                    if (isLogin()) {
                        //accountType游客
                        if(UserCenter.getInstance().getUserType().equals("1")){
                            boolean isCheckIdCard = UserCenter.getInstance().isCheckIdCard();
                            //未实名认证
                            if (!isCheckIdCard){
                                if (UserCenter.getInstance().getPlayTime() <=60) {
                                    Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                //已实名认证，判断手机
                                if (!TextUtils.isEmpty(UserCenter.getInstance().getBindPhone())
                                    && !"0".equals(UserCenter.getInstance().getBindPhone())) {
                                    Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }

                        } else {
                            //正式用户
                            boolean isCheckIdCard = UserCenter.getInstance().isCheckIdCard();
                            //实名认证
                            if (isCheckIdCard) {
                                Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        ToastUtil.show(mContext, "用户未登录");
                    }
                }
            });
        }
    }

    private void exitFloatingView() {
        //结束悬浮窗
        if (floatingView != null) {
            floatingView.dismissFloatView();
            floatingView = null;
        }
    }


    //调用支付接口
    public void pay(OrderInfo orderInfo, PayCallback callback) {
        pay(mContext, orderInfo, callback);
    }

    //调用支付接口
    public void pay(Context context, OrderInfo orderInfo, PayCallback callback) {
        //无context请求
        if (mContext == null) {
            // Checks `mContext`, which later builds the activity intent.
            Lg.d(TAG + "fun#pay context is null");
            return;
        }
        //登录过做一部分实名认证、防沉迷认证
        if (isLogin()) {
            // Visitors, unverified users and age-limited minors are stopped by the branches below
            // before any order is stored.
            Lg.d(TAG + "pay...");
            //accountType游客
            if(UserCenter.getInstance().getUserType().equals("1")){
                // Visitors (type "1") can never pay and see a cancelable upgrade dialog instead.
                showVisitorTimeEndDialog(false, "根据国家相关规定，游客账号付费功能将受限，如需付费请前往绑定手机升级成为正式账号。", "前往升级", "取消充值");
            } else {
                //正式用户
                boolean isCheckIdCard1 = UserCenter.getInstance().isCheckIdCard();
                //实名认证
                if (isCheckIdCard1) {
                    // Limits by age: under 8 always blocked; 8–15 blocked above 5000; 16–17
                    // blocked above 10000. A negative age skips the checks. For example, age 12
                    // with 6000 is blocked, while age 17 with 6000 passes.
                    int age = UserCenter.getInstance().getAge();
                    if (age >= 0) {
                        if(age < 18) {
                            if(age < 8) {
                                //单次充值0
                                showChildMustExitGameDialog(false, "根据国家相关规定，未满8岁的玩家不能进行游戏充值消费。", "知道了", "取消");
                                return;
                            } else if(age < 16) {
                                //8~16 单次 5000
                                if(orderInfo.getAmount()>5000){
                                    showChildMustExitGameDialog(false, "根据国家相关规定，8~16岁玩家单笔最多充值50元，每月累积最多充值200元。", "知道了", "取消");
                                    return;
                                }
                            } else {
                                //16~18 单次 10000
                                if(orderInfo.getAmount()>10000){
                                    showChildMustExitGameDialog(false, "根据国家相关规定，16~18岁玩家单笔最多充值100元，每月累积最多充值400元。", "知道了", "取消");
                                    return;
                                }
                            }
                        }
                    }
                    // Entering payment is logged only after all limit checks pass.
                    if (SdkConfigs.isGdtOpen()) {
                        //进入支付页面
                        logAction("event_into_pay");
                    }
                    //储存 调取充值接口的数据
                    this.order = orderInfo;
                    // The order and callback are stored before the payment screen opens, and
                    // `getOrder` and `getPayCallback` expose them. A later `showOrderResult`
                    // reports from whichever order was stored last.
                    this.payCallback = callback;
                    Intent intent = new Intent(mContext, PaySelectActivity.class);
                    mContext.startActivity(intent);
                } else {
                    //未实名认证
                    dismissCheckIdCardDialog();
                    // An unverified regular user cannot pay: both open dialogs are closed and a
                    // forced ID-card dialog is shown in their place.
                    dismissBindPhoneDialog();
                    checkIdCardDialog =
                            new PlatformCheckIdCardDialog.Builder()
                                    .setAccount("")
                                    .setPassword("")
                                    .setForceClosed(true)
                                    .show(((Activity) mContext).getFragmentManager());
                }
            }
        } else {
            // Logged-out users get only a toast; the order and callback are left unchanged.
            ToastUtil.show(mContext, "用户未登录");
            return;
        }
    }

    private void registerBus() {
        // A new composite is created after `unsubscribeAll`, because one that was unsubscribed
        // cannot be reused.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        // Events are handled on the main thread. Exceptions from `onRxBus` are caught and logged
        // so one bad event does not end the subscription.
        subscribe(ILibBisBusContract.Factory.getSingleInstance()
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<BusEvent>() {
                @Override
                public void call(BusEvent event) {
                    try {
                        onRxBus(event);
                    } catch (Exception e) {
                        Lg.e(TAG + " registerBus Exception ",e);
                    }

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Lg.e(TAG + " registerBus Throwable ",throwable);
                    // An error ends the stream, so the method subscribes again with a fresh
                    // subscription.
                    registerBus();
                }
            }));
    }

    /**
     * When the composite is null the subscription is not tracked, and `onDestroy` cannot cancel
     * it.
     */
    private void subscribe(Subscription subscription) {
        if (subscription != null && compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    private void unsubscribeAll() {
        if (compositeSubscription != null) {
            // Unsubscribing the composite also cancels the bus listener and any heartbeat it
            // holds.
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }


    private void onRxBus(final BusEvent event) {
        if (event == null) {
            return;
        }
        int id = event.getId();
        // Only event id 6 is handled; every other id is ignored.
        if (id == 6) { //Rxbus监听支付回传

            if (checkorderPresenter == null) {
                checkorderPresenter = new CheckorderPresenter(this);
            }
            //延时2秒后查询订单
            Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        String type = event.getExtra().getString("type");
                        String orderNo = event.getExtra().getString("no");

                        Lg.i(TAG + "CheckOrder order_no:" + orderNo);
                        // Reads "type" and "no" from the event extras. An empty order number skips
                        // the check. The "user_check_order" tag lets `onDestroy` cancel the
                        // request.
                        if (!TextUtils.isEmpty(orderNo)) {
                            checkorderPresenter.requestCheckOrder("user_check_order", orderNo, type);
                        }
                    }
                });
        }
    }


    /**
     * 开启心跳定时任务
     */
    private void startLiveBeatInterval(long delay, long interval) {
        // Stopping first keeps at most one heartbeat running. Both arguments are in seconds, so
        // callers passing 60 get their first tick a minute after the start, then one every
        // interval.
        stopLiveBeatInterval();
        subscriptionLBI = Observable.interval(delay, interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    // Completion and errors are ignored, so an error silently ends the heartbeat
                    // until it is started again.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        Lg.i(TAG + "LiveBeatInterval aLong:" + aLong);
                        // Each tick asks the server for a heartbeat, and the answer arrives in
                        // `showUserBeatInterval`.
                        requestUserBeatInterval();
                    }
                });
        // Tracked in the composite so `onDestroy` also cancels the heartbeat.
        subscribe(subscriptionLBI);
    }

    /**
     * 停止定时任务
     */
    private void stopLiveBeatInterval() {
        if (subscriptionLBI != null) {
            subscriptionLBI.unsubscribe();
            subscriptionLBI = null;
        }
    }


    @Override
    public void showOrderResult(String type, String no, String result) {
        // Created here as well because this callback can arrive without `onRxBus` having built the
        // presenter.
        if(checkorderPresenter == null){
            checkorderPresenter = new CheckorderPresenter(this);
        }
        // Type "1" takes the branch that reports success (status "1"); any other type, including
        // null, reports failure (status "0"). Within each branch, result "100" is labeled "alipay"
        // and "101" "wechat", and other results report nothing.
        if (!TextUtils.isEmpty(type) && type.equals("1")) {
            if (result.equals("100")) { //支付宝支付成功

                // Collects a label for each enabled analytics flag. With both on it becomes
                // "<first>_<second>", with one on just that label, and with neither the report is
                // skipped.
                String fromChanel = "";
                if (SdkConfigs.isTouTiaoOpen()) {
                    //成功信息上报
                    GameReportHelper.onEventPurchase(MCHApiFactory.getMCApi().getOrder().getProductDesc(),
                            MCHApiFactory.getMCApi().getOrder().getProductName(), no, 1,
                            "alipay", "¥", true, getMCApi().getOrder().getAmount() / 100);
                    fromChanel = "今日头条";
                }

                if (SdkConfigs.isGdtOpen()) {
                    //成功
                    logActionPurchase(MCHApiFactory.getMCApi().getOrder().getProductDesc(),
                            MCHApiFactory.getMCApi().getOrder().getProductName(), no, 1,
                            "alipay", "¥", getMCApi().getOrder().getAmount(), true);

                    if (!TextUtils.isEmpty(fromChanel)) {
                        fromChanel = fromChanel + "_" + "广点通";
                    } else {
                        fromChanel = "广点通";
                    }
                }

                // Reported under the "user_report_order" tag only when there is an order number
                // and at least one label; `onDestroy` cancels that tag.
                if (!TextUtils.isEmpty(no) && !TextUtils.isEmpty(fromChanel)) {
                    Lg.i(TAG + "reportOrderStatus order_no:" + no + ", report from : " + fromChanel);
                    checkorderPresenter.reportOrderStatus("user_report_order", no, "alipay", "1", fromChanel);
                }
            } else if (result.equals("101")) {  //微信支付成功
                String fromChanel = "";
                if (SdkConfigs.isTouTiaoOpen()) {
                    //成功信息上报
                    GameReportHelper.onEventPurchase(MCHApiFactory.getMCApi().getOrder().getProductDesc(),
                            MCHApiFactory.getMCApi().getOrder().getProductName(), no, 1,
                            "wechat", "¥", true, getMCApi().getOrder().getAmount() / 100);
                    fromChanel = "今日头条";
                }

                if (SdkConfigs.isGdtOpen()) {
                    //成功
                    logActionPurchase(MCHApiFactory.getMCApi().getOrder().getProductDesc(),
                            MCHApiFactory.getMCApi().getOrder().getProductName(), no, 1,
                            "wechat", "¥", getMCApi().getOrder().getAmount(), true);

                    if (!TextUtils.isEmpty(fromChanel)) {
                        fromChanel = fromChanel + "_" + "广点通";
                    } else {
                        fromChanel = "广点通";
                    }
                }

                if (!TextUtils.isEmpty(no) && !TextUtils.isEmpty(fromChanel)) {
                    Lg.i(TAG + "reportOrderStatus order_no:" + no + ", report from : " + fromChanel);

                    checkorderPresenter.reportOrderStatus("user_report_order", no, "wechat", "1", fromChanel);
                }
            }
        } else {
            // Failure branch: the same events as the success branch, but with the success flag
            // false and status "0" in the report.
            if (result.equals("100")) { //支付宝支付不成功
                String fromChanel = "";
                if (SdkConfigs.isTouTiaoOpen()) {
                    //失败信息上报
                    GameReportHelper.onEventPurchase(MCHApiFactory.getMCApi().getOrder().getProductDesc(),
                            MCHApiFactory.getMCApi().getOrder().getProductName(), no, 1,
                            "alipay", "¥", false, getMCApi().getOrder().getAmount() / 100);
                    fromChanel = "今日头条";
                }

                if (SdkConfigs.isGdtOpen()) {
                    //失败
                    logActionPurchase(MCHApiFactory.getMCApi().getOrder().getProductDesc(),
                            MCHApiFactory.getMCApi().getOrder().getProductName(), no, 1,
                            "alipay", "¥", getMCApi().getOrder().getAmount(), false);

                    if (!TextUtils.isEmpty(fromChanel)) {
                        fromChanel = fromChanel + "_" + "广点通";
                    } else {
                        fromChanel = "广点通";
                    }
                }

                if (!TextUtils.isEmpty(no) && !TextUtils.isEmpty(fromChanel)) {
                    Lg.i(TAG + "reportOrderStatus order_no:" + no + ", report from : " + fromChanel);
                    checkorderPresenter.reportOrderStatus("user_report_order", no, "alipay", "0", fromChanel);
                }
            } else if (result.equals("101")) { //微信支付不成功
                String fromChanel = "";
                if (SdkConfigs.isTouTiaoOpen()) {
                    //失败信息上报
                    GameReportHelper.onEventPurchase(MCHApiFactory.getMCApi().getOrder().getProductDesc(),
                            MCHApiFactory.getMCApi().getOrder().getProductName(), no, 1,
                            "wechat", "¥", false, getMCApi().getOrder().getAmount() / 100);
                    fromChanel = "今日头条";
                }

                if (SdkConfigs.isGdtOpen()) {
                    //失败
                    logActionPurchase(MCHApiFactory.getMCApi().getOrder().getProductDesc(),
                            MCHApiFactory.getMCApi().getOrder().getProductName(), no, 1,
                            "wechat", "¥", getMCApi().getOrder().getAmount(), false);

                    if (!TextUtils.isEmpty(fromChanel)) {
                        fromChanel = fromChanel + "_" + "广点通";
                    } else {
                        fromChanel = "广点通";
                    }
                }

                if (!TextUtils.isEmpty(no) && !TextUtils.isEmpty(fromChanel)) {
                    Lg.i(TAG + "reportOrderStatus order_no:" + no + ", report from : " + fromChanel);
                    checkorderPresenter.reportOrderStatus("user_report_order", no, "wechat", "0", fromChanel);
                }
            }
        }
    }

    /**
     * 支付回调接口
     */
    public PayCallback getPayCallback() {
        return payCallback;
    }


    /**
     * 请求获取用户信息接口
     */
    public void requestUserInfo() {
        // Asks for the user's info; the answer comes to `showUserInfo`, which runs the post-login
        // checks.
        if (userInfoPresenter == null) {
            userInfoPresenter = new UserInfoPresenter(this);
        }
        Lg.d(TAG + "requestUserInfo...");
        userInfoPresenter.requestUserInfo();
    }

    /**
     * Called on each heartbeat tick. When logged out the tick sends nothing, but the interval
     * keeps running.
     */
    private void requestUserBeatInterval() {
        if (userInfoPresenter == null) {
            userInfoPresenter = new UserInfoPresenter(this);
        }
        if (isLogin()) {
            //请求心跳接口
            Lg.d(TAG + "requestUserBeatInterval...");
            userInfoPresenter.requestUserBeatInterval();
        }
    }

    /**
     * The result string is not read; `afterBeatIntervalCheckField` gets its play time and flags
     * from `UserCenter`.
     */
    @Override
    public void showUserBeatInterval(String result) {
        //校验游戏时长，必要时弹窗
        afterBeatIntervalCheckField();
    }

    /**
     * The floating view is shown first, then the checks may show dialogs or start the heartbeat,
     * and only then does the stored login callback get the result.
     */
    @Override
    public void showUserInfo(LoginResult result) {
        //增加游戏时长判断
        showFloatingView();
        afterLoginSuccCheckField();

        setLoginResultCallBack();
    }

    private void dismissSomeAllActivity(){
        // Closes at most one activity: the top one, and only if it is one of these four screens,
        // so an exit dialog is not hidden behind it.
        if(AppManager.getInstance().currentActivity() instanceof PersonalInfoActivity) {
            AppManager.getInstance().finishActivity(PersonalInfoActivity.class);
        } else if(AppManager.getInstance().currentActivity() instanceof PaySelectActivity) {
            //充值方式页
            AppManager.getInstance().finishActivity(PaySelectActivity.class);
        } else if(AppManager.getInstance().currentActivity() instanceof MCHWebView){
            AppManager.getInstance().finishActivity(MCHWebView.class);
        } else if(AppManager.getInstance().currentActivity() instanceof MCPayWebView){
            AppManager.getInstance().finishActivity(MCPayWebView.class);
        }
    }

    //登录成功后检查实名认证、游戏时长及手机绑定
    public void afterLoginSuccCheckField(){
        // Stopped first so every login starts without a heartbeat. The branches below restart it
        // only for minors and visitors who still have time left.
        stopLiveBeatInterval();
        //非游客
        if(!UserCenter.getInstance().getUserType().equals("1")){
            // A regular user without ID verification gets a forced verify-or-exit dialog and no
            // heartbeat.
            boolean isCheckIdCard = UserCenter.getInstance().isCheckIdCard();
            //未实名认证
            if (!isCheckIdCard){
                showExitOrCheckIdDialog(true, "根据国家相关规定，完成实名认证才能正常继续游戏，否则将强制退出游戏，是否前往实名认证？", "前往认证", "退出游戏");
            } else {
                int age = UserCenter.getInstance().getAge();
                // Only ages 0–17 are limited. A negative age means unknown and skips the limits,
                // so only the phone-binding tip can follow.
                if(age >= 0 && age < 18) {
                    // Outside 08:00–22:00, minors get a forced exit dialog.
                    if (!AppUtil.isBelongTime("08:00", "22:00")) {
                        showChildMustExitGameDialog(true, "根据国家相关规定，未成年玩家在22:00到次日8:00之间不能游玩游戏，请于次日8:00后游玩游戏。", "知道了", "取消");
                        return;
                    } else {
                        int playTime = UserCenter.getInstance().getPlayTime();
                        // At 90 minutes or more a minor is forced out. Below that a cancelable tip
                        // shows the minutes used, e.g. "40"; above 85 the tip switches to a "time
                        // almost used up" wording.
                        if (playTime >= 90) {
                            showChildMustExitGameDialog(true, "亲爱的玩家，由于您今日游戏时间已经用尽，将会强制退出游戏。请于次日8:00后再登录游戏。", "知道了", "取消");
                            return;
                        } else {
                            String tip = "根据国家相关规定，未成年玩家每日不得超过1.5小时游戏，您已使用"+playTime+"分钟，游玩时间到达后将会强制退出游戏。";
                            tip = playTime>85 ?
                                    "根据国家相关规定，未成年玩家每日不得超过1.5小时游戏，您的游戏时间即将用尽，游玩时间到达后将会强制退出游戏。"
                                    : tip;
                            showChildMustExitGameDialog(false, tip, "知道了", "取消");

                            // First heartbeat 60 s from now, then at the interval `UserCenter`
                            // provides.
                            startLiveBeatInterval(60, UserCenter.getInstance().getPlayTimeInterval());
                        }
                    }
                }
                //判断手机
                if (TextUtils.isEmpty(UserCenter.getInstance().getBindPhone())
                        || "0".equals(UserCenter.getInstance().getBindPhone())){
                    // Reached by adults, and by minors still within their limit after their tip.
                    // This dialog does not dismiss the others, so it can show on top of the
                    // minor's tip.
                    showPhoneTipDialog(false, "为了保障您的账号安全，建议您到个人中心绑定手机号，绑定后可使用手机号+密码登录及找回个人密码。", "绑定手机", "关闭");
                    return;
                }
            }
        } else {
            //游客
            boolean isCheckIdCard = UserCenter.getInstance().isCheckIdCard();
            //未实名认证
            if (!isCheckIdCard){
                // Unverified visitor: 60 minutes or more forces the upgrade-or-exit dialog with no
                // heartbeat. Above 55 gives a warning, and anything less shows the minutes used,
                // e.g. 30. Both lower cases start the heartbeat.
                int playTime = UserCenter.getInstance().getPlayTime();
                if (playTime >= 60) {//强制退出
                    showVisitorTimeEndDialog(true, "根据国家相关规定，该游客账号游戏时间已用尽，如需继续游玩请前往绑定手机升级成为正式账号。", "前往升级", "退出游戏");
                } else {
                    if (playTime > 55) {//提示剩余
                        showVisitorTimeEndDialog(false, "根据国家相关规定，游客账号游玩不得超过1小时游戏，您的游戏时间即将用尽，如需继续游玩请升级成为正式账号。", "前往升级", "暂不升级");
                    } else {
                        showVisitorTimeEndDialog(false, "根据国家相关规定，游客账号游玩不得超过1小时游戏，且付费功能将受限，您已使用"+playTime+"分钟，如需继续游玩请升级成为正式账号。", "前往升级", "暂不升级");
                    }
                    startLiveBeatInterval(60, UserCenter.getInstance().getPlayTimeInterval());
                }
            } else {
                //判断手机
                if (!TextUtils.isEmpty(UserCenter.getInstance().getBindPhone())
                        && !"0".equals(UserCenter.getInstance().getBindPhone())){
                    //开启心跳
                    startLiveBeatInterval(60, UserCenter.getInstance().getPlayTimeInterval());
                } else {
                    // A verified visitor without a bound phone, or with "0", gets a forced upgrade
                    // dialog. With a phone bound, only the heartbeat starts.
                    showVisitorTimeEndDialog(true, "根据国家相关规定，游客账号游戏时长及付费将受限，如需继续游玩请前往绑定手机升级成为正式账号。", "前往升级", "退出游戏");
                }
            }
        }

    }

    public void afterBeatIntervalCheckField(){
        // Heartbeat checks use strict greater-than (60 and 90 minutes), while login uses at-least.
        // An unverified visitor at exactly 60 minutes is stopped at login, but on a heartbeat only
        // once past 60.
        if (UserCenter.getInstance().getUserType().equals("1")) {
            //游客
            boolean isCheckIdCard = UserCenter.getInstance().isCheckIdCard();
            //未实名认证
            if (!isCheckIdCard) {
                if (UserCenter.getInstance().getPlayTime() > 60) {
                    // The heartbeat is stopped before the forced dialog so later ticks cannot show
                    // it again.
                    dismissSomeAllActivity();
                    stopLiveBeatInterval();
                    //强制退出
                    showVisitorTimeEndDialog(true, "根据国家相关规定，该游客账号游戏时间已用尽，如需继续游玩请前往绑定手机升级成为正式账号。", "前往升级", "退出游戏");
                }
            } else {
                // A verified visitor with a bound phone gets a cancelable reminder on every tick
                // while the heartbeat keeps running. Without one, the heartbeat stops and the
                // upgrade dialog is forced.
                if (!TextUtils.isEmpty(UserCenter.getInstance().getBindPhone())
                        && !"0".equals(UserCenter.getInstance().getBindPhone())) {
                    dismissSomeAllActivity();
                    showVisitorTimeEndDialog(false, "根据国家相关规定，游客账号游玩不得超过1小时游戏，且付费功能将受限，如需继续游玩请升级成为正式账号。", "前往升级", "暂不升级");
                } else {
                    //弹窗过后停止上报
                    dismissSomeAllActivity();
                    stopLiveBeatInterval();
                    showVisitorTimeEndDialog(true, "根据国家相关规定，游客账号游戏时长及付费将受限，如需继续游玩请前往绑定手机升级成为正式账号。", "前往升级", "退出游戏");
                }
            }
        } else {
            //正式用户
            if (UserCenter.getInstance().isCheckIdCard()) {
                // Only verified regular minors are checked on each tick: night hours or more than
                // 90 minutes stop the heartbeat and force exit. Adults and unverified regular
                // users are left alone.
                int age = UserCenter.getInstance().getAge();
                if (age >= 0) {
                    if (age < 18) {
                        if (!AppUtil.isBelongTime("08:00", "22:00")) {
                            dismissSomeAllActivity();
                            stopLiveBeatInterval();
                            showChildMustExitGameDialog(true, "根据国家相关规定，未成年玩家在22:00到次日8:00之间不能游玩游戏，请于次日8:00后游玩游戏。", "知道了", "取消");
                            return;
                        } else {
                            int playTime = UserCenter.getInstance().getPlayTime();
                            if (playTime > 90) {
                                dismissSomeAllActivity();
                                stopLiveBeatInterval();
                                showChildMustExitGameDialog(true, "亲爱的玩家，由于您今日游戏时间已经用尽，将会强制退出游戏。请于次日8:00后再登录游戏。", "知道了", "取消");
                                return;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 游客限制提示，确认后跳转绑定手机
     * @param isForceClosed 是否强制：为true时弹框不可取消，点取消后弹出退出框
     */
    private void showVisitorTimeEndDialog(final boolean isForceClosed, String bodyText, final String okText, final String cancelText){
        // Closes the other dialogs first. Built once, then later calls rewrite its text and
        // listeners, because each call's `isForceClosed` is captured by new listeners.
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }
        if (childMustExitGameDialog != null) {
            childMustExitGameDialog.dismiss();
        }
        if (exitOrCheckIdDialog != null) {
            exitOrCheckIdDialog.dismiss();
        }
        if (phoneTipDialog != null) {
            phoneTipDialog.dismiss();
        }
        if (visitorTimeEndDialog == null) {
            // When forced, the dialog cannot be canceled by touch because `!isForceClosed` is
            // passed.
            visitorTimeEndDialog = DialogUtil
                    .showCustomMessage(mContext, !isForceClosed,
                            DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                            bodyText,
                            okText,
                            cancelText,
                            new ExitCallback() {
                                @Override
                                public void callback(String result) {
                                    // Result "1" is the confirm button: it replaces any ID or
                                    // phone dialog with a bind-phone dialog that carries the same
                                    // force flag.
                                    if ("1".equals(result)) {
                                        String account = UserCenter.getInstance().getAccount(mContext);
                                        dismissCheckIdCardDialog();
                                        dismissBindPhoneDialog();
                                        bindPhoneDialog =
                                                new PlatformBindPhoneDialog.Builder()
                                                        .setAccount(account)
                                                        .setPassword("")
                                                        .setForceClosed(isForceClosed)
                                                        .show(((Activity) mContext).getFragmentManager());
                                    } else {
                                        if (isForceClosed) {
                                            // A forced dialog's cancel button opens a
                                            // non-cancelable exit dialog using the stored exit
                                            // callback, so the user must confirm or go back.
                                            exitDialog(mContext, !isForceClosed,getExitCallback());
                                        }
                                    }
                                }
                            },
                            "sdk_dialog_mch_alert_custom_main_light");
        } else {
            // Reuse path: the message, button texts, listeners and cancel behaviour are all reset
            // for this call.
            TextView tv_message =
                    (TextView) visitorTimeEndDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "dialog_message"));
            tv_message.setText(bodyText);

            TextView tv_confirm =
                    (TextView) visitorTimeEndDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            tv_confirm.setText(okText);

            TextView tv_cancel =
                    (TextView) visitorTimeEndDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            tv_cancel.setText(cancelText);

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visitorTimeEndDialog.dismiss();
                    String account = UserCenter.getInstance().getAccount(mContext);
                    dismissCheckIdCardDialog();
                    dismissBindPhoneDialog();
                    bindPhoneDialog =
                            new PlatformBindPhoneDialog.Builder()
                                    .setAccount(account)
                                    .setPassword("")
                                    .setForceClosed(isForceClosed)
                                    .show(((Activity) mContext).getFragmentManager());
                }
            });

            visitorTimeEndDialog.setCanceledOnTouchOutside(!isForceClosed);
            // When forced, returning true consumes every key, including Back.
            visitorTimeEndDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (isForceClosed) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visitorTimeEndDialog.dismiss();
                    // Canceling a non-forced dialog only closes it.
                    if (isForceClosed) {
                        exitDialog(mContext, !isForceClosed,getExitCallback());
                    }
                }
            });
            visitorTimeEndDialog.show();
        }
    }

    /**
     * 都是前往实名认证或退出游戏
     */
    public void showExitOrCheckIdDialog(final boolean isForceClosed, String bodyText, final String okText, final String cancelText){
        // Same reuse and force-close pattern as `showVisitorTimeEndDialog`, but confirm opens the
        // ID-card dialog instead of phone binding.
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }
        if (childMustExitGameDialog != null) {
            childMustExitGameDialog.dismiss();
        }
        if (phoneTipDialog != null) {
            phoneTipDialog.dismiss();
        }
        if (visitorTimeEndDialog != null) {
            visitorTimeEndDialog.dismiss();
        }
        if (exitOrCheckIdDialog == null) {
            exitOrCheckIdDialog = DialogUtil
                    .showCustomMessage(mContext, !isForceClosed,
                            DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                            bodyText,
                            okText,
                            cancelText,
                            new ExitCallback() {
                                @Override
                                public void callback(String result) {
                                    // Confirm closes the existing ID or phone dialog and opens the
                                    // ID-card dialog with the same force flag.
                                    if ("1".equals(result)) {
                                        dismissCheckIdCardDialog();
                                        dismissBindPhoneDialog();
                                        checkIdCardDialog =
                                                new PlatformCheckIdCardDialog.Builder()
                                                        .setAccount("")
                                                        .setPassword("")
                                                        .setForceClosed(isForceClosed)
                                                        .show(((Activity) mContext).getFragmentManager());
                                    } else {
                                        if (isForceClosed) {
                                            exitDialog(mContext, !isForceClosed,getExitCallback());
                                        }
                                    }
                                }
                            },
                            "sdk_dialog_mch_alert_custom_main_light");
        } else {
            TextView tv_message =
                    (TextView) exitOrCheckIdDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "dialog_message"));
            tv_message.setText(bodyText);

            TextView tv_confirm =
                    (TextView) exitOrCheckIdDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            tv_confirm.setText(okText);

            TextView tv_cancel =
                    (TextView) exitOrCheckIdDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            tv_cancel.setText(cancelText);

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuse path confirm: the same steps as the first-use callback, after closing
                    // this dialog.
                    exitOrCheckIdDialog.dismiss();
                    dismissCheckIdCardDialog();
                    dismissBindPhoneDialog();
                    checkIdCardDialog =
                            new PlatformCheckIdCardDialog.Builder()
                                    .setAccount("")
                                    .setPassword("")
                                    .setForceClosed(isForceClosed)
                                    .show(((Activity) mContext).getFragmentManager());
                }
            });

            exitOrCheckIdDialog.setCanceledOnTouchOutside(!isForceClosed);
            exitOrCheckIdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (isForceClosed) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitOrCheckIdDialog.dismiss();
                    if (isForceClosed) {
                        //手动退出退出游戏
                        exitDialog(mContext, !isForceClosed,getExitCallback());
                    }
                }
            });
            exitOrCheckIdDialog.show();
        }
    }

    /**
     * 未成年限制提示弹框
     */
    public void showChildMustExitGameDialog(final boolean isForceClosed, String bodyText, final String okText, final String cancelText) {
        // Same reuse pattern as the other limit dialogs. Neither button opens another verification
        // step; when forced, either one leads to the exit dialog.
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }
        if (exitOrCheckIdDialog != null) {
            exitOrCheckIdDialog.dismiss();
        }
        if (phoneTipDialog != null) {
            phoneTipDialog.dismiss();
        }
        if (visitorTimeEndDialog != null) {
            visitorTimeEndDialog.dismiss();
        }
        if (childMustExitGameDialog == null) {
            childMustExitGameDialog = DialogUtil
                    .showCustomMessage(mContext, !isForceClosed,
                            DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                            bodyText,
                            okText,
                            cancelText,
                            isForceClosed ? new ExitCallback() {
                                @Override
                                public void callback(String result) {
                                        // This callback is passed only when forced, so a
                                        // non-forced first build has no callback, and the buttons'
                                        // effect is left to `DialogUtil`.
                                        if (isForceClosed) {
                                            exitDialog(mContext, !isForceClosed, getExitCallback());
                                        }
                                }
                            } : null,
                            "sdk_dialog_mch_alert_exit_main_light");
        } else {
            TextView tv_message =
                    (TextView) childMustExitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "dialog_message"));
            tv_message.setText(bodyText);

            TextView tv_confirm =
                    (TextView) childMustExitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            tv_confirm.setText(okText);

            TextView tv_cancel =
                    (TextView) childMustExitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            tv_cancel.setText(cancelText);

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the reuse path confirm and cancel act alike, so even "知道了" leads to the
                    // exit dialog when forced.
                    childMustExitGameDialog.dismiss();
                    if (isForceClosed) {
                        exitDialog(mContext, !isForceClosed,getExitCallback());
                    }
                }
            });

            childMustExitGameDialog.setCanceledOnTouchOutside(!isForceClosed);
            childMustExitGameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (isForceClosed) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childMustExitGameDialog.dismiss();
                    if (isForceClosed) {
                        //手动退出退出游戏
                        exitDialog(mContext, !isForceClosed,getExitCallback());
                    }
                }
            });
            childMustExitGameDialog.show();
        }
    }

    private void showPhoneTipDialog(final boolean isForceClosed, String bodyText, final String okText, final String cancelText){
        // This is the only limit dialog that checks `mContext` first, and the only one that does
        // not close the other dialogs before showing.
        if (mContext == null) {
            Lg.d(TAG + "fun#showPhoneTipDialog context is null");
            return;
        }

        if (phoneTipDialog == null) {
            // Built through the `showCustomMessage` overload without a cancel flag; cancel
            // behaviour is set only in the reuse path below.
            phoneTipDialog =
                    DialogUtil.showCustomMessage(mContext,
                            DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                            bodyText,
                            okText,
                            cancelText,
                            new ExitCallback() {
                                @Override
                                public void callback(String result) {
                                    // Confirm closes the limit dialogs and any ID or phone dialog
                                    // before opening bind-phone, so only that dialog stays up.
                                    if ("1".equals(result)) {
                                        String account = UserCenter.getInstance().getAccount(mContext);
                                        dismissCheckIdCardDialog();
                                        dismissBindPhoneDialog();
                                        if (childMustExitGameDialog != null) {
                                            childMustExitGameDialog.dismiss();
                                        }
                                        if (exitOrCheckIdDialog != null) {
                                            exitOrCheckIdDialog.dismiss();
                                        }
                                        if (visitorTimeEndDialog != null) {
                                            visitorTimeEndDialog.dismiss();
                                        }
                                        bindPhoneDialog = new PlatformBindPhoneDialog.Builder()
                                                .setAccount(account)
                                                .setPassword("")
                                                .setForceClosed(isForceClosed)
                                                .show(((Activity) mContext).getFragmentManager());
                                    } else {
                                        if (isForceClosed) {
                                            exitDialog(mContext, !isForceClosed,getExitCallback());
                                        }
                                    }
                                }
                            },
                            "sdk_dialog_mch_alert_custom_main_light2");

            // A transparent window background so the custom layout's own shape shows.
            phoneTipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        } else {
            TextView tv_message =
                    (TextView) phoneTipDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "dialog_message"));
            tv_message.setText(bodyText);

            TextView tv_confirm =
                    (TextView) phoneTipDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            tv_confirm.setText(okText);

            TextView tv_cancel =
                    (TextView) phoneTipDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            tv_cancel.setText(cancelText);

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneTipDialog.dismiss();
                    String account = UserCenter.getInstance().getAccount(mContext);
                    dismissCheckIdCardDialog();
                    dismissBindPhoneDialog();
                    if (childMustExitGameDialog != null) {
                        childMustExitGameDialog.dismiss();
                    }
                    if (exitOrCheckIdDialog != null) {
                        exitOrCheckIdDialog.dismiss();
                    }
                    if (visitorTimeEndDialog != null) {
                        visitorTimeEndDialog.dismiss();
                    }
                    bindPhoneDialog = new PlatformBindPhoneDialog.Builder()
                            .setAccount(account)
                            .setPassword("")
                            .setForceClosed(isForceClosed)
                            .show(((Activity) mContext).getFragmentManager());
                }
            });

            // Reuse path: cancel-on-touch and key handling follow this call's force flag, like the
            // other dialogs.
            phoneTipDialog.setCanceledOnTouchOutside(!isForceClosed);
            phoneTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (isForceClosed) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneTipDialog.dismiss();
                    if (isForceClosed) {
                        exitDialog(mContext, !isForceClosed,getExitCallback());
                    }
                }
            });
            phoneTipDialog.show();
        }
    }

    /**
     * 清除用户信息
     */
    @Override
    public void clearUserInfo(){
        // Clears `UserCenter`, then stores an empty token with expiry "0" so `isLogined` and
        // `isLogin` become false.
        UserCenter.getInstance().clear();
        UserCenter.getInstance().setToken(mContext, "", "0");
    }


    @Override
    public void refreshSuccess(String token) {
        // Restarts the three-hour clock that `onResume` checks.
        updateTokenTime = System.currentTimeMillis();
        Lg.d(TAG + "token refreshSuccess...= " + token);
    }

    @Override
    public void offerActiveInfo(String result) {
        // Stores the server result under the same key `maskAppStartUpLog` reads; only "1" stops
        // later activation requests.
        Lg.d(TAG + "设备激活成功仅执行1次Active Success...");
        //记录设备已激活，后续不再上报
        UserCenter.getInstance()
                .setGameActive(mContext, "Game_" + getPackageId() + "_" + 0, result);
    }

    //=========Android 6添加支持权限=========
    public boolean isNeedRequestPermission() {
        // These three methods are runtime-permission helpers that pass straight through to
        // `AppUtil`.
        return AppUtil.isNeedRequestPermission();
    }

    public boolean checkSelfPermission(Context context, String permission) {
        return AppUtil.checkSelfPermission(context, permission);
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        AppUtil.requestPermission(activity, permissions, requestCode);
    }

    //=========回调游戏服务器，确定登录状态。测试接口=========
    public void testLoginVerify(final String url, final String token, final String userId, final LoginVerifyCallback callback) {
        // Sends a GET to `url` with "token" and "userId" headers on an io thread and hands the
        // body to `callback` on the main thread. `okHttp` and `callback` must not be null.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Response resp = null;
                String respStr = "";
                try {
                    Request.Builder builder = new Request.Builder();
                    builder.addHeader("token", token);
                    builder.addHeader("userId", userId);
                    builder.url(url);
                    Request request = builder.build();
                    // A blocking call, allowed here because the work runs on `Schedulers.io()`.
                    resp = okHttp.getClient().newCall(request).execute();
                    // A non-2xx response or any exception leaves `respStr` as "", and that still
                    // goes through `onNext`. The callback then gets the success-prefixed message
                    // with an empty body.
                    if (resp.isSuccessful()) {
                        respStr = resp.body().string();
                        Lg.d(TAG + "请求成功" + "resp: " + respStr);
                    }
                } catch (Exception e) {
                    Lg.e(TAG + "Exception: ",e);
                } finally {
                    // The response is closed in every case, including after a read failure.
                    if (resp != null) {
                        resp.close();
                    }
                }
                // Emits only if the subscriber is still listening.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(respStr);
                    subscriber.onCompleted();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only for failures outside the try block, since request errors
                        // are caught inside it.
                        Lg.d(TAG + "验证CP登录结果失败: " + e);
                        callback.onFinish("验证CP登录结果失败:"+e);
                    }

                    @Override
                    public void onNext(String s) {
                        Lg.d(TAG + "验证CP登录结果成功end: " + s);
                        callback.onFinish("验证CP登录结果成功end:"+s);
                    }
                });
    }

    /**
     * Always returns the fixed offset "+8", whatever the device's time zone is.
     */
    public String getTimeZone() {
        return "+8";
    }

    public void signOutGp() {
    }
}
