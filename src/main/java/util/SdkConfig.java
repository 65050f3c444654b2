package util;

/** The host app's settings of the SDK: its app key, set by the host before a screen starts. */
public class SdkConfig {
    public static String appKey;
}
