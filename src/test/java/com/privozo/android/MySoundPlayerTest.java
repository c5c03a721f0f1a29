/*
 * Robolectric tests that drive the game through Device and judge its music by the MediaPlayer of
 * each SoundEffect in MySoundPlayer.activeSounds. They cover menu track 1 playing at start, muting
 * from the sound prompt and the sound dialog, volume keys stepping the player, battle track 2
 * answering only the music toggle, and the menu player being released once the battle opens.
 */
package com.privozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.privozo.device.Device;
import com.privozo.game.GameManager;
import com.privozo.game.LoadingScene;
import com.privozo.ui.CommandDispatcher;
import com.privozo.ui.DealMenuTest;
import com.privozo.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MySoundPlayerTest {
    private static SoundEffect music(int id) {
        // Returns the first active effect with the id, or null when there is none, which playing
        // treats as not playing.
        for (Object o : MySoundPlayer.activeSounds) {
            if (((SoundEffect) o).soundId == id) return (SoundEffect) o;
        }
        return null;
    }

    private static boolean playing(int id) {
        // The null check keeps isPlaying from being called on an absent effect.
        return music(id) != null && music(id).player.isPlaying();
    }

    @Test
    public void theMenuMusicPlaysAtStart() {
        Device device = Device.start();
        device.frames(30);
        assertTrue(playing(1));
    }

    @Test
    public void theFirstMenusSoundPromptMutesTheGame() {
        Device device = Device.start();
        device.frames(30);
        // InfoDialog's right half (30002).
        device.tap(720, 520);
        assertFalse(playing(1));
        // Both flags must be set, because the prompt mutes music and sounds together.
        assertTrue(DataUtil.musicMuted && DataUtil.soundMuted);
    }

    @Test
    public void theSoundDialogStopsTheMusicAndBringsItBack() {
        Device device = DealMenuTest.atMenu();
        device.tap(340, 380);
        device.frames(5);
        // The same tap opens the dialog both times; its points at x 700 and x 100 on row 530 must
        // stop and then restart the menu music.
        device.tap(700, 530);
        assertFalse(playing(1));
        device.tap(340, 380);
        device.frames(5);
        device.tap(100, 530);
        assertTrue(playing(1));
    }

    @Test
    public void theVolumeKeysStepTheMusicVolume() {
        Device device = Device.start();
        device.frames(30);
        // The phone's media volume (Robolectric starts every stream at 0, where a step does nothing).
        AudioManager audio = (AudioManager) device.activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        device.key("VOLUME_DOWN");
        // The player's left volume follows the stream as a fraction of 15: stepping 9 down once
        // gives 8/15, about 0.533.
        assertEquals(8 / 15f, Shadows.shadowOf(music(1).player).getLeftVolume(), 0.001f);
        device.key("VOLUME_UP");
        assertEquals(9 / 15f, Shadows.shadowOf(music(1).player).getLeftVolume(), 0.001f);
    }

    /** The battle music replaces the menu's; the music toggle stops and restarts it, the sounds toggle leaves it. */
    @Test
    public void theBattleMusicAnswersTheMusicToggleOnly() {
        Device device = Device.start();
        device.frames(30);
        LoadingScene.open();
        device.frames(60);
        assertFalse(playing(1));
        assertTrue(playing(2));
        CommandDispatcher commands = GameManager.getInstance().sound.uiLayer.dispatcher;
        // The first command must leave the music alone; the second is sent twice to check that it
        // toggles back on.
        commands.handleCommand(30013, null);
        assertTrue(playing(2));
        commands.handleCommand(30012, null);
        assertFalse(playing(2));
        commands.handleCommand(30012, null);
        assertTrue(playing(2));
    }

    /** Entering the battle drops the menu music (unloadSound(1)), and its player with it. */
    @Test
    public void theDroppedMenuMusicReleasesItsPlayer() {
        Device device = Device.start();
        device.frames(30);
        // Kept before the battle opens, since music(1) no longer finds it once unloaded.
        MediaPlayer menuMusic = music(1).player;
        LoadingScene.open();
        device.frames(60);
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(menuMusic).getState());
    }
}
