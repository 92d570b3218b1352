/*
 * Shows a server page inside a Compose screen through a WebView, first turning a relative path
 * into an absolute address on the server. The factory writes the session cookie into the shared
 * CookieManager before the first load, so that request already carries it. The isLoading state
 * links the WebView callbacks to Compose: a new load sets it, onPageFinished clears it, and it
 * decides whether the progress bar is drawn over the top of the page. After each page finishes, an
 * injected style hides the site's own navigation.
 */
package com.evvenex.app.ui.screens

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.evvenex.app.ui.theme.backgroundLight
import com.evvenex.app.ui.theme.emeraldLight
import com.evvenex.app.ui.theme.emeraldPrimary
import java.net.URI

@Composable
fun DynamicWebScreen(
    url: String,
    sessionCookie: String?,
    serverUrl: String
) {
    // Starts true so the bar shows during the first load, before any onPageFinished callback.
    var isLoading by remember { mutableStateOf(true) }

    val resolvedUrl = remember(url, serverUrl) {
        val trimmed = url.trim()
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            trimmed
        } else {
            // Trailing and leading slashes are stripped on both sides so the join adds exactly
            // one; a blank server falls back to the fixed default.
            val baseUrl = serverUrl.trim().trimEnd('/').ifBlank { "https://diary.example" }
            "$baseUrl/${trimmed.trimStart('/')}"
        }
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(backgroundLight)) {
        AndroidView(
            factory = { context: Context ->
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                if (!sessionCookie.isNullOrBlank()) {
                    // A bare token gets the cookie name added, so "abc" becomes "session=abc",
                    // while "name=value" is used as given.
                    val cookieString = if (sessionCookie.contains("=")) sessionCookie else "session=$sessionCookie"
                    // Reduces the server address to its scheme and host; if parsing throws, the
                    // fixed default is used.
                    val baseUrl = runCatching {
                        val u = URI(serverUrl)
                        "${u.scheme}://${u.host}"
                    }.getOrDefault("https://diary.example")
                    // Scheme and host of the page being opened; if parsing throws, it falls back
                    // to the server origin, which then passes the host check below.
                    val targetUrl = runCatching {
                        val u = URI(resolvedUrl)
                        "${u.scheme}://${u.host}"
                    }.getOrDefault(baseUrl)

                    cookieManager.setCookie(baseUrl, "$cookieString; Path=/")
                    // Another host's page never gets the session; the server's own host may be
                    // reached over the other scheme.
                    if (targetUrl.substringAfter("://") == baseUrl.substringAfter("://")) {
                        cookieManager.setCookie(targetUrl, "$cookieString; Path=/")
                    }
                    // Writes the cookies out before loadUrl below, so the first request sends
                    // them.
                    cookieManager.flush()
                }

                WebView(context).apply {
                    cookieManager.setAcceptThirdPartyCookies(this, true)
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    
                    webChromeClient = WebChromeClient()
                    webViewClient = object : WebViewClient() {
                        // Mail, phone and WhatsApp links are handed to other apps
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            // A null request returns false, so the WebView loads it itself.
                            val uri = request?.url ?: return false
                            return when (uri.scheme?.lowercase()) {
                                "mailto", "tel", "whatsapp" -> {
                                    // A failure, such as no app handling the scheme, is swallowed,
                                    // and true is still returned so the WebView never tries to
                                    // load the link itself.
                                    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                                    true
                                }
                                else -> false
                            }
                        }
                        // Can fire more than once; the script checks for its style id, so the
                        // style is added only once per document.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            // Hides the page's own navigation bars inside the app
                            val hideNavScript = """
                                (function(){
                                  var s = document.getElementById('bh-native-embed-css');
                                  if(!s){
                                    s = document.createElement('style');
                                    s.id = 'bh-native-embed-css';
                                    s.textContent = 'header.topbar, nav.bottom-nav, nav.side-nav, #nav-scrim { display: none !important; } body { padding-bottom: 24px !important; }';
                                    document.head.appendChild(s);
                                  }
                                })();
                            """.trimIndent()
                            view?.evaluateJavascript(hideNavScript, null)
                            isLoading = false
                        }
                    }
                    loadUrl(resolvedUrl)
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { webView ->
                if (webView.url != resolvedUrl && resolvedUrl.isNotBlank()) {
                    isLoading = true
                    webView.loadUrl(resolvedUrl)
                }
            }
        )
        if (isLoading) {
            // Drawn after the AndroidView inside the Box, so it sits on top of the page, pinned to
            // the top edge.
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter),
                color = emeraldPrimary,
                trackColor = emeraldLight
            )
        }
    }
}
