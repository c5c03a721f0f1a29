// The start command: starts the game on the stand-in phone and plays the script file named by
// -Dscript, one step a line (frames N, tap X Y, drag X1 Y1 X2 Y2, key NAME, dialog N, pause,
// resume, restart), printing after each step what a person would see.
package com.privozo.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PlayScript {
    @Test
    public void play() throws Exception {
        Device device = Device.start();
        System.out.println("> start\n" + device.describe());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] word = line.trim().split("\\s+");
            if (word[0].isEmpty() || word[0].startsWith("#")) continue;
            switch (word[0]) {
                case "frames": device.frames(Integer.parseInt(word[1])); break;
                case "tap": device.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                case "drag": device.drag(Integer.parseInt(word[1]), Integer.parseInt(word[2]),
                        Integer.parseInt(word[3]), Integer.parseInt(word[4])); break;
                case "key": device.key(word[1]); break;
                case "dialog": device.dialog(Integer.parseInt(word[1])); break;
                case "pause": device.pause(); break;
                case "resume": device.resume(); break;
                case "restart": device.restart(); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println("> " + line.trim() + "\n" + device.describe());
        }
    }
}
