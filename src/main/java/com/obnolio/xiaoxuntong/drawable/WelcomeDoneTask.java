package com.obnolio.xiaoxuntong.drawable;

/**
 * Ends the splash: the engine moves on to the guide or the login entry.
 */
class WelcomeDoneTask implements Runnable {
    final AppEngine engine;

    WelcomeDoneTask(AppEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.afterWelcome();
    }
}
