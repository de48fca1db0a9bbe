/*
 * Fills the router table for the "app" host: each entry keys a RouterBean, naming an activity
 * class and its page interceptors, by a URI made of the configured default scheme, "://app/" and a
 * route name. Route names do not always follow class names, so lookups must use the keys below.
 * Only user_info carries an interceptor; every other route gets an empty list.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.dalterex.app.ui.activity.AlbumSimpleActivity;
import com.dalterex.app.ui.activity.AppAboutActivity;
import com.dalterex.app.ui.activity.AppFeedbackOptionActivity;
import com.dalterex.app.ui.activity.AppMessageActivity;
import com.dalterex.app.ui.activity.AppPolicyActivity;
import com.dalterex.app.ui.activity.AppSettingActivity;
import com.dalterex.app.ui.activity.CameraGuideActivity;
import com.dalterex.app.ui.activity.CameraListActivity;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.app.ui.activity.LocalAlbumActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.NewUserIntroActivity;
import com.dalterex.app.ui.activity.UserInfoActivity;
import com.dalterex.app.ui.activity.UserLoginActivity;
import com.dalterex.app.ui.activity.UserVerifyActivity;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.RouterGeneratedAnno;
import com.xiaojinzi.component.bean.PageInterceptorBean;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;

/**
 * @desc 这个是自动生成的代码类
 */
@Keep
@ComponentGeneratedAnno
@RouterGeneratedAnno
final public class AppRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {

        // Running the parent first keeps whatever it registers; a later put with the same key
        // replaces the earlier bean.
        super.initMap();
        RouterBean bean = null;
        // The scheme is read once per initMap call and built into every key below.
        String scheme = Component.getConfig().getDefaultScheme();

        // Each block creates a fresh bean; reusing one object would make several routes share a
        // single target.
        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(MainActivity.class);
        // Only an initial capacity, 0 here and 1 for user_info; the lists can still grow.
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "main", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(AppAboutActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "app_about", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(AlbumSimpleActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        // The select_album route opens AlbumSimpleActivity.
        routerBeanMap.put(scheme + "://" + "app" + "/" + "select_album", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(UserInfoActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(1));
        // This route's only interceptor is named "user_login" and built with 0 as its first
        // argument; no other route has one.
        bean.getPageInterceptors().add(new PageInterceptorBean(0, "user_login"));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "user_info", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(NewUserIntroActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "new_user", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(UserLoginActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "user_login", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(LocalAlbumActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "local_album", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(AppMessageActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "app_message", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(CameraPreviewActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        // Device routes open camera screens: device_preview, device_guide and device_list map to
        // CameraPreviewActivity, CameraGuideActivity and CameraListActivity.
        routerBeanMap.put(scheme + "://" + "app" + "/" + "device_preview", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(AppFeedbackOptionActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        // app_feedback opens AppFeedbackOptionActivity.
        routerBeanMap.put(scheme + "://" + "app" + "/" + "app_feedback", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(AppPolicyActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "app_policy", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(CameraGuideActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "device_guide", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(UserVerifyActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        // user_verify opens UserVerifyActivity with no interceptor, unlike user_info.
        routerBeanMap.put(scheme + "://" + "app" + "/" + "user_verify", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(CameraListActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "device_list", bean);

        bean = new RouterBean();
        bean.setDesc("");
        bean.setTargetClass(AppSettingActivity.class);
        bean.setPageInterceptors(new ArrayList<PageInterceptorBean>(0));
        routerBeanMap.put(scheme + "://" + "app" + "/" + "app_setting", bean);
    }

    @Override
    public String getHost() {
        // The same host that is written literally into every key in initMap.
        return "app";
    }
}
