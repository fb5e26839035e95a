/*
 * Builds RupuSettActivity and clicks each of the four rows of its preference list by position,
 * checking the intent each click started: RupuMPhoto, a view of the app link, a share chooser, and
 * a view of the more-apps link.
 */
package com.melsano.photo.cube.livewallpaper.code.les8;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melsano.photo.cube.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each of the settings screen's four preferences starts its intent. */
@RunWith(RobolectricTestRunner.class)
public class RupuSettActivityTest {
    @Test
    public void preferencesStartTheirIntents() {
        RupuSettActivity activity = Robolectric.buildActivity(RupuSettActivity.class).setup().get();
        ListView list = activity.getListView();

        // The view is null and the same number serves as position and id; the position alone
        // decides which preference fires.
        list.performItemClick(null, 0, 0);
        assertEquals(RupuMPhoto.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(null, 1, 1);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.rupu_applink), rate.getDataString());

        list.performItemClick(null, 2, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.rupuShare_App), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the share intent under EXTRA_INTENT; its text is the share string
        // after two newlines and a space.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n\n " + activity.getString(R.string.rupusharecont), share.getStringExtra(Intent.EXTRA_TEXT));

        list.performItemClick(null, 3, 3);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.rupumoreapp), more.getDataString());
    }
}
