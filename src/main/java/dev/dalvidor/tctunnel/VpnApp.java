/*
 * Sets up the whole process when Android creates the Application. onCreate stores the Resources
 * and default SharedPreferences in static fields, initializes the config store and other helpers,
 * creates three notification channels on API 26 and later, starts a StatusListener and registers
 * with NotificationCenter, then calls initAds last. When the config store reports ads enabled,
 * initAds registers this object for activity and process lifecycle events and builds an
 * AppOpenAdManager. From then on each activity start updates currentActivity, and each process
 * ON_START asks the manager to show an app-open ad into it; the manager keeps one loaded ad and
 * loads a fresh one after each show or failure.
 */
package dev.dalvidor.tctunnel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;

import de.blinkt.openvpn.core.PRNGFixes;
import de.blinkt.openvpn.core.StatusListener;

import boot.ContextHolder;
import app.main.Logger;
import notification.NotificationCenter;
import startup.AppStartup;
import app.tunnel.ByteUtils;
import app.tunnel2.AppInfo;
import app.tunnel2.ConfigStore;

import s2.AdError;
import s2.AdRequest;
import s2.FullScreenContentCallback;
import s2.LoadAdError;

import u2.AppOpenAd;

import y2.InitializationStatus;
import y2.OnInitializationCompleteListener;

import java.util.Date;

public class VpnApp extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static Context appContext;
    /**
     * Runs during class initialization, while singleton is still null, so it holds an object made
     * with new, not the Application the system creates; onCreate later points singleton at the
     * system's object but leaves this field unchanged.
     */
    public static VpnApp instance = getInstance();
    private Activity currentActivity;
    private AppOpenAdManager adManager;
    private StatusListener mStatus;
    private static VpnApp singleton;

    /**
     * Returns null until onCreate has stored the Resources, so callers such as the ad loader need
     * onCreate to have run first.
     */
    public static Resources getAppResources() {
        return resources;
    }

    private static Resources resources;

    /**
     * Registers three channels whose ids other code must use when posting: a minimum-importance
     * background channel, a low-importance status channel with blue light, and a high-importance
     * channel with vibration. Calling this on every start does not add duplicates, because
     * creating a channel whose id already exists does not make a second one.
     */
    @TargetApi(26)
    private void createNotificationChannels() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        CharSequence name = getString(R.string.channel_name_background);
        String description = getString(R.string.channel_description_background);
        int importance = NotificationManager.IMPORTANCE_MIN;
        NotificationChannel mChannel = new NotificationChannel("openvpn_bg", name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(false);
        mChannel.setLightColor(Color.DKGRAY);
        mNotificationManager.createNotificationChannel(mChannel);


        CharSequence name2 = getString(R.string.channel_name_status);
        String description2 = getString(R.string.channel_description_status);
        int importance2 = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel2 = new NotificationChannel("openvpn_newstat", name2, importance2);

        mChannel2.setDescription(description2);
        mChannel2.enableLights(true);
        mChannel2.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(mChannel2);


        CharSequence name3 = getString(R.string.channel_name_userreq);
        String description3 = getString(R.string.channel_description_userreq);
        int importance3 = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel mChannel3 = new NotificationChannel("openvpn_userreq", name3, importance3);

        mChannel3.setDescription(description3);
        mChannel3.enableVibration(true);
        mChannel3.setLightColor(Color.CYAN);
        mNotificationManager.createNotificationChannel(mChannel3);

    }

    static private SharedPreferences preferences;


    @Override
    protected void attachBaseContext(Context base) {
        // The holder gets the base context before super and before onCreate, so it is attached
        // before anything in onCreate runs.
        ContextHolder.instance.attach(base);
        super.attachBaseContext(base);
    }


    private static VpnApp getInstance() {

        if (singleton == null) singleton = new VpnApp();

        return singleton;
    }

    /**
     * Does nothing unless the config store reports ads enabled; in that case adManager stays null,
     * and the two callbacks that read it are never registered.
     */
    private void initAds() {

        if (ConfigStore.defaultInstance.isAdsEnabled()) {

            appContext = getApplicationContext();

            MobileAds.a(this);

            //Start:Admob setup
            registerActivityLifecycleCallbacks(this);

            // The completion callback is empty, so nothing waits for initialization before the
            // first ad load.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

            // Created last in this branch; no ad is loaded yet, the first load starts when a show
            // attempt finds none available.
            adManager = new AppOpenAdManager();

            //END:Admob setup
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen the stored activity is left alone, so the next show attempt
        // still targets the activity that was current before the ad.
        if (!adManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the singleton passed to ByteUtils below is this system-created object
        // rather than the one built at class initialization.
        singleton = this;

        AppStartup.init(this);

        // Must be stored before any ad load, which reads the ad unit id through getAppResources.
        resources = getResources();
        AppInfo.setContext(this);
        ConfigStore.defaultInstance.init(this);
        ByteUtils.init(singleton);
        PRNGFixes.apply();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannels();

        mStatus = new StatusListener();
        mStatus.init(getApplicationContext());

        NotificationCenter.getInstance(this).register(this);

        // Ads are set up last, after the config store that initAds reads has been initialized
        // above.
        initAds();
    }

    public interface AdCallback {
        void onFinished();
    }

    /**
     * Invoked through the lifecycle adapter on each process ON_START; currentActivity is null if
     * no activity has started since ads were set up, and that value is passed on unchanged.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {

        adManager.showAdOnStart(currentActivity);


    }

    /**
     * Holds at most one loaded app-open ad; isLoading keeps loads from overlapping and isShowingAd
     * keeps a second show from starting while one is on screen.
     */
    private static class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowingAd = false;
        private long loadTime = 0;

        public AppOpenAdManager() {
        }

        private void loadAd(Context context) {
            // Skips the request while one is in flight or while a fresh ad is still held, so
            // repeated show attempts cause at most one load at a time.
            if (isLoading || isAdAvailable()) {
                return;
            }

            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, VpnApp.getAppResources().getString(R.string.app_open_ad_unit_id), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoading = false;
                            loadTime = (new Date()).getTime();
                            Logger.log("App Open: " + "onAdLoaded ");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing the flag on failure lets the next show attempt start a new
                            // load.
                            isLoading = false;
                            Logger.log("App Open: " + loadAdError);
                        }

                    });
        }

        public void showAdIfAvailable(final Activity activity, final AdCallback callback) {


            if (isShowingAd) {
                return;
            }

            // With no fresh ad the callback runs at once and a load starts, so the first
            // foreground after launch shows nothing and only prepares an ad for a later one.
            if (!isAdAvailable()) {

                callback.onFinished();

                loadAd(activity);
                return;
            }

            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The ad is dropped before reloading because loadAd refuses to start
                            // while an available ad is still held.
                            appOpenAd = null;
                            isShowingAd = false;

                            callback.onFinished();
                            loadAd(activity);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;

                            callback.onFinished();
                            loadAd(activity);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });

            // Set before show so an activity start during the ad does not replace currentActivity
            // and a second show call returns early.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        private boolean isAdAvailable() {
            // An ad counts as available only if one is held and it was loaded less than four hours
            // ago; once older, the next load overwrites it.
            return appOpenAd != null && wasLoadedWithin(4);
        }

        private void showAdOnStart(final Activity activity) {

            showAdIfAvailable(activity, new AdCallback() {
                @Override
                public void onFinished() {

                }
            });


        }

        /**
         * Compares elapsed milliseconds with hours times 3,600,000: for 4 hours the limit is
         * 14,400,000, so an ad loaded 3 h 59 min ago (14,340,000 ms) passes and one loaded exactly
         * 4 h ago fails.
         */
        private boolean wasLoadedWithin(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
    }

}
