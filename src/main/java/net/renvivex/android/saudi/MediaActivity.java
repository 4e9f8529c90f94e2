/*
 * Plays either a live audio stream or a video passed in the starting intent, and reports a screen
 * name to analytics. An audio URL gets a portrait layout and play/stop buttons. It also gets a
 * MediaPlayer that is prepared asynchronously, starts when ready and posts an ongoing notification
 * with id 100; onDestroy releases the player and cancels that notification. A video URL gets a
 * layout hosting VideoFragment, which builds a VideoPlayerController from the URL and the static
 * screenName. The screen name comes from the channel extra when that names a known channel, and
 * otherwise from the section, date and title extras.
 */
package net.renvivex.android.saudi;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.analytics.tracking.android.MapBuilder;

import java.io.IOException;

import net.renvivex.android.saudi.player.VideoPlayerController;
import net.renvivex.android.saudi.player.VideoPlayerWithAdPlayback;
import net.renvivex.android.saudi.util.GenUtils;

public class MediaActivity extends TrackedFragmentActivity{
	
	public final static String LOADING_DIALOG_TAG = "video_progress_dialog";
	private static final String LOG_TAG = "MediaActivity";
	/**
	 * Set to true only in the audio branch of onCreate; getStreamScreenName reads it to choose an
	 * audio or a video name.
	 */
	private boolean audio = false;
	private MediaPlayer mediaPlayer;
    private String audioUrl = null;
    private String videoUrl = null;
    private String mChannel = null;
    private NotificationManager notificationManager;
    /**
     * Static so the static nested VideoFragment can read it. onCreate and onResume overwrite it,
     * and it keeps its last value across instances when neither of them assigns it.
     */
    private static String screenName = "";

    @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.d(LOG_TAG, "video activity");

        // Older releases hide the status bar with the window flag; Jelly Bean and later use the
        // system UI visibility flag in hideStatusBar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            hideStatusBar();
        }


        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The URLs are read as Serializable and cast to String, so a non-String extra under
            // these keys throws ClassCastException.
            if (extras.getSerializable("video") != null){
                videoUrl = (String) extras.getSerializable("video");
            }
            if (extras.getSerializable("audio") != null){
                audioUrl = (String)extras.getSerializable("audio");
            }
            if (extras.getString("channel") != null){
                mChannel = extras.getString("channel");
            }
        }

        // audio is still false here, so a known channel yields its /live/video name at this point;
        // onResume recomputes the name after the flag is set.
        String streamName = getStreamScreenName(audio, audioUrl, videoUrl);
        if (streamName != null){
            screenName = streamName;
        } else if (extras != null) {
            String videoSection = (String)extras.getSerializable("videoSection") ;
            String videoPubDate = (String) extras.getSerializable("videoPubDate");
            String videoTitle = (String) extras.getSerializable("videoTitle");
            // A missing extra is concatenated as the text null; for example, section news with no
            // date or title gives news/null/null.
            screenName = videoSection+"/"+videoPubDate+"/"+videoTitle;
        }


		if (audioUrl != null) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView (R.layout.audio_stream);

            // The controls are wired before the player exists; their handlers check mediaPlayer
            // for null.
            addPlayerControls();

			audio = true;
	    	mediaPlayer = new MediaPlayer();
	    	
			try {
				mediaPlayer.setDataSource(audioUrl);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepareAsync returns at once; playback and the notification start only in the
				// prepared callback below.
				mediaPlayer.prepareAsync();
				
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			        public void onPrepared(MediaPlayer mp) {
			        	mediaPlayer.start();
                        showNotification();
			        }
			    });
				
				mediaPlayer.setOnErrorListener(new OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (mp != null) {
							// Reset returns the player to its idle state; returning false marks
							// the error as not handled.
							mp.reset();
						}
						return false;
					}
				});
			} catch (IllegalArgumentException e) {
				// Setup failures are only printed, and the activity stays open.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (videoUrl != null) {
            setContentView (R.layout.media_activity);
            // A screen recreated from saved state gets its video fragment back from the framework.
            if (icicle == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                VideoFragment videoFragment = new VideoFragment(videoUrl);
                fragmentTransaction.add(R.id.videoFragmentContainer, videoFragment);

                fragmentTransaction.commit();
            }
            // Shown outside the saved-state check, so both new and recreated screens display the
            // loading dialog.
            GenUtils.showDialog(getSupportFragmentManager(), MediaActivity.LOADING_DIALOG_TAG);
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void hideStatusBar(){
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
	
	/**
	 * Each tap swaps which button is visible. Stop pauses the player and cancels notification 100
	 * only if it is playing; play starts it and reposts the notification only if it is not.
	 * notificationManager is non-null whenever the player is playing, because every start in this
	 * class is followed by showNotification, which sets it.
	 */
	private void addPlayerControls(){
        final ImageView stopView = (ImageView) findViewById(R.id.audioStreamStop);
        final ImageView playView = (ImageView) findViewById(R.id.audioStreamPlay);

		stopView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				stopView.setVisibility(View.GONE);
				playView.setVisibility(View.VISIBLE);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    notificationManager.cancel(100);
                }
			}
		});
		playView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				playView.setVisibility(View.GONE);
				stopView.setVisibility(View.VISIBLE);
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    showNotification();
                }
			}
		});
	}

    @Override
    protected void onPause() {
        super.onPause();
        if (audioUrl != null && mediaPlayer != null && mediaPlayer.isPlaying() && !audio) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume, now with audio set, so an audio stream on a known channel
        // reports, for example, /live/audio/renvivex. The name is set on the tracker under &cd,
        // the screen name field, and an app view hit is sent.
        String streamName = getStreamScreenName(audio, audioUrl, videoUrl);
        if (streamName != null){
            easyTracker.set("&cd", streamName);
            screenName = streamName;
        }else {
            // With no known channel, the same section/date/title name as in onCreate is rebuilt
            // from the intent.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String videoSection = (String)extras.getSerializable("videoSection") ;
                String videoPubDate = (String) extras.getSerializable("videoPubDate");
                String videoTitle = (String) extras.getSerializable("videoTitle");
                easyTracker.set("&cd", videoSection+"/"+videoPubDate+"/"+videoTitle);
                screenName = videoSection+"/"+videoPubDate+"/"+videoTitle;
            }
        }
        easyTracker.send(MapBuilder.createAppView().build());

    }

   @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the audio path creates a MediaPlayer. Nulling the field after release makes the
        // click handlers' null checks skip it.
        if (audioUrl != null && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (notificationManager != null) {
                notificationManager.cancel(100);
            }
        }
    }

    private void showNotification() {
		Context context = getApplicationContext();
		// The manager is stored in the field that the stop button and onDestroy use to cancel the
		// notification.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

		Intent notificationIntent = new Intent(this, MediaActivity.class);
		// The intent targets MediaActivity with no extras, request code 0 and flags 0.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notificationBuilder.setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.audio_stream))
                .setTicker("Renvivex")
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
		Notification n = notificationBuilder.build();
		// Assigning flags replaces any flags the builder set. The ongoing flag keeps the
		// notification from being swiped away until it is cancelled by id 100.
		n.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(100, n);
	}




    /** MANAGE SCREEN NAME TRACKING */
    private String getStreamScreenName(boolean audio, String audioUrl, String videoUrl){
        // Only mChannel and the audio flag decide the result. A null or unrecognised channel
        // returns null, so callers fall back to the section/date/title name. For example, channel
        // ALHADATH with audio true gives /live/audio/alhadath.
        String screenName = null;
        if (mChannel != null){
            if (audio){
                if (mChannel.equals(SectionActivity.RENVIVEX)){
                    screenName = "/live/audio/renvivex";
                } else if (mChannel.equals(SectionActivity.ALHADATH)) {
                    screenName = "/live/audio/alhadath";
                }
            } else {
                if (mChannel.equals(SectionActivity.RENVIVEX)){
                    screenName = "/live/video/renvivex";
                } else if (mChannel.equals(SectionActivity.ALHADATH)) {
                    screenName = "/live/video/alhadath";
                }
            }
        }
        return screenName;
    }


    /**
     * Hosts the video player. The URL is kept in the arguments bundle, so both constructors leave
     * it available in onCreate.
     */
    public static class VideoFragment extends Fragment{

        protected VideoPlayerController mVideoPlayerController;
        private String mVideoUrl;

        /**
         * The framework calls this public no-argument constructor when it recreates the fragment,
         * and hands it the arguments, which keep the video URL.
         */
        public VideoFragment(){

        }

        public VideoFragment(String videoUrl){
            mVideoUrl = videoUrl;
            Bundle args = new Bundle();
            args.putString("video", videoUrl);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // Reading the URL from the arguments also covers a fragment rebuilt through the
            // no-argument constructor.
            mVideoUrl = getArguments().getString("video");
        }

        @Override
        public void onActivityCreated(Bundle bundle){
            super.onActivityCreated(bundle);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            View rootView = inflater.inflate(R.layout.fragment_video, container, false);

            initUi(rootView);
            return rootView;
        }

        protected void initUi(View rootView) {
            VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback = (VideoPlayerWithAdPlayback) rootView.findViewById(R.id.videoPlayerWithAdPlayback);
            // The player view gets the activity's fragment manager, the same one that is passed to
            // the controller below.
            mVideoPlayerWithAdPlayback.setFragmentManager(getActivity().getSupportFragmentManager());

            View playPauseToggle = rootView.findViewById(R.id.videoOverlay);

            // create the controller
            mVideoPlayerController = new VideoPlayerController(getActivity(), mVideoPlayerWithAdPlayback,
                    playPauseToggle, screenName, getActivity().getSupportFragmentManager());
                    // The controller receives the static screenName as it stands when the view is
                    // created, and then the URL to play.
                    mVideoPlayerController.setContentVideo(mVideoUrl);

        }

        @Override
        public void onPause(){
            super.onPause();
            if(mVideoPlayerController != null){
                // The playback position is saved on pause and restored on resume; the controller
                // exists only after onCreateView has run.
                mVideoPlayerController.savePosition();
            }
        }

        @Override
        public void onResume(){
            super.onResume();
            if(mVideoPlayerController != null) {
                mVideoPlayerController.restorePosition();
            }
        }

    }


    /**
     * Inflates the description layout and adds no behaviour of its own.
     */
    public static class VideoDescriptionFragment extends Fragment{
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            View rootView = inflater.inflate(R.layout.fragment_video_description, container, false);

            return rootView;
        }
    }

}
