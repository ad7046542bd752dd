package com.solvetec.app.engine;

/**
 * Stand-in for the maker's engine library (com.solvetec.app.engine.Engine): it only holds the
 * loading screen that the game shows and hides.
 */
public class Engine {

    private static LoaderManager loaderManager;

    public static void init() {
        loaderManager = new LoaderManager();
    }

    public static LoaderManager getLoaderManager() {
        return loaderManager;
    }
}
