/*
 * Lists store products as buttons: a remove-ads button for product 0, a thin separator, then one
 * button for each collection that has a product. Owned products appear dimmed with an unlock icon
 * and get no click listener. Unowned ones show a lock icon and a listener bound to their index.
 * onStart registers the purchase observer, decides whether the restore button shows, checks
 * billing readiness and rebuilds the buttons; onStop unregisters the observer.
 */
package net.evdaro;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.ej3.billing.BillingService;
import net.ej3.billing.PurchaseObserverRegistry;
import net.ej3.views.TouchView;
import net.ej3.media.GameConfig;
import net.ej3.media.Tools;

public class ActStore extends BaseActivity
{
    private Handler handler;
    private StorePurchaseObserver billingListener;
    BillingService billingService;

    public TouchView createProductButton(int index)
    {
        TouchView view = new TouchView(getApplicationContext());
        view.text = AppStrings.collectionNames[index];
        // Sizes are in density-independent units times ShowroomBitmaps.scale: at scale 1.5 a
        // button is 390 by 60 px, with 6 px margins above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(260 * ShowroomBitmaps.scale), Math.round(40 * ShowroomBitmaps.scale));
        params.setMargins(0, Math.round(ShowroomBitmaps.scale * 4), 0, Math.round(ShowroomBitmaps.scale * 4));
        view.setLayoutParams(params);

        // An owned product gets no click listener, so tapping it does nothing.
        if (ProductCatalog.isOwned(GameConfig.collectionProducts[index]))
        {
            view.setColors(0x00000000, 0x00FFFFFF);
            view.setAlphas(0x66, 0x99);
            view.setIcon(ShowroomBitmaps.unlockBlackIcon, Math.round(25 * ShowroomBitmaps.scale), Math.round(25 * ShowroomBitmaps.scale), 0x99, 0x33);
        }
        else
        {
            view.setColors(0x00FFFFFF, 0x00000000);
            view.setIcon(ShowroomBitmaps.lockBlackIcon, Math.round(25 * ShowroomBitmaps.scale), Math.round(25 * ShowroomBitmaps.scale), 0xFF, 0x44);
            view.setOnClickListener(new StorePositionClickListener(this, index));
        }

        return view;
    }

    /**
     * Rebuilds the whole list from scratch each call, so ownership changes show up without
     * duplicate buttons.
     */
    public void refreshButtons()
    {
        ImageView rule;
        LinearLayout.LayoutParams params;
        LinearLayout layout = (LinearLayout)findViewById(R.id.layStoreButtons);
        layout.removeAllViews();
        layout.addView(createRemoveAdsButton());

        rule = new ImageView(getApplicationContext());
        rule.setBackgroundColor(0xAAFFFFFF);
        params = new LinearLayout.LayoutParams(Math.round(260 * ShowroomBitmaps.scale), Math.round(2 * ShowroomBitmaps.scale));
        params.setMargins(0, Math.round(ShowroomBitmaps.scale * 4), 0, Math.round(ShowroomBitmaps.scale * 4));
        rule.setLayoutParams(params);
        layout.addView(rule);

        // Walks indices 31 down to 0, so collections appear in reverse index order;
        // collectionProducts needs at least 32 entries, and entries equal to -1 are skipped.
        for (int i = 32; --i >= 0; )
            if (GameConfig.collectionProducts[i] != -1)
                layout.addView(createProductButton(i));
    }

    public TouchView createRemoveAdsButton()
    {
        TouchView view = new TouchView(getApplicationContext());
        view.text = AppStrings.removeAdsLabel;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(260 * ShowroomBitmaps.scale), Math.round(40 * ShowroomBitmaps.scale));
        params.setMargins(0, Math.round(ShowroomBitmaps.scale * 4), 0, Math.round(ShowroomBitmaps.scale * 4));
        view.setLayoutParams(params);

        // Product 0 stands for ad removal here, mirroring the isOwned(0) checks before ads in the
        // showroom.
        if (ProductCatalog.isOwned(0))
        {
            view.setColors(0x00000000, 0x00FFFFFF);
            view.setAlphas(0x66, 0x99);
            view.setIcon(ShowroomBitmaps.unlockBlackIcon, Math.round(25 * ShowroomBitmaps.scale), Math.round(25 * ShowroomBitmaps.scale), 0x99, 0x33);
        }
        else
        {
            view.setColors(0x00FFFFFF, 0x00000000);
            view.setIcon(ShowroomBitmaps.lockBlackIcon, Math.round(25 * ShowroomBitmaps.scale), Math.round(25 * ShowroomBitmaps.scale), 0xFF, 0x44);
            view.setOnClickListener(new StoreClickListener(this));
        }

        return view;
    }

    //==============================================================================
    // Callback methods
    //==============================================================================

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnStoreBack:
                SoundManager.playSound(1, 0);
                finish();
                break;

            case R.id.btnStoreRefresh:
                SoundManager.playSound(1, 0);
                ((TouchView)findViewById(R.id.btnStoreRefresh)).setVisibility(View.INVISIBLE);
                ProductCatalog.restoreTransactions(billingService, true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.store);

        billingService = new BillingService();
        billingService.setContext(this);

        handler = new Handler();
        billingListener = new StorePurchaseObserver(this, handler);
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

        PurchaseObserverRegistry.register(billingListener);

        ((TouchView)findViewById(R.id.btnStoreRefresh)).setVisibility(ProductCatalog.isExpired() && Tools.isNetworkAvailable(getApplicationContext()) ? View.VISIBLE : View.INVISIBLE);
        // If billing is not ready, dialog 3 is shown and the refresh button is hidden; the buttons
        // are still built afterwards.
        if (!ProductCatalog.isBillingReady(billingService))
        {
            DialogHelper.showDialog(this, 3);
            ((TouchView)findViewById(R.id.btnStoreRefresh)).setVisibility(View.INVISIBLE);
        }

        refreshButtons();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Pairs with the register call in onStart, so the observer gets callbacks only while the
        // store is started.
        PurchaseObserverRegistry.unregister(billingListener);
    }
}
