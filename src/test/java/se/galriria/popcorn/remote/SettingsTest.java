/*
 * Robolectric tests of the settings screen and IpSettings. The first starts MainActivity with
 * nothing saved and expects it to open SettingsActivity. It then edits a fresh screen, keeps the
 * changes through the back dialog, and reads them back through IpSettings and a reopened screen
 * before discarding an edit. The second checks IpSettings' defaults and how blank values and the
 * version change what is reported after a save.
 */
package se.galriria.popcorn.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import se.galriria.popcorn.remote.b.IpSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * onBackPressed must show the confirm dialog at once for getLatestDialog to find it. Idling
     * afterwards runs whatever the click posted, so saving and finishing are done before the
     * caller asserts.
     */
    private static void answerBack(SettingsActivity activity, int button) {
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWhenUnconfiguredThenSavesWhatIsEditedAndShowsItAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no PCH address saved, setup alone makes MainActivity start the settings screen.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.pch_ip)).setText("pch.local");
        ((EditText) activity.findViewById(R.id.llink_ip)).setText("llink.local:8001");
        activity.findViewById(R.id.version_b).performClick();
        // Clicking the label alone turns isScreenSleep from its default true to false and leaves
        // keep_screen_on unchecked, as the asserts below show.
        activity.findViewById(R.id.keep_screen_on_label).performClick();
        // Turns Llink off from its default on; the two options left untouched keep their default,
        // true.
        activity.findViewById(R.id.enable_llink).performClick();
        answerBack(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        IpSettings saved = IpSettings.create(context);
        assertEquals("pch.local", saved.getPchIp());
        assertEquals("llink.local:8001", saved.getLlinkIp());
        assertEquals(IpSettings.VERSION_B, saved.getPchVersion());
        assertFalse(saved.isScreenSleep());
        assertFalse(saved.isEnableLlink());
        assertTrue(saved.isRememberNavigation());
        assertTrue(saved.isStartRemoteOnPlay());

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText pchIp = again.findViewById(R.id.pch_ip);
        assertEquals("pch.local", pchIp.getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.version_b)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.keep_screen_on)).isChecked());

        pchIp.setText("other.local");
        // The negative answer still finishes the screen but saves nothing, so the stored address
        // stays pch.local.
        answerBack(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        assertEquals("pch.local", IpSettings.create(context).getPchIp());
    }

    @Test
    public void defaultsPortsAndBlankValues() {
        IpSettings settings = IpSettings.create(context);
        assertTrue(settings.isVersionA());
        // Version A, the default, uses port 30002; VERSION_B below gives 30000.
        assertEquals(30002, settings.getPort());
        assertFalse(settings.isConfigured());
        assertFalse(settings.hasNavigation());
        assertTrue(settings.isScreenSleep() && settings.isRememberNavigation() && settings.isStartRemoteOnPlay() && settings.isEnableLlink());

        // Whitespace-only values count as absent after a reload: hasPchIp and hasNavigation stay
        // false.
        settings.setPchIp(" ");
        settings.setLlinkIp("llink.local");
        settings.setNavigation("  ");
        settings.setPchVersion(IpSettings.VERSION_B);
        assertTrue(settings.save(context));
        IpSettings reloaded = IpSettings.create(context);
        assertEquals(30000, reloaded.getPort());
        assertFalse(reloaded.hasPchIp());
        assertTrue(reloaded.hasLlinkIp());
        assertFalse(reloaded.isConfigured());
        assertFalse(reloaded.hasNavigation());
        // isConfigured follows the unsaved value: setting the address in memory is enough here,
        // with llink already set.
        reloaded.setPchIp("pch.local");
        assertTrue(reloaded.isConfigured());
    }
}
