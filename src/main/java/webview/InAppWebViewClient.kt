package webview

import android.webkit.WebViewClient
import model.HtmlCampaignPayload

// The web view client of an HTML campaign's web view: pages load inside the campaign's view.
class InAppWebViewClient(val payload: HtmlCampaignPayload) : WebViewClient()
