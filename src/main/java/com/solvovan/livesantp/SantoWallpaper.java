/*
 * Runs an Android live wallpaper that paints an analog clock over a background bitmap, with the
 * battery level, weekday, month, day, week number and year printed on the dial. The service owns a
 * Handler and a battery receiver that stores the last level in a field, and each engine reads that
 * field while drawing. An engine loads its colors, theme, position, size and background from
 * default SharedPreferences and builds its paints from those values. It then repaints once a
 * second through a runnable that reposts itself while visible, and also directly on every
 * home-screen scroll. Any preference change reloads all settings and rebuilds the paints, so
 * getUserSettings always has to run before init.
 */
package com.solvovan.livesantp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Live wallpaper that draws an analog clock with battery level and date over a background image.
 * A custom background image can be configured.
 */
public class SantoWallpaper extends WallpaperService {
    /**
     * Last EXTRA_LEVEL value from the battery broadcast, printed as it is followed by "%". It
     * stays 0 until the first broadcast arrives and becomes -1 if a broadcast lacks the extra.
     */
    private int mBatteryLevel;
    /**
     * Keeps the battery receiver from being registered twice, or unregistered when it is not
     * registered, which Context.unregisterReceiver rejects with an IllegalArgumentException. It
     * lives on the service, so all engines share one registration state.
     */
    private boolean mRegisteredBatteryReceiver;
    /**
     * Created on the thread that constructs the service, so posted frames run on that thread's
     * looper; every engine posts and removes its draw runnable here.
     */
    private final Handler mHandler = new Handler();

    /**
     * Each call creates a new engine with its own settings and paints; all engines share the
     * service-wide battery level, handler and receiver flag.
     */
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new SantoEngine();
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so after registration the receiver also gets
     * the current battery state, not only the next change.
     */
    private void registerMyReceiver() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, iFilter);
    }
    private void unregisterMyReceiver() {
        unregisterReceiver(mBatteryReceiver);
    }
    /**
     * Runs for each battery broadcast and only stores the level; the value appears on the next
     * drawn frame, at most a second later while visible.
     */
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
    };

    /** Engine for the SantoWallpaper. Draws the clock face over the background image.*/

    @SuppressWarnings({"FieldCanBeLocal", "ConstantConditions", "ForLoopReplaceableByForEach"})
    private class SantoEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        // Screen width in pixels. It sets the gradient radius and the scroll distance of a wide
        // background, and getUserSettings uses half of it as the default clock X position.
        private final int mWidth;               //Engine
        // A quarter of the engine height; it is the base unit for dial radius, tick and hand
        // lengths and text positions. Example: height 2000 plus a navigation bar y value of 120
        // gives 2120, so this is 530.
        private final int mHalfWidth;           //Engine
        // Radius of the dial disc and its outer frame ring, 5% larger than mHalfWidth; with
        // mHalfWidth 530 it is 556.5.
        private final float RahmenRadius;              //Engine
        // Unit for stroke widths and text sizes, 0.5% of mHalfWidth. With 530 it is 2.65, so the
        // 48-unit numeral font becomes about 127 pixels before the clock scale is applied.
        private final float mSizeKorr;
        // Not final because the constructor may add the navigation bar height. getUserSettings
        // reads it for the default clock Y, and getBackground uses it for the aspect-preserving
        // scale.
        private int mHeight;                    //Engine
        // Loaded from preferences; when false, getBackground never tries the stored image file.
        private boolean mIsReadPermission = false;
        // When true, the dial disc and the outer frame ring are skipped, leaving ticks, numbers,
        // text and hands over the background.
        private boolean mIsInvisible = false;
        // When true and in portrait, the background keeps its aspect ratio and slides horizontally
        // with the home-screen offset.
        private boolean mIsScrollBack = false;
        private boolean mIsScrollClock = false;
        // Set to true once the launcher reports an x offset other than 0 or 0.5, and then
        // persisted. Until that happens offsets are ignored, and getUserSettings forces both
        // scroll options off.
        private boolean isOnOffsetsChangedWorking = false;
        private final SharedPreferences mSharedPrefs;
        private Bitmap mBackgroundImage;        //Engine
        // The -1 starting values are always replaced in the constructor by getUserSettings, which
        // defaults to the screen centre.
        private float mClockPosX = -1;
        private float mClockPosY = -1;
        // Clock scale in percent. drawFace scales the canvas by mClockSize / 100, so the default
        // 90 draws the clock at 0.9 of its base size.
        private float mClockSize;
        // Latest launcher offsets. mXOffset runs from 0 to 1 across the pages, mXPixels is the
        // matching pixel offset and mXOffsetStep is the step between pages.
        private float mXOffset = 0;
        private float mXPixels = 0;//mXPixels
        private float mXOffsetStep = 0;
        // Counts offset callbacks once scrolling has been detected; the clock scroll correction
        // applies only after more than six of them.
        private int mScrollCount;               //Engine
        private int mOutherFrameColor1;         //Engine &: UserSettings
        private int mOutherFrameColor2;         //Engine &: UserSettings
        private int mAktTheme;                  //UserSettings &: init
        private int mBackColor1;                //UserSettings &: init
        private int mBackColor2;                //UserSettings &: init
        private int mFaceColor;                 //UserSettings &: init
        private int mHandColor;                 //UserSettings &: init
        private int mSecondHandColor;           //UserSettings &: init
        private Paint mBackgroundPaint;         //init
        private Paint mHandPaintOutherFrame;    //init
        private Paint mTextPaintName;           //init
        private Paint mTextPaintNormal;         //init
        private Paint mTextPaintSmall;          //init
        private Paint mTextPaintQuartz;         //init
        private Paint mTextPaintRoman;          //init
        private Paint mHandPaintHr;             //init
        private Paint mHandPaintMin;            //init
        private Paint mHandPaintSeconds;        //init
        private Paint mHandPaintSecondsBack;    //init
        private Paint mHandPaintSecondsBack1;   //init
        private Paint mHandPaintSecondsCenter;  //init
        private Paint mHandPaintEintL;             //init
        private Paint mHandPaintEintLines;      //init
        private Paint mHandPaintEintS;             //init
        private Path pathHrOuter;               //init
        private Path pathMinOuter;              //init
        private boolean mVisible;               //onVisibilityChanged
        private String mMyName;                 //getUserSettings()
        private final Calendar mCalendar;       //Constructor
        // A single method reference, so posting and removing always use the same Runnable
        // instance. removeCallbacks matches by identity, so a new lambda would not cancel the
        // pending frame.
        private final Runnable mDrawFrame = this::drawFrame;

        // Order matters here. The size fields come first because getUserSettings uses mWidth and
        // mHeight for the default clock position and the background size. init comes after
        // getUserSettings because it reads the theme and colors that were just loaded.
        SantoEngine() {
            super();
            // Posted rather than called, so the first frame runs after the constructor returns,
            // when mCalendar and the paints exist.
            mHandler.post(mDrawFrame);

            // phone size  adjust sizes
            Resources resources = SantoWallpaper.this.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mWidth = displayMetrics.widthPixels;
            mHeight = displayMetrics.heightPixels;

            // Only the y component is used; a positive value is added to the display height, so
            // the dial size and the background height include that extra area.
            Point navigationBarSize = Utils.getNavigationBarSize(getBaseContext());
            if ( navigationBarSize.y > 0 ) {
                mHeight = mHeight + navigationBarSize.y;
            }

            mHalfWidth = (mHeight / 4);
            RahmenRadius = mHalfWidth * 1.05f;// outer frame
            mSizeKorr = mHalfWidth * 0.005f;


            // Initializes background.
            getUserSettings();
            init();
            mCalendar = Calendar.getInstance();
        }

        // Replaces every paint with a new one built from the current theme and colors; it runs
        // from the constructor and after each preference change. Themes 1 and 3 use the same fonts
        // as the defaults, themes 2 and 4 switch both faces to CALIST.TTF, and theme 5 or any
        // other value keeps the defaults.
        private void init() {
            Typeface themeTypeface = Typeface.createFromAsset(getAssets(), "fonts/Baumans-Regular.ttf");
            Typeface quartzTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");

            switch (mAktTheme) {
                case 1: // wrist01
                    themeTypeface = Typeface.createFromAsset(getAssets(), "fonts/Baumans-Regular.ttf");
                    quartzTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
                    break;
                case 2: // wrist 2
                    themeTypeface = Typeface.createFromAsset(getAssets(), "fonts/CALIST.TTF");
                    quartzTypeface = Typeface.createFromAsset(getAssets(), "fonts/CALIST.TTF");
                    break;
                case 3: // wrist3
                    themeTypeface = Typeface.createFromAsset(getAssets(), "fonts/Baumans-Regular.ttf");
                    quartzTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
                    break;
                case 4: // wrist4
                    themeTypeface = Typeface.createFromAsset(getAssets(), "fonts/CALIST.TTF");
                    quartzTypeface = Typeface.createFromAsset(getAssets(), "fonts/CALIST.TTF");
                    break;
            }

            pathHrOuter = new Path();
            pathMinOuter = new Path();

            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(ContextCompat.getColor(SantoWallpaper.this, R.color.analog_background));
            mBackgroundPaint.setAntiAlias(true);

            mHandPaintOutherFrame = new Paint();
            mHandPaintOutherFrame.setAntiAlias(true);
            mHandPaintOutherFrame.setShadowLayer(12, 0, 0, Color.BLACK);
            mHandPaintOutherFrame.setStrokeWidth(10f * mSizeKorr);
            mHandPaintOutherFrame.setStyle(Paint.Style.STROKE);

            // The gradients are centred at (0, 0) because they are used after drawFace has moved
            // the canvas to the clock centre. The radial fill runs from mBackColor1 at the centre
            // to its darkened mBackColor2 at 0.8 of the screen width.
            float radius = mWidth * 0.8f;
            mBackgroundPaint.setStyle(Paint.Style.FILL);
            RadialGradient radialShader = new RadialGradient(0, 0, radius, mBackColor1, mBackColor2, Shader.TileMode.CLAMP);
            mBackgroundPaint.setShader(radialShader);
            // The frame gradient runs diagonally across a square of that radius, and MIRROR
            // reflects it for the parts of the ring at negative coordinates.
            LinearGradient shaderOutherFrame = new LinearGradient(0, 0, radius, radius, mOutherFrameColor1, mOutherFrameColor2, Shader.TileMode.MIRROR);
            mHandPaintOutherFrame.setShader(shaderOutherFrame);

            mTextPaintName = new Paint();
            mTextPaintName.setAntiAlias(true);

            mTextPaintName.setShadowLayer (2, 0, 0, Color.BLACK);
            mTextPaintName.setColor(mFaceColor);
            mTextPaintName.setTypeface(themeTypeface);
            // Every text size is a multiple of mSizeKorr, so all text scales with the dial; the
            // canvas scale in drawFace then resizes it again.
            mTextPaintName.setTextSize(28f * mSizeKorr);

            mTextPaintNormal = new Paint();
            mTextPaintNormal.setAntiAlias(true);
            mTextPaintNormal.setShadowLayer (1, 1, 1, Color.BLACK);
            mTextPaintNormal.setColor(mFaceColor);
            mTextPaintNormal.setTypeface(themeTypeface);
            mTextPaintNormal.setTextSize(48f * mSizeKorr);

            mTextPaintSmall = new Paint();
            mTextPaintSmall.setAntiAlias(true);
            mTextPaintSmall.setShadowLayer( 1, 0, 0, Color.BLACK);
            mTextPaintSmall.setColor(mFaceColor);
            mTextPaintSmall.setTypeface(themeTypeface);
            mTextPaintSmall.setTextSize(18f * mSizeKorr);


            mTextPaintRoman = new Paint();
            mTextPaintRoman.setAntiAlias(true);
            mTextPaintRoman.setShadowLayer(1, 0, 0, Color.BLACK);
            mTextPaintRoman.setColor(mFaceColor);
            mTextPaintRoman.setTypeface(themeTypeface);
            mTextPaintRoman.setTextSize(38f * mSizeKorr);

            // The hour and minute paints keep the default FILL style, so the open paths built in
            // showHour and showMinutes are drawn as filled shapes.
            mHandPaintHr = new Paint();
            mHandPaintHr.setAntiAlias(true);
            mHandPaintHr.setShadowLayer(4, 1, 1, Color.BLACK);
            mHandPaintHr.setColor(mHandColor);
            mHandPaintHr.setStrokeWidth(6f * mSizeKorr);
            mHandPaintHr.setStrokeCap(Paint.Cap.SQUARE);


            mHandPaintMin = new Paint();
            mHandPaintMin.setAntiAlias(true);
            mHandPaintMin.setShadowLayer(8, 2, 2, Color.BLACK);
            mHandPaintMin.setColor(mHandColor);
            mHandPaintMin.setStrokeWidth(6f * mSizeKorr);
            mHandPaintMin.setStrokeCap(Paint.Cap.SQUARE);

            mHandPaintSeconds = new Paint();
            mHandPaintSeconds.setAntiAlias(true);
            mHandPaintSeconds.setShadowLayer (3, 0, 0, Color.BLACK);
            mHandPaintSeconds.setColor(mSecondHandColor);
            mHandPaintSeconds.setStrokeWidth(2f * mSizeKorr);
            mHandPaintSeconds.setStrokeCap(Paint.Cap.SQUARE);

            // Solid black disc drawn last, over the seconds boss, at the pivot.
            mHandPaintSecondsCenter = new Paint();
            mHandPaintSecondsCenter.setAntiAlias(true);
            mHandPaintSecondsCenter.setColor(Color.BLACK);
            mHandPaintSecondsCenter.setStyle(Paint.Style.FILL);

            // This paint and mHandPaintSecondsBack1 draw the two parts of the second-hand
            // counterweight: a thick round-capped part farther out and a thinner part reaching the
            // pivot.
            mHandPaintSecondsBack = new Paint();
            mHandPaintSecondsBack.setAntiAlias(true);
            mHandPaintSecondsBack.setShadowLayer(4, 0, 0, Color.BLACK);
            mHandPaintSecondsBack.setColor(mSecondHandColor);
            mHandPaintSecondsBack.setStrokeWidth(8f * mSizeKorr);
            mHandPaintSecondsBack.setStrokeCap(Paint.Cap.ROUND);

            mHandPaintSecondsBack1 = new Paint();
            mHandPaintSecondsBack1.setAntiAlias(true);
            mHandPaintSecondsBack1.setColor(mSecondHandColor);
            mHandPaintSecondsBack1.setStrokeWidth(4f * mSizeKorr);

            mHandPaintEintL = new Paint();
            mHandPaintEintL.setAntiAlias(true);
            mHandPaintEintL.setColor(mFaceColor);
            mHandPaintEintL.setStrokeWidth(5f * mSizeKorr);
            mHandPaintEintL.setStrokeCap(Paint.Cap.SQUARE);
            mHandPaintEintL.setShadowLayer(8, 0, 0, Color.BLACK);

            // Guide lines on both sides of the centre use the face color at half brightness.
            mHandPaintEintLines = new Paint();
            mHandPaintEintLines.setAntiAlias(true);
            mHandPaintEintLines.setColor(darkenColor(mFaceColor,0.5f));
            mHandPaintEintLines.setStrokeWidth(3f * mSizeKorr);
            mHandPaintEintLines.setStrokeCap(Paint.Cap.SQUARE);

            mHandPaintEintS = new Paint();
            mHandPaintEintS.setAntiAlias(true);
            mHandPaintEintS.setColor(mFaceColor);
            mHandPaintEintS.setStrokeWidth(1f * mSizeKorr);
            mHandPaintEintS.setStrokeCap(Paint.Cap.SQUARE);

            mTextPaintQuartz = new Paint();
            mTextPaintQuartz.setAntiAlias(true);
            mTextPaintQuartz.setColor(mFaceColor);
            mTextPaintQuartz.setTypeface(quartzTypeface);
            mTextPaintQuartz.setTextSize(12f * mSizeKorr);
        }

        // Scales the HSV value (brightness) by v and keeps hue and saturation, so 0.5 halves the
        // brightness and 0.1 leaves a tenth. HSVToColor without an alpha argument returns an
        // opaque color, so any alpha in the input is dropped.
        private int darkenColor(int color, float v) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= v; // value component
            return Color.HSVToColor(hsv);
        }

        // A BitmapDrawable that holds a bitmap yields the drawable's own bitmap. Any other
        // drawable is drawn into an ARGB_8888 bitmap of the intrinsic size, or 1×1 when either
        // dimension is zero or negative.
        private Bitmap drawableToBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if(bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }

            Bitmap bitmap;
            if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            drawable.draw(bitmapCanvas);
            return bitmap;
        }

        // Settings are read again here after the constructor's first read. Once the listener is
        // registered, every later preference change reaches onSharedPreferenceChanged.
        @Override  // from the base class Engine
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            setTouchEventsEnabled(true);
            mSharedPrefs.registerOnSharedPreferenceChangeListener(this);
            getUserSettings();

        }

        // Stops the frame loop and the preference listener. The battery receiver is released only
        // through onVisibilityChanged(false).
        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mDrawFrame);
            mSharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }


        // Becoming visible registers the battery receiver and draws at once, and that draw keeps
        // the one-second loop going. Becoming hidden stops both, so no frames or battery updates
        // are handled off-screen.
        @Override
        public void onVisibilityChanged(boolean bVisible) {
            mVisible = bVisible;
            if (bVisible ) {
                registerReceiver();
                mHandler.post(mDrawFrame);

            } else {
                unregisterReceiver();
                mHandler.removeCallbacks(mDrawFrame);
            }
        }

        // The flag is set before registering, so a second visible engine skips registration and
        // one receiver serves them all.
        private void registerReceiver() {
            if (!mRegisteredBatteryReceiver) {
                mRegisteredBatteryReceiver = true;
                registerMyReceiver();
            }
        }

        // Hiding any engine unregisters the shared receiver, even if another engine is still
        // visible.
        private void unregisterReceiver() {
            if (mRegisteredBatteryReceiver) {
                mRegisteredBatteryReceiver = false;
                unregisterMyReceiver();
            }
        }

        /*
         *   When the surface size changes (e.g. the device flips into landscape mode), the background
         *   is rescaled to the new width and height.
         */

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Zero-size changes are ignored. Otherwise the background is reloaded and scaled to
            // the new surface size, for example with width and height swapped after a rotation.
            if (width > 0 && height > 0) {
                getBackground(width, height);
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Clearing mVisible stops a frame that is already running from posting the next one
            // once the surface is gone.
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mDrawFrame);
        }

        /*
         * Stores the scroll position and redraws the watchface
         */
        @Override  //onOffsetsChanged() is called each time the wallpaper is scrolled
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

            // Detection runs until the first offset that is neither 0 nor 0.5, which marks the
            // launcher as reporting real scroll positions. The flag is then stored, so later
            // settings loads allow the scroll options.
            if (!isOnOffsetsChangedWorking) {
                if (xOffset != 0 && xOffset != 0.5 ) { // onOffsetsChanged is working
                    isOnOffsetsChangedWorking = true;
                    saveUserSettings();
                }
            }
            // Each detected scroll stores the offsets and redraws at once, outside the one-second
            // loop. drawFrame also reschedules the timed tick, so continued scrolling keeps
            // pushing the timed frame back.
            if (isOnOffsetsChangedWorking) {
                ++mScrollCount;
                mXOffsetStep = xOffsetStep;
                mXOffset = xOffset;//(value 0.0 - 1.0) or -1, if unknown.
                mXPixels = xPixelOffset;
                drawFrame();

            }
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        /**
         * draw the frame
         */
        void drawFrame() {

            // lockCanvas can return null when the surface is not ready; then nothing is drawn, but
            // the next tick is still scheduled.
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Draw BackgroundImage.
                    drawFace(canvas);        // Draw
                }
            } finally {
                // The SurfaceView was destroyed during render. Silently ignore.
                if (holder.getSurface().isValid() && canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // mHandler belongs to the wallpaper service. Callbacks are removed for the same runnable
            // that was added, then the next redraw is scheduled if we are visible.
            mHandler.removeCallbacks(mDrawFrame);
            // Removing first keeps at most one frame pending, even when drawFrame runs from
            // onOffsetsChanged while a timed frame is queued. With mVisible false the loop ends
            // here.
            if (mVisible) {
                mHandler.postDelayed(mDrawFrame, 1000);
            }
        }


        /**
         * Draws the background, the analog circular watch face and the hands.
         */

        private void drawFace(Canvas canvas) {
            // Each frame reads the time and paints the background in screen coordinates. It then
            // moves and scales the canvas so that (0, 0) is the clock centre, draws the dial, the
            // theme layout, the text and the hands, and restores the canvas at the end.

            float handLenSeconds =  0.88f * mHalfWidth;
            // Baseline of the name, 0.4 mHalfWidth above the centre; negative y is up on the
            // canvas.
            float titlePosY = -(mHalfWidth * 0.4f);

            int sec;
            int minute;
            int hour;
            float minutearrow;
            float hrRotarrow;
            float secondarrow;
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            // set digitals
            sec = mCalendar.get(Calendar.SECOND);
            minute = mCalendar.get(Calendar.MINUTE);
            // Calendar.HOUR runs from 0 to 11, so noon and midnight both give 0.
            hour = mCalendar.get(Calendar.HOUR);// 12 hr format 24 - HOUR_OF_DAY

            // Angles are in radians. The second hand uses sin for x and minus cos for y, measured
            // clockwise from 12, so 15 s gives π/2, pointing at 3. The minute and hour paths use
            // cos for x and sin for y, measured from 3 o'clock, hence the shifts by 15 minutes and
            // 3 hours: minute 0 gives −π/2, pointing up, and 4:30 gives (4 + 0.5 − 3)/6·π = π/4,
            // halfway between 4 and 5.
            secondarrow = ((float) sec / 30) * (float)Math.PI;
            minutearrow = ( (float)(mCalendar.get(Calendar.MINUTE) - 15) / 30) * (float)Math.PI;
            hrRotarrow = ((hour + ((float)minute/60)-3) / 6) * (float)Math.PI;

            // Rebuilds the same shaders init creates, from the current colors.
            float radius = mWidth * 0.8f;
            mBackgroundPaint.setStyle(Paint.Style.FILL);
            RadialGradient radialShader = new RadialGradient(0, 0, radius, mBackColor1, mBackColor2, Shader.TileMode.CLAMP );
            mBackgroundPaint.setShader(radialShader);
            LinearGradient shaderOutherFrame = new LinearGradient(0, 0, radius, radius, mOutherFrameColor1, mOutherFrameColor2, Shader.TileMode.MIRROR);
            mHandPaintOutherFrame.setShader(shaderOutherFrame);

            canvas.save();          // on the whole canvas

            // Draw the background
            if (mBackgroundImage == null ) {
                // Shown on every frame for as long as no background bitmap is set.
                Toast.makeText(getApplicationContext(), getString(R.string.txt_no_bkgrdimage), Toast.LENGTH_SHORT).show();

            } else {
                if (mIsScrollBack){
                    // When scrolling, the bitmap moves left by the width beyond the screen times
                    // the offset. A 2650 pixel image on a 1080 pixel screen at offset 0.5 shifts
                    // by 785 pixels, and offset 1 shows its right edge.
                    float scrollawaySteps = (mBackgroundImage.getWidth() - mWidth) * mXOffset;
                    canvas.drawBitmap(mBackgroundImage, -scrollawaySteps, 0, null);
                } else {
                    canvas.drawBitmap(mBackgroundImage, 0, 0, null);
                }
            }

            // from here the clock
            canvas.translate(mClockPosX, mClockPosY);
            // After more than six detected scroll callbacks the clock is shifted by the pixel
            // offset times (1 / step + 1). With step 0.25 the factor is 5, so a pixel offset of
            // −200 moves the clock by −1000.
            if (mIsScrollClock && (mScrollCount > 6)){
                float scrollCorrection = mXPixels * (1 / mXOffsetStep + 1);
                canvas.translate(scrollCorrection, 0);  // to correct the ScrollOffset back to 0
            }

            // Scaling after the translation keeps the clock on its position; every later
            // coordinate and stroke width is multiplied by mClockSize / 100.
            canvas.scale(mClockSize/ 100, mClockSize/ 100 );

            if (!mIsInvisible) {
                canvas.drawCircle(0, 0, RahmenRadius, mBackgroundPaint);  // the ShadderFrame
            }

            //****************************************************************************************
            switch (mAktTheme) {
                // The theme picks the tick and numeral layout. A theme outside 1–5 draws none of
                // them and no outer frame ring either, since each showNumbers method draws the
                // ring itself.
                case 1: // wrist01 ///////////////////////////////////////////////////////////
                    showNumbers1(canvas);
                    break;
                case 2: // wrist 2 ///////////////////////////////////////////////////
                    showNumbers2(canvas);
                    break;
                case 3: // wrist3 /////////////////////////////////////////////////////////////////////////////
                    showNumbers3(canvas);
                    break;
                case 4: // wrist4 /////////////////////////////////////////////////////////////////
                    showNumbers4(canvas);
                    break;
                case 5: // wrist 5 numbers only
                    showNumbers5(canvas);
                    break;
            }
            //****************************************************************************************

            Drawable drwRassul = ContextCompat.getDrawable(SantoWallpaper.this, R.drawable.batt);
            // The battery icon sits right of centre just below the horizontal line, placed in
            // fractions of mHalfWidth and tinted by multiplying with the face color.
            drwRassul.setBounds((int) (mHalfWidth * 0.57f), (int) (mHalfWidth * 0.045f), (int) (mHalfWidth * 0.72f), (int) (mHalfWidth * 0.115f));
            drwRassul.setColorFilter(mFaceColor, PorterDuff.Mode.MULTIPLY);
            drwRassul.draw(canvas);

            // The level text goes left of the icon at x 0.3 mHalfWidth, on the same 0.11
            // mHalfWidth baseline.
            String batteryStr = mBatteryLevel + "%";  // Battery Charge ////////////////////////////////////////////////////////
            canvas.drawText( batteryStr, (mHalfWidth * 0.3f), (mHalfWidth * 0.11f), mTextPaintSmall);

            // Weekday name in the default locale, centred on x = −mHalfWidth/2 by subtracting half
            // its measured width.
            String weekStr = (mCalendar.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG, Locale.getDefault()));
            float wStrLen = mTextPaintSmall.measureText(weekStr);
            canvas.drawText( weekStr.toUpperCase(), ((-mHalfWidth / 2f) - wStrLen / 2), (mHalfWidth * 0.11f), mTextPaintSmall);

            float textHeight = mTextPaintSmall.getTextSize();  // above the pivot
            // Month and day go above the left guide line, and week of year and year go above the
            // right one. Both are centred at ±mHalfWidth/2 with their baseline at −0.1 mHalfWidth
            // plus half the text size.
            String dateStr = ((mCalendar.getDisplayName(Calendar.MONTH,Calendar.LONG, Locale.getDefault()) + " \u00A6 " + mCalendar.get(Calendar.DATE)));
            float dateStrLen = mTextPaintSmall.measureText(dateStr);
            canvas.drawText( dateStr.toUpperCase(), ((-mHalfWidth / 2f) - dateStrLen / 2), ((-mHalfWidth * 0.1f) + textHeight / 2), mTextPaintSmall);

            dateStr = ((mCalendar.get(Calendar.WEEK_OF_YEAR) + " \u00A6 "  + mCalendar.get(Calendar.YEAR)));
            dateStrLen = mTextPaintSmall.measureText(dateStr);
            canvas.drawText( dateStr, ((mHalfWidth / 2f) - dateStrLen / 2), ((-mHalfWidth * 0.1f) + textHeight / 2), mTextPaintSmall);

            // Two guide lines along y = 0 run from 0.15 to 0.8 mHalfWidth on each side, leaving
            // the centre free for the hands.
            canvas.drawLine( (mHalfWidth * 0.8f), 0, (mHalfWidth * 0.15f), 0, mHandPaintEintLines);
            canvas.drawLine( (-mHalfWidth * 0.8f), 0, (-mHalfWidth * 0.15f), 0, mHandPaintEintLines);
            canvas.drawText( "QUARTZ", -mTextPaintQuartz.measureText("QUARTZ") / 2,(mHalfWidth * 0.7f), mTextPaintQuartz);


            // Centred horizontally by subtracting half its measured width; mMyName comes from
            // preferences, with "SANTO" as the default.
            canvas.drawText( mMyName, -mTextPaintName.measureText(mMyName) / 2,titlePosY, mTextPaintName);  // My Name

            // Hour first, then minute, then the second hand, so each later hand is painted over
            // the earlier ones.
            showHour(canvas, hrRotarrow);
            showMinutes(canvas, minutearrow);

            // Tip of the second hand at 0.88 mHalfWidth, for example (handLenSeconds, 0) at 15 s.
            float secondsX = (float) Math.sin( secondarrow ) * handLenSeconds;
            float secondsY = -(float) Math.cos( secondarrow ) * handLenSeconds;
            canvas.drawLine(0f, 0f, secondsX ,secondsY, mHandPaintSeconds);
            // here the counterweight of the second hand from center .............................................................
            canvas.drawLine(-secondsX/3, -secondsY/3, -secondsX /6, -secondsY /6, mHandPaintSecondsBack);
            canvas.drawLine(-secondsX /6, -secondsY /6, 0f, 0f, mHandPaintSecondsBack1);

            // A second-colored disc of radius 10 mSizeKorr, with the black centre disc on top.
            canvas.drawCircle( 0, 0, mSizeKorr * 10, mHandPaintSeconds);// seconds circle boss
            canvas.drawCircle( 0, 0, mSizeKorr * 4, mHandPaintSecondsCenter);// seconds center boss

            canvas.restore();
        }

        // The hour hand is a five-point path. Two base points lie 0.03 mHalfWidth from the centre,
        // spread ±0.8 rad; two shoulders lie at 0.5 mHalfWidth, spread ±0.05 rad; the tip lies at
        // 0.57 mHalfWidth on the hand angle. The shared path is reset because it is reused on
        // every frame.
        private void showHour(Canvas canvas,float hrRotarrow) {
            float outerStartHr = 0.03f * mHalfWidth;
            float outerEndHr = (0.5f * mHalfWidth) ;
            float degr = 0.8f;
            pathHrOuter.reset();
            pathHrOuter.moveTo(outerStartHr * (float)Math.cos(hrRotarrow+degr), outerStartHr * (float)Math.sin(hrRotarrow+degr));
            pathHrOuter.lineTo(outerEndHr * (float)Math.cos(hrRotarrow+(degr/16)), outerEndHr * (float)Math.sin(hrRotarrow+(degr/16)));
            pathHrOuter.lineTo(outerEndHr * 1.14f * (float) Math.cos(hrRotarrow), outerEndHr * 1.14f * (float) Math.sin(hrRotarrow));
            pathHrOuter.lineTo(outerEndHr * (float)Math.cos(hrRotarrow-(degr/16)), outerEndHr * (float)Math.sin(hrRotarrow-(degr/16)));
            pathHrOuter.lineTo(outerStartHr * (float)Math.cos(hrRotarrow-degr), outerStartHr * (float)Math.sin(hrRotarrow-degr));

            canvas.drawPath(pathHrOuter, mHandPaintHr);
        }
        // Same shape as the hour hand but longer and slimmer: base points spread ±0.6 rad,
        // shoulders at 0.78 mHalfWidth spread ±0.03 rad, and the tip at about 0.89 mHalfWidth.
        private void showMinutes(Canvas canvas,float minutearrow) {
            float outerStartMin = 0.03f * mHalfWidth;
            float outerEndMin = (0.78f * mHalfWidth) ;
            float degr = 0.6f;
            pathMinOuter.reset();

            pathMinOuter.moveTo(outerStartMin * (float)Math.cos(minutearrow+degr), outerStartMin * (float)Math.sin(minutearrow+degr));
            pathMinOuter.lineTo(outerEndMin * (float)Math.cos(minutearrow+0.03f), outerEndMin * (float)Math.sin(minutearrow+0.03f));
            pathMinOuter.lineTo(outerEndMin * 1.14f * (float) Math.cos(minutearrow), outerEndMin * 1.14f * (float) Math.sin(minutearrow));
            pathMinOuter.lineTo(outerEndMin * (float)Math.cos(minutearrow-0.03f), outerEndMin * (float)Math.sin(minutearrow-0.03f));
            pathMinOuter.lineTo(outerStartMin * (float)Math.cos(minutearrow-degr), outerStartMin * (float)Math.sin(minutearrow-degr));
            canvas.drawPath(pathMinOuter, mHandPaintMin);
        }
        // Theme 1 draws long ticks from 0.82 to 1.0 mHalfWidth at each hour except 12, 3 and 9.
        // Short ticks start at 0.9 for minute marks 2 to 58, which leaves minutes 59, 0 and 1
        // around the top clear. The only numeral is "12", drawn at angle 2π, which is the top.
        private void showNumbers1(Canvas canvas) { // only numbers
            float outerEintS =  mHalfWidth;//insertion
            float innerEintS =   mHalfWidth * 0.9f;//insertion
            float outerEintL =  mHalfWidth;//insertion
            float innerEintL =   mHalfWidth * 0.82f;//insertion
            for (int i = 0; i < 12; i++) {
                float angle = i / 6f * (float)Math.PI;
                float innX = (float) Math.sin(angle) * innerEintL;
                float innY = -(float) Math.cos(angle) * innerEintL;
                float ousX = (float) Math.sin(angle) * outerEintL;
                float ousY = -(float) Math.cos(angle) * outerEintL;
                switch (i) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                        canvas.drawLine( innX, innY, ousX, ousY, mHandPaintEintL);
                        break;
                }
            }
            for (int i = 2; i < 59; i++) {// inside line small
                float angle = i / 30f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, - (float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            float textRadiusNumbers = mHalfWidth * 0.82f;
            for (int i = 0; i < 13; i++) {// numbers
                String hourStr = "" + i;
                float stringsize = mTextPaintNormal.measureText(hourStr);
                float angle = i / 6f * (float)Math.PI;
                float textx = ((float) Math.sin(angle) * textRadiusNumbers);
                float texty = (float) -Math.cos(angle) * textRadiusNumbers;
                switch (i) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        break;
                    case 12:
                        canvas.drawText( hourStr, textx - stringsize/2, texty, mTextPaintNormal);
                        break;
                }
            }
            if (!mIsInvisible) {
                canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);  // the ShadderFrame
            }
        }
        // Theme 2 writes Roman numerals along a circle of radius 0.86 mHalfWidth, turning the
        // canvas further before each one. The rotations add up, so IV sits at 26°, V at 56°, XII
        // at 260° and III at 353°, with uneven steps from 25° to 38°. save and restore keep this
        // rotation away from the frame ring and the hands.
        private void showNumbers2(Canvas canvas) {
            float outerStartSc = mHalfWidth * 0.86f;
            final Path mCirclePath = new Path();
            canvas.save();
            canvas.rotate(-6);
            canvas.rotate(32);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("IV", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(30);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("V", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(26);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("VI", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(28);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("VII", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(28);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("VIII", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(36);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("IX", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(30);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("X", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(26);
            mCirclePath.addCircle(0,0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("XI", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(30);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("XII", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(38);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("I", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(25);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("II", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.rotate(30);
            mCirclePath.addCircle(0, 0, outerStartSc, Path.Direction.CW);
            canvas.drawTextOnPath("III", mCirclePath, 0, 0, mTextPaintRoman);
            canvas.restore();
            if (!mIsInvisible) {
                canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);
            }
        }
        // Theme 3 draws short ticks every 15° from 0.9 to 1.0 mHalfWidth and skips positions 0, 6,
        // 12 and 18. Those positions get the numbers 12, 3, 6 and 9 instead, drawn at 0.92
        // mHalfWidth and moved down by a third of the text size.
        private void showNumbers3(Canvas canvas) {
            float outerEintS =  mHalfWidth;//insertion
            float innerEintS =   mHalfWidth * 0.9f;//insertion
            for (int i = 1; i < 6; i++) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            for (int i = 7; i < 12; i++) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            for (int i = 13; i < 18; i++) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            for (int i = 19; i < 24; i++) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            float textRadiusNumbers = mHalfWidth * 0.92f;
            float textHeight = mTextPaintNormal.getTextSize();
            for (int i = 0; i < 13; i++) {
                String hourStr = "" + i;
                float stringsize = mTextPaintNormal.measureText(hourStr);
                float angle = i / 6f * (float)Math.PI;
                float textx = ((float) Math.sin(angle) * textRadiusNumbers);
                float texty = (float) -Math.cos(angle) * textRadiusNumbers;
                switch (i) {
                    case 3:
                    case 6:
                    case 9:
                    case 12:
                        canvas.drawText( hourStr, textx - stringsize/2, texty + textHeight / 3, mTextPaintNormal);
                        break;
                    default:
                        break;
                }
            }
            if (!mIsInvisible) {
                canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);  // the ShadderFrame
            }
        }
        // Theme 4 uses the same ticks as theme 3 with Roman VI, XII, III and IX. VI uses the
        // bottom position from i = 6, while III and IX reuse the top coordinates of XII after the
        // canvas is rotated by 90° and 270°, so they appear turned sideways. The offsets come from
        // the width of the Arabic digits measured with mTextPaintNormal, while the numerals are
        // drawn with mTextPaintRoman.
        private void showNumbers4 (Canvas canvas) {
            float outerEintS =  mHalfWidth;//insertion
            float innerEintS =   mHalfWidth * 0.9f;//insertion
            for (int i = 1; i < 6; i++) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            for (int i = 7; i < 12; i++) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            for (int i = 13; i < 18; i++) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            for (int i = 19; i < 24; i++) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            float textRadiusNumbers = mHalfWidth * 0.92f;
            float textHeight = mTextPaintNormal.getTextSize();
            for (int i = 0; i < 13; i++) {
                String hourStr = "" + i;
                float stringsize = mTextPaintNormal.measureText(hourStr);
                float angle = i / 6f * (float)Math.PI;
                float textx = ((float) Math.sin(angle) * textRadiusNumbers);
                float texty = (float) -Math.cos(angle) * textRadiusNumbers;
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        break;
                    case 6:
                                canvas.drawText( "VI", textx - stringsize/1, texty + textHeight / 3, mTextPaintRoman);
                        break;
                    case 12:
                            canvas.drawText("XII", textx - stringsize/1.5f,texty + textHeight / 4 , mTextPaintRoman);//zero Hour
                            canvas.save();
                            canvas.rotate(90);
                            canvas.drawText( "III", textx - stringsize/2,texty + textHeight / 4, mTextPaintRoman);// 3 hour
                            canvas.restore();
                            canvas.save();
                            canvas.rotate(270);
                            canvas.drawText( "IX", textx - stringsize/2,  texty + textHeight / 4, mTextPaintRoman);// 9 hour
                            canvas.restore();
                        break;
                    default:
                        break;
                }
            }
            if (!mIsInvisible) {
                canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);  // the ShadderFrame
            }
        }
        // Theme 5 draws short ticks from 0.85 to 1.0 mHalfWidth at the 12 odd positions of 24,
        // halfway between the hours. All numbers 1–12 are drawn at 0.9 mHalfWidth, centred
        // horizontally and moved down by a third of the text size.
        private void showNumbers5(Canvas canvas) {
            float outerEintS =  mHalfWidth;//insertion
            float innerEintS =   mHalfWidth * 0.85f;//insertion
            for (int i = 1; i < 24; i=i+2) {
                float angle = i / 12f * (float)Math.PI;
                canvas.drawLine((float) Math.sin(angle) * innerEintS, -(float) Math.cos(angle) * innerEintS, (float) Math.sin(angle) * outerEintS, -(float) Math.cos(angle) * outerEintS, mHandPaintEintS);
            }
            float textRadiusNumbers = mHalfWidth * 0.9f;
            float textHeight = mTextPaintNormal.getTextSize();
            for (int i = 1; i < 13; i++) {
                String hourStr = "" + i;
                float stringsize = mTextPaintNormal.measureText(hourStr);
                float angle = i / 6f * (float) Math.PI;
                float textx = ((float) Math.sin(angle) * textRadiusNumbers);
                float texty = (float) -Math.cos(angle) * textRadiusNumbers;
                canvas.drawText("" + i, textx - stringsize / 2, texty + textHeight / 3, mTextPaintNormal);
            }
            if (!mIsInvisible) {
                canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);  // the ShadderFrame
            }
        }

        // Stores only the scroll detection flag. apply writes it in the background, and the
        // registered listener may be notified of the change and reload all settings.
        private void saveUserSettings() {
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putBoolean("prefOffsetsChangedWorking", isOnOffsetsChangedWorking);
            editor.apply();
        }

        // Reads every setting, fills unset colors from resources and loads the background. Callers
        // run init afterwards when the paints have to show the new values.
        private void getUserSettings() {
            // A stored value of 0 means "not set"; the resource defaults are used then
            mBackColor1 = mSharedPrefs.getInt("prefBackColor1", 0);
            mFaceColor = mSharedPrefs.getInt("prefFaceColor", 0);
            mHandColor = mSharedPrefs.getInt("prefHandColor", 0);
            mAktTheme = mSharedPrefs.getInt("prefAktTheme", 1);
            mSecondHandColor = mSharedPrefs.getInt("prefSecondHandColor", 0);
            mClockPosX = mSharedPrefs.getFloat("prefClockPosX", mWidth/2f);
            mClockPosY = mSharedPrefs.getFloat("prefClockPosY", mHeight/2f);
            mClockSize = mSharedPrefs.getFloat("prefClockSize", 90);

            mIsReadPermission = mSharedPrefs.getBoolean("prefIsReadPermission", false);
            mIsInvisible = mSharedPrefs.getBoolean("prefIsInvisible", false);
            mIsScrollBack = mSharedPrefs.getBoolean("prefScrollBack", false);
            mIsScrollClock = mSharedPrefs.getBoolean("prefScrollClock", false);
            // The stored detection flag gates both scroll options: until the launcher has reported
            // a real offset they stay off, whatever the user chose.
            isOnOffsetsChangedWorking = mSharedPrefs.getBoolean("prefOffsetsChangedWorking", false);
            if (!isOnOffsetsChangedWorking) {
                mIsScrollBack = false;
                mIsScrollClock = false;
            }

            mMyName = mSharedPrefs.getString("prefMyName", "SANTO");

            if (mBackColor1 == 0) {
                mBackColor1 = ContextCompat.getColor(SantoWallpaper.this, R.color.back_color1);
            }
            // The second background color is always derived, at a tenth of mBackColor1's
            // brightness, so only one color is stored.
            mBackColor2 = darkenColor(mBackColor1,0.1f);

            mFaceColor = (mFaceColor != 0) ? (mFaceColor) : ContextCompat.getColor(SantoWallpaper.this, R.color.face_color);
            mHandColor = (mHandColor != 0) ? (mHandColor) : ContextCompat.getColor(SantoWallpaper.this, R.color.hand_color);
            mSecondHandColor = (mSecondHandColor != 0) ? (mSecondHandColor) : ContextCompat.getColor(SantoWallpaper.this, R.color.hand_color);
            // Only a negative size falls back to 90; zero is kept.
            mClockSize = (mClockSize < 0) ? 90 : mClockSize;
            mOutherFrameColor1 = ContextCompat.getColor(SantoWallpaper.this, R.color.mOutherFrameColor1);    // Outherframeframe
            mOutherFrameColor2 = ContextCompat.getColor(SantoWallpaper.this, R.color.mOutherFrameColor2);    // Outherframeframe
            // Uses the engine's own width and height; onSurfaceChanged later rescales to the
            // actual surface size.
            getBackground(mWidth, mHeight);
        }

        // Tries the stored photo only when the read-permission flag is on, and uses the
        // default_back drawable when that gives null or no image exists yet. When the flag is off,
        // an image loaded earlier is kept and only rescaled. Without scrolling, or in landscape,
        // the image is stretched to exactly width×height. With scrolling in portrait it keeps its
        // aspect ratio at mHeight and ignores the width argument, so it can be wider than the
        // screen for drawFace to slide across.
        private void getBackground(int width, int height) {
            if (mIsReadPermission) {
                mBackgroundImage = getCroppedPhoto();
            }
            if (mBackgroundImage == null) { // when no stored image is available
                Drawable drawable = ContextCompat.getDrawable( getApplicationContext(), R.drawable.default_back);
                mBackgroundImage = drawableToBitmap( drawable);
            }
            if (!mIsScrollBack || getScreenOrientation()) {
                mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, width, height, false);
            } else {
                mBackgroundImage = scaleImageKeepAspectRatio(mBackgroundImage,mHeight);
            }
        }

        // True for a display rotation of 90° or 270°.
        private boolean getScreenOrientation() {
            int rotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        }

        // The width follows from the height in integer arithmetic, multiplying before dividing. A
        // 1000×800 image scaled to height 2120 becomes 1000·2120/800 = 2650 pixels wide. Filtering
        // is on here, unlike the stretch in getBackground.
        public Bitmap scaleImageKeepAspectRatio(Bitmap bmpOrginal, int desiredHeight) {
            return Bitmap.createScaledBitmap(bmpOrginal, bmpOrginal.getWidth() * desiredHeight / bmpOrginal.getHeight(), desiredHeight, true);
        }

        /**
         * Loads the stored background image from the private image directory.
         */
        private Bitmap getCroppedPhoto() {

            // Writes the scroll detection flag to preferences before the file is read.
            saveUserSettings();

            // Reads background.jpg from the app's private "imageDir" directory.
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and getBackground then uses the default image.
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File bitmapFile1 = new File(directory, "background.jpg");
            return BitmapFactory.decodeFile(bitmapFile1.toString());
        }

        // A change to any key reloads everything, including the flag written by saveUserSettings.
        // getUserSettings has to run before init because the paints take the theme and colors it
        // loads.
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        getUserSettings();
        init();
        }
    }
}
