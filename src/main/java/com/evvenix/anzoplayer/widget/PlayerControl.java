/*
 * Playback operations a controller calls on a player: start, pause and stop, seeking, and queries
 * for duration, position, buffer percentage and cached position.
 */
package com.evvenix.anzoplayer.widget;

/**
 * define the player control
 */
public interface PlayerControl {
	void	play();
	void	pause();
    void    stop();
	long	getDuration();
	long	getCurrentPosition();
	void	seekTo(long pos);
	boolean	isPlaying();
	int 	getBufferPercentage();
	boolean	canPause();
	boolean	canSeekBackward();
	boolean	canSeekForward();
    long getCachedPosition();
}
