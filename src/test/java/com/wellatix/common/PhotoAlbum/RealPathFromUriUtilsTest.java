/*
 * Exercises every branch of getRealPathFromUri. Setup registers the external storage and media
 * documents authorities as providers that answer DocumentsContract.PROVIDER_INTERFACE. It also
 * installs Device.Media with image 42 mapped to a path, so that the document lookups and the
 * content lookups both find a row.
 */
package com.wellatix.common.PhotoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.dalravex.xyjz.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealPathFromUriUtilsTest {
    private static final String STORAGE = "com.android.externalstorage.documents";
    private static final String MEDIA = "com.android.providers.media.documents";
    private final Context context = RuntimeEnvironment.getApplication();
    private Device.Media media;

    @Before
    public void installProviders() {
        // isDocumentUri only accepts authorities whose provider answers the documents interface,
        // so without these registrations the document URIs would reach the plain content branch.
        for (String authority : new String[]{STORAGE, MEDIA}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            info.packageName = authority;
            info.name = "DocumentsProvider";
            shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
            shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(authority, info.name),
                    new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        media = Device.Media.install();
        media.images.put("42", "/storage/emulated/0/DCIM/42.jpg");
    }

    private String path(Uri uri) {
        return RealPathFromUriUtils.getRealPathFromUri(context, uri);
    }

    @Test
    public void documentUris() {
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/a.jpg",
                path(DocumentsContract.buildDocumentUri(STORAGE, "primary:DCIM/a.jpg")));
        // "image:42" becomes a media query with selection argument "42", which Device.Media maps
        // to its path.
        assertEquals("/storage/emulated/0/DCIM/42.jpg", path(DocumentsContract.buildDocumentUri(MEDIA, "image:42")));
        // The media branch handles only image ids, so "video:42" gives null even though id 42 is
        // known.
        assertNull(path(DocumentsContract.buildDocumentUri(MEDIA, "video:42")));
    }

    @Test
    public void contentAndFileUris() {
        // No selection is passed, so Device.Media takes "42" from the URI's last segment.
        assertEquals("/storage/emulated/0/DCIM/42.jpg", path(Uri.parse("content://media/external/images/media/42")));
        // Unknown id 7 yields an empty cursor, hence null.
        assertNull(path(Uri.parse("content://media/external/images/media/7")));
        assertEquals("/sdcard/b.png", path(Uri.parse("file:///sdcard/b.png")));
    }
}
