/*
 * Runs CommonWebActivity and BaseWebView under Robolectric's ShadowWebView, then the router and
 * the service registry the app is built on. open builds the activity with web_url, title and
 * hasRefeshBtn extras and idles the main looper so the first load has happened. Tests then call
 * the WebViewClient and WebChromeClient callbacks by hand and read loaded URLs and invocation
 * counts from the shadow. The last test stops Component, after which the registry hands out none
 * of the services checked.
 */
package com.dalterex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.ConfigEBusMsg;
import com.dalterex.app.ui.activity.CameraListActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.UserInfoActivity;
import com.dalterex.app.ui.activity.UserVerifyActivity;
import com.dalterex.app.ui.fw.services.AppDeviceAbilityServicesImp;
import com.dalterex.base.fw.web.jsbridge.JsBridge;
import com.dalterex.base.fw.web.jsbridge.WebConfig;
import com.dalterex.web.core.webview.BaseWebView;
import com.dalterex.web.core.webview.CommonWebActivity;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.bean.RouterBean;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import bridge.SuiChePaiJSBridgeProvider;
import location.LocationService;
import service.MapServiceHelper;
import suichepai.SuiChePaiJSBridge;
import webcallback.WebCallback;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * ShadowWebView only records this URL; no request is made to it.
     */
    private static final String PAGE = "http://127.0.0.1:18083/live";

    private ActivityController<CommonWebActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("web_url", PAGE).putExtra("title", "Live").putExtra("hasRefeshBtn", true);
        ActivityController<CommonWebActivity> controller = Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void aWebPageLoadsReloadsAndFallsBack() throws Exception {
        ActivityController<CommonWebActivity> controller = open();
        CommonWebActivity activity = controller.get();
        BaseWebView web = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals("Live", activity.getTitle().toString());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Starting a page adds one child view to the WebView, and finishing the page removes it
        // again.
        shadow.getWebViewClient().onPageStarted(web, PAGE, null);
        assertEquals(1, web.getChildCount());
        shadow.getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(0, web.getChildCount());

        activity.findViewById(R.id.refresh_btn).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        // A ConfigEBusMsg carrying the same URL leaves the page on PAGE.
        EventBus.getDefault().post(new ConfigEBusMsg(1, PAGE));
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        // A main-frame error followed by a finished page makes the view load the link_404 page
        // instead of PAGE.
        shadow.getWebViewClient().onReceivedError(web, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(PAGE); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        }, null);
        shadow.getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(activity.getString(R.string.link_404), shadow.getLastLoadedUrl());
        // The 404 URL points into the app's assets. Stripping the /android_asset/ prefix gives the
        // name AssetManager opens, and that file must hold an HTML page.
        String asset = android.net.Uri.parse(shadow.getLastLoadedUrl()).getPath().replaceFirst("^/android_asset/", "");
        try (java.io.InputStream page = activity.getAssets().open(asset)) {
            assertTrue(new String(page.readAllBytes()).contains("<html"));
        }

        // The float button is visible and opens a new web screen on link_float_help.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_float_button).getVisibility());
        activity.findViewById(R.id.ll_float_button).performClick();
        assertEquals(activity.getString(R.string.link_float_help), shadowOf(activity).getNextStartedActivity().getStringExtra("web_url"));

        // When there is history to go back to, the back key is consumed and calls goBack once.
        shadow.setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());

        // After recreate, the new activity loads PAGE again from its intent.
        controller.recreate();
        assertEquals(PAGE, shadowOf((BaseWebView) controller.get().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theTitleReachesTheCallbackAndTheBridgeGoesWithTheView() {
        List<String> titles = new ArrayList<>();
        BaseWebView web = new BaseWebView(RuntimeEnvironment.getApplication());
        // Only onReceivedTitle records anything, and the title from the chrome client reaches it
        // unchanged.
        web.setCallback(new WebCallback() {
            public void onReceivedTitle(String title) { titles.add(title); }
            public void onPageStarted(String url) { }
            public void onPageFinished(String url) { }
            public void onLoadError() { }
        });
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page title");
        assertEquals("Page title", titles.get(0));

        ActivityController<CommonWebActivity> controller = open();
        BaseWebView page = controller.get().findViewById(R.id.web_view);
        // The JsBridge interface is present on a live page and removed when the activity is
        // destroyed.
        assertNotNull(shadowOf(page).getJavascriptInterface(JsBridge.NAME));
        controller.pause().stop().destroy();
        assertNull(shadowOf(page).getJavascriptInterface(JsBridge.NAME));
    }

    @Test
    public void routesResolveToTheirScreens() {
        String[][] routes = {{"main", MainActivity.class.getName()}, {"user_verify", UserVerifyActivity.class.getName()},
                {"device_list", CameraListActivity.class.getName()}};
        for (String[] route : routes) {
            assertEquals(route[1], Component.getRouterBean("router://app/" + route[0]).getTargetClass().getName());
        }
        for (String path : new String[]{"app_about", "select_album", "new_user", "user_login", "local_album",
                "app_message", "device_preview", "app_feedback", "app_policy", "device_guide", "app_setting"}) {
            assertTrue(path, Activity.class.isAssignableFrom(Component.getRouterBean("router://app/" + path).getTargetClass()));
        }
        RouterBean userInfo = Component.getRouterBean("router://app/user_info");
        assertEquals(UserInfoActivity.class, userInfo.getTargetClass());
        // user_info carries user_login as the first of its page interceptors.
        assertEquals("user_login", userInfo.getPageInterceptors().get(0).getStringInterceptor());
    }

    @Test
    public void servicesAreSingleAndGoWithTheirModule() {
        // The provider is a single instance, while each getSuiChePaiJSBridge call builds a new
        // bridge holding the given activity and config.
        SuiChePaiJSBridgeProvider provider = ServiceManager.get(SuiChePaiJSBridgeProvider.class);
        assertSame(provider, ServiceManager.get(SuiChePaiJSBridgeProvider.class));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebConfig config = new WebConfig();
        SuiChePaiJSBridge bridge = (SuiChePaiJSBridge) provider.getSuiChePaiJSBridge(activity, config);
        assertSame(activity, bridge.activity);
        assertSame(config, bridge.webConfig);
        assertNotSame(bridge, provider.getSuiChePaiJSBridge(activity, config));
        assertTrue(ServiceManager.get(services.WebCallback.class) instanceof AppDeviceAbilityServicesImp);

        List<Context> inits = new ArrayList<>();
        // With no LocationService registered, initMapService returns null. Once one is registered,
        // it returns that service after passing it the application context.
        assertNull(MapServiceHelper.initMapService(activity));
        LocationService located = inits::add;
        ServiceManager.register(LocationService.class, () -> located);
        assertSame(located, MapServiceHelper.initMapService(activity));
        assertSame(activity.getApplicationContext(), inits.get(0));
        // Unregistering keeps the lambda service out of later lookups.
        ServiceManager.unregister(LocationService.class);

        // Component.stop drops the registered services, so both lookups return null.
        Component.stop();
        assertNull(ServiceManager.get(SuiChePaiJSBridgeProvider.class));
        assertNull(ServiceManager.get(services.WebCallback.class));
    }
}
