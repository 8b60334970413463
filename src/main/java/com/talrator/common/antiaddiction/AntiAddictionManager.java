/*
 * Keeps one AntiAddictionManagerInstance in an enum singleton. init creates it and get returns it,
 * so get returns null until init has run. The instance only logs the guest flag and the user data
 * it is given.
 */
package com.talrator.common.antiaddiction;

import com.talrator.mysdk.core.log.Logger;

/**
 * Takes the player's anti-addiction state (a guest, or a verified user of a channel with an age)
 * and logs it. AntiAddictionInitializer sets it up at start.
 */
public enum AntiAddictionManager {
    INSTANCE;

    /**
     * Null until init, and each init call replaces it with a new instance.
     */
    private AntiAddictionManagerInstance instance;

    public void init() {
        instance = new AntiAddictionManagerInstance();
    }

    public AntiAddictionManagerInstance get() {
        return instance;
    }

    public static class AntiAddictionManagerInstance {
        private static final Logger logger = Logger.getLogger(AntiAddictionManagerInstance.class);

        public void setGuestMode(boolean guestMode) {
            logger.i("MySDK_AntiAddiction", "Guest mode: " + guestMode);
        }

        public void setUserData(UserData userData) {
            // Reads the private fields directly, which works because UserData is nested in this
            // class; a null userData throws a NullPointerException here.
            logger.i("MySDK_AntiAddiction", "User of " + userData.channel + ", age " + userData.age);
        }

        public static class UserData {
            private final String channel;
            private final int age;

            /**
             * Private, so a UserData can only be made through its Builder.
             */
            private UserData(String channel, int age) {
                this.channel = channel;
                this.age = age;
            }

            public static class Builder {
                private final String channel;
                private final int age;

                public Builder(String channel, int age) {
                    this.channel = channel;
                    this.age = age;
                }

                public UserData build() {
                    return new UserData(channel, age);
                }
            }
        }
    }
}
