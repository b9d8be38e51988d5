/*
 * Starts AppActivity under Robolectric and uses its static methods to check the banner container
 * it builds and the calls that ads make back into the script bridge. The ad SDK and engine classes
 * come from the stubs, so a banner loads at once, a video show finishes its whole showing before
 * returning, and every script sent to the engine ends up in the log.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ViewGroup container;

    @Before
    public void openGameScreen() {
        // Building a fresh activity before each test makes its AdClass the static one, so the
        // static calls below act on this test's container.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the layout set in onCreate, and that layout's first
        // child is taken as the banner container.
        container = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static void assertLogged(String text) {
        // Matches a substring of any message logged so far in this test, under any tag; the text
        // also serves as the failure message.
        assertTrue(text, ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text)));
    }

    @Test
    public void gameScreenHasHiddenBannerContainerAtBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void bannerShowsHidesAndIsRemoved() {
        AppActivity.loadBanner();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        AppActivity.hideBanner();
        assertEquals(View.INVISIBLE, container.getVisibility());
        AppActivity.loadBanner();
        assertEquals(View.VISIBLE, container.getVisibility());
        AppActivity.removeBanner();
        assertEquals(0, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());
        AppActivity.loadBanner();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void rewardedVideoTellsGameAfterReward() {
        AppActivity.showVideo(3);
        assertLogged("wwhd.javaCallJs(3,1)");
        assertLogged("Ad_Reward_Any_Finish");
        AppActivity.showVideo(5);
        assertLogged("wwhd.javaCallJs(5,1)");
    }

    @Test
    public void interstitialTellsGameItWasShown() {
        AppActivity.showVideo_(4);
        assertLogged("wwhd.javaCallJs(4,1)");
        assertLogged("Ad_Is_Show");
        AppActivity.showVideo_(6);
        assertLogged("wwhd.javaCallJs(6,1)");
    }
}
