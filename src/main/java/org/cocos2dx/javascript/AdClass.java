/*
 * Manages a bottom banner and two full-screen ad objects for an Android Cocos game, and reports
 * their outcomes back to JavaScript. The public entry points hop onto the UI thread with
 * runOnUiThread and then call the matching load or show method. initAd must run first, because it
 * creates mBannerContainer and starts preloading both video slots. Each video slot keeps its own
 * loading flag, pending JS call index and ad object. Results reach the game by evaluating a
 * delayed wwhd.javaCallJs(index, code) on the GL thread, after which the stored index is reset to
 * -1, so each stored request is answered at most once.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.anythink.a.b.b;
import com.anythink.b.b.a_2;
import com.anythink.core.b.l;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdClass {
    private static final String TAG = "AdClass";

    /**
     * Used for UI-thread dispatch, toasts and building ad objects. Callbacks cast it to
     * AppActivity to record events, so it must be an AppActivity by the time those run.
     */
    private Activity instance;
    private RelativeLayout mRootLayout;
    private int screenWidth;
    private int screenHeight;
    private float screenDensity;

    AdClass(){

    }

    /**
     * getRealMetrics gives the full physical display size including system bars, not the app
     * window size. screenWidth later sizes the banner container.
     */
    AdClass(Activity activity, RelativeLayout rootLayout){
        instance = activity;
        mRootLayout = rootLayout;
        DisplayMetrics disp = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getRealMetrics(disp);
        screenWidth = disp.widthPixels;
        screenHeight = disp.heightPixels;
        screenDensity = disp.density;

    }

    /**
     * Posts to the UI thread so it can be called from timer or ad callback threads.
     */
    private void toast(final String s) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLog(String tag,String msg){
        Log.i(tag, msg);
    }

    protected void onPause(){
    }


    protected void onResume() {
    }

    public void testAd() {

    }

    /**
     * loadBannerAd reads mBannerContainer without a null check, so initAd's UI-thread work must
     * already have run.
     */
    public void loadBanner(){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
    }

    /**
     * The rewarded slot's JS index is stored only by showVideoAd, not by this call.
     */
    public void loadVideo(final int nCallIndex,final boolean bPlay){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadVideoAd(nCallIndex,bPlay);
            }
        });
    }

    public void showVideo(final int nCallIndex){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoAd(nCallIndex);
            }
        });
    }
    public void playVideoAd(){
    }

    /**
     * The underscored methods drive the second slot, fullScreenVideoAd, which has its own loading
     * flag and callback index.
     */
    public void loadVideo_(final int nCallIndex,final boolean bPlay){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadVideoAd_(nCallIndex,bPlay);
            }
        });
    }

    public void showVideo_(final int nCallIndex){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoAd_(nCallIndex);
            }
        });
    }

    public void playVideoAd_(){

    }

    /**
     * Added once to mRootLayout. Its child count tells loadBannerAd whether a banner view is
     * already attached.
     */
    private FrameLayout mBannerContainer;
    private b bannerAd;
    /**
     * Start time in milliseconds of the latest banner request, used for the 15 second in-flight
     * window.
     */
    private long nBannerTs;

    private int  bannerWidth ;
    private int  bannerHeight;

    /**
     * Holds the latest show or hide wish. Because it is set before loading finishes, a hide issued
     * during loading keeps the arriving banner invisible.
     */
    private boolean bShowBanner;
    private boolean bBannerLoading;

    /**
     * bAdInit makes sure the container is built, and both preloads start, only once.
     */
    public void initAd(final boolean bShowSplash){
        if(bAdInit)
            return;
        bAdInit=true;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mBannerContainer==null){
                    mBannerContainer=new FrameLayout(instance);
                    mBannerContainer.setVisibility(View.INVISIBLE);
                    // Scales a 750x120 design size to the screen width. For example, on a
                    // 1080-pixel-wide screen f is 1.44, giving a 1080 by 172 container (120 * 1.44
                    // = 172.8, truncated).
                    float f=AdClass.this.screenWidth/750.0f;
                    bannerWidth =(int)(750*f);
                    bannerHeight=(int)(120*f);
                    RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
                    // Evaluates to 0, so the container sits at the left edge.
                    rlp.leftMargin=(int)(0*f/2);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mRootLayout.addView(mBannerContainer, rlp);
                    // Starts preloading both video slots as soon as the banner holder exists,
                    // before any show request is pending.
                    loadVideo(-1,false);
                    loadVideo_(-1,false);
                }
            }
        });
    }

    /**
     * Runs on the UI thread. If a banner view is already attached, it only reveals it. Otherwise
     * it discards the old ad object and builds a new one, unless a request is still in flight and
     * less than 15 s old. For example, a second call 5 s after the first, with no callback yet,
     * returns early; at 20 s the old object gets b() and is replaced.
     */
    public void loadBannerAd(){
        //组装广告
        bShowBanner=true;
        if(mBannerContainer.getChildCount()>0)
        {
            mBannerContainer.setVisibility(View.VISIBLE);
            return;
        }
        if(bannerAd!=null){
            if(bBannerLoading&&System.currentTimeMillis()-nBannerTs<15000)
                return;
            bannerAd.b();
            bannerAd = null;
        }
        nBannerTs=System.currentTimeMillis();
        bBannerLoading=true;
        bannerAd = new b(instance);
        bannerAd.setPlacementId(IDBanner);
        // Uses the app window width, which can differ from the real-display screenWidth used to
        // size the container.
        final int displayWidth = instance.getResources().getDisplayMetrics().widthPixels;
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(displayWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        if (bannerAd != null) {
            bannerAd.setBannerAdListener(new com.anythink.a.b.a_2() {
                // The banner is inserted at index 0 and fills the container. Visibility follows
                // bShowBanner at that moment, so a hideBanner issued mid-load keeps it hidden.
                @Override
                public void a() {
                    showLog(AdClass.TAG,"onBannerAdLoaded");
                    bBannerLoading=false;
                    mBannerContainer.setVisibility(bShowBanner?View.VISIBLE:View.INVISIBLE);

                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mBannerContainer.addView(bannerAd, 0, layoutParams);
                }

                @Override
                public void a(l adError) {
                    bannerAd = null;
                }

                @Override
                public void b(l adError) {
                    Log.e(TAG, "onBannerAutoRefreshFail:" + adError.f());
                }

                @Override
                public void a(com.anythink.core.b.a_2 adInfo) {
                }

                @Override
                public void b(com.anythink.core.b.a_2 adInfo) {
                }

                @Override
                public void c(com.anythink.core.b.a_2 adInfo) {
                }

                @Override
                public void d(com.anythink.core.b.a_2 adInfo) {
                }
            });
            // 请求广告
            bannerAd.a();
        } else {
            Toast.makeText(instance, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
        showLog(TAG,"banner加载开始");
    }

    /**
     * Clears the flag on the calling thread right away, then hides the container on the UI thread.
     * The attached view stays, so loadBannerAd can show it again without a new request.
     */
    public void hideBanner(){
        bShowBanner=false;
        if(mBannerContainer==null)
            return;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Detaches the banner view. The next loadBannerAd then finds no child, calls b() on the old
     * object since it is no longer loading, and requests a fresh one.
     */
    public void removeBanner(){
        bShowBanner=false;
        if(mBannerContainer==null)
            return;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mBannerContainer!=null)
                    mBannerContainer.removeAllViews();
                mBannerContainer.setVisibility(View.INVISIBLE);
            }
        });
    }


    com.anythink.c.b.a_2 rewardVideoAd;
    /**
     * JS callback index of the pending rewarded request; -1 means nobody is waiting.
     */
    private int             nVideoCallIndex=-1;

    private boolean  bVideoLoad =false,bVideoLoad_=false;
    private boolean  bPlayOnLoad=false,bPlayOnLoad_=false;
    private String IDBanner="YOUR_BANNER_PLACEMENT_ID";
    private String IDVideo="YOUR_REWARD_VIDEO_PLACEMENT_ID";
    private String IDFull ="YOUR_INTERSTITIAL_PLACEMENT_ID";
    /**
     * Blocks overlapping rewarded loads. It is cleared by a load callback or by the 15 s timer
     * task, whichever comes first.
     */
    boolean bVideoLoading=false;
    private boolean bAdInit;
    /**
     * A single Timer thread shared by both slots' timeout tasks; its tasks run off the UI thread.
     */
    Timer taskTimer=new Timer();
    /**
     * Reset by the a(adInfo) callback and set by e(adInfo); it chooses code 1 or 3 when the ad
     * closes.
     */
    boolean bVideoFinish=false;

    /**
     * Every call that passes the flag check schedules a fresh 15 s reset task. When the object
     * already exists, bVideoLoading is not set, so repeated calls each go on to call a() on the
     * existing object.
     */
    public void loadVideoAd(final int nCallIndex,final boolean bPlay){
        //组装广告
        if(bVideoLoading)
            return;
        //超时后允许重新加载
        taskTimer.schedule(new TimerTask(){
            @Override
            public void run(){
                bVideoLoading=false;
            }

        },15000);
        // The listener is attached only when the object is created. Because c(adInfo) nulls
        // rewardVideoAd, the next load builds a new object with a new listener.
        if(rewardVideoAd ==null){
            bVideoLoading=true;

            rewardVideoAd = new com.anythink.c.b.a_2(instance, IDVideo);
            rewardVideoAd.a(new com.anythink.c.b.b() {
                @Override
                public void a() {
                    bVideoLoading=false;
                }
                @Override
                public void a(l adError) {
                    Log.e(TAG, "onRewardedVideoAdFailed:" + adError.f());
                    bVideoLoading=false;
                    if(nVideoCallIndex>=0){
                        ctrlBgm(1);
                        onVideoCallback(0);
                        loadVideo(-1,false);
                    }
                }
                @Override
                public void a(com.anythink.core.b.a_2 adInfo){
                    ctrlBgm(0);
                    bVideoFinish=false;
                }
                @Override
                public void b(com.anythink.core.b.a_2 adInfo) {
                }
                @Override
                public void c(com.anythink.core.b.a_2 adInfo) {
                    rewardVideoAd =null;
                    loadVideo(-1,false);
                    ctrlBgm(1);
                    onVideoCallback(bVideoFinish?1:3);
                }
                @Override
                public void d(com.anythink.core.b.a_2 adInfo) {
                }
                @Override
                public void e(com.anythink.core.b.a_2 adInfo) {
                    bVideoFinish =true;
                    ((AppActivity)instance).recoreEvent("Ad_Reward_Any_Finish",null);
                }
                @Override
                public void a(l adError, com.anythink.core.b.a_2 adInfo) {
                    Log.e(TAG, "onRewardedVideoAdPlayFailed:" + adError.f());
                }

            });
        }
        // 请求广告
        rewardVideoAd.a();
    }

    /**
     * If b() returns true, it stores the index and calls a(instance). Otherwise it starts a load
     * and answers JS with 2 at once. Since onVideoCallback resets the index to -1 after sending 2,
     * the later failure or close callbacks of that load no longer reach JS.
     */
    public void showVideoAd(int nCallIndex){
        if(rewardVideoAd!=null&&rewardVideoAd.b()){
            nVideoCallIndex=nCallIndex;
            rewardVideoAd.a(instance);
        }else {
            loadVideoAd(nCallIndex,true);
            showLog("视频广告","广告加载中，请稍后播放");
            nVideoCallIndex=nCallIndex;
            onVideoCallback(2);
        }
    }

    // nCallback: 0失败 1完成 2加载中 3未看完关闭
    private void  onVideoCallback(final int nCallback){
        if(nVideoCallIndex<0)
            return;
        // The index and code are baked into the string. For example, index 3 and code 1 give
        // wwhd.javaCallJs(3,1), run 500 ms later by the JS timer. The string is built before the
        // reset below, so the reset cannot change it.
        final String js="window.setTimeout(function(){wwhd.javaCallJs("+nVideoCallIndex+","+nCallback+");},500)";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
        nVideoCallIndex=-1;

    }

    private void ctrlBgm(int nStatus){
    }

    /**
     * Plays the same role as bVideoLoading for the second slot, but with a 10 s timeout.
     */
    boolean bFullLoading=false;

    public void loadVideoAd_(final int nCallIndex,final boolean bPlay){
        //组装广告
        if(bFullLoading)
            return;
        taskTimer.schedule(new TimerTask(){
            @Override
            public void run(){
                bFullLoading=false;
            }

        },10000);
        // Unlike the rewarded slot, no callback nulls fullScreenVideoAd, so every later load calls
        // a() on this same object with its original listener.
        if(fullScreenVideoAd==null) {
            bFullLoading = true;
            fullScreenVideoAd = new a_2(instance, IDFull);
            fullScreenVideoAd.a(new com.anythink.b.b.b() {
                @Override
                public void a() {
                    bFullLoading=false;
                }

                @Override
                public void a(l adError) {
                    Log.e(TAG, "onInterstitialAdLoadFail:" + adError.f());
                    bFullLoading=false;
                }

                @Override
                public void a(com.anythink.core.b.a_2 adInfo) {
                }

                // Both this callback and c(adInfo) send code 1. Whichever runs first uses up
                // nVideoCallIndex_, so JS gets a single answer.
                @Override
                public void b(com.anythink.core.b.a_2 adInfo) {
                    onVideoCallback_(1);
                }

                @Override
                public void c(com.anythink.core.b.a_2 adInfo) {
                    ctrlBgm(1);
                    loadVideoAd_(-1, false);
                    onVideoCallback_(1);
                }

                @Override
                public void b(l adError) {
                    Log.e(TAG, "onInterstitialAdVideoError:" + adError.f());
                    onVideoCallback_(0);
                }

                @Override
                public void d(com.anythink.core.b.a_2 adInfo) {
                }

                @Override
                public void e(com.anythink.core.b.a_2 adInfo) {
                    ctrlBgm(0);
                    ((AppActivity)instance).recoreEvent("Ad_Is_Show",null);
                }
            });
        }

        fullScreenVideoAd.a();
    }

    a_2 fullScreenVideoAd;
    /**
     * Defaults to 0, unlike nVideoCallIndex which starts at -1. A callback that arrives before any
     * show therefore passes the check in onVideoCallback_ and calls JS with index 0.
     */
    private int             nVideoCallIndex_;

    /**
     * Mirrors showVideoAd for the second slot, including the immediate code 2 when b() returns
     * false.
     */
    public void showVideoAd_(int nCallIndex){
        if(fullScreenVideoAd!=null&&fullScreenVideoAd.b()){
            nVideoCallIndex_=nCallIndex;
            fullScreenVideoAd.a(instance);
        }else {
            loadVideoAd_(nCallIndex,true);
            showLog("插屏广告","广告加载中，请稍后播放");
            nVideoCallIndex_=nCallIndex;
            onVideoCallback_(2);
        }
    }

    /**
     * Builds the same script as onVideoCallback, but from the second slot's index, so the two
     * slots never answer each other's requests.
     */
    private void  onVideoCallback_(final int nCallback){
        if(nVideoCallIndex_<0)
            return;
        final String js="window.setTimeout(function(){wwhd.javaCallJs("+nVideoCallIndex_+","+nCallback+");},500)";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
        nVideoCallIndex_=-1;
    }

}
