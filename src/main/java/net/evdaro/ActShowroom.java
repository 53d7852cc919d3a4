/*
 * Shows one collection's items in a horizontally scrolling strip, lets the player start one of
 * four game modes or buy the collection, and auto-scrolls on a timer. onCreate sets up the window,
 * the billing service and a purchase observer. onStart registers that observer, requests scores,
 * sets up ads and rebuilds the item strip from SymbolCache.glyphCount. It then shows either the
 * mode panel or the buy panel, depending on whether the collection has no product or an owned one.
 * onStop unregisters the observer and stops the timer. State passes through AppManager static
 * fields such as collectionIndex, modeIndex and lastRecord.
 */
package net.evdaro;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ej3.billing.BillingService;
import net.ej3.billing.PurchaseObserverRegistry;
import net.ej3.views.DebugLog;
import net.ej3.views.ItemIconView;
import net.ej3.views.PromoAdsView;
import net.ej3.views.TouchModeView;
import net.ej3.views.TouchView;
import net.ej3.media.ArrayUtils;
import net.ej3.media.GameConfig;
import net.ej3.media.Tools;
import net.ej3.game.SymbolCache;

public class ActShowroom extends BaseActivity
{
    /**
     * Milliseconds between auto-scroll ticks; onStart schedules the first tick this far ahead.
     */
    long tickDelay = 3000;
    Handler handler = new Handler();
    /**
     * A single Runnable instance is shared by startTimer and stopTimer, so removeCallbacks can
     * find and cancel exactly what was posted.
     */
    private Runnable tickRunnable = new ShowroomAutoScroller(this);

    //==============================================================================
    // Object declarations
    //==============================================================================

    BillingService billingService;
    /**
     * Created in onCreate and registered and unregistered in onStart and onStop, so it receives
     * billing callbacks only between those two calls; it is handed uiHandler.
     */
    private ShowroomPurchaseObserver billingListener;

    private Handler uiHandler;

    //==============================================================================
    // View layout declarations
    //==============================================================================

    public static HorizontalScrollView scrollView;
    /**
     * These are static and are reassigned in onCreate and onStart, so they refer to the views of
     * the most recently created or started instance.
     */
    public static LinearLayout itemsLayout;

    /**
     * Static, so it counts onCreate calls across every instance in the process, not per instance;
     * it is used only for the debug log line.
     */
    private static int createCount = 0;

    //==============================================================================
    // Main methods
    //==============================================================================

    private ItemIconView createItemView(int index)
    {
        // Each item is a third of the screen wide and 0.4 of it tall: on a 480 px wide screen, 158
        // by 192 px.
        ItemIconView view = new ItemIconView(getApplicationContext());
        view.setItem(index);
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(ShowroomBitmaps.screenWidth * 0.33f), Math.round(ShowroomBitmaps.screenWidth * 0.40f)));
        // Each view gets its own listener carrying its index, so a click knows which item was
        // tapped without a lookup.
        view.setOnClickListener(new ShowroomModeClickListener(this, index));
        return view;
    }

    /**
     * Cancels the pending tick; has no effect if none is pending.
     */
    public void stopTimer()
    {
        handler.removeCallbacks(tickRunnable);
    }

    public void startTimer(long delay)
    {
        // Removing first keeps at most one tick pending, so a repeated call restarts the countdown
        // instead of stacking a second timer.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, delay);
    }

    /**
     * Opens ActCollection instead of calling super, so the back key does not finish this activity
     * itself.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(AppManager.appContext, ActCollection.class));
    }

    //==============================================================================
    // Callback methods
    //==============================================================================

    public void onClick(View view)
    {
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (view.getId())
        {
            case R.id.btnShowroomBack:
                SoundManager.playSound(1, 0);
                startActivity(new Intent(AppManager.appContext, ActCollection.class));
                break;

            case R.id.btnShowroomItems:
                SoundManager.playSound(1, 0);
                // A non-cancelable dialog with the current collection's name and info; the close
                // button has a null listener, so it only dismisses.
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(AppStrings.collectionNames[AppManager.collectionIndex])
                        .setMessage(AppStrings.collectionInfos[AppManager.collectionIndex])
                        .setPositiveButton(R.string.app_close, null)
                        .create()
                        .show();
                break;

            case R.id.btnShowroom30taps:
                SoundManager.playSound(1, 0);
                // A game starts only when findProblems reports no true flags; otherwise dialog 5
                // is shown and modeIndex is left unchanged.
                if (ArrayUtils.countTrue(StartCheck.findProblems(this)) == 0)
                {
                    AppManager.modeIndex = 0;
                    startActivity(new Intent(getApplicationContext(), ActGame.class));
                    // The interstitial is tried after the game activity is started, and only when
                    // product 0, the one the store's remove-ads button checks, is not owned.
                    if (!ProductCatalog.isOwned(0)) AppManager.tryShowInterstitial();
                }
                else
                    DialogHelper.showDialog(this, 5);
                break;

            case R.id.btnShowroom60seconds:
                SoundManager.playSound(1, 0);
                // Same flow as above, with mode index 1.
                if (ArrayUtils.countTrue(StartCheck.findProblems(this)) == 0)
                {
                    AppManager.modeIndex = 1;
                    startActivity(new Intent(getApplicationContext(), ActGame.class));
                    if (!ProductCatalog.isOwned(0)) AppManager.tryShowInterstitial();
                }
                else
                    DialogHelper.showDialog(this, 5);
                break;

            case R.id.btnShowroomStress:
                // Stress and eraser first check the view's enabled flag, which onStart refreshes
                // through updateEnabled; a disabled tap plays sound 5 and starts nothing.
                if (((TouchModeView)findViewById(R.id.btnShowroomStress)).enabled)
                {
                    SoundManager.playSound(1, 0);
                    if (ArrayUtils.countTrue(StartCheck.findProblems(this)) == 0)
                    {
                        AppManager.modeIndex = 2;
                        startActivity(new Intent(getApplicationContext(), ActGame.class));
                        if (!ProductCatalog.isOwned(0)) AppManager.tryShowInterstitial();
                    }
                    else
                        DialogHelper.showDialog(this, 5);
                }
                else SoundManager.playSound(5, 0);
                break;

            case R.id.btnShowroomEraser:
                if (((TouchModeView)findViewById(R.id.btnShowroomEraser)).enabled)
                {
                    SoundManager.playSound(1, 0);
                    if (ArrayUtils.countTrue(StartCheck.findProblems(this)) == 0)
                    {
                        AppManager.modeIndex = 3;
                        startActivity(new Intent(getApplicationContext(), ActGame.class));
                        if (!ProductCatalog.isOwned(0)) AppManager.tryShowInterstitial();
                    }
                    else
                        DialogHelper.showDialog(this, 5);
                }
                else SoundManager.playSound(5, 0);
                break;

            case R.id.btnShowroomBuyCollection:
                SoundManager.playSound(1, 0);
                // The purchase is reported before it is requested, whatever the outcome; when
                // requestPurchase returns false, dialog 4 is shown.
                AppManager.reportPurchase(GameConfig.collectionProducts[AppManager.collectionIndex], "SHOWROOM");
                if (!ProductCatalog.requestPurchase(billingService, GameConfig.collectionProducts[AppManager.collectionIndex]))
                    DialogHelper.showDialog(this, 4);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        createCount++;
        DebugLog.log("ActShowroom.onCreate", Integer.toString(createCount) + " times", true, false, true);

        // The window flags and requestWindowFeature come before setContentView, since Android
        // rejects requestWindowFeature once content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.showroom);

        scrollView = (HorizontalScrollView)findViewById(R.id.scrShowroomScroll);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setOnTouchListener(new ShowroomTouchListener(this));

        // The billing service is bound to this activity's context and unbound in onDestroy, so it
        // spans the whole instance, not just the visible period.
        billingService = new BillingService();
        billingService.setContext(this);

        uiHandler = new Handler();
        billingListener = new ShowroomPurchaseObserver(this, uiHandler);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        billingService.unbind();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        AppManager.initAds(this);

        //==========================================================================
        // Register an observer for In-Billing callbacks
        //==========================================================================

        PurchaseObserverRegistry.register(billingListener);

        //==========================================================================
        // Ask scores for that collection
        //==========================================================================

        Scorer.queryScores(AppManager.collectionIndex, 0, 50, true);
        // Four score queries for the current collection, differing only in their second argument,
        // 0 through 3.
        Scorer.queryScores(AppManager.collectionIndex, 1, 50, true);
        Scorer.queryScores(AppManager.collectionIndex, 2, 50, true);
        Scorer.queryScores(AppManager.collectionIndex, 3, 50, true);

        // Owning product 0 selects ad state 0; otherwise the ads are set up and shown with state
        // 1, and with state 2 as well when a network is available.
        if (ProductCatalog.isOwned(0))
            ((PromoAdsView)findViewById(R.id.adsShowroom)).show(0);
        else
        {
            ((PromoAdsView)findViewById(R.id.adsShowroom)).setupAds(this);
            ((PromoAdsView)findViewById(R.id.adsShowroom)).show(1);
            if (Tools.isNetworkAvailable(getApplicationContext()))
                ((PromoAdsView)findViewById(R.id.adsShowroom)).show(2);
        }

        ((TextView)findViewById(R.id.txtShowroomTitle)).setText(AppStrings.collectionNames[AppManager.collectionIndex]);

        ((TouchView)findViewById(R.id.btnShowroomItems)).text = Integer.toString(SymbolCache.glyphCount) + " " + AppStrings.itemsLabel;

        ((TextView)findViewById(R.id.txtShowroomCopyright)).setText(AppStrings.collectionCopyrights[AppManager.collectionIndex]);
        ((TextView)findViewById(R.id.txtShowroomCopyright)).setVisibility(AppStrings.collectionCopyrights[AppManager.collectionIndex].equalsIgnoreCase("") ? View.GONE : View.VISIBLE);

        // The strip is cleared before refilling, so each onStart rebuilds it instead of appending;
        // it gets one view per glyph index, and a glyph count of zero leaves it empty.
        itemsLayout = (LinearLayout)findViewById(R.id.layShowroomItems);
        itemsLayout.removeAllViews();

        for (int i = 0; i < SymbolCache.glyphCount; i++)
            itemsLayout.addView(createItemView(i));

        // A product id of -1 means the collection has no product, and it is treated like an owned
        // one: the game modes show and the buy panel hides.
        if (GameConfig.collectionProducts[AppManager.collectionIndex] == -1 || ProductCatalog.isOwned(GameConfig.collectionProducts[AppManager.collectionIndex]))
        {
            ((RelativeLayout)findViewById(R.id.layShowroomGameModes)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.layShowroomBuyCollection)).setVisibility(View.GONE);
            ((TouchModeView)findViewById(R.id.btnShowroomStress)).updateEnabled();
            ((TouchModeView)findViewById(R.id.btnShowroomEraser)).updateEnabled();
        }
        else
        {
            ((RelativeLayout)findViewById(R.id.layShowroomGameModes)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.layShowroomBuyCollection)).setVisibility(View.VISIBLE);
        }

        // When the last record belongs to this collection and has position 0, dialog 6 is shown
        // and the timer stays stopped. Setting position to 666 makes this test fail on later
        // starts, so the dialog appears once per record. Any other case starts the auto-scroll
        // timer.
        if (AppManager.lastRecord != null && AppManager.lastRecord.level == AppManager.collectionIndex && AppManager.lastRecord.position == 0)
        {
            stopTimer();
            AppManager.lastRecord.position = 666;
            DialogHelper.showDialog(this, 6);
        }
        else startTimer(tickDelay);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Without stopping the timer here, ticks would keep firing while the screen is not
        // visible.
        PurchaseObserverRegistry.unregister(billingListener);
        stopTimer();
    }
}
