// Stands in for the Google Mobile Ads banner view. No ad service is reached: a load either shows a
// plain placeholder banner or, while failLoad is set, tells the listener that the load failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	/** Test switch: while true, every ad load (banner and interstitial) fails. */
	public static boolean failLoad = false;

	private String adUnitId = null;
	private AdSize adSize = AdSize.BANNER;
	private AdListener adListener = new AdListener();
	private boolean loaded = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loaded) {
					adListener.onAdOpened();
					adListener.onAdLeftApplication();
				}
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Loads an ad; the answer comes later on the main thread, as a real load's does. */
	public void loadAd(AdRequest request) {
		// Nothing checks that the ad unit id and size are set, unlike the SDK's AdView, which
		// throws IllegalStateException when they are not.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = !failLoad;
				if (loaded)
					invalidate();
				else
					adListener.onAdFailedToLoad(3); // no fill
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!loaded)
			return;
		paint.setColor(0xff2e7d32);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xffffffff);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 2);
		canvas.drawText("AD", getWidth() / 2, getHeight() * 2 / 3, paint);
	}
}
