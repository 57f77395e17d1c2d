/*
 * Web view client for the player's page: every link is taken over by the app instead of loading in
 * the view, and load errors appear as a short toast.
 */
package com.dorlanix.vfs.film_ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlanix.vfs.utils.FilmIntent;
import com.dorlanix.vfs.vfm22.R;

final class WebPageClient extends WebViewClient {
    private AMediaPlayer owner;

    WebPageClient(AMediaPlayer amp) {
        this.owner = amp;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Playback pauses before any link is handled.
        this.owner.pauseWithDelay();
        FilmIntent fi;
        // Only the URL is lower-cased, so the protocol string matches only if it is itself lower
        // case; such links are parsed into a FilmIntent and open the film editor.
        if (url.toLowerCase().startsWith(this.owner.activity.getString(R.string.vfm_protocol))) {
            fi = new FilmIntent();
            fi.parseUri(this.owner.activity, Uri.parse(url));
            if (fi.success) {
                this.owner.openFilmEditor(fi);
            } else {
                Toast.makeText(this.owner.activity, this.owner.getString(R.string.error) + ": " + fi.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // Other links go to an ACTION_VIEW intent; if nothing can handle it, the exception
                // text is shown instead.
                FilmMenuHelper.startChooserOrActivity(this.owner.activity, new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)), 41);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.owner.activity, this.owner.getString(R.string.error) + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // True tells the WebView not to load the URL itself.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(this.owner.activity, description, Toast.LENGTH_SHORT).show();
    }
}
