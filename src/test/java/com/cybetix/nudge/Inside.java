package com.cybetix.nudge;

/** For the tests: what the engine's objects hold. */
public class Inside {

    /**
     * Tests in other packages read engine fields through here.
     */
    public static int messages(MessageManager manager) {
        return manager.messages.size();
    }

    public static boolean musicPlaying(Audio audio) {
        return audio.music.isPlaying();
    }
}
