// Stand-in for the ads SDK's banner view (ads are not rebuilt here): a plain view that records its state.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    // A banner's height: 50dp.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 50dp tall; the SDK sizes the banner from its AdSize.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
