package norlelix.in;

/**
 * Runnable that resets the activity's backPressedOnce flag.
 */
class ResetFlagRunnable implements Runnable {
    final MainActivity activity;

    ResetFlagRunnable(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    /**
     * Clears backPressedOnce, so the next back press counts as a first one again.
     */
    public void run() {
        this.activity.backPressedOnce = false;
    }
}
