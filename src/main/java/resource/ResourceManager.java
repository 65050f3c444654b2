package resource;

/** Turns a video's address into the one to play it from (a local copy once there is one). */
public interface ResourceManager {
    String resolveUrl(String path);
}
