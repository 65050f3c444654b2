package s2;

/** The choice made in SkipDialog. */
public interface DialogCallback {
    void onContinue();

    void onExit();
}
