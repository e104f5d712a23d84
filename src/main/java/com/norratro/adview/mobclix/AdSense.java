/*
 * Hosts a full-screen canvas with two ad views stacked above it in a RelativeLayout, and drives
 * their placement, animations and show/hide state through the AdProvider interface. The adType
 * field picks the slot, 0 or 1, that the setters and layout code act on, and adWidth and adHeight
 * hold that slot's size in pixels; setAdActivityType switches it. The load callbacks and the
 * animationReady, shown and adLoaded arrays decide when showAd plays the in-animation and hideAd
 * the out-animation. Visibility changes are posted to the supplied handler as tasks, and an
 * optional per-slot Timer schedules a fade-out task.
 */
package com.norratro.adview.mobclix;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.norratro.adview.AdProvider;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.h;

import java.util.Timer;

// Layout flag bits: 1 top, 2 left, 4 right, 8 bottom, 0x10 vertical center, 0x20 horizontal center.
// Ad types: 0 banner (320x50), 1 rectangle (300x250).
public class AdSense extends RelativeLayout implements AdProvider, MobclixAdViewListener
{
    /**
     * Every per-slot array is indexed by ad type, 0 or 1; the constructor fills adViews[0] first
     * and adViews[1] second.
     */
    MobclixAdView[] adViews = new MobclixAdView[2];
    private boolean[] shown = new boolean[2];
    /**
     * animationReady is set by layoutAdView and by a failed load on a visible view, and cleared
     * whenever showAd or hideAd starts an animation.
     */
    private boolean[] animationReady = new boolean[2];
    boolean[] adLoaded = new boolean[2];
    
    /**
     * Size of the slot currently selected by adType, in pixels: dp size times scaledDensity, so
     * 320x50 at scaledDensity 1.5 gives 480x75.
     */
    private int adWidth = 0;
    private int adHeight = 0;
    int[] adLayoutFlags = new int[2];

    private Animation[] inAnimations = new Animation[2]; // animation for ad
    private Animation[] outAnimations = new Animation[2]; // animation for ad
    
    /**
     * A delay of 0, the value the constructor sets for both slots, means showAd schedules no
     * fade-out timer.
     */
    private long[] fadeoutTimes = new long[2];
    private Timer[] fadeoutTimers = new Timer[2];
    private FadeoutTask[] fadeoutTasks = new FadeoutTask[2];
    
    
    private int screenWidth = 0;
    private int screenHeight = 0;
    private DisplayMetrics displayMetrics = null;
    
    Handler handler;

    int adType;
    
    /**
     * The canvas is added before the ad views so they draw above it. Each slot is set up by first
     * assigning adType and its size, because layoutAdView, setRefreshInterval and setFadeoutTime
     * all read those fields. If creating a view throws, the slots not yet reached stay null, and
     * the outer catch absorbs any error from the final setVisibility.
     */
    public AdSense(Context context, Handler handler, View canvas)
    {
        super(context);
        try {
            
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            
            this.handler = handler;
            
            // the canvas is added first, below the ad views
            addView(canvas, new RelativeLayout.LayoutParams(
                         RelativeLayout.LayoutParams.FILL_PARENT,
                         RelativeLayout.LayoutParams.FILL_PARENT ));
            // 40 is 8|0x20, bottom edge and horizontally centered, which layoutAdView maps to
            // ALIGN_PARENT_BOTTOM plus CENTER_HORIZONTAL.
            for(int i=0;i<this.adLayoutFlags.length;i++){
                // bottom, horizontally centered
                this.adLayoutFlags[i] = 40;
            }
            
            // try to set up AdSenseView
            try {
                
                //Mobclix banner
                adType = 0;
                adWidth = (int)(320.0F * this.displayMetrics.scaledDensity);
                adHeight = (int)(50.0F * this.displayMetrics.scaledDensity);
                MobclixAdView bannerView = new h(context);
                // The fill-parent params only give the view a parent; layoutAdView then replaces
                // them through updateViewLayout with the slot's pixel size and alignment rules.
                addView(bannerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT ));
                bannerView.addMobclixAdViewListener(this);
                layoutAdView(this.adLayoutFlags[adType], bannerView);
                shown[adType] = false;
                animationReady[adType] = false;
                adLoaded[adType] = false;
                adViews[adType] = bannerView;
                // Both slots start invisible; only slot 0 is made visible at the end of the
                // constructor.
                adViews[adType].setVisibility(View.INVISIBLE);
                this.setRefreshInterval(10000);
                this.setFadeoutTime(0L);

                //Mobclix rectangle
                adType = 1;
                adWidth = (int)(300.0F * this.displayMetrics.scaledDensity);
                adHeight = (int)(250.0F * this.displayMetrics.scaledDensity);
                MobclixAdView rectangleView = new com.mobclix.android.sdk.f(context);
                addView(rectangleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT ));
                rectangleView.addMobclixAdViewListener(this);
                layoutAdView(this.adLayoutFlags[adType], rectangleView);
                shown[adType] = false;
                animationReady[adType] = false;
                adLoaded[adType] = false;
                adViews[adType] = rectangleView;
                adViews[adType].setVisibility(View.INVISIBLE);
                this.setRefreshInterval(10000);
                this.setFadeoutTime(0L);
                
            }
            catch (Exception e) {
                String err = "Unable to create AdSenseView:"+e.toString();
            }

            // Resets the current slot and size to slot 0, so callers start from the view made
            // visible next.
            adType = 0;
            adWidth = (int)(320.0F * this.displayMetrics.scaledDensity);
            adHeight = (int)(50.0F * this.displayMetrics.scaledDensity);

            adViews[adType].setVisibility(View.VISIBLE);

        }
        catch (Exception e) {
            String err = "AdSense initialize error."+e.toString();
        }
    }

    /**
     * AdSenseViewの更新間隔を設定する
     * @param time refresh interval
     * @return 0 on success, -5 for a negative time, -2 on failure
     */
    private int setRefreshInterval(long time)
    {
        // Applies only to the view of the current adType; a null view or one that throws gives -2.
        try {
            if (time >= 0) {
               adViews[adType].setRefreshTime(time);
            }
            else {
                return -5;
            }
        }
        catch (Exception e) {
            return -2;
        }
        return 0;
    }

    
    
    /**
     * Stores the delay for the current slot only; a negative value returns -5 and keeps the old
     * one. showAd passes it to Timer.schedule, so it is in milliseconds.
     */
    private int setFadeoutTime(long time)
    {
        int ret = -2;
        try {
            if (time >= 0) {
                fadeoutTimes[adType] = time;
                ret = 0;
            }
            else {
                ret = -5;
            }
        }
        catch (Exception e) {
            String err = "AdSense set fadeout time failed."+e.toString();
            ret = -2;
        }
        return ret;
    }
    
    /**
     * Fills layout with x, y, width and height in screen pixels for the current slot. Bottom pairs
     * are tested first, then vertical center, then top, and within each left, center, right.
     * Example: flags 40, an 480x800 screen and a 480x75 banner give x = 240 - 240 = 0 and y = 800
     * - 75 = 725. No supported pair returns -1 with layout untouched; a null or too short array
     * returns -32768.
     */
    private int computeLayout(int[] layout)
    {
        int ret = 0;
        try {
            int x = 0;
            int y = 0;

            if      (((adLayoutFlags[adType] & 8) != 0) && ((adLayoutFlags[adType] & 2) != 0)) {
                x = 0;
                y = screenHeight - adHeight;
            }
            else if (((adLayoutFlags[adType] & 8) != 0) && ((adLayoutFlags[adType] & 0x20) != 0)) {
                x = (screenWidth / 2) - (adWidth / 2);
                y = screenHeight - adHeight;
            }
            else if (((adLayoutFlags[adType] & 8) != 0) && ((adLayoutFlags[adType] & 4) != 0)) {
                x = screenWidth - adWidth;
                y = screenHeight - adHeight;
            }
            else if (((adLayoutFlags[adType] & 0x10) != 0) && ((adLayoutFlags[adType] & 2) != 0)) {
                x = 0;
                y = (screenHeight / 2) - (adHeight / 2);
            }
            else if (((adLayoutFlags[adType] & 0x10) != 0) && ((adLayoutFlags[adType] & 0x20) != 0)) {
                x = (screenWidth / 2) - (adWidth / 2);
                y = (screenHeight / 2) - (adHeight / 2);
            }
            else if (((adLayoutFlags[adType] & 0x10) != 0) && ((adLayoutFlags[adType] & 4) != 0)) {
                x = screenWidth - adWidth;
                y = (screenHeight / 2) - (adHeight / 2);
            }
            else if (((adLayoutFlags[adType] & 1) != 0) && ((adLayoutFlags[adType] & 2) != 0)) {
                x = 0;
                y = 0;
            }
            else if (((adLayoutFlags[adType] & 1) != 0) && ((adLayoutFlags[adType] & 0x20) != 0)) {
                x = (screenWidth / 2) - (adWidth / 2);
                y = 0;
            }
            else if (((adLayoutFlags[adType] & 1) != 0) && ((adLayoutFlags[adType] & 4) != 0)) {
                x = screenWidth - adWidth;
                y = 0;
            }
            else {
                return -1;
            }

            layout[0] = x;
            layout[1] = y;
            layout[2] = adWidth;
            layout[3] = adHeight;
        }
        catch (Exception e) {
            String err = "get layout failed."+e.toString();
            ret = -32768;
        }
        return ret;
    }
    
    /**
     * Defers the visibility change to an AdSenseUpdateTask run on the handler's looper.
     */
    private void postVisibilityUpdate()
    {
        handler.post(new AdSenseUpdateTask(this));
    }
    
    /**
     * Cancels both the task and its Timer, which also ends the timer's thread; nulling them lets
     * showAd create fresh ones.
     */
    private void cancelFadeout(int type)
    {
        try {
            if (fadeoutTasks[type] != null) {
                fadeoutTasks[type].cancel();
                fadeoutTasks[type] = null;
            }
            if (fadeoutTimers[type] != null) {
                fadeoutTimers[type].cancel();
                fadeoutTimers[type] = null;
            }
        }
        catch (Exception e) {
            String err = "FadeoutTimer cancel failed."+e.toString();
        }
    }
    
    /**
     * Maps the external code to a slot: 1 selects slot 0 at 320x50 dp and 3 selects slot 1 at
     * 300x250 dp, while other codes return -2 and leave adType as it was. Only the current slot
     * and size change; nothing is laid out or shown.
     */
    private int applyAdType(int type)
    {
        int ret = 0;
        switch (type) {
        case 1:
        {
            try {
               adType = 0;
               adWidth = (int)(320.0F * this.displayMetrics.scaledDensity);
               adHeight = (int)(50.0F * this.displayMetrics.scaledDensity);
            }
            catch (Exception e) {
                String err = "AdSense setAdActivTyep: "+e.toString();
                ret = -32768;
            }
        }
        break;
        case 3:
        {
            try {
               adType = 1;
               adWidth = (int)(300.0F * this.displayMetrics.scaledDensity);
               adHeight = (int)(250.0F * this.displayMetrics.scaledDensity);
            }
            catch (Exception e) {
                String err = "AdSense setAdActivTyep: "+e.toString();
                ret = -32768;
            }
        }
        break;
        default:
        {
            ret = -2;
        }
        break;
        }
        
        return ret;
    }

    
    @Override
    public final int getAdVisibility()
    {
        int ret = 0;
        try {
            // Returns 1 only for View.VISIBLE; INVISIBLE and GONE both give 0, and a null view
            // gives -32768.
            int visibility = adViews[adType].getVisibility();
            if (visibility == View.VISIBLE) {
                ret = 1;
            }
        }
        catch (Exception e) {
            String err = "AdSense getAdVisibility: "+e.toString();
            ret = -32768;
        }
        return ret;
    }

    @Override
    public final int setAdActivityType(int type)
    {
        int ret = -2;
        switch (type) {
        case 1:
        case 3:
        {
            ret = applyAdType(type);
        }
        break;
        
        default:
        {
            ret = -2;
        }
        break;
        }
        return ret;
    }
    
    /**
     * pname selects the setting: 12800 test mode with value 0 or 1, 13056 refresh interval, 12544
     * layout flags, 13057 fade-out time. An unknown pname returns -2 and an out-of-range value -5.
     */
    @Override
    public final int setAdValue(int pname, int value)
    {
        int ret = 0;
        
        try {
            
        switch (pname) {
        // test mode
        case 12800:
        {
            switch (value) {
            case 0:
                adViews[adType].setTestMode(false);
                break;
            case 1:
                adViews[adType].setTestMode(true);
                break;
            default:
                return -5;
            }
        }
        break;

        // refresh interval
        case 13056:
        {
            ret = this.setRefreshInterval(value);
        }
        break;
        
        // layout flags
        case 12544:
        {
            // Only the nine edge/center pairs that computeLayout and layoutAdView decode are
            // accepted; any value with extra bits falls to default and returns -5.
            switch (value) {
            case (1|2):
            case (1|0x20):
            case (1|4):
            case (8|2):
            case (8|0x20):
            case (8|4):
                break;
            case (0x10|2):
            case (0x10|0x20):
            case (0x10|4):
                // vertical centering only for the rectangle ad
                if (adType != 1) {
                    ret = -2;
                }
                break;
            default:
            {
                ret = -5;
            }
            break;
            }
            
            // Flags are stored and an AdSenseShowTask posted only when validation left ret at 0,
            // so a rejected value changes nothing.
            if (ret == 0) {
                try {
                    adLayoutFlags[adType] = value;
                    handler.post(new AdSenseShowTask(this));
                }
                catch (Exception e) {
                    String err = "AdSense setAdValues: "+e.toString();
                    ret = -32768;
                }
            }
        }
        break;
        // fade-out time
        case 13057:
        {
            return this.setFadeoutTime(value);
        }
        default:
            return -2;
        }
        
        }
        catch (Exception e) {
            String err = "AdSense setAdValues: "+e.toString();
            ret = -32768;
        }
        return ret;
    }
    
    /**
     * Decodes the flags in the same order as computeLayout into two RelativeLayout rules and
     * applies them with the current adWidth and adHeight, so adType must already name the slot
     * that av belongs to. Bottom and vertical-center placements get animationType 8 and top ones
     * 1; for slot 0 this chooses a 200 ms slide from below or above, while slot 1 always fades
     * over 300 ms. Finally the slot is marked animationReady, which lets onSuccessfulLoad play the
     * in-animation.
     */
    public final int layoutAdView(int flag, View av)
    {
        int alignA = 0;
        int alignB = 0;
        int animationType = 0;
        
        if      (((flag & 8) != 0) && ((flag & 2) != 0)) {
            alignA = RelativeLayout.ALIGN_PARENT_BOTTOM;
            alignB = RelativeLayout.ALIGN_PARENT_LEFT;
            animationType = 8;
        }
        else if (((flag & 8) != 0) && ((flag & 0x20) != 0)) {
            alignA = RelativeLayout.ALIGN_PARENT_BOTTOM;
            alignB = RelativeLayout.CENTER_HORIZONTAL;
            animationType = 8;
        }
        else if (((flag & 8) != 0) && ((flag & 4) != 0)) {
            alignA = RelativeLayout.ALIGN_PARENT_BOTTOM;
            alignB = RelativeLayout.ALIGN_PARENT_RIGHT;
            animationType = 8;
        }
        else if (((flag & 0x10) != 0) && ((flag & 2) != 0)) {
            alignA = RelativeLayout.CENTER_VERTICAL;
            alignB = RelativeLayout.ALIGN_PARENT_LEFT;
            animationType = 8;
        }
        else if (((flag & 0x10) != 0) && ((flag & 0x20) != 0)) {
            alignA = RelativeLayout.CENTER_VERTICAL;
            alignB = RelativeLayout.CENTER_HORIZONTAL;
            animationType = 8;
        }
        else if (((flag & 0x10) != 0) && ((flag & 4) != 0)) {
            alignA = RelativeLayout.CENTER_VERTICAL;
            alignB = RelativeLayout.ALIGN_PARENT_RIGHT;
            animationType = 8;
        }
        else if (((flag & 1) != 0) && ((flag & 2) != 0)) {
            alignA = RelativeLayout.ALIGN_PARENT_TOP;
            alignB = RelativeLayout.ALIGN_PARENT_LEFT;
            animationType = 1;
        }
        else if (((flag & 1) != 0) && ((flag & 0x20) != 0)) {
            alignA = RelativeLayout.ALIGN_PARENT_TOP;
            alignB = RelativeLayout.CENTER_HORIZONTAL;
            animationType = 1;
        }
        else if (((flag & 1) != 0) && ((flag & 4) != 0)) {
            alignA = RelativeLayout.ALIGN_PARENT_TOP;
            alignB = RelativeLayout.ALIGN_PARENT_RIGHT;
            animationType = 1;
        }
        else {
            return -1;
        }
        
        String trc = "Set view size("+adWidth+","+adHeight+")";
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adWidth,adHeight);
        lp.addRule(alignB);
        lp.addRule(alignA);

        updateViewLayout(av, lp);
        
        int viewHeight = adHeight;
        
        try {
            Animation in = null;
            Animation out = null;
            
            switch (adType) {
            case 0:
            {
                // banner slides in from the edge it is aligned to
                if (animationType == 8) {
                    in = new TranslateAnimation(0, 0, viewHeight, 0);
                    out = new TranslateAnimation(0, 0, 0, viewHeight);
                }
                else {
                    in = new TranslateAnimation(0, 0, -viewHeight, 0);
                    out = new TranslateAnimation(0, 0, 0, -viewHeight);
                }
                in.setDuration(200);
                out.setDuration(200);
            }
            break;
            case 1:
            {
                in = new AlphaAnimation(0.0f, 1.0f);
                out = new AlphaAnimation(1.0f, 0.0f);
                in.setDuration(300L);
                out.setDuration(300L);
            }
            break;
            default:
            {
                out = null;
                in = null;
            }
            break;
            }
            
            inAnimations[adType] = in;
            outAnimations[adType] = out;
        }
        catch (Exception e) {
            String err = "set animation failed."+e.toString();
        }
        
        animationReady[adType] = true;
        
        return 0;
    }

    @Override
    public final int getAdLayout(int[] layout)
    {
        return computeLayout(layout);
    }
    
    // 0 hides the ad, 1 shows it
    @Override
    public final int setAdVisibility2(int visibility)
    {
        int ret = 0;
        try {
            String message = "[TYPE="+adType+"] setAdVisibility(" + visibility + ") view=" + adViews[adType];
            // A task is posted only when the request would change the view: hiding a VISIBLE view
            // or showing an INVISIBLE one. A GONE view is never posted, and any other argument
            // returns -5.
            if (visibility == 0) {
                int previousVisibility = adViews[adType].getVisibility();
                if (previousVisibility == View.VISIBLE) {
                    postVisibilityUpdate();
                }
            }
            else if (visibility == 1) {
                int previousVisibility = adViews[adType].getVisibility();
                if (previousVisibility == View.INVISIBLE) {
                    postVisibilityUpdate();
                }
            }
            else {
                ret = -5;
            }
        }
        catch (Exception e) {
            String err = "AdSense setAdVisibility: "+e.toString();
            ret = -32768;
        }
        return ret;
    }

    /**
     * Each slot in turn has its fade-out canceled, its view paused, its animation cleared and its
     * view hidden; the first slot that throws ends the loop, leaving later slots as they were.
     */
    public final void stopAll()
    {
        for (int i = 0; i < 2; i++) {
            try {
                this.cancelFadeout(i);
                adViews[i].pause();
                adViews[i].clearAnimation();
                adViews[i].setVisibility(View.INVISIBLE);
            }
            catch (Exception e) {
                String err = "AdSense stoping failed."+e.toString();
                break;
            }
        }
    }
    
    public final void stopAd(int aType)
    {
        try {
            this.cancelFadeout(aType);
            adViews[aType].pause();
            adViews[aType].clearAnimation();
            adViews[aType].setVisibility(View.INVISIBLE);
        }
        catch (Exception e) {
            String err = "AdSense stoping failed."+e.toString();
        }
    }
    
    /**
     * Does nothing for a slot already shown. Otherwise it starts the in-animation built by
     * layoutAdView and marks the slot shown and no longer animationReady. When the slot's fade-out
     * delay is nonzero, it schedules a FadeoutTask on a new Timer. The timer block runs even after
     * the animation step threw.
     */
    public final void showAd(int aType)
    {
        
        try{
            if (shown[aType]) {
                return;
            }
            
            String message = "[TYPE="+aType+"] start visibleAnimation(mAdSenseView[type]:" + adViews[aType] + ", mInAnimation[type]:"+inAnimations[aType] + ")";
            adViews[aType].startAnimation(inAnimations[aType]);
                                   
            shown[aType] = true;
            animationReady[aType] = false;
        }
        catch (Exception e) {
            String err = "visibleAnimation:"+e.toString();
        }
        
        // start fade-out timer if necessary
        try {
            if (fadeoutTimes[aType] != 0) {
                fadeoutTimers[aType] = new Timer();
                fadeoutTasks[aType] = new FadeoutTask(this);
                fadeoutTasks[aType].setViewType(aType);
                fadeoutTimers[aType].schedule(fadeoutTasks[aType], fadeoutTimes[aType]);
            }
        }
        catch (Exception e) {
            String err = "FadeoutTimer start failed."+e.toString();
        }
    }

    /**
     * A slot that was never shown is stopped at once. A shown slot plays its out-animation with an
     * AnimationEndListener tagged with the slot, is marked not shown, and has any pending fade-out
     * canceled so none runs after the hide.
     */
    public final void hideAd(int aType)
    {
        if (!shown[aType]) {
            stopAd(aType);
        }
        else {
            try {
                AnimationEndListener l = new AnimationEndListener(this);
                l.setViewType(aType);
                outAnimations[aType].setAnimationListener(l);
                         
                String message = "[TYPE="+aType+"] start invisibleAnimation";
                adViews[aType].startAnimation(outAnimations[aType]);
                
                shown[aType] = false;
                animationReady[aType] = false;
            }
            catch (Exception e) {
                String err = "invisibleAnimation:"+e.toString();
            }
            
            this.cancelFadeout(aType);
        }
    }

    @Override
    public void onAdClick(MobclixAdView view) {

    }

    @Override
    public void onCustomAdTouchThrough(MobclixAdView view, String response) {
        String touchThrough = "The custom ad responded with '" + response + "' when touched!";

    }

    /**
     * The slot is found by reference, and views not in adViews are ignored. A visible slot that is
     * not yet animationReady is marked ready, resumed and asked for another ad, so a later
     * successful load will show it; a failure on a ready slot or an invisible view does nothing
     * more.
     */
    @Override
    public void onFailedLoad(MobclixAdView v, int errorCode) {
        String error = "The ad request failed with error code: " + errorCode;
        int viewType = 0;
        if (v == adViews[0]) {
            viewType = 0;
        }
        else if (v == adViews[1]) {
            viewType = 1;
        }
        else {
            return;
        }
        
        if (animationReady[viewType] == false) {
            if (adViews[viewType].getVisibility() == View.VISIBLE) {
                animationReady[viewType] = true;
                try{
                    adViews[viewType].resume();
                    adViews[viewType].getAd();
                } 
                catch (Exception e){
                }
            }
        }        
    }

    @Override
    public boolean onOpenAllocationLoad(MobclixAdView view, int code) {
        String error = "The ad request returned open allocation code: " + code;
        return false;
    }

    /**
     * Records the load, then plays the in-animation only when the slot is animationReady and its
     * view is VISIBLE; otherwise adLoaded is the only change.
     */
    @Override
    public void onSuccessfulLoad(MobclixAdView v) {
        int viewType = 0;
        if (v == adViews[0]) {
            viewType = 0;
        }
        else if (v == adViews[1]) {
            viewType = 1;
        }
        else {
            return;
        }
        String message = "onSuccessfulLoad viewType="+viewType;
        adLoaded[viewType] = true;
        if (animationReady[viewType] == true) {
            if (adViews[viewType].getVisibility() == View.VISIBLE) {
                showAd(viewType);
            }
        }
    }

    @Override
    public String keywords() {
        return "VIVIDRuntime";
    }

    @Override
    public String query() {
        return "query";
    }
    
}
