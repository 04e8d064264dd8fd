/*
 * Shows a web page inside a WebView. newInstance stores the title, URI and an optional POST body
 * in the arguments. onCreateView reads them back, loading by GET when the body is blank and by
 * POST otherwise, while a progress bar follows the load. onBackPressed steps back through the page
 * history before letting the host handle back.
 */
package ng.cloudware.nescrow.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import ng.cloudware.nescrow.commons.R;
import ng.cloudware.nescrow.iface.BackPressCallback;
import ng.kingsley.android.app.BaseFragment;
import ng.kingsley.android.util.Inputs;

public class WebFragment extends BaseFragment implements BackPressCallback
{
    private static final String ExtraUri = "extra_uri";
    private static final String ExtraData = "extra_data";

    private ProgressBar mProgress;
    private WebView mWebView;

    public WebFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        mProgress = v.findViewById(R.id.progress);
        mWebView = v.findViewById(R.id.webview);
        // Returning false keeps every clicked link loading inside this WebView instead of handing
        // it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Example: at 40 the bar shows 40; at 100 it is hidden.
                mProgress.setVisibility((newProgress >= 100) ? View.GONE : View.VISIBLE);
                mProgress.setProgress(newProgress);
            }
        });

        Bundle args = getArguments();
        String uri = args.getString(ExtraUri);
        // Bundle.getString with a default also returns "" when newInstance stored a null body.
        String postData = args.getString(ExtraData, "");
        if (Inputs.hasBlank(postData))
        {
            //we need to use the loadUrl method if no data is retrieved since the postData method
            //invokes a post request regardless of whether we have data or not
            mWebView.loadUrl(uri);
        }
        else
        {
            // The body is sent as the string's bytes in the platform default charset.
            mWebView.postUrl(uri, postData.getBytes());
        }

        return v;
    }

    public static Fragment newInstance(String title, String uri, String postData)
    {
        Fragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(Intent.EXTRA_TITLE, title);
        args.putString(ExtraUri, uri);
        args.putString(ExtraData, postData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed()
    {
        // Stays false when there is no history, so the host performs its normal back action.
        boolean handled = false;
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
            handled = true;
        }
        return handled;
    }
}
