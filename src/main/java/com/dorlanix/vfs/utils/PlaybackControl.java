package com.dorlanix.vfs.utils;

/**
 * Hooks of the editor screens: a film opened or begun anew, the action pending after a save,
 * mute and fullscreen.
 */
public interface PlaybackControl {
    
	void onFilmOpened();
    void onNewFilm();
    
    int getPendingAction();
    void setPendingAction(int action);
    
    boolean isMuted();
    void setMuted(boolean mute);
    
    void setFullscreen(boolean enable);
    
}
