package com.dorladex.util;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.GameScreen;

/**
 * The MIDlet that the phone starts. It is also the Runnable that GameScreen.waitFrame hands to
 * Display.callSerially: run() tells the waiting frame that the screen has been painted.
 */
public final class Midlet extends MIDlet implements Runnable {

    private GameEngine engine;

    protected void startApp() {
        if (engine == null) {
            GameScreen.midlet = this;
            engine = new GameEngine();
            Display.getDisplay(this).setCurrent(engine);
            new Thread(engine).start();
        }
    }

    protected void pauseApp() {
        // hideNotify pauses the game through PauseHandler.
    }

    protected void destroyApp(boolean unconditional) {
        engine.stop();
    }

    public void run() {
        GameScreen.signal(GameScreen.repaintLock, GameScreen.repaintSignal);
    }
}
