package p2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import s2.AdHolder;

/** The reward video ads being shown, by request id. */
public class AdCache {
    public static Map<String, AdHolder> adHolders = new ConcurrentHashMap<>();
}
