// Stand-in for the phone: runs MyActivity under Robolectric, does what the GL thread would (one
// onDrawFrame a frame) and what the touch screen and keys would, and tells what a person would see.
package com.privozo.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.Sound;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.ralrorix.starwar.google.MyActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Device {
    public static final int WIDTH = 960, HEIGHT = 540;

    public ActivityController<MyActivity> controller;
    public MyActivity activity;
    private AndroidGraphics graphics;
    private String lastToast;
    private long lastMessage;
    private int notifications;

    /** The status the game gave System.exit, or -1 while it runs. */
    public int exitStatus = -1;

    /** The game's static fields as they were before its first start. */
    private static Map<Field, Object> firstValues;

    public static Device start() {
        freshProcess();
        new SharedLibraryLoader().load("gdx");
        GdxNativesLoader.disableNativesLoading = true;
        // On a phone, System.exit ends the process. Under ExitTrap, a call made with a
        // com.privozo.game class on the stack throws ExitCalled, and frames and dialog store its
        // status instead.
        System.setSecurityManager(new ExitTrap());
        // Every sound file plays for ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Device device = new Device();
        device.open();
        return device;
    }

    private void open() {
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        exitStatus = -1;
        // A phone's media volume starts half way up.
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        graphics = (AndroidGraphics) Gdx.graphics;
        // GL calls go to GlStandIn objects, and the surface size is fixed at 960 by 540 rather
        // than reported by a GLSurfaceView.
        graphics.setGL20(GlStandIn.GL);
        graphics.onSurfaceChanged(GlStandIn.GL10, WIDTH, HEIGHT);
        idle();
    }

    /** Each frame takes GameManager.frameDelay on the clock, as on the phone. */
    public void frames(int count) {
        for (int i = 0; i < count && exitStatus == -1; i++) {
            try {
                // onDrawFrame runs on the test thread, whereas a phone's GLSurfaceView calls it on
                // its own GL thread. Robolectric's SystemClock.sleep moves the fake clock forward
                // instead of waiting.
                graphics.onDrawFrame(GlStandIn.GL10);
                SystemClock.sleep(GameManager.frameDelay);
                idle();
            } catch (RuntimeException e) {
                exited(e);
            }
        }
    }

    /**
     * System.exit from the game would end the test's JVM: it throws ExitCalled instead (ExitTrap),
     * and the process counts as gone. Any other failure is passed on.
     */
    private void exited(RuntimeException e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof ExitCalled) {
                exitStatus = ((ExitCalled) cause).status;
                return;
            }
        }
        throw e;
    }

    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Stops System.exit called from the game's classes; allows everything else. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Both checkPermission overrides are empty, so every permission is granted, where the
         * JDK's SecurityManager would check it against the access-control policy.
         */
        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkPermission(java.security.Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Only exits with a com.privozo.game frame on the calling thread's stack are stopped,
            // and every other caller exits as usual.
            for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                if (element.getClassName().startsWith("com.privozo.game.")) throw new ExitCalled(status);
            }
        }
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int step = 1; step <= 5; step++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 5, y1 + (y2 - y1) * step / 5);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(1);
    }

    /** Presses button n (1 first, 2 second, 3 third) of the Android dialog shown. */
    public void dialog(int n) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
            Button button = ((AlertDialog) dialog).getButton(which[n - 1]);
            try {
                if (button != null) button.performClick();
                idle();
            } catch (RuntimeException e) {
                exited(e);
            }
        }
        frames(1);
    }

    /** The activity pauses while the GL thread keeps drawing, as AndroidGraphics.pause waits for it. */
    public void pause() {
        whileDrawing(() -> controller.pause());
    }

    public void resume() {
        controller.resume();
        frames(1);
    }

    /** Closes the app and starts it again in a new process; the files it wrote stay. */
    public void restart() {
        whileDrawing(() -> controller.pause().stop().destroy());
        freshProcess();
        open();
    }

    /**
     * Puts the static fields of the game's classes back to their first values, as a new process
     * would have them.
     */
    private static void freshProcess() {
        try {
            if (firstValues == null) {
                firstValues = new HashMap<>();
                String start = MyActivity.class.getName().replace('.', '/') + ".class";
                String path = Paths.get(Device.class.getClassLoader().getResource(start).toURI()).toString();
                Path root = Paths.get(path.substring(0, path.length() - start.length()));
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(file -> file.toString().endsWith(".class")).collect(Collectors.toList());
                }
                for (Path file : files) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    for (Field field : Class.forName(name, true, Device.class.getClassLoader()).getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            firstValues.put(field, copy(field.get(null)));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> first : firstValues.entrySet()) {
                first.getKey().set(null, copy(first.getValue()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new process would rebuild each static from its initializer. Here Object[] arrays are
     * copied all the way down, primitive arrays one level, and Vector and Hashtable by shallow
     * clone. Any other object is shared between runs, so changes made inside it carry over.
     */
    private static Object copy(Object value) {
        if (value instanceof Object[]) {
            Object[] array = ((Object[]) value).clone();
            for (int i = 0; i < array.length; i++) array[i] = copy(array[i]);
            return array;
        }
        if (value != null && value.getClass().isArray()) {
            int length = Array.getLength(value);
            Object array = Array.newInstance(value.getClass().getComponentType(), length);
            System.arraycopy(value, 0, array, 0, length);
            return array;
        }
        if (value instanceof Vector) return ((Vector<?>) value).clone();
        if (value instanceof Hashtable) return ((Hashtable<?, ?>) value).clone();
        return value;
    }

    private void whileDrawing(Runnable lifecycle) {
        boolean[] done = {false};
        // This loop draws with no step of the clock between frames, unlike frames(), and runs only
        // until the lifecycle call returns.
        Thread glThread = new Thread(() -> {
            while (!done[0]) {
                graphics.onDrawFrame(GlStandIn.GL10);
                Thread.yield();
            }
        });
        glThread.start();
        try {
            lifecycle.run();
        } finally {
            done[0] = true;
            try {
                glThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets a down time equal to its own event time, whereas Android's ACTION_UP and
        // ACTION_MOVE carry the time of the original ACTION_DOWN.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** What a person would see now. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        GameManager manager = GameManager.getInstance();
        Sound scene = manager == null ? null : manager.sound;
        out.append("scene: ").append(scene == null ? "none" : scene.getClass().getSimpleName());
        if (GameController.screenRouter.getState() != 0) out.append(" (loading)");
        out.append(MyActivity.adVisible ? ", ad banner shown" : ", ad banner hidden");
        if (scene != null && scene.uiLayer.isActive()) {
            out.append("\n  elements:");
            for (int i = scene.uiLayer.elements.size() - 1; i >= 0; i--) {
                GameElement element = (GameElement) scene.uiLayer.elements.elementAt(i);
                out.append(' ').append(element.getClass().getSimpleName()).append('(').append(element.confirmId).append(')');
            }
        }
        if (scene instanceof GameData && GameData.data != null && GameData.data.ints != null) {
            out.append("\n  coins ").append(GameData.data.ints[4] % 100000000)
                    .append(", gems ").append(GameData.data.ints[9] % 100000000)
                    .append(", level ").append(GameData.data.bytes[2])
                    .append(", phase ").append(GameData.data.bytes[0]);
            if (com.privozo.game.MyGame.playerBase != null && GameData.hero != null && GameData.data.bytes[0] != 3) out.append("\n  field: ").append(GameData.stage.units.size()).append(" units (allies ").append(GameData.data.shorts[27]).append(", enemies ").append(GameData.data.shorts[26])
                    .append("), hero ").append(GameData.stage.units.contains(GameData.hero) ? GameData.hero.values[com.privozo.data.EffectOverlay.HP] + "/" + GameData.hero.values[com.privozo.data.EffectOverlay.MAX_HP] : "off the field")
                    .append(", bases ").append(com.privozo.game.MyGame.playerBase.values[com.privozo.data.EffectOverlay.HP]).append(" vs ").append(com.privozo.game.MyGame.enemyBase.values[com.privozo.data.EffectOverlay.HP]);
            if (scene.uiLayer.top() instanceof com.privozo.ui.screen.ResultScreen) { int[][] r = ((com.privozo.ui.screen.ResultScreen) scene.uiLayer.top()).rows; out.append("\n  result: wave bonus ").append(r[0][1]).append(", base damage ").append(r[1][1])
                    .append(", time left ").append(r[2][1]).append(" s, score ").append(r[3][1]).append(r[3][1] == r[3][0] ? "" : " (counting)"); }
            short[] s = GameData.data.shorts;
            boolean upgrades = false;
            for (int id : new int[] {10, 11, 24, 28, 39, 50, 51, 100}) upgrades |= scene.uiLayer.findScreen((short) id) != null;
            if (upgrades) out.append("\n  upgrades: units ").append(s[16] % 10000 + 1).append(' ').append(s[17] % 10000 + 1).append(' ').append(s[18] % 10000 + 1).append(' ').append(s[19] % 10000 + 1)
                    .append(", hero rank ").append(s[20] % 10000 + 1).append(", skills ").append(s[10] % 10000).append(' ').append(s[11] % 10000).append(' ').append(s[12] % 10000).append(' ').append(s[13] % 10000)
                    .append(", income ").append(s[28] % 10000 + 1).append(", auto-summon ").append(GameData.data.bytes[19] == 0 ? "on" : "off")
                    .append(", equipment ").append(GameData.data.bytes[9]).append(' ').append(GameData.data.bytes[10]).append(' ').append(GameData.data.bytes[11]).append(' ').append(GameData.data.bytes[12]);
            if (upgrades && GameData.hero != null) out.append("; hero attack ").append(GameData.hero.values[com.privozo.data.EffectOverlay.DAMAGE]).append(", health ").append(GameData.hero.values[com.privozo.data.EffectOverlay.MAX_HP]);
            GameElement ring = scene.uiLayer.findScreen((short) 100);
            int wheel = ring == null ? -1 : ((com.privozo.ui.screen.RingScreen) ring).spinState;
            if (ring != null) out.append("\n  wheel: ").append(wheel == 0 ? "ready" : wheel == 1 || wheel == 3 ? "spinning" : "stopped at slot " + ring.getLayer());
            if (scene.uiLayer.top() instanceof com.privozo.ui.screen.Message2) out.append("\n  wheel's panel: ").append(String.join(" ", ((com.privozo.ui.screen.Message2) scene.uiLayer.top()).text.lines));
            GameElement shop = scene.uiLayer.findScreen((short) 51);
            if (shop != null) out.append("\n  equipment shop: tab ").append(((com.privozo.ui.screen.ShopPage) shop).tab).append(", list scrolled ").append(-((com.privozo.ui.screen.ShopPage) shop).scrollOffset)
                    .append(" px, line ").append(shop.getLayer()).append(" picked (row ").append(((com.privozo.ui.screen.ShopPage) shop).hoverRow).append(" of the tab's table)");
        }
        if (scene instanceof com.privozo.game.MenuScene && GameController.purchaseBlob != null && GameController.purchaseBlob[1] != 0) {
            out.append("\n  progress saved: wave ").append(GameController.purchaseBlob[1]).append(", best wave ").append(GameController.purchaseBlob[2]).append(", rate prompt done ").append(GameController.purchaseBlob[3]);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            out.append("\n  android dialog: ").append(message == null ? "" : message.getText());
            int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
            for (int i = 0; i < which.length; i++) {
                Button button = ((AlertDialog) dialog).getButton(which[i]);
                if (button != null && button.getVisibility() == View.VISIBLE) out.append(" [").append(i + 1).append(' ').append(button.getText()).append(']');
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) out.append("\n  toast: ").append(toast);
        lastToast = toast;
        if (Sound.lastUpdateTime != lastMessage) out.append("\n  message: ").append(Sound.msg.text);
        lastMessage = Sound.lastUpdateTime;
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(notificationManager).getAllNotifications();
        for (int i = notifications; i < shown.size(); i++) {
            out.append("\n  notification: ").append(shown.get(i).extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notifications = shown.size();
        Intent started;
        while ((started = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            out.append("\n  started activity: ").append(started);
        }
        StringBuilder music = new StringBuilder();
        for (Object o : com.privozo.android.MySoundPlayer.activeSounds) {
            com.privozo.android.SoundEffect track = (com.privozo.android.SoundEffect) o;
            if (track.player.isPlaying()) music.append(' ').append(track.soundId).append(" at volume ").append(Shadows.shadowOf(track.player).getLeftVolume());
        }
        out.append("\n  sound: music").append(music.length() == 0 ? " none" : music);
        if (com.privozo.android.MySoundPlayer.soundPool != null) {
            List<?> played = org.robolectric.util.ReflectionHelpers.getField(Shadows.shadowOf(com.privozo.android.MySoundPlayer.soundPool), "playedSounds");
            out.append("; effects started: ").append(played.size());
            played.clear();
        }
        if (activity.isFinishing()) out.append("\n  the app is closing");
        if (exitStatus != -1) out.append("\n  the app exited: System.exit(").append(exitStatus).append(')');
        return out.toString();
    }
}
