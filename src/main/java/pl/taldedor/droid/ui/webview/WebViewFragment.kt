/*
 * Shows the page given in the navigation args inside a WebView, under a toolbar titled from
 * args.webTitleRes. While the fragment is resumed, the host MainActivity's bottom bar is slid out
 * and hidden, and onPause slides it back in. onResume also logs a screen_view event whose name
 * comes from the title resource. The view flipper shows child 1 until a page finishes loading,
 * then shows child 0.
 */
package pl.taldedor.droid.ui.webview

import analytics.AnalyticsHolder
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentWebViewBinding
import extensions.playAnimation
import extensions.stringBundleOf
import extensions.setSupportActionBar
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.MainActivity
import webview.LoadingWebViewClient
import webview.WebViewFragmentArgs

class WebViewFragment : BaseFragment<FragmentWebViewBinding>(FragmentWebViewBinding::inflate) {

  private val args by navArgs<WebViewFragmentArgs>()

  init {
    listOf("ERR_INTERNET_DISCONNECTED")
  }

  override fun onPause() {
    (activity as? MainActivity)?.let { mainActivity ->
      val bottomBar = mainActivity.getBottomBar()
      // The slide-in plays only while the bar is hidden, so pausing when the bar is already
      // visible does not replay the animation.
      if (!bottomBar.isShown) {
        bottomBar.playAnimation(R.anim.slide_in_bottom) {
          bottomBar.visibility = View.VISIBLE
        }
      }
    }
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    (activity as? MainActivity)?.let { mainActivity ->
      val bottomBar = mainActivity.getBottomBar()
      if (bottomBar.isShown) {
        // GONE rather than INVISIBLE, so the bar gives up its layout space while the web page is
        // shown.
        bottomBar.playAnimation(R.anim.slide_out_bottom) {
          bottomBar.visibility = View.GONE
        }
      }
    }
    // Maps the title resource to the screen_name logged below; a title not listed here logs an
    // empty name.
    val fragmentName = when (args.webTitleRes) {
      R.string.report_link -> "Report Link"
      2132018107 -> "Report Link Related"
      2132018106 -> "Report Link Comment"
      2132018109 -> "Report User"
      R.string.report_entry -> "Report Entry"
      2132018010 -> "Contact"
      R.string.regulations -> "Regulations"
      R.string.privacy_policy -> "Privacy Policy"
      R.string.title_link -> "Link"
      else -> ""
    }
    // An event is logged only when analytics is enabled and a wrapper exists; if either is
    // missing, nothing is sent.
    if (AnalyticsHolder.enabled) {
      val wrapper = AnalyticsHolder.wrapper
      if (wrapper != null) {
        val bundle = stringBundleOf(
          "screen_class",
          "WebViewFragment",
          "screen_name",
          fragmentName,
        )
        (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit = binding.run<FragmentWebViewBinding, Unit> {
    setSupportActionBar(toolbar)
    toolbar.title = getString(args.webTitleRes)
    webView.apply {
      settings.javaScriptEnabled = true
      settings.domStorageEnabled = true
      // Any finished page switches the flipper to the content, including a page reached
      // through a redirect.
      webViewClient = LoadingWebViewClient({ }) { _, _ ->
        if (viewFlipper.displayedChild != 0) {
          viewFlipper.displayedChild = 0
        }
      }
      // Child 1 is set before loadUrl, so it stays in view until the client's finish callback
      // switches to child 0.
      viewFlipper.displayedChild = 1
      loadUrl(args.url)
      settings.setSafeBrowsingEnabled(true)
    }
  }
}
