package net.renvivex.android.saudi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import net.renvivex.android.saudi.util.GCMCommonUtilities;
import net.renvivex.android.saudi.util.NewsServerUtilities;

/**
 * Runs GCM registration and message intents on the IntentService worker thread. Each call to
 * runIntentService holds the shared wake lock until onHandleIntent for that intent returns.
 */
public class NewsIntentService extends IntentService {
	
	/**
	 * Guards lazy creation of the single static wake lock shared by every caller and instance.
	 */
	private static final Object LOCK = NewsIntentService.class;
    private static PowerManager.WakeLock wakeLock;

	/**
	 * Used by Android to create the service.
	 */
	public NewsIntentService() {
		super("NewsIntentService");
	}

	public NewsIntentService(String name) {
        super(name);
    }
 
	 /**
     * This method acquires the wake lock and starts the service
     */
    public static void runIntentService(Context context, Intent intent) {
        // Creating the lock inside this block means concurrent first callers end up sharing one
        // wake lock instead of creating two.
        synchronized (LOCK) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "my_wakelock");
            }
        }
        // Acquired before startService so the device stays awake until the worker thread picks up
        // the intent. Wake locks count acquires by default, so each queued intent needs its own
        // release in onHandleIntent.
        wakeLock.acquire();
        // Retargets the incoming intent at this service, whichever component it was first
        // addressed to.
        intent.setClassName(context, NewsIntentService.class.getName());
        context.startService(intent);
    }
    
    /**
     * This method dispatches the registration and message intents
     * and releases the wake lock when done
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            // Intents with any other action do nothing here, but the finally block still releases
            // the lock.
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                handleRegistration(intent);
            } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                handleMessage(intent);
            }
        } finally {
            // Releasing in finally keeps the acquire and release counts balanced even when a
            // handler throws.
            synchronized (LOCK) {
                wakeLock.release();
            }
        }
    }
    
    /**
     * This method handles the registration ID from the server response
     * @param intent
     */
    private void handleRegistration(final Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");
 
        // The three extras are checked separately, so one response carrying several of them runs
        // several branches.
        if (registrationId != null) {
            // registration succeeded, send the registration id to the server
            Log.i(getClass().getName(),	"device registered: regId = "	+ registrationId);        	
            NewsServerUtilities.register(this, registrationId);
        }
 
        if (unregistered != null) {
        	// unregistration succeeded
            Log.i(getClass().getName(), "device unregistered");
            // The server is told to drop the device only when it was marked as registered there.
            if (GCMRegistrar.isRegisteredOnServer(this)) {
            	// remove the registration from the server
                NewsServerUtilities.unregister(this, GCMRegistrar.getRegistrationId(this));
            } else {
                Log.i(getClass().getName(), "ignoring unregister callback");
            }
        }
 
        if (error != null) {
            // SERVICE_NOT_AVAILABLE is not logged; every other error code is.
            if (!"SERVICE_NOT_AVAILABLE".equals(error)) {
            	Log.e(NewsIntentService.class.getName(), "Received error: " + error);
            }
        }
        
    }
    
    /**
     * This method shows a notification for a received breaking news message
     * @param intent
     */
    private void handleMessage(Intent intent) {
    	String newArticleUrl = intent.getStringExtra(GCMCommonUtilities.MESSAGE_INTENT_PARAM);
    	if (newArticleUrl != null) {
    		GCMCommonUtilities.generateNotification(this, newArticleUrl, GCMCommonUtilities.FULLNEWS_INTENT_PARAM);
    	}
    }
}
