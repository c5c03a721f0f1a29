/*
 * Exercises the main menu's buttons through the Device harness. atMenu starts the app, waits 30
 * frames for the menu and answers the sound prompt. Each test then taps a button by its
 * coordinates and checks the top screen of the scene's uiLayer, the scene type, the recorded exit
 * status, or the intent Robolectric saw started.
 */
package com.privozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.privozo.data.DataLoader;
import com.privozo.device.Device;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.com.GameController;
import com.privozo.ui.screen.AnimationScreen;
import com.privozo.ui.screen.ItemScreen;
import com.privozo.util.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The main menu's buttons (layout 1) as a person taps them; dialogs take taps after 10 frames. */
@RunWith(RobolectricTestRunner.class)
public class DealMenuTest {
    /** A new run at the main menu, its sound prompt (InfoDialog) answered OK. */
    public static Device atMenu() {
        Device device = Device.start();
        device.frames(30);
        device.tap(200, 520);
        return device;
    }

    /**
     * Looks the layer up again on every call, because the object in GameManager's sound field is
     * replaced as the game moves between menu and battle.
     */
    private static Screen layer() {
        return GameManager.getInstance().sound.uiLayer;
    }

    @Test
    public void startTheFirstTimeAsksThenPlaysTheStoryIntoTheBattle() {
        Device device = atMenu();
        // The tap opens confirmation 16 at once, and the 10 frames let it accept Yes at (380,
        // 390), after which an AnimationScreen is expected on top.
        device.tap(340, 140);
        assertEquals(16, layer().top().confirmId);
        device.frames(10);
        device.tap(380, 390);
        device.frames(5);
        assertTrue(layer().top() instanceof AnimationScreen);
        // The story plays once, then its bottom-right corner starts the battle.
        device.frames(60);
        device.tap(860, 440);
        device.frames(15);
        // Once the battle runs, the scene in GameManager's sound field is expected to be a
        // GameData.
        assertTrue(GameManager.getInstance().sound instanceof GameData);
    }

    @Test
    public void helpShowsTheHelpTextAndBackClosesIt() {
        Device device = atMenu();
        device.tap(340, 460);
        ItemScreen help = (ItemScreen) layer().top();
        assertEquals(14, help.confirmId);
        assertTrue(String.join(" ", help.titleLabel.lines).startsWith("Summon units"));
        // Lines are set apart by the font's height (DataUtil.lineHeight, from initDeviceInfo).
        assertTrue(help.titleLabel.heights[1] > Font.metric());
        device.frames(10);
        // This help's Back button sits at (480, 390), not at the Yes spot used by the yes/no
        // questions.
        device.tap(480, 390);
        device.frames(5);
        assertFalse(layer().isActive());
    }

    @Test
    public void theExitPromptsYesQuitsTheApp() {
        Device device = atMenu();
        device.tap(620, 300);
        // The exit question's first line is expected to be field 2 of the DataLoader.texts entry
        // picked by GameController.screenMode.
        assertEquals(DataLoader.texts[GameController.screenMode].fields[2], ((ItemScreen) layer().top()).titleLabel.lines[0]);
        device.frames(10);
        device.tap(380, 390);
        device.frames(5);
        // An exitStatus of 0 is what the harness records when the game calls System.exit(0).
        assertEquals(0, device.exitStatus);
    }

    @Test
    public void closeAsksThroughTheSdkAndYesQuitsTheApp() {
        Device device = atMenu();
        // Close (30015): DealTwo.showExitPrompt hands over to Sdk_game.showExitPrompt (ItemScreen 43).
        device.tap(860, 220);
        // The Close question is expected to show string 37 from DataLoader rather than the texts
        // field used by the Exit prompt.
        assertEquals(DataLoader.getString(37), ((ItemScreen) layer().top()).titleLabel.lines[0]);
        device.frames(10);
        device.tap(380, 390);
        device.frames(5);
        assertEquals(0, device.exitStatus);
    }

    /**
     * The same constant feeds the resolve entry and the expected started intent, so the two always
     * match.
     */
    private static final String URL = "http://www.moregames.example";

    /** A phone without the stock browser: More games (104) opens the address in the one it has. */
    @Test
    public void moreGamesOpensTheAddressInThePhonesBrowser() {
        Device device = atMenu();
        // Robolectric's package manager learns one activity that handles ACTION_VIEW on the
        // address. With checkActivities(true), starting an intent that nothing resolves fails, so
        // the recorded start below must be one that resolved.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        Shadows.shadowOf(device.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);
        Shadows.shadowOf(device.activity.getApplication()).checkActivities(true);
        device.tap(620, 220);
        assertEquals(URL, Shadows.shadowOf(device.activity).getNextStartedActivity().getDataString());
    }
}
