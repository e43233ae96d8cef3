/*
 * Runs a full-screen torch screen: a bottom gallery (galleryEffect) of six mode buttons chooses
 * among the LED, solid colours, a cycling colour flash, white and red light pictures from assets,
 * and a particle view. onItemClick records the choice in nCurSelectId and nStyleState, switches
 * the LED preview on or off, and rebuilds the adapters. The adapters' getCount and getView read
 * nStyleState, isLedOn, nColor and the asset counts to decide what to draw. Background threads
 * post TIMER_REFRESH, TIMER_COMPUTE and TIMER_HIDEMENU messages to myHandler, so view updates run
 * on the main thread. A countdown in nHowLongToHide hides the menu after about five seconds
 * without input, and every touch or click restarts it.
 */
package com.xm.xy.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adview.AdViewLayout;
import com.xm.xy.operate.CDebug;
import com.xm.xy.operate.GalleryText;
import com.xm.xy.operate.ImageProcess;
import com.xm.xy.operate.MyData;
import com.xm.xy.operate.MyPro;
import com.xm.xy.operate.OptMain;

public class flashlight extends Activity implements AdapterView.OnItemClickListener{
	
	private RelativeLayout mLayoutTop;
	private ViewMain viewMain = null;
	
	/**
	 * Message codes handled by myHandler: refresh redraws the active animated view, compute runs
	 * one particle step on an AsyncTask, and hide-menu hides the buttons.
	 */
	private final int TIMER_REFRESH = 1001;//闪动效果的更新
	private final int TIMER_COMPUTE = 1002;//粒子效果的计算
	private final int TIMER_HIDEMENU = 1003;//隐藏菜单的更新
	
	/**
	 * Colour flash view; its state and visibility together keep the startColorFlash thread alive.
	 */
	private ViewColorFlash viewColorFlash = null;
	private ViewPreview mPreview = null;
	private FrameLayout mFramePreview = null;
	
	private int nCurSelectId = 0;
	private int nLastSelectId = -1;
	
	/**
	 * Solid colours for modes 1 and 2, indexed by the main gallery position; the size matches
	 * MAX_COLOR_NUM, which is also the item count in mode 1.
	 */
	private int[] nColor = new int[13];
	private boolean isLedOn = false;
	
	private OptMain optMain = new OptMain();
	
	/**
	 * Mirrors nCurSelectId and picks what ImageApdaterMain shows: 0 the LED picture, 1 solid
	 * colours, 2 nothing, 3 white pictures, 4 red pictures.
	 */
	private int nStyleState = 0;
	/**
	 * Length of both button arrays and the effect gallery's item count, so gallery positions run
	 * from 0 to 5.
	 */
	private final int CUR_STYLE_NUM = 6;
	private final int MAX_COLOR_NUM = 13;
	private final int MAX_LIGHT_NUM = 5;
	
	//判断是否直接显示里按钮
	private boolean isShowButtons = true;
	
	//当前被按下的值
	private int nRealSelect = 0;
	
	//红色灯和白色灯的数量
	private int nLightRedNum = 0;
	/**
	 * Both counts come from the asset folders and become the main gallery's item count in modes 3
	 * and 4; getView loads files named from 1 up to the count.
	 */
	private int nLightWhiteNum = 0;
	/**
	 * Set while a particle thread is running so startFlash starts at most one; the thread clears
	 * it when its loop ends.
	 */
	private boolean isStartFlash = false;
	private GalleryText galleryEffect;
	
	private String[] strGalleryPicPath;//gallery中的路径数据
	private int[] nGalleryButtonId;//gallery当中的资源图片数据
	private int[] nGalleryButtonTextId;//gallery当中的按钮文字的资源图片数据
	private GalleryText galleryMain;
	/**
	 * Effect gallery position to restore after setAdapter, because replacing the adapter resets
	 * the selection.
	 */
	private int nCurShowMidId = 0;
	
	//在一段时间没有操作的时候，隐藏菜单
	private int nHowLongToHide = 0;//距隐藏菜单剩余的毫秒数
	
	/**
	 * The window features are requested before setContentView, because requestWindowFeature must
	 * run before any content is added. Startup ends in LED mode with the LED switched on.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		//全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//保持屏幕一直在亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
       
        //获取屏幕密度
        Display display = getWindowManager().getDefaultDisplay(); 
        DisplayMetrics dm = new DisplayMetrics();   
        display.getMetrics(dm);
        // Screen size and density are kept in MyData statics, which the adapters read to size
        // every bitmap.
        MyData.nScreenW = dm.widthPixels;
		MyData.nScreenH = dm.heightPixels;
        MyData.nDensity = dm.density;
        
        mFramePreview = this.findViewById(R.id.frame_preview);
        
        mLayoutTop = this.findViewById(R.id.main_view_top);
        viewMain = this.findViewById(R.id.view_main);
        
        viewColorFlash = this.findViewById(R.id.view_color_flash);
        
        galleryEffect = this.findViewById(R.id.effect_gallery);
        galleryMain = this.findViewById(R.id.main_gallery);
        
        InitData();
        
        // Centres the third button so the row of six sits in the middle of the gallery.
        nCurShowMidId = 2;
        galleryEffect.setSelection(nCurShowMidId);
        
        setGalleryImagesDown(0);
        setGalleryMainDown(0);
        
        galleryEffect.setOnItemClickListener(this);
        galleryEffect.setOnTouchListener(new OnTouchListenerGallery());
        
        // The particle view stays hidden until mode 5 is chosen.
        viewMain.setVisibility(View.INVISIBLE);//初始时不显示
        // Sets this window's brightness to the top of the 0 to 1 scale.
        setBrightness(1.0f);
        
        //adview
        
        RelativeLayout layout = findViewById(R.id.adLayout);  
        // Adds an ad layout to adLayout, filling the width and wrapping the height.
        AdViewLayout adViewLayout = new AdViewLayout(this,"YOUR_ADVIEW_SDK_KEY");  
        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  
        layout.addView(adViewLayout, adViewLayoutParams);  
        layout.invalidate();
        
        // Resets to LED mode so the main gallery has one item and the colour flash view is hidden.
        nCurSelectId = 0;
        nStyleState = 0;
        viewColorFlash.setVisibility(View.INVISIBLE);
        galleryMain.setVisibility(View.VISIBLE);
        setGalleryMainDown(0);

        
        startLed();
        isLedOn = true;
        
        // Runs after isLedOn is set, so the LED button is drawn with its pressed image.
        setGalleryImagesDown(nCurSelectId);
        
    }
    
    public void InitData()
    {
    	//获取屏幕密度
    	if(MyData.nScreenW == 0 || MyData.nScreenH == 0 || MyData.nDensity == 0)
    	{
	        Display display = getWindowManager().getDefaultDisplay(); 
	        DisplayMetrics dm = new DisplayMetrics();   
	        display.getMetrics(dm);
	        MyData.nScreenW = dm.widthPixels;
			MyData.nScreenH = dm.heightPixels;	
	        MyData.nDensity = dm.density;
	        CDebug.Print("MTXXActivity onCreate MyData.nScreenW=" + MyData.nScreenW + " MyData.nScreenH=" + MyData.nScreenH + " MyData.nDensity=" + MyData.nDensity);
    	}
    	
    	//初始化颜色值
        nColor[0] = 0xffffffff;        nColor[1] = 0xffcd00cd;
        nColor[2] = 0xfff2175a;        nColor[3] = 0xffee82ee;
        nColor[4] = 0xff00008b;        nColor[5] = 0xff00868b;
        nColor[6] = 0xff00ee00;        nColor[7] = 0xff8b8b00;
        nColor[8] = 0xffeead0e;        nColor[9] = 0xffee30a7;
        nColor[10] = 0xfff91818;       nColor[11] = 0xffeeee00;
        nColor[12] = 0xff008b00;
    	
        //获取白光和红光图片的张数
        nLightWhiteNum = MyPro.getAssertsFileNum("light_white", getAssets());
        nLightRedNum = MyPro.getAssertsFileNum("light_red", getAssets());
        CDebug.Print("InitData nLightWhiteNum=" + nLightWhiteNum + " nLightRedNum=" + nLightRedNum);
    }
    
  //给gallery设置图片
    public boolean setGalleryImages(int kind)
    {
    	// Fills both button arrays with normal images only and rebuilds the effect gallery; the
    	// kind argument does not change the result. It always returns true, and errors are only
    	// printed.
    	try{
    		nGalleryButtonTextId = new int[CUR_STYLE_NUM];
    		nGalleryButtonTextId[0] = R.string.effect_led;       
    		nGalleryButtonTextId[1] = R.string.effect_color; 
    		nGalleryButtonTextId[2] = R.string.effect_color_flash; 
    		nGalleryButtonTextId[3] = R.string.effect_white;
    		nGalleryButtonTextId[4] = R.string.effect_red; 
    		nGalleryButtonTextId[5] = R.string.effect_particle;     
    		
    		nGalleryButtonId = new int[CUR_STYLE_NUM];
    		nGalleryButtonId[0] = R.drawable.menu_led_normal;       
    		nGalleryButtonId[1] = R.drawable.menu_color_normal; 
    		nGalleryButtonId[2] = R.drawable.menu_flash_normal; 
    		nGalleryButtonId[3] = R.drawable.menu_white_normal;
    		nGalleryButtonId[4] = R.drawable.menu_red_normal; 
    		nGalleryButtonId[5] = R.drawable.menu_particle_normal;     
    		
     		//加载图片到gallery中
            galleryEffect.setAdapter(new ImageApdater(this));
            galleryEffect.setSelection(nCurShowMidId);
    	} catch (Exception e) {
			e.printStackTrace();
		}

    	
    	return true;
    }
    //给gallery设置按下的图片
    public boolean setGalleryImagesDown(int id)
    {
    	try{
    		
    		// Reads the selection before setAdapter resets it; it is restored at the end.
    		nCurShowMidId = galleryEffect.getSelectedItemPosition();
    		
    		CDebug.Print("setGalleryImagesDown id=" + id);
    		nGalleryButtonTextId = new int[CUR_STYLE_NUM];
    		nGalleryButtonTextId[0] = R.string.effect_led;       
    		nGalleryButtonTextId[1] = R.string.effect_color; 
    		nGalleryButtonTextId[2] = R.string.effect_color_flash; 
    		nGalleryButtonTextId[3] = R.string.effect_white;
    		nGalleryButtonTextId[4] = R.string.effect_red; 
    		nGalleryButtonTextId[5] = R.string.effect_particle;     
      
    		nGalleryButtonId = new int[CUR_STYLE_NUM];
    		nGalleryButtonId[0] = R.drawable.menu_led_normal;       
    		nGalleryButtonId[1] = R.drawable.menu_color_normal; 
    		nGalleryButtonId[2] = R.drawable.menu_flash_normal; 
    		nGalleryButtonId[3] = R.drawable.menu_white_normal;
    		nGalleryButtonId[4] = R.drawable.menu_red_normal; 
    		nGalleryButtonId[5] = R.drawable.menu_particle_normal;     
       
    		
    		// Only the button at id gets its pressed image, and the LED button gets it only while
    		// isLedOn is true. For example, id 3 puts menu_white_down at index 3 and leaves the
    		// others normal; an id outside 0 to 5 leaves all of them normal.
    		switch(id)
    		{
    		case 0:
    			if (isLedOn)
    				nGalleryButtonId[id] = R.drawable.menu_led_down;   
    			break;
    		case 1:
    			nGalleryButtonId[id] = R.drawable.menu_color_down;   
    			break;
    		case 2:
    			nGalleryButtonId[id] = R.drawable.menu_flash_down;   
				break;
    		case 3:
    			nGalleryButtonId[id] = R.drawable.menu_white_down;  
    			break; 
    		case 4:
    			nGalleryButtonId[id] = R.drawable.menu_red_down;  
    			break;
    		case 5:
    			nGalleryButtonId[id] = R.drawable.menu_particle_down;  
				break;
    			
    		}
    		
    		//加载图片到gallery中
            galleryEffect.setAdapter(new ImageApdater(this));
            CDebug.Print("nCurShowMidId=" + nCurShowMidId);
            galleryEffect.setSelection(nCurShowMidId);
            
    		
    	} catch (Exception e) {
			e.printStackTrace();
		}

    	
    	return true;
    }
    
  //设置主要的gallery的图片
    public boolean setGalleryMainDown(int id)
    {
    	try{	
            // The new adapter takes its item count from nStyleState at this point, so nStyleState
            // must be set before calling. The id is used only in the error log.
            galleryMain.setAdapter(new ImageApdaterMain(this));
            galleryMain.setSelection(0);
            
    		
    	} catch (Exception e) {
    		CDebug.Print("setGalleryMainDown Error id=" + id);
    		e.printStackTrace();
		}

    	
    	return true;
    }

	public boolean setButtonsVisible(boolean isShow)
    {
		
    	return true;
    }
    
    //隐藏界面按钮
	public void  hideMenu()
	{
		// Undone by onTouchEvent or the MENU key, which show both views again.
		galleryEffect.setVisibility(View.INVISIBLE);
		mLayoutTop.setVisibility(View.INVISIBLE);
		isShowButtons = false;
	}

	public void OnAcceptAd(int code) {
		
	}

	public void OnConnectFailed(String reason) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CDebug.Print("onItemClick arg2=" + position);
		
		//重新显示按钮及隐藏线程
		startHideThread();
		
		//选择改变或点击led时处理
		if(position != nCurSelectId || position == 0)
		{
			//点击的是led
			if (position == 0)
			{
				//稍作等待
		       try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		        
				
				nCurSelectId = position;
				nStyleState = position;
				viewColorFlash.setVisibility(View.INVISIBLE);
				galleryMain.setVisibility(View.VISIBLE);
				setGalleryMainDown(0);
				CDebug.Print("isLedOn=" + isLedOn);
				//开启或关闭led灯
				if(isLedOn)
				{
					stopLed();
					isLedOn = false;
				}
				else
				{
					startLed();
					isLedOn = true;
				}
				
				setGalleryImagesDown(nCurSelectId);
			}
			else
			{
				// Leaving LED mode always stops the LED first. Setting the particle view's state
				// to 0 ends the startFlash loop, which runs only while that state is 1.
				nCurSelectId = position;
				nStyleState = position;
				viewMain.setState(0);
				if(isLedOn)
				{
					stopLed();
					isLedOn = false;
				}
				
				//稍作等待
		       try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				setGalleryImagesDown(nCurSelectId);
				
				switch(position)
				{
				case 1:
					galleryMain.setVisibility(View.VISIBLE);
					viewColorFlash.setVisibility(View.INVISIBLE);
					setGalleryMainDown(0);
					break;
				case 2:
					// Hiding the main gallery and showing the flash view comes first, because the
					// flash thread stops as soon as the view is not visible.
					galleryMain.setVisibility(View.INVISIBLE);
					viewColorFlash.setVisibility(View.VISIBLE);
					startColorFlash();
					break;
				case 3:
					galleryMain.setVisibility(View.VISIBLE);
					viewColorFlash.setVisibility(View.INVISIBLE);
					setGalleryMainDown(0);
					break;
				case 4:
					galleryMain.setVisibility(View.VISIBLE);
					viewColorFlash.setVisibility(View.INVISIBLE);
					setGalleryMainDown(0);
					break;
				case 5:
					// Type and state are set before startFlash, because its loop exits at once
					// unless viewMain's state is 1.
					viewMain.setVisibility(View.VISIBLE);
					galleryMain.setVisibility(View.INVISIBLE);
					viewColorFlash.setVisibility(View.INVISIBLE);
					viewMain.setType(0);
					viewMain.setState(1);
					startFlash();
					break;
				}
			}
			
			//点击不是粒子效果需要收起
			if(position != 5 && position != 6)
			{
				viewMain.setState(0);
				viewMain.Release();
				viewMain.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	//给gallery赋值的类
	public class ImageApdater extends BaseAdapter 
	{    
		 /**
		  * Effect gallery adapter: each of the CUR_STYLE_NUM items is a new ImageView built from
		  * nGalleryButtonId and nGalleryButtonTextId at that position, so both arrays must be
		  * filled before setAdapter.
		  */
		 private Context myContext;
		 
		 public ImageApdater(Context c)
		 {        
			 myContext = c;
		 }
		 
		 public int getCount() 
		 {        
			 return CUR_STYLE_NUM;    
		}        
		 
		 public Object getItem(int position)    
		 {        
			 return position;     
		}         
		 
		 public long getItemId(int position)   
		 {       
			 return position;   
		 }   
		      
		 /**
		  * convertView is not reused, so a new tile bitmap is built on every call. On an error the
		  * ImageView comes back without an image.
		  */
		 public View getView(int position, View convertView, ViewGroup parent) 
		 {        
			 
			 ImageView i = null;
			 
			 try{
				 
				i = new ImageView(myContext);   
				int w = 0, h = 0;
				 
    			//gallery图片的宽高
				float nDensity = MyData.nDensity;
				// A tile is 66 by 78 dp; at density 2 that gives 132 by 156 px.
				w = (int)(66 * nDensity);
				h = (int)(78 * nDensity);

				//画图片
				Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);   
				Canvas canvas = new Canvas(bmp);
				Bitmap bmpItem = BitmapFactory.decodeResource(flashlight.this.getResources(), nGalleryButtonId[position]);
				
				//设置宽高进行写图片
				bmpItem = ImageProcess.FittingWindow888(bmpItem, (int)(54*nDensity), (int)(52*nDensity), false); 
				
				canvas.drawBitmap(bmpItem, 5 * nDensity, 0, null);
				if (bmpItem != null && !bmpItem.isRecycled()) {
					bmpItem.recycle();
	            }
				
				//读文字输出
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.FILL);    
				paint.setColor(0xff888888);   
				paint.setTextSize(14 * nDensity);   
				String strItem = getResources().getString(nGalleryButtonTextId[position]);
				
				//居中显示文字，根据字符个数判断
				int nTextLength = 0;
				int nTextWords = strItem.length();
				
				// The text x offset depends on the weighted length from getCharsLength. Two
				// double-byte characters count as 4, which gives a 20 dp offset; lengths not
				// listed leave the offset at 0.
				if (getCharsLength(strItem) == 3)
				{
					nTextLength = (int)(20 * MyData.nDensity);
				} else if (getCharsLength(strItem) == 4)
				{
					nTextLength = (int)(20 * MyData.nDensity);
				} else if (getCharsLength(strItem) == 5)
				{
					nTextLength = (int)(16 * MyData.nDensity);
				} else if (getCharsLength(strItem) == 6)
				{
					nTextLength = (int)(15 * MyData.nDensity);
				} else if (getCharsLength(strItem) == 7)
				{
					nTextLength = (int)(7 * MyData.nDensity);
				} else if (getCharsLength(strItem) == 8)
				{
					nTextLength = (int)(5 * MyData.nDensity);
				}
				
				// The text baseline at 73 dp places the label below the icon, inside the 78 dp
				// tile.
				canvas.drawText(strItem, nTextLength, 73 * nDensity, paint);   
				
				i.setImageBitmap(bmp);   
				i.setScaleType(ImageView.ScaleType.FIT_XY);       
			 } catch (Exception e) {
					e.printStackTrace();
				}
		     
			 return i;    
		}    
	}
	
	public class ImageApdaterMain extends BaseAdapter 
	{    
		 private Context myContext;
		 
		 public ImageApdaterMain(Context c)
		 {        
			 myContext = c;
		 }
		 
		 /**
		  * Item count by nStyleState: 1 in mode 0, 13 in mode 1, 0 in mode 2, the asset counts in
		  * modes 3 and 4, and 0 for any other state.
		  */
		 public int getCount() 
		 {        
			 
			 int nNum = 0;
			 
			 if(nStyleState == 0)
	    	 {
				 nNum = 1;
	    	 }
			 
			 if(nStyleState == 1)
	    	 {
				 nNum = MAX_COLOR_NUM;
				 
	    	 }
			 else if(nStyleState == 2)
	    	 {
				 nNum = 0;
	    	 }
			 else if(nStyleState == 3)
			 {
				 nNum = nLightWhiteNum;
			 }
			 else if(nStyleState == 4)
			 {
				 nNum = nLightRedNum;
			 }
			 
			 return nNum;    
		}        
		 
		 public Object getItem(int position)    
		 {        
			 return position;     
		}         
		 
		 public long getItemId(int position)   
		 {       
			 return position;   
		 }   
		      
		 /**
		  * Each item is a full-screen bitmap, sized from MyData, that is built again on each call.
		  */
		 public View getView(int position, View convertView, ViewGroup parent) 
		 {   
			 ImageView i = null;
			 
			 CDebug.Print("ImageApdaterMain getView position=" + position);
			 
			 try{
				 
				i = new ImageView(myContext);   
				
				Bitmap bmp = null;
				Bitmap bmpItem = null;
				
				// LED mode shows the on or off picture that matches isLedOn at the time getView
				// runs.
				if(nStyleState == 0)
		    	{
					String path = "";
					if(isLedOn)
					{
						path = "led/led_on.jpg";
					}
					else
					{
						path = "led/led_off.jpg";
					}
					CDebug.Print("path=" + path + " w=" + MyData.nScreenW + " h=" + MyData.nScreenH);
					bmpItem = ImageProcess.LoadAssertsPic(path, getAssets());
					
					bmp = ImageProcess.resize(bmpItem, MyData.nScreenW, MyData.nScreenH, true);
					
					
		    	}
				else if(nStyleState == 1)
				{
					//画图片
					bmp = Bitmap.createBitmap(MyData.nScreenW, MyData.nScreenH, Bitmap.Config.RGB_565);   
		            bmp.eraseColor(nColor[position]);
				}
				else if(nStyleState == 2)
				{
					bmp = Bitmap.createBitmap(MyData.nScreenW, MyData.nScreenH, Bitmap.Config.RGB_565);   
		            bmp.eraseColor(nColor[position]);
				}
				else if(nStyleState == 3)
				{
					
					// Position 0 loads light_white/1.jpg, so the asset names are 1-based.
					String path = "light_white/" + (position + 1) + ".jpg";
					CDebug.Print("path=" + path + " w=" + MyData.nScreenW + " h=" + MyData.nScreenH);
					bmpItem = ImageProcess.LoadAssertsPic(path, getAssets());
					
					bmp = ImageProcess.resize(bmpItem, MyData.nScreenW, MyData.nScreenH, true);
					
				}
				else if(nStyleState == 4)
				{
					String path = "light_red/" + (position + 1) + ".jpg";
					CDebug.Print("path=" + path + " w=" + MyData.nScreenW + " h=" + MyData.nScreenH);
					bmpItem = ImageProcess.LoadAssertsPic(path, getAssets());
					
					bmp = ImageProcess.resize(bmpItem, MyData.nScreenW, MyData.nScreenH, true);
					
				}
				
				i.setImageBitmap(bmp);   
				i.setScaleType(ImageView.ScaleType.FIT_XY);       
			 } catch (Exception e) {
				e.printStackTrace();
			}
		     
			 return i;    
		}    
	}
	
	//抬起时保证gallery的选中项不小于1
class OnTouchListenerGallery implements View.OnTouchListener
	{

		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction())
			{
				// Returning false below lets the gallery still handle every touch, including this
				// release.
				case MotionEvent.ACTION_UP:
					int nPosition = galleryEffect.getSelectedItemPosition();
					if (nPosition < 1)
					{
						galleryEffect.setSelection(1);
					}
					
					
					
					break;
			}
		
		
		return false;
		}
		 
	};
	
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = 0, y = 0;
		int action = event.getAction();	
		
		x = (int)event.getX();
		y = (int)event.getY();

		// Any touch on the activity shows the menu again if it was hidden.
		if (!isShowButtons)
		{
			galleryEffect.setVisibility(View.VISIBLE);
			mLayoutTop.setVisibility(View.VISIBLE);
			isShowButtons = true;

		}
		
		//重新显示按钮及隐藏线程
		startHideThread();
		
		// Swipes are tracked only in modes 2, 5 and 6; in other modes the down point is cleared.
		if(nCurSelectId == 2 || nCurSelectId == 5 || nCurSelectId == 6)
		{
			if(action == MotionEvent.ACTION_DOWN)
			{
				nLastX = x;
				nLastY = y;
				isDown = true;
			}
			else
				if(action == MotionEvent.ACTION_MOVE)
				{
					if(!isDown)
						return super.onTouchEvent(event);
					
					CDebug.Print("+++++++++nCurSelectId == " + nCurSelectId + " ACTION_MOVE lx=" + nLastX + " x=" + x);
					if(nCurSelectId == 2)
					{
						// In colour flash mode, a move of more than 10 px from the down point
						// steps the colour. For example, nLastX 200 and x 185 gives 200 > 195,
						// which is a left swipe and calls next(). Clearing isDown limits each
						// press to one step.
						if(nLastX > x + 10)
						{//left
							isDown = false;
							viewColorFlash.next();
						}
						else if(nLastX < x - 10)
						{//right
							isDown = false;
							viewColorFlash.last();
						}
						
					}
					else if(nCurSelectId == 5)
					{
					}
				}
				else if(action == MotionEvent.ACTION_UP)
				{
					nLastX = -1;
					nLastY = -1;
					isDown = false;
				}
			
		
		}
		else
		{
			nLastX = -1;
			nLastY = -1;
		}
		
		return super.onTouchEvent(event);
	}
	
	//刷新亮度
	public void refreshBright()
	{
		// Replacing the adapter makes getView run again with the current state, and returns to the
		// first item.
		galleryMain.setAdapter(new ImageApdaterMain(this));
        galleryMain.setSelection(0);
	}
	    
	/**
	 * Length in which each character outside the range 0x00 to 0xff counts as two; for example,
	 * "ab" followed by two double-byte characters gives 2 + 4 = 6. A null text gives 0.
	 */
	public int getCharsLength(String text) 
	{
		int length_str = 0;
		try
		
		{
			// 双字节字符按两个字符计算
			String chinese="[^\\x00-\\xff]";
			length_str=text.replaceAll(chinese,"**").length();
			
		}
		
		catch (Exception e)
		
		{
			e.printStackTrace();
			
		}
		
		return length_str;
	}
	
	public void toEdit(int val) {
		try {
			Intent intent= new Intent();        
            // val is used both as the "type" extra and as the request code for the result.
            intent.setClass(this, ActivityPic.class);
            intent.putExtra("type", val);
            startActivityForResult(intent, val);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//开LED灯
	public boolean startLed()
	{
		// Creates a ViewPreview and attaches it to mFramePreview. It returns true only when one
		// was created; if one already exists or creation fails, it returns false.
		try {
			CDebug.Print("startLed");
			if (mPreview == null) {
				CDebug.Print("______start");
				mPreview = new ViewPreview(this);
				mFramePreview.addView(mPreview);
				return true;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	//关LED
	public boolean stopLed()
	{
		try {
			CDebug.Print("stopLed");
			if (mPreview != null) {
				// The preview is detached from the frame before close(); setting it to null lets
				// startLed create a new one.
				mFramePreview.removeAllViews();
				mPreview.close();
				mPreview = null;
				return true;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		
		// MENU toggles the buttons and then falls through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU)
	     { 
			if(isShowButtons)
			{
				galleryEffect.setVisibility(View.INVISIBLE);
				mLayoutTop.setVisibility(View.INVISIBLE);
				isShowButtons = false;
			}
			else
			{
				galleryEffect.setVisibility(View.VISIBLE);
				mLayoutTop.setVisibility(View.VISIBLE);
				isShowButtons = true;
			}
			
	     } 
		else if(keyCode == KeyEvent.KEYCODE_BACK)
	     {
			// BACK ends the whole process instead of finishing the activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			
			return true;
	     }
	    return super.onKeyDown(keyCode, event); 
	}   
	
	//开始摇晃效果
	private boolean startFlash()
	{
		// Returns false if a particle thread is already running. Each 300 ms tick posts
		// TIMER_COMPUTE, and the handler runs loadAsyncTask, which then posts a redraw.
		if(isStartFlash)
		{
			return false;
		}
		
		isStartFlash = true;
		
		try {
			new Thread()
			{
				public void run()
				{
					try {
						while(viewMain.getState() == 1 && isStartFlash)
						{
							Message message = new Message();   
							message.what = TIMER_COMPUTE;  
							myHandler.sendMessage(message);

							sleep(300);  
						}
						isStartFlash = false;
						CDebug.Print("_____ startFlash false;");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	//开始颜色闪烁效果
	private boolean startColorFlash()
	{
		// The state must be 1 before the thread starts, or its loop ends at once. change() runs on
		// the background thread every 300 ms, and the redraw is posted to the main thread. The
		// loop ends when onItemClick hides the view or its state changes.
		viewColorFlash.setState(1);
		
		try {
			new Thread()
			{
				public void run()
				{
					try {
						
						while(viewColorFlash.getState() == 1 && viewColorFlash.getVisibility() == View.VISIBLE)
						{
							viewColorFlash.change();
							Message message = new Message();   
							message.what = TIMER_REFRESH;  
							myHandler.sendMessage(message);

							sleep(300);  
						}
						
						CDebug.Print("_____ startColorFlash false;");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	//主要处理动画部分
	Handler myHandler = new Handler()   
	{   		
		// Created with no looper argument while the activity is constructed, so messages run on
		// the main thread. A refresh redraws only the view that belongs to the current
		// nStyleState.
		public void handleMessage(Message msg)   
		{   
			switch (msg.what)   
			{   
				case TIMER_REFRESH:
					//如果播放的是闪动效果
					if(nStyleState == 5 || nStyleState == 6)
					{
						viewMain.invalidate();
						
					}
					else 
					//颜色变换效果
					if(nStyleState == 2)
					{
						viewColorFlash.invalidate();
					}
					break;
				
				case TIMER_COMPUTE:
					new loadAsyncTask().execute();//异步过程
					break;
				case TIMER_HIDEMENU:
					hideMenu();
					
					break;
	
			}
			
			super.handleMessage(msg);
		}
	 };
	 
	/**
	 * Down point for swipe tracking; -1 means no press is being tracked.
	 */
	private int nLastX = -1;
	private int nLastY = -1;
	private boolean isDown = false;

	//重新设置gallery图片的坐标
	public boolean setGalleryImages(int id, boolean isMove) 
	{
		//先获取当前选择的Index
		int n = galleryEffect.getSelectedItemPosition();
		
		// The selection is read before setAdapter resets it, and restored with animation only when
		// isMove is true. The id argument does not change the result.
		galleryEffect.setAdapter(new ImageApdater(this));
		if (isMove)
		{
			galleryEffect.setSelection(n, true);
		}
		
		return true;
	}
	
	//异步处理
	class loadAsyncTask extends AsyncTask<Integer, Integer, Bitmap>{
        public loadAsyncTask(){ 
        	 
        }   
        /**
         * The particle step runs on a worker thread and returns no bitmap. onPostExecute runs on
         * the main thread, so the redraw always comes after the step.
         */
        protected Bitmap doInBackground(Integer... params){  
    		viewMain.reMove();
            return null;
        }
        protected void onPostExecute(Bitmap bitmap){
        	
        	try {
        		
        	Message message = new Message();   
			message.what = TIMER_REFRESH;  
			myHandler.sendMessage(message);
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }        
    }
	
	//设置亮度
	public void setBrightness(float f) 
	{  
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
		// The value is on the window's 0 to 1 scale and affects only this window.
		lp.screenBrightness = f;
		getWindow().setAttributes(lp);  
		
		
	} 
	
	public void startHideThread()
	{
		// While a countdown thread is running (value above 0), only the timer is reset to 5000, so
		// one thread keeps going; otherwise a new thread is started. For example, a touch with
		// 3000 ms left raises it to 5000, and the menu hides about five 1-second steps later.
		if(nHowLongToHide > 0)
		{
			nHowLongToHide = 5000;
		}
		else
		{
			nHowLongToHide = 5000;
			new Thread(new myThread()).start();
		}
	}
	
	class myThread implements Runnable
	{

		public void run() {
			try {
				// Counts down in 1000 ms steps, so the hide happens within one second of the
				// deadline.
				while(nHowLongToHide > 0)
				{
					Thread.sleep(1000);
					nHowLongToHide = nHowLongToHide - 1000;
				}
				// Clamping to 0 makes the next startHideThread start a new thread instead of
				// relying on this one, which is ending.
				nHowLongToHide = 0;
				
				Message message = new Message();   
				message.what = TIMER_HIDEMENU;  
				myHandler.sendMessage(message);
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}
		
	}

}
