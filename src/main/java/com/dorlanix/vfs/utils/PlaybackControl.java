package com.dorlanix.vfs.utils;

/**
 * Player controls: pause/play, integer seek positions, mute and fullscreen.
 */
public interface PlaybackControl {
    
	void pause();
    void play();
    
    int getPosition();
    void seekTo(int value);
    
    boolean isMuted();
    void setMuted(boolean mute);
    
    void setFullscreen(boolean enable);
    
}
