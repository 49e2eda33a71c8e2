package cn.sharesdk.twitter;

/**
 * Stand-in for ShareSDK's (MobTech) Twitter platform: its name, for ShareSDK.getPlatform.
 */
public class Twitter {
    public static final String NAME = "Twitter";
}
