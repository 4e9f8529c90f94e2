package net.renvivex.android.saudi.player;

/**
 * <p>
 * Interface class defining as video player.
 * </p>
 * 
 */
public interface VideoPlayer {

	/**
     * <p>
     * Starts or resumes playback.
     * </p>
     * 
     */
	public void play();
	/**
     * <p>
     * Pauses playback.
     * </p>
     * 
     */
	public void pause();
	/**
     * <p>
     * Stops playback.
     * </p>
     * 
     */
	public void stopPlayback();
	
	/**
     * <p>
     * Seeks to the given position.
     * </p>
     * 
     */
	public void seekTo(int pos);
	/**
     * <p>
     * Gets duration of the loaded video.
     * </p>
     * 
     */
	public int getDuration();
	/**
     * <p>
     * Gets current position in the loaded video.
     * </p>
     * 
     */
	public int getCurrentPosition();
	/**
     * <p>
     * Set video url to load.
     * </p>
     * 
     */
	public void setVideoPath(String path);
	/**
     * <p>
     * Disable playback controls.
     * </p>
     * 
     */
	public void disablePlaybackControls();
	
	/**
     * <p>
     * Enable playback controls.
     * </p>
     * 
     */
	public void enablePlaybackControls();
	
	/**
     * <p>
     * Remove callback. {@link PlayerCallback}
     * </p>
     * 
     */
	public void removePlayerCallback(PlayerCallback callback);
	
	/**
     * <p>
     * Adds callback listener on player and triggers following callback.
     * function {@link PlayerCallback#onPlay}, {@link PlayerCallback#onPause}
     * , {@link PlayerCallback#onResume}, {@link PlayerCallback#onError}
     * , {@link PlayerCallback#onCompleted}
     * </p>
     * 
     */
	public void addPlayerCallback(PlayerCallback callback);
	
	/**
	 * Events passed to listeners registered with addPlayerCallback. Every method must be
	 * implemented, even those a listener ignores.
	 */
	public interface PlayerCallback{
		public void onPlay();
		public void onResume();
		public void onPause();
		public void onError();
		public void onCompleted();
	}




}
