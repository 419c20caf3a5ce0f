package com.cybetix.shooteroriginal;

import org.junit.Test;

import java.io.File;

/**
 * The start: launches MainGame in Robolectric, plays the steps given in -Dplay (separated by
 * spaces: tap:X,Y  drag:X1,Y1,X2,Y2  wait:MS  back) and writes the screen to -Dout (a PNG).
 */
public class Play extends GameHost {

    @Test
    public void play() throws Exception {
        launch();
        // An empty -Dplay yields one empty step, which the "" case skips.
        for (String step : System.getProperty("play", "").trim().split("\\s+")) {
            String[] parts = step.split(":");
            // Steps such as back carry no numbers.
            String[] n = parts.length > 1 ? parts[1].split(",") : new String[0];
            switch (parts[0]) {
                case "tap": tap(Float.parseFloat(n[0]), Float.parseFloat(n[1])); break;
                case "drag": drag(Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3])); break;
                // Rounds down to whole frames: 100 ms runs 3 frames, 99 ms.
                case "wait": frames(Integer.parseInt(n[0]) / FRAME_MS); break;
                case "back": back(); break;
                case "": break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        File png = screenshot(new File(System.getProperty("out", "target/screen.png")));
        System.out.println("screen " + game.ScreenWidth() + "x" + game.ScreenHeight() + " state " + game.state
                + " written to " + png.getAbsolutePath());
    }
}
