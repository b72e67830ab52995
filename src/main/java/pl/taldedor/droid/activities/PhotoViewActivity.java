/*
 * Shows one image full screen in the single-fragment shell from BaseBackActivity, with the image
 * URL kept in "key_url" across re-creation. The menu can download the image after a storage write
 * permission check, or open the URL in an external browser. If permission is missing, the download
 * resumes in the permission callback once the user grants it. On Lollipop and later, the launch
 * uses a shared-element transition from the tapped view.
 */
package pl.taldedor.droid.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import lib.core.common.services.Analytics;
import lib.app.core.utils.BundleUtils;
import lib.core.common.utils.UserMessages;
import lib.core.common.utils.transitions.SharedElementTransitions;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.PhotoViewFragment;
import pl.taldedor.droid.tools.FileDownloader;

public class PhotoViewActivity extends BaseBackActivity {

    /**
     * Set in onCreate before super.onCreate, because createFragment reads it while the parent sets
     * up the first fragment.
     */
    protected String url;

    private void showInitialFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.content, createFragment());
        ft.commit();
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts the request and
     * returns false, and the result arrives in onRequestPermissionsResult with the same
     * requestCode.
     */
    private boolean hasWritePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(PhotoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PhotoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    private void openInExternalBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * On older versions the context is cast to Activity for overridePendingTransition, so callers
     * there must pass an Activity.
     */
    public static void start(Context context, String url, View shared) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("key_url", url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent, SharedElementTransitions.makeOptions(context, shared));
        } else {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, android.R.anim.fade_in);
        }
    }

    private void downloadImage() {
        String[] parts = url.split("/");
        FileDownloader.download(this, url, parts[parts.length - 1]);
        Analytics.logEvent(this, "Download embed");
    }

    @Override
    protected void trackScreen() {
        Analytics.logScreen(this, "Załącznik");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads "key_url" from the saved bundle or the intent extras; onSaveInstanceState writes
        // the same key. It is read first, as super.onCreate sets up the view and the fragment.
        url = (String) BundleUtils.get(savedInstanceState, getIntent().getExtras(), "key_url");
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A second screen name is logged only on a fresh launch, in addition to the one from
            // trackScreen.
            Analytics.logScreen(this, "Podgląd znaleziska");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photoview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_download:
                // 115 ties this request to the check in onRequestPermissionsResult; both must use
                // the same value.
                if (hasWritePermission(115)) {
                    downloadImage();
                }
                return true;
            case R.id.action_external_browser:
                openInExternalBrowser(url);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 115) {
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // shows the explanation.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadImage();
            } else {
                UserMessages.showMessage(this, getString(R.string.files_write_rights_explanation));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key onCreate reads, so the same image reloads after re-creation.
        outState.putString("key_url", url);
    }

    @Override
    protected Fragment createFragment() {
        return PhotoViewFragment.newInstance(url);
    }

    /**
     * Uses a fixed preview title.
     */
    @Override
    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_preview);
    }

    @Override
    protected int getTitleResId() {
        // Matches the fixed title set in setupToolbar, so either path shows the preview title.
        return R.string.title_preview;
    }

}
