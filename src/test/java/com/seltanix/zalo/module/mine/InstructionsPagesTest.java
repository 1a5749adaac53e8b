/*
 * Checks the About screen and the web page screens it opens. It covers the version label, the
 * terms and privacy intents with their url and title extras, and the back buttons that finish each
 * screen. It also opens the web page screen and the guide screen without extras, and the image
 * viewer with and without a picture URL.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** J7: About us, the terms / privacy / guide pages it and the Mine tab open, and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class InstructionsPagesTest {

    @Test
    public void aboutUsShowsVersionAndOpensTermsAndPrivacy() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version label is the app_ver string with the version name appended directly, with no
        // separator.
        assertEquals(about.getString(R.string.app_ver) + "1.0.5", about.appVer.getText().toString());

        TestSupport.clickViewWithText(about, R.string.user_agreement);
        Intent terms = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), terms.getComponent().getClassName());
        // Each link passes its page address, plus the link's own text as the title the next screen
        // shows.
        assertEquals("https://www.vendor.example/static/zola_terms_conditions_en.html", terms.getStringExtra("url"));
        assertEquals(about.getString(R.string.user_agreement), terms.getStringExtra("title"));

        TestSupport.clickViewWithText(about, R.string.privacy_policy2);
        Intent privacy = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals("https://www.vendor.example/static/zola_privacy_policy_en.html", privacy.getStringExtra("url"));
        // The privacy intent is passed straight to a new InstructionsActivity, so the title it
        // shows comes from the title extra.
        InstructionsActivity page = Robolectric.buildActivity(InstructionsActivity.class, privacy).setup().get();
        assertEquals(about.getString(R.string.privacy_policy2), page.tvTitle.getText().toString());
        TestSupport.clickViewWithText(page, R.string.a_back);
        assertTrue(page.isFinishing());

        TestSupport.clickViewWithText(about, R.string.a_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void guidePagesWithoutUrl() {
        // Without a url extra, the web view loads the English guide page.
        InstructionsActivity web = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        assertEquals("https://www.vendor.example/static/guide_en.html",
                Shadows.shadowOf((WebView) web.findViewById(R.id.webview1)).getLastLoadedUrl());

        InstructionsActivity2 guide = Robolectric.buildActivity(InstructionsActivity2.class).setup().get();
        TestSupport.clickViewWithText(guide, R.string.a_back);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void imageViewerClosesWithoutPicture() {
        ImageViewerActivity none = Robolectric.buildActivity(ImageViewerActivity.class).setup().get();
        // Without a friendIconUrl extra, the viewer finishes during setup.
        assertTrue(none.isFinishing());

        Intent withUrl = new Intent().putExtra("friendIconUrl", "http://127.0.0.1:9/t1_face.png");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, withUrl).setup().get();
        // With the extra present, the viewer does not finish during setup.
        assertFalse(viewer.isFinishing());
    }
}
