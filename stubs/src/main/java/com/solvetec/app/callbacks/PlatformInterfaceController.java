package com.solvetec.app.callbacks;

/**
 * Stand-in for the maker's host interface: what the program that runs the game (a phone's
 * activity, or the desktop launcher) offers it.
 */
public interface PlatformInterfaceController {
    void onCreate();

    void SendToast(String message);

    void setInformation(String header, String information, boolean show);
}
