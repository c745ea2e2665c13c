/*
 * Draws a full-screen preview of an analog clock face over a background picture, lets the user
 * drag, resize, recolor and restyle it, and stores the settings in the default shared preferences
 * under pref* keys. onCreate reads the screen size and calls getUserSettings, whose final
 * saveUserSettings call builds every Paint in init and then paints the preview through
 * drawBackground and drawFace into one offscreen bitmap shown in an ImageView. UI handlers change
 * fields and then call drawBackground, init or saveUserSettings, so the fields are the shared
 * state and the preference file is only written when saveUserSettings runs. The background picture
 * is kept as background.jpg in the app-private imageDir folder and reloaded from there whenever
 * mIsChangedBckgrd is set. Banner and interstitial ads are used unless the stored donate state or
 * an active reward period turns them off, and the OK button hands over to the system
 * live-wallpaper chooser.
 */
package com.solvovan.livesantp;

import android.Manifest;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

/**
 * Keeps all drawing state in fields rather than passing it along, so init must have built the
 * Paint and Path fields before drawFace or any showNumbers method reads them; getUserSettings
 * guarantees this at startup.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Offscreen bitmap that receives all drawing through canvas; the ImageView displays this same
     * bitmap, so drawing into canvas changes what is shown.
     */
    private Bitmap bmp;
    private Canvas canvas;
    private ImageView mIvMainScreen;
    private Calendar mCalendar;
    /**
     * mHalfWidth is a quarter of mHeight and is the length unit for every radius, tick and text
     * offset of the clock.
     */
    private int mWidth, mHeight, mHalfWidth;
    /**
     * mSizeKorr scales stroke widths and text sizes with the screen, RahmenRadius is the frame
     * circle radius, and mClockSize is a percentage that drawFace turns into the canvas scale.
     */
    private float mSizeKorr, RahmenRadius, mClockSize;
    private SharedPreferences mSharedPrefs;
    private Paint mBackgroundPaint, mHandPaintOutherFrame, mHandPaintHr,
            mHandPaintMin, mHandPaintEintL, mHandPaintEintS,
            mHandPaintEintLines, mTextPaintName, mTextPaintNormal, mCenterLinePaint,
            mTextPaintRoman, mTextPaintSmall, mHandPaintSecondsCenter,
            mHandPaintSeconds, mHandPaintSecondsBack, mHandPaintSecondsBack1,
            mTextPaintQuartz;
    private Path pathHrOuter, pathMinOuter;
    /**
     * Theme number 1 to 5; init picks fonts by it and drawFace picks the showNumbers variant by
     * it.
     */
    private int mAktTheme;
    private int mFaceColor, mHandColor, mSecondHandColor, mOutherFrameColor1,
            mOutherFrameColor2, mBackColor1, mBackColor2, mBackColor3, mBackColor4;
    private ColorPickerDialog colorPickerDialog;
    /**
     * mBackgroundImageOrig is the loaded or picked picture, and mBackgroundImage is what drawFace
     * actually paints; drawBackground copies the first into the second before each draw.
     */
    private Bitmap mBackgroundImage;
    private Bitmap mBackgroundImageOrig;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 55;
    /**
     * mIsChangedBckgrd makes the next drawBackground reload the picture from background.jpg; it
     * starts true so the first draw loads the saved file.
     */
    private boolean mIsReadPermission = false,
            mIsChangedBckgrd = true, isOnOffsetsChangedWorking = false, mIsCenterLine = false, mIsDonate = false,
            mIsInvisible = false, mIsScrollBack = false, mIsScrollClock = false;
    /**
     * Clock center in screen pixels; the -1 values are replaced by getUserSettings before any
     * drawing.
     */
    private float mClockPosX = -1f, mClockPosY = -1f;
    private String mMyName;
    /**
     * Read once in onCreate, so later wallpaper changes made while this screen is open are not
     * seen.
     */
    private WallpaperInfo mAktWallpaper;

    private AdView mAdView;
    private AdManagerInterstitialAd adManagerInterstitialAd;
    private MyBillingService billing;
    /**
     * Counts menu picks toward showing an interstitial; it is reset to zero after each showing.
     */
    private int mInterstitialCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The billing service obtained here is released in onDestroy.
        billing = MyBillingService.getInstance(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        mIvMainScreen = findViewById(R.id.imageView);

        // The bitmap is sized from the metrics before the navigation bar height is added below, so
        // mHeight can end up taller than the bitmap; anything drawn below the bitmap's bottom edge
        // is clipped by the canvas.
        bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmp);
        mIvMainScreen.setImageBitmap(bmp);

        Point navigationBarSize = Utils.getNavigationBarSize(getBaseContext());
        // Example: a 2280 px metric height with a 120 px navigation bar gives mHeight 2400.
        if (navigationBarSize.y > 0) mHeight += navigationBarSize.y;

        // Continuing the example, mHeight 2400 gives mHalfWidth 600, mSizeKorr 3.0 and a frame
        // radius of 630 px.
        mHalfWidth = mHeight / 4;
        mSizeKorr = mHalfWidth * 0.005f;
        RahmenRadius = mHalfWidth * 1.05f;

        mCalendar = Calendar.getInstance();

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // getWallpaperInfo returns null when the current wallpaper is not a live wallpaper, which
        // is why both branches below handle null.
        mAktWallpaper = WallpaperManager.getInstance(this).getWallpaperInfo();

        ImageButton btnMinus = findViewById(R.id.btn_minus);
        ImageButton btnPlus = findViewById(R.id.btn_plus);
        ImageButton btnColor = findViewById(R.id.btn_sel_col);
        Button btnCenter = findViewById(R.id.btn_center);
        Button btnOk = findViewById(R.id.btn_ok);

        // Must run after mSharedPrefs, the size fields, mIvMainScreen and bmp are set, because it
        // reads preferences, defaults the clock position from mWidth and mHeight, and through
        // saveUserSettings builds paints scaled by mSizeKorr and draws into bmp.
        getUserSettings();

        // The reuse question is asked when no live wallpaper is active or a live wallpaper from
        // another package is active, and only if a saved background file exists; with this app's
        // own wallpaper active it is skipped.
        if (mAktWallpaper != null) {
            if (!mAktWallpaper.getPackageName().equals("com.solvovan.livesantp")) {
                File directory = new ContextWrapper(this.getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
                String tmpFileName = "background.jpg";
                File tmpFile = new File(directory, tmpFileName);
                if (fileExists(tmpFile.toString())) showReuseOldBack();
            }
        } else {
            File directory = new ContextWrapper(this.getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
            String tmpFileName = "background.jpg";
            File tmpFile = new File(directory, tmpFileName);
            if (fileExists(tmpFile.toString())) showReuseOldBack();
        }

        // One listener serves all five buttons; each branch compares the clicked view's id, so
        // exactly one branch acts per press.
        View.OnClickListener btnPressListener = view -> {

            // While the read flag is false, every button press re-checks the permission, and
            // getPermissions also saves settings and redraws.
            if (!mIsReadPermission) getPermissions();

            final int aktId = view.getId();

            // Settings are saved first because both paths end this activity: finish directly, or
            // openLiveWallPaperIntent, which also calls finish.
            if (aktId == R.id.btn_ok) {
                saveUserSettings();
                if (mAktWallpaper != null) {
                    if (!mAktWallpaper.getPackageName().equals("com.solvovan.livesantp")) {
                        openLiveWallPaperIntent();
                    } else {
                        finish();
                    }
                } else {
                    openLiveWallPaperIntent();
                }
            }

            // The X position snaps to the screen middle on both toggle directions, so switching
            // the line off leaves the clock centered horizontally.
            if (aktId == R.id.btn_center) {
                mIsCenterLine = !mIsCenterLine;
                mClockPosX = mWidth / 2f;
                drawBackground();
            }

            if (aktId == R.id.btn_sel_col) showPopup(view);

            if (aktId == R.id.btn_minus) {
                // Each press changes the size by 2. drawFace divides mClockSize by 100 as
                // the canvas scale, so 90 means 90 %.
                mClockSize -= 2f;
                drawBackground();
            }

            if (aktId == R.id.btn_plus) {
                mClockSize += 2f;
                drawBackground();
            }
        };

        btnMinus.setOnClickListener(btnPressListener);
        btnPlus.setOnClickListener(btnPressListener);
        btnColor.setOnClickListener(btnPressListener);
        btnCenter.setOnClickListener(btnPressListener);
        btnOk.setOnClickListener(btnPressListener);

        // Only ACTION_MOVE repositions the clock, so a tap without movement leaves it in place;
        // with the center line on, X stays locked to the middle and only Y follows the finger. The
        // new position is kept in fields and reaches preferences at the next saveUserSettings.
        mIvMainScreen.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mIsCenterLine) mClockPosX = mWidth / 2f;
                else mClockPosX = event.getX();
                mClockPosY = event.getY();
                drawBackground();
            }
            // The listener consumes the gesture, so the preview gets its ACTION_MOVE events.
            return true;
        });


        // Clearing the reference after dismissal stops the same ad being shown again; the only
        // load is the one in onCreate, so after one showing no further interstitial is available
        // in this activity instance.
        final FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        // Code to be executed when the ad is dismissed.
                        adManagerInterstitialAd = null;
                    }
                };

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // Loading is asynchronous; on failure nothing is stored, the reference stays null and
        // showPopup never shows an interstitial.
        AdManagerInterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        adManagerInterstitialAd = interstitialAd;
                        adManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                });

        // mIsDonate was settled by getUserSettings above, so this check must stay after that call;
        // the banner view is created and loaded only when ads are not turned off.
        if (!mIsDonate) {
            FrameLayout adContainerView = findViewById(R.id.adView_container);

            mAdView = new AdView(this);
            adContainerView.addView(mAdView);
            mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            loadBanner();
        }

    }

    /**
     * The ad size is set before loadAd because an AdView needs its size before loading.
     */
    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner; for example 1080 px at
     * density 2.625 gives an ad width of 411 dp after truncation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Adds the billing fragment only when the layout has fragment_container; adding it to the back
     * stack lets Back remove it again.
     */
    private void startDonate() {
        if (findViewById(R.id.fragment_container) != null) {

            // Create a new Fragment to be placed in the activity layout
            BillingFragment billingFragment = new BillingFragment();

            // Add the fragment to the 'fragment_container' FrameLayout
            getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.fragment_container, billingFragment,
                    "billing").commit();
        }
    }

    /**
     * Handles the cropper result: on success the cropped picture is loaded, scaled to screen
     * height, saved as background.jpg and used at once; on a cropper error only a log line is
     * written. Other request codes are left to the superclass call above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUriContent();
                    // The content URI from the cropper is decoded into a full bitmap; an
                    // IOException here is caught below and leaves the previous background in
                    // place.
                    mBackgroundImageOrig = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    if (mBackgroundImageOrig != null) {
                        // Scaling to mHeight keeps the aspect ratio, so the width follows the
                        // picture; a picture wider than the screen can then scroll.
                        mBackgroundImageOrig = scaleImageKeepAspectRatio(mBackgroundImageOrig, mHeight);
                        mIsChangedBckgrd = true;
                        // saveImageToInternalStorage clears mIsChangedBckgrd again and redraws
                        // through saveUserSettings; because mBackgroundImageOrig already holds the
                        // new picture, that redraw shows it without reloading the file.
                        saveImageToInternalStorage(mBackgroundImageOrig);
                        mBackgroundImage = mBackgroundImageOrig;
                        // If scrolling is on but the scaled picture is no wider than the screen,
                        // the info dialog asks the user to accept that scrolling is switched off.
                        if (mIsScrollBack && mBackgroundImage.getWidth() <= mWidth) showAlertScrollinfo();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                String em = error.getMessage();
                // Some exceptions have no message, so the class name is logged instead to keep
                // Log.e from getting a null message.
                if (em == null) em = error.getClass().getName();
                Log.e("saveToInternalStorage()", em);
            }
        }
    }

    /**
     * Overwrites background.jpg in the private imageDir folder with the given bitmap, then saves
     * settings, which rebuilds the paints and redraws; the toast appears only when compression
     * reported success.
     */
    private void saveImageToInternalStorage(Bitmap image) {
        File directory = new ContextWrapper(this.getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
        String tmpFileName = "background.jpg";
        File myPath = new File(directory, tmpFileName);

        FileOutputStream fos = null;
        boolean isSaved = false;
        try {
            fos = new FileOutputStream(myPath);
            // JPEG at quality 100; the format stores no alpha, so transparent areas of the picture
            // come back opaque when the file is reloaded.
            isSaved = image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing the flag here stops the drawBackground call inside saveUserSettings from
        // reloading the file just written; it draws the bitmap already in mBackgroundImageOrig.
        mIsChangedBckgrd = false;
        mClockPosX = mClockPosX + 0.001f; //Hintergrundbild neu zeichnen (einen Invalidate() in der angezeigten View erzeugen
        saveUserSettings();

        if (isSaved) {
            Toast toast = Toast.makeText(this, "Image Saved!!!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Checks READ_EXTERNAL_STORAGE; when granted it sets the flag at once, otherwise it starts an
     * asynchronous request whose answer arrives in onRequestPermissionsResult. The flag is saved
     * and the preview redrawn either way.
     */
    private void getPermissions() {
        int permissionState1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);   //READ_EXTERNAL_STORAGE
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionState1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else mIsReadPermission = true;

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        }
        saveUserSettings();
    }

    /**
     * Only index 0 changes mIsReadPermission, which matches getPermissions asking for at most one
     * permission. An interrupted request arrives with empty arrays, so the loop does nothing and
     * the flag keeps its value. The flag is not written to preferences in this method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (i == 0) mIsReadPermission = true;
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (i == 0) mIsReadPermission = false;
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // On a grant the background is marked for reload, so drawBackground can fall back to the
        // system wallpaper when no saved file exists.
        if (mIsReadPermission) {
            mIsChangedBckgrd = true;
            drawBackground();
        }
    }

    /**
     * Builds the settings popup from menu_popup, adjusts the checkable and removable items from
     * the current flags, and routes every pick through one listener that also counts picks toward
     * an interstitial.
     */
    private void showPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup, popup.getMenu());

        // Reflection reaches the popup's internal helper field mPopup to call
        // setForceShowIcon(true); any failure is caught and printed, and the menu then shows
        // without icons.
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.getMenu().findItem(R.id.popup_invisible).setChecked(mIsInvisible);

        // The two scroll options are offered only when the stored prefOffsetsChangedWorking flag
        // is true; this activity reads that flag but never writes it.
        if (isOnOffsetsChangedWorking) {
            popup.getMenu().findItem(R.id.popup_scroll_wallpaper).setChecked(mIsScrollBack);
            popup.getMenu().findItem(R.id.popup_scroll_clock).setChecked(mIsScrollClock);
        } else {
            Menu menu = popup.getMenu();
            menu.removeItem(R.id.popup_scroll_wallpaper);
            menu.removeItem(R.id.popup_scroll_clock);
        }

        if (mIsDonate) popup.getMenu().removeItem(R.id.popup_donate);

        // Each branch compares the item id, so one pick triggers one branch; picks that open a
        // dialog or change a look add one to mInterstitialCount, the donate pick subtracts one,
        // and the two scroll toggles leave it unchanged.
        popup.setOnMenuItemClickListener(item -> {

            int id = item.getItemId();
            if (id == R.id.popup_wallpaper) {
                mInterstitialCount++;
                // The cropper starts only with read permission; otherwise the pick becomes a
                // permission request and the user has to choose the item again.
                if (mIsReadPermission)
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(false).setAutoZoomEnabled(true).start(MainActivity.this);
                else getPermissions();
            }

            if (id == R.id.popup_donate) {
                mInterstitialCount--;
                startDonate();
            }

            if (id == R.id.popup_your_name) {
                mInterstitialCount++;
                showNameDialog();
            }

            if (id == R.id.popup_back_col1) {
                mInterstitialCount++;
                showBack1ColorPicker();
            }

            if (id == R.id.popup_face_col) {
                mInterstitialCount++;
                showFaceColorPicker();
            }

            if (id == R.id.popup_hand_col) {
                mInterstitialCount++;
                showHandColorPicker();
            }

            if (id == R.id.popup_secondhand_col) {
                mInterstitialCount++;
                showSecondHandColorPicker();
            }

            if (id == R.id.popup_invisible) {
                mInterstitialCount++;
                mIsInvisible = !mIsInvisible;
                item.setChecked(mIsInvisible);
                drawBackground();
            }

            if (id == R.id.popup_font) {
                mInterstitialCount++;
                showStylePicker();
            }

            // Toggling scroll also marks the background for reload so the next draw starts from
            // the saved file rather than from the in-memory copy.
            if (id == R.id.popup_scroll_wallpaper) {
                mIsScrollBack = !mIsScrollBack;
                item.setChecked(mIsScrollBack);
                mIsChangedBckgrd = true;
                drawBackground();
            }

            if (id == R.id.popup_scroll_clock) {
                mIsScrollClock = !mIsScrollClock;
                item.setChecked(mIsScrollClock);
                mIsChangedBckgrd = true;
                drawBackground();
            }

            // Resets face, hand, second-hand and main background colors, with the second
            // background color derived as a darker shade; the other two background colors and the
            // theme stay as they are. Nothing is saved here, so the reset reaches preferences only
            // at the next saveUserSettings.
            if (id == R.id.popup_default) {
                mInterstitialCount++;
                mFaceColor = ContextCompat.getColor(MainActivity.this, R.color.face_color);
                mHandColor = ContextCompat.getColor(MainActivity.this, R.color.hand_color);
                mBackColor1 = ContextCompat.getColor(MainActivity.this, R.color.back_color1);
                mBackColor2 = darkenColor(mBackColor1, 0.1f);
                mSecondHandColor = ContextCompat.getColor(MainActivity.this, R.color.hand_color);
                init();
                drawBackground();
            }
            // Example: a color pick then a font pick bring the counter to 2, so the interstitial
            // shows and the counter returns to 0; a donate pick in between would lower it to 1 and
            // delay the ad by one pick.
            if (adManagerInterstitialAd != null) {
                if (!mIsDonate && mInterstitialCount >= 2) {
                    mInterstitialCount = 0;
                    adManagerInterstitialAd.show(MainActivity.this);
                }
            }
            return true;
        });
        popup.show();
    }

    @Override
    public void onResume() {
        // Banner lifecycle calls are forwarded only when a banner was created, which onCreate does
        // only when ads are not turned off.
        if (mAdView != null) mAdView.resume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (billing != null) billing.destroy();
        if (mAdView != null) mAdView.destroy();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    /**
     * Replaces the saved background with the current system wallpaper, scaled to screen height;
     * without the read permission flag it does nothing.
     */
    private void refreshBackPicture() {
        if (mIsReadPermission) {
            Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
            if (wallpaperDrawable != null) {
                mBackgroundImageOrig = drawableToBitmap(wallpaperDrawable);
                mBackgroundImageOrig = scaleImageKeepAspectRatio(mBackgroundImageOrig, mHeight);
                saveImageToInternalStorage(mBackgroundImageOrig);
                mBackgroundImage = mBackgroundImageOrig;
            }
        }
    }

    private boolean fileExists(String name) {
        File f = new File(name);
        return f.exists();
    }

    /**
     * Prepares mBackgroundImageOrig and then draws the whole face. With the reload flag set it
     * reads background.jpg, falling back to the system wallpaper when the file is missing and
     * permission is granted; if there is still no picture, the bundled default image stretched to
     * the screen is used.
     */
    private void drawBackground() {
        if (mWidth > 0 && mHeight > 0) {

            try {
                // Re-assigning the same bitmap makes the ImageView take up the new pixels drawn
                // below.
                mIvMainScreen.setImageBitmap(bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Get Cropped Background Picture
            if (mIsChangedBckgrd) {
                // The flag is cleared before the reload because saveImageToInternalStorage leads
                // back into drawBackground through saveUserSettings; with the flag already false
                // that nested call does not reload again.
                mIsChangedBckgrd = false;
                mBackgroundImageOrig = getCroppedPhoto();
                //wenn Hintergrundbild noch nicht passt (z.B. weil noch nicht berechtigt) das Originalbild holen
                if (mIsReadPermission && (mBackgroundImageOrig == null)) {
                    Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
                    if (wallpaperDrawable != null) {
                        mBackgroundImageOrig = drawableToBitmap(wallpaperDrawable);
                        mBackgroundImageOrig = scaleImageKeepAspectRatio(mBackgroundImageOrig, mHeight);
                        saveImageToInternalStorage(mBackgroundImageOrig);
                        mBackgroundImage = mBackgroundImageOrig;
                    }
                }
            }

            if (mBackgroundImageOrig == null) {
                // The default drawable is scaled to exactly mWidth by mHeight without keeping its
                // aspect ratio, and scrolling is switched off for it.
                mBackgroundImageOrig = drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.default_back));
                mBackgroundImageOrig = Bitmap.createScaledBitmap(mBackgroundImageOrig, mWidth, mHeight, false);
                mIsScrollBack = false;
            }
        }

        // Runs even when the size check above fails, so drawFace always paints whatever
        // mBackgroundImageOrig currently holds.
        mBackgroundImage = mBackgroundImageOrig;

        drawFace(canvas);
    }

    /**
     * Decodes background.jpg from the private imageDir folder; BitmapFactory.decodeFile returns
     * null when the file is missing or cannot be decoded, which drawBackground treats as no saved
     * picture.
     */
    private Bitmap getCroppedPhoto() {
        File directory = new ContextWrapper(this.getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
        String tmpFileName = "background.jpg";
        File tmpFile = new File(directory, tmpFileName);
        return BitmapFactory.decodeFile(tmpFile.toString());
    }

    /**
     * Shows five theme buttons; a tap stores theme 1 to 5, closes the dialog and saves, which
     * rebuilds fonts in init and redraws with the matching showNumbers variant.
     */
    private void showStylePicker() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_themes, null);
        builder.setView(layoutView);
        ImageButton btn1 = layoutView.findViewById(R.id.imgbtn_theme1);
        ImageButton btn2 = layoutView.findViewById(R.id.imgbtn_theme2);
        ImageButton btn3 = layoutView.findViewById(R.id.imgbtn_theme3);
        ImageButton btn4 = layoutView.findViewById(R.id.imgbtn_theme4);
        ImageButton btn5 = layoutView.findViewById(R.id.imgbtn_theme5);

        // builder.show() both creates and shows the dialog, and the listener below closes that
        // instance.
        final AlertDialog dialog = builder.show();

        View.OnClickListener btnThemePressListener = (View v) -> {
            int id = v.getId();
            if (id == R.id.imgbtn_theme1) mAktTheme = 1;
            if (id == R.id.imgbtn_theme2) mAktTheme = 2;
            if (id == R.id.imgbtn_theme3) mAktTheme = 3;
            if (id == R.id.imgbtn_theme4) mAktTheme = 4;
            if (id == R.id.imgbtn_theme5) mAktTheme = 5;
            Toast toast = Toast.makeText(getApplicationContext(), "Theme is: " + mAktTheme, Toast.LENGTH_SHORT);
            toast.show();
            dialog.dismiss();
            saveUserSettings();
        };

        btn1.setOnClickListener(btnThemePressListener);
        btn2.setOnClickListener(btnThemePressListener);
        btn3.setOnClickListener(btnThemePressListener);
        btn4.setOnClickListener(btnThemePressListener);
        btn5.setOnClickListener(btnThemePressListener);

        builder.create();
    }

    /**
     * Asks for the name printed on the dial; the trimmed input is stored and saved, and cancelling
     * leaves mMyName unchanged.
     */
    private void showNameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.enter_name, null);

        builder.setTitle(getString(R.string.menue_write_name));
        builder.setCancelable(true);
        builder.setView(layoutView);
        final EditText et_name = layoutView.findViewById(R.id.et_name);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Blank or whitespace-only input falls back to SANTO, the same value getUserSettings
            // uses when no name is stored.
            if (et_name.getText().toString().trim().isEmpty()) mMyName = "SANTO";
            else mMyName = et_name.getText().toString().trim();
            saveUserSettings();

            dialog.dismiss();
        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> { });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Tells the user the picture is too narrow to scroll; OK turns scrolling off and redraws from
     * the saved file.
     */
    private void showAlertScrollinfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txt_info));
        builder.setMessage(getString(R.string.txt_back_not_scroll));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            mIsChangedBckgrd = true;
            mIsScrollBack = false;
            drawBackground();
            dialog.dismiss();
        });
        builder.create();
        builder.show();
    }

    /**
     * Explains the need for read access; OK requests it and then tries refreshBackPicture, which
     * does nothing until the flag is already true, since the request itself answers
     * asynchronously.
     */
    private void showPermissioninfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txt_info));
        builder.setMessage(getString(R.string.txt_need_permission));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            getPermissions();
            refreshBackPicture();
            dialog.dismiss();
        });
        builder.create();
        builder.show();
    }

    /**
     * Asks whether to keep the saved background.jpg; the No answer replaces it with the current
     * system wallpaper through refreshBackPicture.
     */
    private void showReuseOldBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txt_info));
        builder.setMessage(getString(R.string.txt_reuse_old_back));
        builder.setPositiveButton(getString(R.string.txt_yes), (dialog, which) -> {
            getCroppedPhoto();
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.txt_no), (dialog, which) -> {
            refreshBackPicture();
            dialog.dismiss();
        });
        builder.create();
        builder.show();
    }

    /**
     * Returns a filtered copy whose height is desiredHeight and whose width keeps the ratio,
     * computed in integer arithmetic; for example a 1000x2000 picture scaled to 2400 gives 2400 *
     * 1000 / 2000 = 1200 wide. A picture of height 0 would divide by zero.
     */
    public Bitmap scaleImageKeepAspectRatio(Bitmap image, int desiredHeight) {
        int height = image.getHeight();
        int width = image.getWidth();
        width = desiredHeight * width / height;
        height = desiredHeight;

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * The alpha slider is shown, so transparent colors can be picked; each change rebuilds the
     * paints and redraws at once, but saving waits for saveUserSettings. mBackColor2 is not
     * recomputed here, so the gradient's outer color keeps its earlier value.
     */
    private void showBack1ColorPicker() {
        colorPickerDialog = new ColorPickerDialog(this, mBackColor1);
        colorPickerDialog.setAlphaSliderVisible(true);
        colorPickerDialog.setHexValueEnabled(false);
        colorPickerDialog.setTitle("Choose color");
        colorPickerDialog.setOnColorChangedListener(color -> {
            mBackColor1 = color;
            init();
            drawBackground();
        });
        colorPickerDialog.show();
    }

    /**
     * Same flow as the background picker, for the color used by the numbers, ticks, name text and
     * battery tint.
     */
    private void showFaceColorPicker() {
        colorPickerDialog = new ColorPickerDialog(this, mFaceColor);
        colorPickerDialog.setAlphaSliderVisible(true);
        colorPickerDialog.setHexValueEnabled(false);
        colorPickerDialog.setTitle("Choose color");
        colorPickerDialog.setOnColorChangedListener(color -> {
            mFaceColor = color;
            init();
            drawBackground();
        });
        colorPickerDialog.show();
    }

    /**
     * Same flow for the hour and minute hand color.
     */
    private void showHandColorPicker() {
        colorPickerDialog = new ColorPickerDialog(this, mHandColor);
        colorPickerDialog.setAlphaSliderVisible(true);
        colorPickerDialog.setHexValueEnabled(false);
        colorPickerDialog.setTitle("Choose color");
        colorPickerDialog.setOnColorChangedListener(color -> {
            mHandColor = color;
            init();
            drawBackground();
        });
        colorPickerDialog.show();
    }

    /**
     * Same flow for the seconds hand and its counterweight color.
     */
    private void showSecondHandColorPicker() {
        colorPickerDialog = new ColorPickerDialog(this, mSecondHandColor);
        colorPickerDialog.setAlphaSliderVisible(true);
        colorPickerDialog.setHexValueEnabled(false);
        colorPickerDialog.setTitle("Choose color");
        colorPickerDialog.setOnColorChangedListener(color -> {
            mSecondHandColor = color;
            init();
            drawBackground();
        });
        colorPickerDialog.show();
    }

    /**
     * Opens the system live-wallpaper chooser preselected on this app's SantoWallpaper component
     * and then ends this activity.
     */
    private void openLiveWallPaperIntent() {
        Intent liveWallpaperIntent = new Intent();
        liveWallpaperIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        liveWallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName("com.solvovan.livesantp", "com.solvovan.livesantp.SantoWallpaper"));
        startActivity(liveWallpaperIntent);
        finish();
    }

    /**
     * Loads every setting into fields, replaces unset values with resource defaults, decides
     * whether ads are off, then saves, which builds the paints and draws the first preview.
     */
    private void getUserSettings() {
        // A stored value of 0 means unset and is replaced by a resource color further down, so
        // fully transparent black can never be kept as a color.
        mBackColor1 = mSharedPrefs.getInt("prefBackColor1", 0);
        mBackColor3 = mSharedPrefs.getInt("prefBackColor3", 0);
        mBackColor4 = mSharedPrefs.getInt("prefBackColor4", 0);
        mFaceColor = mSharedPrefs.getInt("prefFaceColor", 0);
        mHandColor = mSharedPrefs.getInt("prefHandColor", 0);
        mAktTheme = mSharedPrefs.getInt("prefAktTheme", 1);
        mSecondHandColor = mSharedPrefs.getInt("prefSecondHandColor", 0);
        // Position defaults to the middle of the screen; mHeight already includes the navigation
        // bar here, so 2400 gives a default Y of 1200.
        mClockPosX = mSharedPrefs.getFloat("prefClockPosX", mWidth / 2f);
        mClockPosY = mSharedPrefs.getFloat("prefClockPosY", mHeight / 2f);
        // A stored size below zero is reset to 90 further down; zero is kept, which would scale
        // the clock to nothing.
        mClockSize = mSharedPrefs.getFloat("prefClockSize", 90f);

        isOnOffsetsChangedWorking = mSharedPrefs.getBoolean("prefOffsetsChangedWorking", false);
        mIsReadPermission = mSharedPrefs.getBoolean("prefIsReadPermission", false);
        mIsScrollBack = mSharedPrefs.getBoolean("prefScrollBack", false);
        mIsScrollClock = mSharedPrefs.getBoolean("prefScrollClock", false);
        mMyName = mSharedPrefs.getString("prefMyName", "SANTO");

        boolean isReward = mSharedPrefs.getBoolean("prefIsReward", false);
        mIsDonate = mSharedPrefs.getBoolean("prefIsDonate", false);

        // A reward turns ads off for 30 days from date_firstlaunch: 86400000 ms per day times 30
        // is 2,592,000,000 ms. When that time has passed the reward flag is cleared; a missing
        // launch date defaults to 0, so the reward counts as expired at once.
        if (!mIsDonate && isReward) {
            long date_firstlaunch = mSharedPrefs.getLong("date_firstlaunch", 0);

            if (System.currentTimeMillis() >= (date_firstlaunch + (86400000L * 30L))) {
                mIsDonate = false;
                SharedPreferences.Editor editor = mSharedPrefs.edit();
                editor.putBoolean("prefIsReward", false);
                editor.apply();
            } else mIsDonate = true;
        }

        // A stored name of exactly noads forces the ad-free state off, so ads show regardless of
        // donation or reward.
        if (mMyName.equals("noads")) mIsDonate = false;

        mIsInvisible = mSharedPrefs.getBoolean("prefIsInvisible", false);

        if (mBackColor1 == 0) mBackColor1 = ContextCompat.getColor(this, R.color.back_color1);

        // The second background color is always the first one at a tenth of its brightness and is
        // not stored.
        mBackColor2 = darkenColor(mBackColor1, 0.1f);

        if (mBackColor3 == 0) mBackColor3 = ContextCompat.getColor(this, R.color.back_color3);

        if (mBackColor4 == 0) mBackColor4 = ContextCompat.getColor(this, R.color.back_color4);

        if (mFaceColor == 0) mFaceColor = ContextCompat.getColor(this, R.color.face_color);

        if (mHandColor == 0) mHandColor = ContextCompat.getColor(this, R.color.hand_color);

        if (mSecondHandColor == 0) mSecondHandColor = ContextCompat.getColor(this, R.color.hand_color);

        if (mClockSize < 0) mClockSize = 90f;

        // The two frame gradient colors come only from resources and are not user settings.
        mOutherFrameColor1 = ContextCompat.getColor(this, R.color.mOutherFrameColor1);
        mOutherFrameColor2 = ContextCompat.getColor(this, R.color.mOutherFrameColor2);

        // Saving here persists the defaults chosen above and, through init and drawBackground,
        // produces the first drawing.
        saveUserSettings();
        // Without the stored read flag the user is asked for permission on every start.
        if (!mIsReadPermission) showPermissioninfo();
    }

    /**
     * Writes all user settings, then rebuilds paints and redraws, so every caller also gets a
     * fresh preview. prefIsDonate, prefIsReward and prefOffsetsChangedWorking are not written
     * here.
     */
    private void saveUserSettings() {
        // Each save shifts X by 0.01 px, so prefClockPosX holds a new value on every save; for
        // example 540.0 becomes 540.01.
        mClockPosX = mClockPosX + 0.01f;

        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt("prefBackColor1", mBackColor1);
        editor.putInt("prefBackColor3", mBackColor3);
        editor.putInt("prefBackColor4", mBackColor4);
        editor.putInt("prefFaceColor", mFaceColor);
        editor.putInt("prefHandColor", mHandColor);
        editor.putInt("prefSecondHandColor", mSecondHandColor);
        editor.putInt("prefAktTheme", mAktTheme);
        editor.putFloat("prefClockPosX", mClockPosX);
        editor.putFloat("prefClockPosY", mClockPosY);
        editor.putFloat("prefClockSize", mClockSize);

        editor.putBoolean("prefIsReadPermission", mIsReadPermission);
        editor.putBoolean("prefIsInvisible", mIsInvisible);
        editor.putBoolean("prefScrollBack", mIsScrollBack);
        editor.putBoolean("prefScrollClock", mIsScrollClock);
        editor.putString("prefMyName", mMyName);

        // apply() writes asynchronously, so the fields stay the source of truth for the redraw
        // that follows.
        editor.apply();
        init();
        drawBackground();
    }

    /**
     * Rebuilds every Paint and both hand Paths from the current colors, theme and mSizeKorr; it
     * must run after any color or theme change, because the paints keep the colors they were built
     * with.
     */
    private void init() {
        String theme_font = "Baumans-Regular.ttf";
        String clock_font = "arial.ttf";
        // Theme 5 and any other number keep the initial fonts, so themes 1, 3 and 5 share the same
        // typefaces.
        switch (mAktTheme) {
            case 1:
                theme_font = "Baumans-Regular.ttf";
                clock_font = "arial.ttf";
                break;
            case 2:
                theme_font = "CALIST.TTF";
                clock_font = "CALIST.TTF";
                break;
            case 3:
                theme_font = "Baumans-Regular.ttf";
                clock_font = "arial.ttf";
                break;
            case 4:
                theme_font = "CALIST.TTF";
                clock_font = "CALIST.TTF";
                break;
        }

        // Fonts load from assets/fonts; createFromAsset throws when a file is missing, so the
        // names above must match the bundled files.
        Typeface fontTheme = Typeface.createFromAsset(getAssets(), "fonts/" + theme_font);
        Typeface fontQuartz = Typeface.createFromAsset(getAssets(), "fonts/" + clock_font);

        pathHrOuter = new Path();
        pathMinOuter = new Path();

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(ContextCompat.getColor(this, R.color.analog_background));
        mBackgroundPaint.setAntiAlias(true);

        //Rahmen malen
        mHandPaintOutherFrame = new Paint();
        mHandPaintOutherFrame.setAntiAlias(true);
        mHandPaintOutherFrame.setShadowLayer(12, 0, 0, Color.BLACK);
        // Stroke and text sizes are multiples of mSizeKorr; with mSizeKorr 3.0 the frame stroke is
        // 30 px and the number text 144 px.
        mHandPaintOutherFrame.setStrokeWidth(mSizeKorr * 10);
        mHandPaintOutherFrame.setStyle(Paint.Style.STROKE);

        // Both gradients are anchored at 0,0, which is the clock center once drawFace has
        // translated the canvas, so they follow the clock wherever it is dragged.
        float radius = (mWidth * 0.8f);
        //H.Background
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        // Radial fill from mBackColor1 at the center to mBackColor2 at 0.8 of the screen width;
        // CLAMP keeps the outer color beyond that radius.
        RadialGradient radgr = new RadialGradient(0, 0, radius, mBackColor1, mBackColor2, Shader.TileMode.CLAMP);
        mBackgroundPaint.setShader(radgr);

        // Diagonal frame gradient between the two frame colors; MIRROR reflects it back and forth
        // past its end points instead of stopping.
        LinearGradient gr = new LinearGradient(0, 0, radius, radius, mOutherFrameColor1, mOutherFrameColor2, Shader.TileMode.MIRROR);
        mHandPaintOutherFrame.setShader(gr);

        //Text für den Namen
        mTextPaintName = new Paint();
        mTextPaintName.setAntiAlias(true);
        mTextPaintName.setShadowLayer(2, 0, 0, Color.BLACK);
        mTextPaintName.setColor(mFaceColor);
        mTextPaintName.setTypeface(fontTheme);
        mTextPaintName.setTextSize(mSizeKorr * 28);

        //Text für die Zahlen
        mTextPaintNormal = new Paint();
        mTextPaintNormal.setAntiAlias(true);
        mTextPaintNormal.setShadowLayer(1, 1, 1, Color.BLACK);
        mTextPaintNormal.setColor(mFaceColor);
        mTextPaintNormal.setTypeface(fontTheme);
        mTextPaintNormal.setTextSize(mSizeKorr * 48);

        mTextPaintSmall = new Paint();
        mTextPaintSmall.setAntiAlias(true);
        mTextPaintSmall.setShadowLayer(1, 0, 0, Color.BLACK);
        mTextPaintSmall.setColor(mFaceColor);
        mTextPaintSmall.setTypeface(fontTheme);
        mTextPaintSmall.setTextSize(mSizeKorr * 18);

        mTextPaintRoman = new Paint();
        mTextPaintRoman.setAntiAlias(true);
        mTextPaintRoman.setShadowLayer(1, 0, 0, Color.BLACK);
        mTextPaintRoman.setColor(mFaceColor);
        mTextPaintRoman.setTypeface(fontTheme);
        mTextPaintRoman.setTextSize(mSizeKorr * 38);

        mHandPaintHr = new Paint();
        mHandPaintHr.setAntiAlias(true);
        mHandPaintHr.setShadowLayer(4, 1, 1, Color.BLACK);
        mHandPaintHr.setColor(mHandColor);
        mHandPaintHr.setStrokeWidth(mSizeKorr * 6);
        mHandPaintHr.setStrokeCap(Paint.Cap.SQUARE);

        mHandPaintMin = new Paint();
        mHandPaintMin.setAntiAlias(true);
        mHandPaintMin.setShadowLayer(8, 2, 2, Color.BLACK);
        mHandPaintMin.setColor(mHandColor);
        mHandPaintMin.setStrokeWidth(mSizeKorr * 6);
        mHandPaintMin.setStrokeCap(Paint.Cap.SQUARE);

        mHandPaintSeconds = new Paint();
        mHandPaintSeconds.setAntiAlias(true);
        mHandPaintSeconds.setShadowLayer(3, 0, 0, Color.BLACK);
        mHandPaintSeconds.setColor(mSecondHandColor);
        mHandPaintSeconds.setStrokeWidth(mSizeKorr * 2);
        mHandPaintSeconds.setStrokeCap(Paint.Cap.SQUARE);

        // Solid black fill for the small dot drawn over the center of the seconds hand.
        mHandPaintSecondsCenter = new Paint();
        mHandPaintSecondsCenter.setAntiAlias(true);
        mHandPaintSecondsCenter.setColor(Color.BLACK);
        mHandPaintSecondsCenter.setStyle(Paint.Style.FILL);

        mHandPaintSecondsBack = new Paint();
        mHandPaintSecondsBack.setAntiAlias(true);
        mHandPaintSecondsBack.setShadowLayer(4, 0, 0, Color.BLACK);
        mHandPaintSecondsBack.setColor(mSecondHandColor);
        mHandPaintSecondsBack.setStrokeWidth(mSizeKorr * 8);
        mHandPaintSecondsBack.setStrokeCap(Paint.Cap.ROUND);

        mHandPaintSecondsBack1 = new Paint();
        mHandPaintSecondsBack1.setAntiAlias(true);
        mHandPaintSecondsBack1.setColor(mSecondHandColor);
        mHandPaintSecondsBack1.setStrokeWidth(mSizeKorr * 4);

        //Eintragungspinsel
        mHandPaintEintL = new Paint();
        mHandPaintEintL.setAntiAlias(true);
        mHandPaintEintL.setColor(mFaceColor);
        mHandPaintEintL.setStrokeWidth(mSizeKorr * 5);
        mHandPaintEintL.setStrokeCap(Paint.Cap.SQUARE);
        mHandPaintEintL.setShadowLayer(8, 0, 0, Color.BLACK);

        mHandPaintEintS = new Paint();
        mHandPaintEintS.setAntiAlias(true);
        mHandPaintEintS.setColor(mFaceColor);
        mHandPaintEintS.setStrokeWidth(mSizeKorr * 1);
        mHandPaintEintS.setStrokeCap(Paint.Cap.SQUARE);

        //Eintragungslinien
        mHandPaintEintLines = new Paint();
        mHandPaintEintLines.setAntiAlias(true);
        // Ticks between numbers use the face color at half brightness.
        mHandPaintEintLines.setColor(darkenColor(mFaceColor, 0.5f));
        mHandPaintEintLines.setStrokeWidth(mSizeKorr * 3);
        mHandPaintEintLines.setStrokeCap(Paint.Cap.SQUARE);

        mTextPaintQuartz = new Paint();
        mTextPaintQuartz.setAntiAlias(true);
        mTextPaintQuartz.setColor(mFaceColor);
        mTextPaintQuartz.setTypeface(fontQuartz);
        mTextPaintQuartz.setTextSize(mSizeKorr * 12f);

        //CenterLine
        mCenterLinePaint = new Paint();
        mCenterLinePaint.setAntiAlias(true);
        mCenterLinePaint.setColor(Color.BLACK);
        mCenterLinePaint.setShadowLayer(12, 0, 0, Color.WHITE);
        mCenterLinePaint.setStrokeWidth(mSizeKorr * 2);
        mCenterLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Scales only the HSV brightness by fraction and keeps hue and saturation; a brightness of 0.8
     * with fraction 0.1 becomes 0.08. Color.HSVToColor returns a fully opaque color, so the input
     * alpha is lost.
     */
    private int darkenColor(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * fraction;
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable with one; any other drawable
     * is rendered onto a new ARGB bitmap of its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // Other drawables are drawn into a bitmap of their intrinsic size. A drawable with no
        // intrinsic size gets 1x1, and scaling that later gives a flat image.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas bitmapCanvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        drawable.draw(bitmapCanvas);
        return bitmap;
    }

    // Zeichenvorgang
    private void drawFace(Canvas canvas) {
        // handRadiusSec is the seconds hand length and titlePosY puts the name above the center;
        // with mHalfWidth 600 they are 528 and -240 px.
        float handRadiusSec = mHalfWidth * 0.88f;
        float titlePosY = -(mHalfWidth * 0.4f);

        // Zeichnen
        this.canvas.save();

        // The background is drawn in screen coordinates before the clock transform, so it is not
        // moved or scaled with the clock; without a picture only a toast appears.
        if (mBackgroundImage == null)
            Toast.makeText(getApplicationContext(), getString(R.string.txt_no_bkgrdimage), Toast.LENGTH_SHORT).show();
        else this.canvas.drawBitmap(mBackgroundImage, 0, 0, null);

        //Show Center Line
        if (mIsCenterLine) {
            this.canvas.drawLine(
                    (mWidth / 2f), 0f,
                    (mWidth / 2f), mHeight, mCenterLinePaint);
        }

        // After this translate, 0,0 is the clock center, which every later drawing, including the
        // showNumbers methods, relies on until the restore at the end.
        this.canvas.translate(mClockPosX, mClockPosY);
        // Example: mClockSize 90 scales the whole face to 0.9, so a 630 px frame radius appears as
        // 567 px.
        this.canvas.scale(mClockSize / 100, mClockSize / 100);
        //H.Background
        if (!mIsInvisible)
            this.canvas.drawCircle(0, 0, RahmenRadius, mBackgroundPaint);
        // Any theme number outside 1 to 5 draws no numbers, ticks or frame.
        switch (mAktTheme) {
            case 1:
                showNumbers1();
                break;
            case 2:
                showNumbers2();
                break;
            case 3:
                showNumbers3();
                break;
            case 4:
                showNumbers4();
                break;
            case 5:
                showNumbers5();
                break;
        }

        //Batterie
        Drawable batt = ContextCompat.getDrawable(this, R.drawable.batt);
        // The battery icon's bounds are fixed fractions of mHalfWidth to the right of the center,
        // tinted with the face color by MULTIPLY; the canvas parameter is the same object as
        // this.canvas at the single call site.
        batt.setBounds((int) (mHalfWidth * .57f), (int) (mHalfWidth * .045f), (int) (mHalfWidth * .72f), (int) (mHalfWidth * 0.115f));
        batt.setColorFilter(mFaceColor, PorterDuff.Mode.MULTIPLY);
        batt.draw(canvas);
        int halfWidth = mHalfWidth;

        // The battery label is a fixed 100% text, not read from the device.
        this.canvas.drawText("100%", halfWidth * 0.30f, halfWidth * 0.11f, mTextPaintSmall);
        // mCalendar was created once in onCreate, so weekday, date, week and year show the time
        // the screen was opened.
        String dayOfTheWeek = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        float wdtxtWidth = mTextPaintSmall.measureText(dayOfTheWeek);
        dayOfTheWeek = dayOfTheWeek.toUpperCase();
        // Centers the weekday at half of mHalfWidth left of the middle on the same baseline as the
        // battery text.
        this.canvas.drawText(dayOfTheWeek, -halfWidth / 2f - wdtxtWidth / 2f, halfWidth * 0.11f, mTextPaintSmall);

        float txtTextHeight = mTextPaintSmall.getTextSize();
        String month = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String dateWithMonth = month + " ¦ " + mCalendar.get(Calendar.DATE);
        wdtxtWidth = mTextPaintSmall.measureText(dateWithMonth);
        dateWithMonth=dateWithMonth.toUpperCase();
        // Month and day are centered on the left half just above the horizontal line; the baseline
        // is raised by a tenth of mHalfWidth and lowered by half the text size.
        this.canvas.drawText(dateWithMonth, -halfWidth / 2f - wdtxtWidth / 2f, -halfWidth * 0.1f + txtTextHeight / 2f, mTextPaintSmall);
        // Week of year and year mirror the date on the right half at the same height.
        String weekOfYear = mCalendar.get(Calendar.WEEK_OF_YEAR) + " ¦ " + mCalendar.get(Calendar.YEAR);
        wdtxtWidth = mTextPaintSmall.measureText(weekOfYear);
        this.canvas.drawText(weekOfYear, +halfWidth / 2f - wdtxtWidth / 2f, -halfWidth * 0.1f + txtTextHeight / 2f, mTextPaintSmall);

        // M.Links Striche
        this.canvas.drawLine(halfWidth * 0.8f, 0f, halfWidth * 0.15f, 0f, mHandPaintEintLines);
        this.canvas.drawLine(-(halfWidth * 0.8f), 0f, -(halfWidth * 0.15f), 0f, mHandPaintEintLines);
        String sQuartz = "QUARTZ";
        // Centers the QUARTZ label horizontally below the middle, at 0.7 of mHalfWidth.
        this.canvas.drawText(sQuartz, -mTextPaintQuartz.measureText(sQuartz) / 2f, halfWidth * 0.7f, mTextPaintQuartz);

        //Name
        float titleWidth = mTextPaintName.measureText(mMyName);
        // The name is centered by subtracting half its measured width.
        this.canvas.drawText(mMyName, -titleWidth / 2f, titlePosY, mTextPaintName);

        //Stunden
        showHour(this.canvas);
        //Minutes
        showMinutes(this.canvas);

        //Seconds
        float secondRadians = (float) (0 / 60f * Math.PI * 2);
        // The seconds angle is a fixed 0, so the hand points straight up: with mHalfWidth 600 its
        // tip is at 0, -528, and the counterweight below runs from 0, 176 to 0, 88 and then to the
        // center.
        float secondsX = (float) Math.sin(secondRadians) * handRadiusSec;
        float secondsY = (float) -Math.cos(secondRadians) * handRadiusSec;
        this.canvas.drawLine(0f, 0f, secondsX, secondsY, mHandPaintSeconds);
        //drawback
        this.canvas.drawLine(-secondsX / 3f, -secondsY / 3f, -secondsX / 6f, -secondsY / 6f, mHandPaintSecondsBack);
        this.canvas.drawLine(-secondsX / 6f, -secondsY / 6f, 0f, 0f, mHandPaintSecondsBack1);
        //center
        this.canvas.drawCircle(0f, 0f, mSizeKorr * 10f, mHandPaintSeconds);
        this.canvas.drawCircle(0f, 0f, mSizeKorr * 4f, mHandPaintSecondsCenter);

        //Eigene Rotation auf ursprung zurücksetzen
        this.canvas.restore();
    }

    //Stunden zeichnen
    private void showHour(Canvas canvas) {
        // Draws the hour hand as a five-point outline at one fixed angle: two base points near the
        // center, two shoulders and a tip. With mHalfWidth 600 the base points lie at radius 18,
        // the shoulders at 300 and the tip at 342.
        int halfWidth = mHalfWidth;

        float startPos = halfWidth * 0.03f;
        float startPos2 = halfWidth * 0.5f;

        // The shared path is reset so repeated draws do not pile up old outlines.
        pathHrOuter.reset();
        //Move to Mittelpunk
        pathHrOuter.moveTo((float) Math.cos(5.7f + 0.8f) * startPos, (float) Math.sin(5.7f + 0.8f) * startPos);

        //Line to Linker oberer Punkt
        pathHrOuter.lineTo((float) Math.cos(5.7f + 0.05f) * startPos2, (float) Math.sin(5.7f + 0.05f) * startPos2);

        //Line zur Spitze
        pathHrOuter.lineTo((float) Math.cos(5.7f) * (startPos2 * 1.14f), (float) Math.sin(5.7f) * (startPos2 * 1.14f));

        //Line to Rechter oberer Punkt
        pathHrOuter.lineTo((float) Math.cos(5.7f - 0.05f) * startPos2, (float) Math.sin(5.7f - 0.05f) * startPos2);

        //Line to Mittelpunk
        pathHrOuter.lineTo((float) Math.cos(5.7f - 0.8f) * startPos, (float) Math.sin(5.7f - 0.8f) * startPos);

        // The hour paint keeps the default FILL style, so the open outline is filled as if closed;
        // the cos/sin order makes angle 0 point right and larger angles turn clockwise on screen.
        canvas.drawPath(pathHrOuter, mHandPaintHr);
    }

    /**
     * Same outline scheme as showHour for the minute hand, with a longer reach and narrower
     * angles: with mHalfWidth 600 the shoulders lie at 468 and the tip at about 533.5.
     */
    private void showMinutes(Canvas canvas) {
        int halfWidth = mHalfWidth;

        float startPos = halfWidth * 0.03f;
        float startPos2 = halfWidth * 0.78f;

        pathMinOuter.reset();
        //Move to Mittelpunk
        pathMinOuter.moveTo((float) Math.cos(47.8f + 0.6f) * startPos, (float) Math.sin(47.8f + 0.6f) * startPos);

        //Line to Linker oberer Punkt
        pathMinOuter.lineTo((float) Math.cos(47.8f + 0.03f) * startPos2, (float) Math.sin(47.8f + 0.03f) * startPos2);

        //Line zur Spitze
        pathMinOuter.lineTo((float) Math.cos(47.8f) * (startPos2 * 1.14f), (float) Math.sin(47.8f) * (startPos2 * 1.14f));

        //Line to Rechter oberer Punkt
        pathMinOuter.lineTo((float) Math.cos(47.8f - 0.03f) * startPos2, (float) Math.sin(47.8f - 0.03f) * startPos2);

        //Line to Mittelpunk
        pathMinOuter.lineTo((float) Math.cos(47.8f - 0.6f) * startPos, (float) Math.sin(47.8f - 0.6f) * startPos);

        canvas.drawPath(pathMinOuter, mHandPaintMin);
    }

    //Zahlen zeichnen
    private void showNumbers1() {
        // Theme 1: thick hour ticks, thin minute ticks and a single 12. Angles are i/6 pi with x =
        // sin and y = -cos, so i = 0 points up and i increases clockwise.
        float pLineHaupt1 = mHalfWidth * 1.0f;
        float pLineHaupt2 = mHalfWidth * 0.9f;
        float pLineHaupt3 = mHalfWidth * 1.0f;
        float pLineHaupt4 = mHalfWidth * 0.82f;

        //Striche Stunden hauptlinien
        for (int i = 0; i < 12; i++) {
            // Example with mHalfWidth 600: i = 1 gives 30 degrees, so the tick runs from about
            // 246, -426 at radius 492 to 300, -520 at radius 600.
            float fi = i / 6f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt4;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt4;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            // Hour ticks are drawn for every hour except positions 0, 3 and 9.
            switch (i) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                    canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintL);
                    break;
            }
        }

        //Kleine Striche Minuten hauptlinen
        for (int i = 2; i < 59; i++) {
            // Minute ticks step by 6 degrees from radius 0.9 to 1.0 of mHalfWidth; starting at 2
            // and stopping before 59 leaves out the three positions around 12.
            float fi = i / 30f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt3;
            float endY = (float) -Math.cos(radians) * pLineHaupt3;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }

        //Zahlen (nur die 12)
        float tmpRadius = mHalfWidth * 0.82f;

        // All 13 positions are computed, but only i = 12 is drawn: at 2 pi the sine is about 0, so
        // the text is centered horizontally with its baseline at -0.82 mHalfWidth.
        for (int i = 0; i < 13; i++) {
            float txtTextWidth = mTextPaintNormal.measureText("" + i);
            final float fi = i / 6f;
            final float radians = fi * (float) Math.PI;
            float sinR = (float) Math.sin(radians) * tmpRadius;
            float cosR = (float) -Math.cos(radians) * tmpRadius;

            if (i == 12) canvas.drawText("" + i, sinR - txtTextWidth / 2f, cosR, mTextPaintNormal);
        }
        //Rahmen malen
        if (!mIsInvisible)
            canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);
    }

    private void showNumbers2() {
        // Theme 2: Roman numerals drawn along a circle of radius 0.86 mHalfWidth, each placed by
        // rotating the canvas further before drawing.
        Path p = new Path();
        float tmpRadius = mHalfWidth * .86f;
        // The save here and the restore below undo all rotations, so the frame circle and the
        // later hand drawing use the unrotated clock coordinates.
        canvas.save();
        canvas.rotate(-6f);

        // Rotations add up: after -6 and +32 the first numeral sits at a net 26 degrees, the next
        // at 56, and the last, III, at 353.
        canvas.rotate(32f);
        // Every step appends another circle contour to the same path p instead of starting a new
        // one.
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("IV", p, 0, 0, mTextPaintRoman);

        canvas.rotate(30f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("V", p, 0, 0, mTextPaintRoman);

        canvas.rotate(26f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("VI", p, 0, 0, mTextPaintRoman);

        canvas.rotate(28f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("VII", p, 0, 0, mTextPaintRoman);

        canvas.rotate(28f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("VIII", p, 0, 0, mTextPaintRoman);

        canvas.rotate(36f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("IX", p, 0, 0, mTextPaintRoman);

        canvas.rotate(30f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("X", p, 0, 0, mTextPaintRoman);

        canvas.rotate(26f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("XI", p, 0, 0, mTextPaintRoman);

        canvas.rotate(30f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("XII", p, 0, 0, mTextPaintRoman);

        canvas.rotate(38f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("I", p, 0, 0, mTextPaintRoman);

        canvas.rotate(25f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("II", p, 0, 0, mTextPaintRoman);

        canvas.rotate(30f);
        p.addCircle(0, 0, tmpRadius, Path.Direction.CW);
        canvas.drawTextOnPath("III", p, 0, 0, mTextPaintRoman);

        canvas.restore();

        //Rahmen malen
        if (!mIsInvisible)
            canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);
    }

    private void showNumbers3() {
        // Themes 3 and 4 share this tick layout: 15-degree steps from radius 0.9 to 1.0, with the
        // four quarter positions left free for numbers, giving 20 ticks in four loops.
        float pLineHaupt1 = mHalfWidth * 1f;
        float pLineHaupt2 = mHalfWidth * 0.9f;

        //Kleine Striche Minuten hauptlinen
        for (int i = 1; i < 6; i++) {
            // Example with mHalfWidth 600: i = 1 is 15 degrees, a tick from about 140, -522 to
            // 155, -580.
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }
        for (int i = 7; i < 12; i++) {
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }
        for (int i = 13; i < 18; i++) {
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }
        for (int i = 19; i < 24; i++) {
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }
        //Zahlen
        float tmpRadius = mHalfWidth * 0.92f;
        // Lowering the baseline by a third of the text size roughly centers the digits on their
        // point; at 144 px text that is 48 px.
        float txtTextHeight = mTextPaintNormal.getTextSize();

        for (int i = 0; i < 13; i++) {
            float txtTextWidth = mTextPaintNormal.measureText("" + i);
            float fi = i / 6f;
            float radians = fi * (float) Math.PI;
            float sinR = (float) Math.sin(radians) * tmpRadius;
            float cosR = (float) -Math.cos(radians) * tmpRadius;

            // Only 3, 6, 9 and 12 are drawn, at radius 0.92 mHalfWidth; with mHalfWidth 600 the 3
            // sits at 552, 0 before the offsets.
            if (i == 3 || i == 6 || i == 9 || i == 12)
                canvas.drawText("" + i, sinR - txtTextWidth / 2f, cosR + txtTextHeight / 3f, mTextPaintNormal);
        }
        //Rahmen malen
        if (!mIsInvisible)
            canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);
    }

    /**
     * Theme 4 uses the theme 3 ticks with Roman numerals at the quarters; text offsets use widths
     * measured with the normal number paint, not the Roman paint.
     */
    private void showNumbers4() {
        float pLineHaupt1 = mHalfWidth * 1f;
        float pLineHaupt2 = mHalfWidth * 0.9f;

        //Kleine Striche Minuten hauptlinen
        for (int i = 1; i < 6; i++) {
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }
        for (int i = 7; i < 12; i++) {
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }
        for (int i = 13; i < 18; i++) {
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }
        for (int i = 19; i < 24; i++) {
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }
        //Zahlen
        float tmpRadius = mHalfWidth * 0.92f;
        float txtTextHeight = mTextPaintNormal.getTextSize();

        for (int i = 0; i < 13; i++) {
            float txtTextWidth = mTextPaintNormal.measureText("" + i);
            float fi = i / 6f;
            float radians = fi * (float) Math.PI;
            float sinR = (float) Math.sin(radians) * tmpRadius;
            float cosR = (float) -Math.cos(radians) * tmpRadius;

            // Only i = 6 and i = 12 draw; the 12 case also produces III and IX by rotating the
            // canvas.
            switch (i) {
                case 6:
                    canvas.drawText("VI", sinR - txtTextWidth / 1f, cosR + txtTextHeight / 3f, mTextPaintRoman);
                    break;
                case 12:
                    // XII sits near 0, -0.92 mHalfWidth, shifted left by two thirds of the width
                    // of 12 in the normal paint.
                    canvas.drawText("XII", sinR - txtTextWidth / 1.5f, cosR + (txtTextHeight / 4f), mTextPaintRoman);
                    canvas.save();
                    // Rotating 90 degrees clockwise about the clock center carries the XII point
                    // 0, -r to r, 0, so III appears at the right edge turned sideways; the save
                    // and restore keep the rotation from leaking into later drawing.
                    canvas.rotate(90f);
                    canvas.drawText("III", sinR - txtTextWidth / 2f, +cosR + (txtTextHeight / 4f), mTextPaintRoman);
                    canvas.restore();
                    canvas.save();
                    // A 270 degree rotation carries the same point to -r, 0, so IX appears at the
                    // left edge.
                    canvas.rotate(270f);
                    canvas.drawText("IX", sinR - txtTextWidth / 2f, +cosR + (txtTextHeight / 4f), mTextPaintRoman);
                    canvas.restore();
                    break;
            }
        }
        //Rahmen malen
        if (!mIsInvisible)
            canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);
    }

    /**
     * Theme 5: all twelve Arabic numbers with a tick between each pair of numbers.
     */
    private void showNumbers5() {
        float pLineHaupt1 = mHalfWidth * 1f;
        float pLineHaupt2 = mHalfWidth * 0.85f;
        //Kleine Striche Minuten hauptlinen
        for (int i = 1; i < 24; i += 2) {
            // Odd i gives 15, 45, 75 and so on up to 345 degrees, twelve ticks from radius 0.85 to
            // 1.0 of mHalfWidth, each halfway between two numbers.
            float fi = i / 12f;
            float radians = fi * (float) Math.PI;
            ///Linie zeichnen
            float start2X = (float) Math.sin(radians) * pLineHaupt2;
            float start2Y = (float) -Math.cos(radians) * pLineHaupt2;
            float endX = (float) Math.sin(radians) * pLineHaupt1;
            float endY = (float) -Math.cos(radians) * pLineHaupt1;

            canvas.drawLine(start2X, start2Y, endX, endY, mHandPaintEintS);
        }

        //Zahlen
        float tmpRadius = mHalfWidth * 0.9f;
        float txtTextHeight = mTextPaintNormal.getTextSize();

        // Numbers 1 to 12 at radius 0.9 mHalfWidth; with mHalfWidth 600, 3 lands at 540, 0 and 12
        // near 0, -540 before the text offsets.
        for (int i = 1; i < 13; i++) {
            float txtTextWidth = mTextPaintNormal.measureText("" + i);
            float fi = i / 6f;
            float radians = fi * (float) Math.PI;
            float sinR = (float) Math.sin(radians) * tmpRadius;
            float cosR = (float) -Math.cos(radians) * tmpRadius;
            canvas.drawText("" + i, sinR - txtTextWidth / 2f, cosR + txtTextHeight / 3f, mTextPaintNormal);
        }
        //Rahmen malen
        if (!mIsInvisible)
            canvas.drawCircle(0, 0, RahmenRadius, mHandPaintOutherFrame);
    }
}
