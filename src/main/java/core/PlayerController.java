package core;

/**
 * The controls of a video: shown over it while it plays with sound.
 */
public interface PlayerController {
    void show();

    void hide();
}
