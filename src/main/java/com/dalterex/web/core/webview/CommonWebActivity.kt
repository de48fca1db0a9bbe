/*
 * Opens a web page in a hosted CommonWebFragment, using the URL, title and refresh flag read from
 * the launch bundle. readArguments fills these fields, and initViews then builds the fragment from
 * webUrl alone. initViews also sets up the floating help button and the refresh button, and
 * applies the saved locale. The refresh button forwards to the fragment's reload.
 */
package com.dalterex.web.core.webview

import android.os.Bundle
import android.view.View

import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.core.modules.base.service.ConfigMgr
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.dalterex.web.R
import com.dalterex.web.databinding.ActivityCommonWebBinding
import com.xiaojinzi.component.anno.RouterAnno

import navigation.HelpNavigator

import locale.LocaleHelper

@RouterAnno(host = "modweb", path = "app_common_web")
class CommonWebActivity : AbsViewBindingActivity<ActivityCommonWebBinding>() {

    private var webUrl: String = ""
    private var title: String = ""
    /**
     * Set in initViews; the refresh listener that reads it is also attached there, so a click
     * cannot come first.
     */
    private lateinit var webFragment: CommonWebFragment
    private var showRefreshBtn = false

    override fun readArguments(args: Bundle?): Boolean {
        webUrl = args?.getString("web_url") ?: ""
        title = args?.getString("title") ?: ""
        // The comparison with true turns a missing bundle into false.
        showRefreshBtn = args?.getBoolean("hasRefeshBtn", false) == true
        return super.readArguments(args)
    }

    override fun initViews() {
        super.initViews()
        val args = Bundle()
        args.putString("web_url", webUrl)
        // Only the URL is handed on; the title stays here and is served by getPageTitle.
        webFragment = CommonWebFragment.newInstance(args)
        supportFragmentManager.beginTransaction().replace(R.id.web_view_fragment, webFragment)
            .commit()
        // The help button is shown only when the help link resource is non-empty.
        binding.llFloatButton.visibility =
            if (getString(R.string.link_float_help).isNotEmpty()) View.VISIBLE else View.GONE
        binding.llFloatButton.setOnClickListener { onFloatHelpClick() }
        binding.refreshBtn.visibility = if (showRefreshBtn) View.VISIBLE else View.GONE
        binding.refreshBtn.setOnClickListener { onRefreshClick() }

        // The configured locale is applied both to the SDK context and to this activity's resource
        // configuration.
        LocaleHelper.applyLocale(DalterexSDK.getContext(), ConfigMgr.appInfo.curLocale)
        LocaleHelper.updateConfiguration(this, resources.configuration, ConfigMgr.appInfo.curLocale)
    }

    private fun onFloatHelpClick() {
        HelpNavigator.openLink(this, getString(R.string.link_float_help))
    }

    private fun onRefreshClick() {
        webFragment.reload()
    }

    /**
     * Empty when the launch bundle had no title.
     */
    override fun getPageTitle(): String {
        return title
    }
}
