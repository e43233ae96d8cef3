/*
 * A banner container that sizes itself to BannerSize, centres itself horizontally in its parent,
 * and swaps in a new BannerView each time notifyAdReached delivers an ad result. Window visibility
 * changes start and stop the BannerController. A registered listener is told whenever a new banner
 * is queued, and a settings flag tied to the app's version code can hide the view entirely.
 */
package net.cyneza.ad.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.cyneza.ad.banner.pool.AdPoolItem;
import net.cyneza.ad.banner.adview.BannerController;
import net.cyneza.ad.banner.adview.BannerView;
import net.cyneza.ad.banner.model.AdResult;
import net.cyneza.ad.banner.model.BannerSize;
import net.cyneza.ad.banner.util.AdConfig;
import net.cyneza.ad.banner.util.AdSettings;
import net.cyneza.ad.banner.util.Logger;

public class AdView extends RelativeLayout {
	private static final String TAG = "----->";
	/**
	 * Static, so every AdView instance shares this one pool.
	 */
	private static AdPool adPool = new AdPool();
	public AdView(Context context) {
		super(context);
		init(context);
	}
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}	
	public AdView(Context context,AttributeSet attrs,int defaultStyle){
		super(context,attrs,defaultStyle);
		init(context);
	}
	/**最后一个投放的Ad*/
	View currentView,lastView;
	/**状态监听部分*/
	private BannerController controller;
	
	private void init(Context ctx){
		controller = new BannerController(this);
		// The first switch moves this empty placeholder into lastView.
		currentView = new ImageView(ctx) ;
	}
	
	IAdViewNotifier listener;
	private boolean shouldHideAds() {
		// Hidden when the flag is on and this app's version code is at least hideVersion; for
		// example, a hideVersion of 5 hides the view for versions 5 and up.
		return (AdSettings.hideEnabled && AdConfig.getVersionCode(getContext()) >= AdSettings.hideVersion);
	}
	public IAdViewNotifier getAdViewListener(){
		return listener;
	}
	public void notifyAdReached(AdResult aform) {
		Logger.d(TAG,"[AdView]notifierOneAdsReached() aForm="+(aform==null?null:aform.aForm));
		if(shouldHideAds()){
			setVisibility(GONE);
		}else if(aform!=null){
			lastView = currentView;
			currentView = BannerView.create(getContext(), aform,listener);
            currentView.setEnabled(true);
            currentView.setClickable(true);
            ((BannerView)currentView).setClickRunnable(new ClickRunnable(this, aform));
			if(currentView!=null){
				AdPoolItem item = adPool.acquire();
				// The switch is posted to the view's message queue and runs later on the UI
				// thread, so the listener below can be notified before the switch has run.
				post(new SwitchRunnable(this,item,this));
    			try{
    				// Listener exceptions are swallowed, so a failing callback cannot break ad
    				// delivery.
    				if(listener!=null) listener.onSwitchAdCb(this);
    			}catch(Exception e){
    			}
			}
		}
	}
	public int getAdViewHeight(){
		return BannerSize.getHeight();
	}
	public int getAdViewWidth(){
		return BannerSize.getWidth();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		int height = BannerSize.getHeight(),width = BannerSize.getWidth();
		// Centres the banner in the parent; for example, a parent 720 wide and a banner 640 wide
		// give a left edge of 40.
		int bannerLeft = (((ViewGroup)getParent()).getWidth()-width)/2;
		super.onLayout(true,bannerLeft,top,bannerLeft+width ,top+height);
	}
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Both dimensions are capped at the BannerSize values with AT_MOST, whatever the parent
		// asks for.
		int height = BannerSize.getHeight(),width = BannerSize.getWidth();
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		switch(visibility){
		case View.GONE: case View.INVISIBLE:
			controller.stop();
			break;
		case View.VISIBLE:
			controller.start();
			break;
		}
	}

	public void setAdViewListener(IAdViewNotifier listener) {
		this.listener = listener;
	}
}
