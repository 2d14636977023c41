package engine.ui;

/** A full-screen state painted by GameHost; every hook is a no-op by default. */
public class Screen {

    public void paint() {
    }

    /** Activation hook: runs once when the screen is first painted after GameHost.setScreen. */
    public void update() {
    }

    public String getLabel() {
        return "";
    }

    public void onKeyPressed(int key) {
    }

    public void onKeyReleased(int key) {
    }

    public void onPress(int x, int y) {
    }

    public void onRelease(int x, int y) {
    }
}
