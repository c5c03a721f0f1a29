/*
 * Robolectric tests that play single waves with Device taps and frame steps and read the results
 * from GameData: balances, summon counts, the end code in bytes[7] and the dialog on top of the UI
 * stack. enterBattle builds every battle the same way. waitFor polls in 10-frame steps, so slow
 * outcomes need no exact frame counts. coins() and gems() keep only the part below 100000000, so
 * writing 100000000 + 40 sets a balance of 40.
 */
package com.privozo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privozo.data.DataLoader;
import com.privozo.data.EffectOverlay;
import com.privozo.device.Device;
import com.privozo.ui.GameElement;
import com.privozo.ui.screen.ItemScreen;
import com.privozo.ui.screen.ResultScreen;
import com.privozo.ui.screen.ShopPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The battle (MyGame in GameData): a wave from the countdown to a win or a loss. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    /**
     * Vertical positions of the two summon slots, each tapped at x 48.
     */
    private static final int SOLDIER_Y = 58, KNIGHT_Y = 250;
    private Device device;

    /**
     * The battle as the story's corner (101) opens it, its guide closed and its countdown over.
     */
    private void enterBattle(int wave) {
        device = Device.start();
        device.frames(30);
        // Set before LoadingScene.open, so the battle loads this wave.
        MyGame.startLevel = wave;
        LoadingScene.open();
        device.frames(30);
        // The guide's close point differs between wave 1 and later waves.
        if (wave == 1) {
            device.tap(480, 404);
        } else {
            device.tap(860, 490);
        }
        // 100 frames let the countdown finish before any test taps a slot.
        device.frames(100);
    }

    private static int coins() {
        return GameData.data.ints[4] % 100000000;
    }

    private static int gems() {
        return GameData.data.ints[9] % 100000000;
    }

    private static GameElement top() {
        return GameManager.getInstance().sound.uiLayer.top();
    }

    private static boolean dialog(int id) {
        return top() instanceof ItemScreen && top().confirmId == id;
    }

    private static int enemiesAlive() {
        int alive = 0;
        // Counts units of type 2 whose STATUS flag is 0 or less, which is this test's notion of a
        // live enemy.
        for (Object unit : GameData.stage.units) {
            EffectOverlay enemy = (EffectOverlay) unit;
            alive += enemy.getType() == 2 && enemy.flags[EffectOverlay.STATUS] <= 0 ? 1 : 0;
        }
        return alive;
    }

    private void waitFor(BooleanSupplier shown, int frames) {
        // Checks every 10 frames up to the limit and then asserts once more, so a limit such as 15
        // actually runs 20 frames.
        for (int i = 0; i < frames && !shown.getAsBoolean(); i += 10) {
            device.frames(10);
        }
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void aWaveWonBySummoningShowsTheResultAndNextStartsWaveTwo() {
        enterBattle(1);
        assertEquals(2, GameData.data.bytes[0]);
        // Wave 1 opens with 300 coins, and the knight's tap takes 120 of them.
        assertEquals(300, coins());
        device.tap(48, KNIGHT_Y);
        assertEquals(180, coins());
        device.frames(50);
        device.tap(48, SOLDIER_Y);
        // After the cooldown, a soldier (50) and a second knight (120) leave 10 of the 180, and
        // shorts[27] counts three summons.
        device.frames(62);
        device.tap(48, KNIGHT_Y);
        assertEquals(10, coins());
        assertEquals(3, GameData.data.shorts[27]);
        // Income: 100 coins every 10 s (table 143, column 9).
        device.frames(100);
        assertEquals(110, coins());
        // Each pair gives the frames to wait after a soldier tap and, when not 0, after a second
        // soldier tap; the last entry waits 200 frames with no second tap.
        int[][] taps = {{52, 196}, {52, 250}, {200, 0}};
        for (int[] wait : taps) {
            device.tap(48, SOLDIER_Y);
            device.frames(wait[0]);
            if (wait[1] > 0) {
                device.tap(48, SOLDIER_Y);
                device.frames(wait[1]);
            }
        }
        waitFor(() -> top() instanceof ResultScreen, 1500);
        // The end code of a won wave; the loss tests expect 2 and 3, and the last wave's win
        // expects 1.
        assertEquals(0, GameData.data.bytes[7]);
        device.frames(400);
        // Read after 400 frames, so the Next tap must add exactly ints[8] to this balance.
        int coins = coins();
        device.tap(655, 465);
        device.frames(40);
        assertEquals(2, GameData.data.bytes[2]);
        assertEquals(coins + GameData.data.ints[8], coins());
        assertTrue(top() instanceof ShopPanel);
        device.tap(860, 490);
        device.frames(130);
        // Back in battle after the shop, bytes[0] reads 2 as it did after enterBattle.
        assertEquals(2, GameData.data.bytes[0]);
    }

    @Test
    public void aWaveWithoutSummonsIsLostAndItsOkLeadsBackToTheMenu() {
        enterBattle(1);
        // The auto-summon dialog's Off.
        GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(1048, null);
        // With no summons the wave is lost, and up to 3000 frames are allowed for loss dialog 25.
        waitFor(() -> dialog(25), 3000);
        assertEquals(2, GameData.data.bytes[7]);
        // rows[0][7] holds the command sent by the dialog's first button, here 1008.
        assertEquals(1008, ((ItemScreen) top()).rows[0][7]);
        device.frames(10);
        device.tap(480, 390);
        device.frames(30);
        assertTrue(GameManager.getInstance().sound instanceof MenuScene);
    }

    @Test
    public void aSummonNeedsItsCoinsAndAReadySlot() {
        enterBattle(1);
        device.tap(48, SOLDIER_Y);
        assertEquals(250, coins());
        assertEquals(1, GameData.data.shorts[27]);
        // The slot cools down for 50 frames: a second tap summons nothing and costs nothing.
        device.tap(48, SOLDIER_Y);
        assertEquals(250, coins());
        assertEquals(1, GameData.data.shorts[27]);
        // coins() reads this as 40, ten short of a soldier's 50.
        GameData.data.ints[4] = 100000000 + 40;
        device.frames(50);
        device.tap(48, SOLDIER_Y);
        assertEquals(40, coins());
        assertEquals(1, GameData.data.shorts[27]);
        // Too few coins: the offer to buy some (1023).
        assertTrue(dialog(27));
        assertEquals(1023, ((ItemScreen) top()).rows[0][7]);
    }

    @Test
    public void theTimeLimitOffers120SecondsForAGemAndEndsTheWaveAsALoss() {
        enterBattle(1);
        GameData.data.ints[9] += 1;
        // The remaining time is put near its end; after the purchase it must exceed 120000, which
        // is 120 seconds in milliseconds.
        GameData.data.ints[6] = 5100;
        device.frames(15);
        assertTrue(dialog(27));
        assertEquals(1051, ((ItemScreen) top()).rows[0][7]);
        // On row 390, x 380 accepts the dialog and x 580 declines it, as in the revive test.
        device.tap(380, 390);
        device.frames(20);
        assertEquals(0, gems());
        assertTrue(GameData.data.ints[6] > 120000);
        // Again, now declined: time runs out and the wave is lost with the time-up text.
        GameData.data.ints[6] = 5100;
        device.frames(15);
        assertTrue(dialog(27));
        device.tap(580, 390);
        waitFor(() -> dialog(25), 400);
        assertEquals(3, GameData.data.bytes[7]);
    }

    @Test
    public void theHerosReviveCostsTwoGemsAndTheBaseRescueThree() {
        enterBattle(1);
        EffectOverlay hero = GameData.hero;
        // A hit far above any health removes the hero from units on the next frame and starts its
        // revive timer.
        hero.hit(null, 100000);
        device.frames(1);
        assertFalse(GameData.stage.units.contains(hero));
        assertTrue(hero.stats[EffectOverlay.REVIVE_TIME] > 300);
        // The revive button: without gems its Yes offers to buy some (1043: 1044).
        device.tap(480, 189);
        device.frames(10);
        assertTrue(dialog(16));
        device.tap(380, 390);
        device.frames(20);
        assertTrue(dialog(27));
        assertEquals(1044, ((ItemScreen) top()).rows[0][7]);
        device.tap(580, 390);
        device.frames(20);
        // Five gems are granted: the revive takes 2 and leaves 3 for the rescue.
        GameData.data.ints[9] += 5;
        device.tap(380, 390);
        device.frames(20);
        assertEquals(3, gems());
        assertTrue(GameData.stage.units.contains(hero));
        // The base below half its health: the rescue (1022) takes 3 gems and heals it.
        MyGame.playerBase.hit(null, 250);
        device.frames(2);
        // bytes[5] is 1 while the rescue is offered and 2 once it has been used.
        assertEquals(1, GameData.data.bytes[5]);
        device.tap(880, 240);
        device.frames(12);
        assertTrue(dialog(27));
        device.tap(380, 390);
        device.frames(60);
        assertEquals(0, gems());
        assertEquals(2, GameData.data.bytes[5]);
        // The base must be healed above 150 after the 250-point hit.
        assertTrue(MyGame.playerBase.values[EffectOverlay.HP] > 150);
    }

    @Test
    public void onTheLastWaveALossStaysALossAndAWinFinishesTheGame() {
        enterBattle(5);
        assertEquals(2, GameData.data.bytes[0]);
        // Losing the last wave must show loss dialog 25, not win dialog 26.
        MyGame.playerBase.hit(null, 100000);
        waitFor(() -> dialog(25) || dialog(26), 300);
        assertTrue(dialog(25));
        device.frames(10);
        device.tap(480, 390);
        device.frames(30);
        // startLevel is still 5, so the reopened battle retries the last wave.
        LoadingScene.open();
        device.frames(30);
        device.tap(860, 490);
        device.frames(100);
        MyGame.enemyBase.hit(null, 100000);
        waitFor(() -> dialog(25) || dialog(26), 300);
        assertTrue(dialog(26));
        assertEquals(1, GameData.data.bytes[7]);
    }

    @Test
    public void theEnemyCountKeepsToTheEnemiesOnTheField() {
        enterBattle(1);
        // Wave 1 as the data may give it: a spawn roll on id -1 (no unit), and a boss (table 145:
        // one at most, 20 s apart; its id in column 11 of table 141) sent for by a type-5 message.
        DataLoader.loadRecord(140).table[0] = new short[] {-1, 100};
        DataLoader.loadRecord(145).table[0] = new short[] {10, 1, 20};
        short[][] waves = DataLoader.loadRecord(141).table;
        waves[0] = Arrays.copyOf(waves[0], 12);
        waves[0][11] = 17;
        GameData.data.shorts[24] = 0;
        device.frames(1);
        // shorts[26] must match the live enemy count, both after the roll on id -1 and after the
        // boss message.
        assertEquals(enemiesAlive(), GameData.data.shorts[26]);
        // The type-5 message is built as the short array the base game reads and sent straight to
        // it.
        GameData.baseGame.onMessage(new short[] {0, 0, 79, 5});
        assertEquals(enemiesAlive(), GameData.data.shorts[26]);
    }

    @Test
    public void aSummonAfterAStoppedMoveLeavesTheHeroStanding() {
        enterBattle(1);
        EffectOverlay hero = GameData.hero;
        // A tap far to the right sets the hero walking toward it.
        device.tap(800, 380);
        device.frames(5);
        // A released key stops the hero's walk short of the tapped point.
        device.key("DPAD_LEFT");
        // TARGET_X reads 0 once the key stops the walk, and the summon must not set a new target.
        assertEquals(0, hero.values[EffectOverlay.TARGET_X]);
        device.tap(48, SOLDIER_Y);
        assertEquals(0, hero.values[EffectOverlay.TARGET_X]);
    }
}
