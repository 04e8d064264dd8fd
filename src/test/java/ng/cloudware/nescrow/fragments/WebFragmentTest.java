/*
 * Checks WebFragment inside a bare Activity with Robolectric's WebView shadow. It tests that the
 * given URL is loaded, that the progress view follows the chrome client's progress, that the back
 * key walks the web history, and that non-empty data keeps loadUrl from being called.
 */
package ng.cloudware.nescrow.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ng.cloudware.nescrow.commons.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private static Activity show(Fragment fragment) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment and builds its view before it returns, so views can be
        // looked up right away.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void loadsTheUriShowsProgressAndGoesBackInItsHistory() {
        WebFragment fragment = (WebFragment) WebFragment.newInstance("Pay", "https://pay.example/a", "");
        // Looked up from the activity, since the fragment's view sits inside android.R.id.content.
        WebView web = show(fragment).findViewById(R.id.webview);
        assertEquals("https://pay.example/a", shadowOf(web).getLastLoadedUrl());

        View progress = fragment.getView().findViewById(R.id.progress);
        // 40 keeps the progress view visible and 100 hides it; these are the only two values
        // tested.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // With an empty history the fragment reports the back press as not handled, leaving it to
        // the activity.
        assertFalse(fragment.onBackPressed());
        shadowOf(web).pushEntryToHistory("https://pay.example/a");
        shadowOf(web).pushEntryToHistory("https://pay.example/b");
        // Two history entries let the WebView go back, so the fragment handles the press by
        // calling goBack once.
        assertTrue(fragment.onBackPressed());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void postsTheDataInsteadOfLoadingWhenThereIsAny() {
        WebView web = show(WebFragment.newInstance("Pay", "https://pay.example/a", "amount=1500")).findViewById(R.id.webview);
        // No loadUrl happens when the third argument is non-empty; the test checks only that
        // nothing was loaded, not the post itself.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }
}
