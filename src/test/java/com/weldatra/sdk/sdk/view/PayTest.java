/*
 * Covers payment from the game's JSBridge.pay(json) to the SDK's pay choice page and pay page.
 * pay() returns the activity the SDK started, or null when a pay rule refused. payBy() builds that
 * choice page, chooses a pay way and builds the pay page from the intent the choice page started.
 * leave() follows the page's result link and returns the page's result to the choice page, whose
 * toast is the outcome. Orders on the server stay unpaid unless markPaid is called, which decides
 * between the failure and success toasts.
 */
package com.weldatra.sdk.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.weldatra.sdk.AppTestBase;
import com.weldatra.sdk.sdk.dialog.PlatformBindPhoneDialog;
import com.weldatra.sdk.sdk.dialog.PlatformCheckIdCardDialog;
import com.weldatra.sdk.sdk.webview.MCPayWebView;
import com.weldatra.sdk.utils.EncrKeyUtil;
import com.wwhd.cjxzxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import demo.JSBridge;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.PlatformServer;

/**
 * The game's JSBridge.pay(json) through the SDK's pay rules, pay choice page and pay page, against
 * the platform server's stand-in, where orders stay unpaid unless a test marks them paid.
 */
public class PayTest extends AppTestBase {
    /**
     * Set by payBy and read by leave, so leave works only after payBy has run.
     */
    private PaySelectActivity choice;
    private IntentForResult payPage;

    @Test
    public void alipayAndWechatOrdersEndInTheGamesPayCallback() throws Exception {
        account("payer01", "secret1", true);
        loginAs("payer01", "secret1");

        MCPayWebView page = payBy(R.id.ll_zfb, 600);
        PlatformServer.Order order = server.orders().get(0);
        // The order records the pay way, the amount in fen and the game's order id, which pay()
        // builds as "g" plus the price.
        assertEquals("alipay 600 g600", order.payWays + " " + order.amount + " " + order.extend);
        String html = shadowOf(webView(page)).getLastLoadData().data;
        assertTrue(html.contains(order.no));
        // a result link with one value is no result: the page stays
        assertTrue(shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "mengchuang://showWapPayResult_x?1"));
        assertFalse(page.isFinishing());
        // The unpaid order ends in the pay-failed toast.
        assertEquals("支付失败", leave(page, html));

        // WeChat needs its app on the phone; its order comes back as the pay page's address.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package with this name makes the WeChat option usable.
        shadowOf(game.getPackageManager()).installPackage(wechat);
        page = payBy(R.id.ll_wx, 1200);
        order = server.orders().get(1);
        assertEquals("wechat 1200 g1200", order.payWays + " " + order.amount + " " + order.extend);
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith(order.no));
        // After the order is marked paid, the page fetched from the same address carries the
        // success link.
        server.markPaid(order.no);
        assertEquals("支付成功", leave(page, fetch(url)));
    }

    @Test
    public void payRulesStopWhoMayNotPay() throws Exception {
        // Each refusal below starts no activity; with no login, it shows the not-logged-in toast
        // instead.
        assertNull(pay(100));
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());

        loginAsVisitor();
        // A visitor is first asked to bind a phone, and the bind dialog follows.
        assertNull(pay(100));
        assertTrue(answerAlert(R.id.ok).contains("绑定手机"));
        shown(PlatformBindPhoneDialog.class);

        relogin(account("unverified", "secret1", false));
        assertNull(pay(100));
        shown(PlatformCheckIdCardDialog.class);

        // Each age tier is tested at its limit. Under eight, even 1 fen is refused. At twelve,
        // 5001 fen is refused and 5000 passes. At seventeen, 10001 fen is refused and 10000
        // passes. At eighteen, 100000 fen passes.
        relogin(player("child07", 7));
        assertNull(pay(1));
        assertTrue(answerAlert(R.id.ok).contains("未满8岁"));
        relogin(player("child12", 12));
        assertNull(pay(5001));
        assertTrue(answerAlert(R.id.ok).contains("8~16岁"));
        assertPayPage(pay(5000));
        relogin(player("child17", 17));
        assertNull(pay(10001));
        assertTrue(answerAlert(R.id.ok).contains("16~18岁"));
        assertPayPage(pay(10000));
        relogin(player("adult18", 18));
        assertPayPage(pay(100000));
    }

    @Test
    public void withAnAdChannelOnThePayResultIsCheckedAndReportedTwoSecondsLater() throws Exception {
        // This setting turns the ad-channel reporting on.
        setting("sdk_gdt_open", "true");
        account("payer02", "secret1", true);
        loginAs("payer02", "secret1");
        MCPayWebView page = payBy(R.id.ll_zfb, 600);
        PlatformServer.Order order = server.orders().get(0);
        assertEquals("支付失败", leave(page, shadowOf(webView(page)).getLastLoadData().data));

        // At 1.9 seconds the order check hasn't been sent; after another 0.1 second, at the full
        // two seconds, it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(server.requests().contains("POST /api/checkorder"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> !order.reports.isEmpty());
        assertTrue(server.requests().contains("POST /api/checkorder"));
        Map<String, String> report = order.reports.get(0);
        // The order was left unpaid, so the report carries pay status 0.
        assertEquals("alipay 0 广点通", report.get("pay_ways") + " " + report.get("pay_status") + " " + report.get("report_from"));
    }

    @Test
    public void aFormGivenToThePayPageIsSubmittedASecondLaterUnlessThePageIsClosed() {
        // The form string and the page address are handed to the pay page as intent extras.
        Intent intent = new Intent(game, MCPayWebView.class).putExtra("zfbpay", "a=1")
                .putExtra("ZFBWapPayExtra", server.baseUrl() + "/pay/page");
        MCPayWebView page = Robolectric.buildActivity(MCPayWebView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:submit('a\\u003d1')", shadowOf(webView(page)).getLastLoadedUrl());

        ActivityController<MCPayWebView> closed = Robolectric.buildActivity(MCPayWebView.class, intent).setup();
        // This second page is closed with its back button and destroyed before the second passes.
        // The back tap sets the result code checked below.
        closed.get().findViewById(R.id.iv_mch_header_back).performClick();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(298, shadowOf(closed.get()).getResultCode());
    }

    /**
     * The game asks to pay {@code price} fen; what the SDK started (its pay choice page), or null.
     */
    private Intent pay(int price) {
        // The order id is "g" plus the price, which lets each order be told apart on the server.
        JSBridge.pay("{\"goodsname\":\"钻石\",\"orderid\":\"g" + price + "\",\"price\":" + price + "}");
        await(() -> true);
        // Returns the activity the game started, or null when none was started.
        return shadowOf(game).getNextStartedActivity();
    }

    private static void assertPayPage(Intent started) {
        assertEquals(PaySelectActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Pays {@code price} fen with the pay way of that row: the pay page the SDK opens on the order.
     */
    private MCPayWebView payBy(int row, int price) {
        // Built from the intent pay() returned, so the rules must have let this payment through.
        choice = Robolectric.buildActivity(PaySelectActivity.class, pay(price)).setup().get();
        choice.findViewById(row).performClick();
        choice.findViewById(R.id.btn_mc_pay).performClick();
        // The game's start of this page is listed too, with no request code.
        await(() -> (payPage = shadowOf(choice).getNextStartedActivityForResult()) != null && payPage.requestCode > 0);
        return Robolectric.buildActivity(MCPayWebView.class, payPage.intent).setup().get();
    }

    /**
     * The player follows the page's result link back to the game: what the game then shows.
     */
    private String leave(MCPayWebView page, String html) {
        Matcher link = Pattern.compile("mengchuang://[^\"]+").matcher(html);
        assertTrue(html, link.find());
        WebView view = webView(page);
        // The client handles the link itself (returns true), and the pay page finishes.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group()));
        assertTrue(page.isFinishing());
        // Hands the pay page's result to the choice page, as Android would on return.
        shadowOf(choice).receiveResult(payPage.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(choice.isFinishing());
        await(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    private static WebView webView(MCPayWebView page) {
        return page.findViewById(R.id.wv_mch_pay);
    }

    private static String fetch(String url) throws Exception {
        // A plain GET; try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * An account whose real-name check passed with an ID number of someone {@code age} years old today.
     */
    private String player(String name, int age) throws Exception {
        account(name, "secret1", false);
        String reply = post("/api/authorizations", "", "name", name, "password", EncrKeyUtil.stringToMD5("secret1"));
        String token = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        // Born `age` years and one day before today, so the birthday has just passed: for an age
        // of twelve, the player is twelve, not eleven or thirteen. The date is written as eight
        // digits inside the ID number.
        String born = LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        post("/api/authorizations/checkidcard", token, "real_name", "张三", "real_num", "110101" + born + "0019");
        return name;
    }
}
