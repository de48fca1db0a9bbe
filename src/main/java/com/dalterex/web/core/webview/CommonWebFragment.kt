/*
 * Shows one URL in a BaseWebView and acts as that view's WebCallback. The callbacks drive the
 * load-state overlay: loading on page start, then success on finish, or a redirect to the 404 link
 * when an error came in during the load. Pull-to-refresh and the overlay's retry both reload the
 * WebView. A config message on the event bus with id 1 and a parameter equal to this URL loads the
 * page again. Event bus registration lasts from onViewCreated to onDestroyView, where the bridge
 * is released and the WebView is destroyed.
 */
package com.dalterex.web.core.webview

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.scwang.smart.refresh.header.ClassicsHeader
import com.dalterex.app.core.fw.msg.ConfigEBusMsg
import com.dalterex.base.fw.web.jsbridge.JsBridge
import com.dalterex.web.R
import com.dalterex.web.databinding.FragmentCommonWebBinding
import com.xiaojinzi.component.anno.FragmentAnno

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import utils.Logger

import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import webcallback.WebCallback

import pagestate.PageEvent

/**
 * Made through newInstance, which always sets the arguments bundle; the public constructor lets
 * the fragment manager restore it.
 */
class CommonWebFragment : Fragment(), WebCallback, OnRefreshListener {

  /**
   * Stays empty when the arguments are missing or carry no web_url.
   */
  private var url: String = ""
  /**
   * Non-null only between onCreateView and onDestroyView; every use goes through ?. so callbacks
   * that arrive after the view is torn down do nothing.
   */
  private var binding: FragmentCommonWebBinding? = null
  /**
   * Set by onLoadError and cleared by the next onPageFinished.
   */
  private var errorPending = false
  private var webViewController: LoadService<*>? = null
  private var titleListener: ((String) -> Unit)? = null
  private var jsBridge: JsBridge? = null

  companion object {

    @FragmentAnno("fragment.common_web")
    fun newInstance(bundle: Bundle): CommonWebFragment {
      return CommonWebFragment().apply {
        arguments = bundle
      }
    }
  }

  /**
   * Receives the binding captured when the overlay was registered, rather than reading the field.
   */
  fun onRetryClick(binding: FragmentCommonWebBinding) {
    webViewController?.showCallback(PageEvent::class.java)
    binding.webView.reload()
  }

  override fun onReceivedTitle(title: String) {
    titleListener?.invoke(title)
  }

  override fun onPageStarted(url: String) {
    webViewController?.showCallback(PageEvent::class.java)
  }

  // After a load error the 404 page is shown instead of the failed page
  override fun onPageFinished(url: String) {
    // Example: onLoadError sets the flag, so the next finish loads the 404 link and clears it.
    // When that 404 page finishes in turn, the flag is false and success is shown.
    if (!errorPending) {
      webViewController?.showSuccess()
      binding?.refreshLayout?.setEnableLoadMore(false)
    } else {
      binding?.webView?.loadUrl(getString(R.string.link_404))
      binding?.refreshLayout?.setEnableLoadMore(false)
    }
    // Runs on both branches, so a pull-to-refresh spinner always stops when a page finishes.
    binding?.refreshLayout?.finishRefresh()
    errorPending = false
  }

  override fun onLoadError() {
    errorPending = true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without arguments the URL stays empty.
    val args = arguments ?: return
    url = args.getString("web_url") ?: ""
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentCommonWebBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Pairs with the registration in onViewCreated, so messages stop once the view is gone.
    EventBus.getDefault().unregister(this)

    // Detach and destroy the WebView so it does not leak
    runCatching {
      jsBridge?.release()
      binding?.webView?.let { webView ->
        (webView.parent as ViewGroup).removeAllViews()
        webView.removeAllViews()
        webView.clearHistory()
        webView.onPause()
        webView.destroy()
      }
    }.onFailure { e ->
      Logger.info("CommonWebFragment", "onDestroyView", e)
    }
    // From here on every binding-based callback does nothing.
    binding = null
  }

  override fun onPause() {
    super.onPause()
    binding?.webView?.onPause()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onReceiveConfigMsg(message: ConfigEBusMsg) {
    // Only id 1 with a matching URL triggers a fresh load; other messages are ignored.
    if (message.msgId == 1) {
      if (message.param.equals(url)) {
        binding?.webView?.loadUrl(url)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    binding?.webView?.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    EventBus.getDefault().register(this)
    binding?.apply {
      webView.setCallback(this@CommonWebFragment)
      webView.loadUrl(url)
      refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
      refreshLayout.setOnRefreshListener(this@CommonWebFragment)
      // Inside apply the lambda receiver is the binding, which is what onRetryClick is given.
      webViewController = LoadSir.getDefault().register(webView) {
        onRetryClick(this)
      }
      // Assumes the fragment's context is an Activity; the bridge is released in onDestroyView.
      jsBridge = JsBridge(getContext() as Activity, webView, url)
    }
  }

  fun reload() {
    binding?.webView?.reload()
  }

  /**
   * The spinner is stopped by onPageFinished, not here.
   */
  override fun onRefresh(refreshLayout: RefreshLayout) {
    binding?.webView?.reload()
  }

}
