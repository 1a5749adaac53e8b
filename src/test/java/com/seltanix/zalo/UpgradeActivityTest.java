/*
 * Checks the upgrade prompt with Robolectric activities. The first test waits until the version
 * request has failed, then checks that the confirm button stays disabled and that each of the two
 * close views finishes its own activity. The second test clicks confirm twice: once with nothing
 * that resolves the store intent, and once after the shadow package manager has been taught to
 * resolve it, checking what is started each time. setUp clears the static visitor flag so each
 * test starts with it false, whatever earlier tests left.
 */
package com.seltanix.zalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** J11: the upgrade prompt; its version request ends in the error path (hidden backend). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
    }

    @Test
    public void failedVersionCheckKeepsConfirmOffAndBothSidesClose() throws Exception {
        ShadowLog.clear();
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // The wait keys on the failure log tag, so the button is checked only after the request
        // callback has run; 5000 ms bounds the wait.
        TestSupport.waitUntil("version request failed", () -> !ShadowLog.getLogsForTag("联网 请求失败").isEmpty(), 5000);
        assertFalse(upgrade.confirm_btn.isEnabled());
        upgrade.finishView1.performClick();
        assertTrue(upgrade.isFinishing());

        // A fresh activity is built because the first one is already finishing, so the second
        // close view is checked on its own.
        UpgradeActivity again = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        again.finishView2.performClick();
        assertTrue(again.isFinishing());
    }

    /** confirm_btn is enabled only by a newer version in the server's answer, so it is clicked as is. */
    @Test
    public void confirmOpensTheStorePageWhenAStoreIsInstalled() {
        UpgradeActivity noStore = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        noStore.confirm_btn.performClick();
        // When no activity resolves the store intent, confirm starts nothing but still finishes
        // the prompt.
        assertNull(Shadows.shadowOf(noStore).getNextStartedActivity());
        assertTrue(noStore.isFinishing());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.seltanix.zalo"))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // The resolve info answers for exactly this intent (action, data and package), so the next
        // prompt's confirm finds a store.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        upgrade.confirm_btn.performClick();
        // The started intent must match the registered one field by field: action, data string and
        // package.
        Intent started = Shadows.shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.seltanix.zalo", started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
        assertTrue(upgrade.isFinishing());
    }
}
