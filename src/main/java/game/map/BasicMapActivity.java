/*
 * Shows a full-screen AMap map for the game's script side and passes taps back to it as JavaScript
 * strings through ConchJNI.RunJS. Other code drives the screen through the public methods and by
 * posting numbered messages to msgHandler, which switch visibility, the guide popup, the lock
 * state, marker info, the order counter, the world-activity banner and the info window. Markers
 * are kept in two maps, key to Marker and period id to key, so a tapped Marker can be traced back
 * to its key. The static counter mMid gives out the period ids. MapLevel ties the five level
 * labels, their colours and the camera zoom together.
 */
package game.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.wwhd.cjxzxt.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StrokeTextView;

public class BasicMapActivity extends Activity implements View.OnClickListener,AMap.OnMapClickListener,AMap.OnMarkerClickListener
{
	private MapView 	mapView;						// 地图UI
	private AMap 		aMap;
	private TextView	textDesc1,textDesc2,textDesc3,textDesc4,textDesc5;

	private ImageButton btnBack,btnGuideClose,btncenter1,btncenter2,btncenter3,btncenter4,btncenter5;
	private Button		btnCenter,mBtnShuoMing;
	private boolean 	isCenter 		= false;
	/**
	 * Set only by showCommonInfo: 2 when the popup type is "2", otherwise 1.
	 */
	private int			mType			= 1;
	private ImageButton	mBtnGuiButt,mBtnCodeClose;
	private TextView    mOrder,mActivityDesc,mBtnGuiText,mShuoMing_content,mShuoMing_title;
	private ImageView mActivityBg;
	/**
	 * Tracks whether the code_shuoming panel is shown; onBtnShuoMing toggles it and
	 * onCloseCodeText clears it.
	 */
	private boolean 	isCodeBool		= false;
	private FrameLayout	mGuideView,mCodeText;
	private TextView    mGuideTitle,mGuideTitleBg,mGuideDesc;
	/**
	 * Holds the last value given to lockMap; it starts true, the unlocked-buttons state.
	 */
	private boolean 	_isLock			= true;
	/**
	 * These four strings are filled by initDaraDesc; until then the guide button label set by
	 * showCommonInfo is empty.
	 */
	private String		BtnZhuabu		= "";
	private String		BtnTiaozhan		= "";
	private String		ShuoMingDesc	= "";
	private String		ShuoMingTitle	= "";
	/**
	 * 0 until mapBtnLevel or a level label sets it; getZoomByMapLevel treats any value outside 1
	 * to 5 as zoom 18, and no label is highlighted.
	 */
	private int			MapLevel		= 0;
	public  Handler 	msgHandler;
	private UiSettings  mUiSettings;				// 地图UI设置
	private CustomMapStyleOptions mapStyleOptions 			= new CustomMapStyleOptions();
	/**
	 * Static, so ids keep counting across instances of this activity; each create or revise
	 * increments it before use, so the first id is 1 and no id is handed out twice.
	 */
	private static int	mMid =0;	// marker 代码索引
	/**
	 * Last marker tapped in onMarkerClick; updateMarkerInfo and closeInfoWindow act only on it.
	 */
	private Marker 		oldMarker;					// 选中active

	/**
	 * Both maps must change together: removeMarker reads the Marker's period to drop the matching
	 * entry from mapMarkerMidDict.
	 */
	HashMap<String,Marker> mapMarkerDict  = new HashMap<String,Marker>();	// marker key
	HashMap<Integer,String> mapMarkerMidDict  = new HashMap<Integer,String>();	// marker Mid

	// 玩家info
	public InfoWinAdapter adapter;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.basicmap_activity);
		mapView = (MapView)findViewById(R.id.map);
		// mapView.onCreate must run before init, because init takes the AMap instance and its
		// UiSettings from this view.
		mapView.onCreate(bundle);// 此方法必须重写
		setDialogWidthAndHeight(this);
		GameMap.getInstance().setBaseMapActivity(this);
		init();
	}
	/**
	 * Sizes the given activity's window to the full display width and height in pixels, read from
	 * this activity's WindowManager; the density values are read but not applied.
	 */
	public void setDialogWidthAndHeight(Activity ctx){
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int display_width = displayMetrics.widthPixels;
		int display_height = displayMetrics.heightPixels;
		float density = displayMetrics.density;
		int densityDpiInt = displayMetrics.densityDpi;
		WindowManager.LayoutParams layoutParams = ctx.getWindow().getAttributes();
		layoutParams.width = display_width; // 设置宽度
		layoutParams.height = display_height; // 设置高度
		ctx.getWindow().setAttributes(layoutParams);
	}
	/**
	 * 初始化AMap对象
	 */
	private void init()
	{
		// Listeners and mUiSettings are set up only on the first call; later code uses mUiSettings
		// without a null check, so this block must have run once.
		if (aMap == null)
		{
			aMap = this.mapView.getMap();
			this.aMap.setOnMarkerClickListener(this);
			this.aMap.setOnMapClickListener(this);
			mUiSettings = this.aMap.getUiSettings();
		}

		btnBack 	= (ImageButton) findViewById(R.id.back);
		btnBack 	.setOnClickListener(this);
		btnCenter 	= (Button) findViewById(R.id.center);
		btnCenter 	.setOnClickListener(this);
		btnGuideClose = (ImageButton) findViewById(R.id.guide_close);
		btnGuideClose.setOnClickListener(this);

		mOrder = (TextView) findViewById(R.id.order_num);
		mActivityDesc = (TextView) findViewById(R.id.drop_desc);
		mActivityBg = (ImageView) findViewById(R.id.drop_bg);
		mBtnGuiButt = (ImageButton) findViewById(R.id.guide_btn);
		mBtnGuiButt.setOnClickListener(this);
		mBtnGuiText = (TextView) findViewById(R.id.fightlabel_info2);
		mBtnShuoMing = (Button) findViewById(R.id.btn_shuoming);
		mBtnShuoMing.setOnClickListener(this);
		mCodeText = (FrameLayout) findViewById(R.id.code_shuoming);
		// The panel starts hidden to match isCodeBool being false.
		mCodeText.setVisibility(View.INVISIBLE);
		mBtnCodeClose = (ImageButton) findViewById(R.id.code_close);
		mBtnCodeClose.setOnClickListener(this);
		mShuoMing_title = (TextView) findViewById(R.id.code_title);
		mShuoMing_content = (TextView) findViewById(R.id.code_content);

		// Style bytes must be loaded into mapStyleOptions before setEnable and setCustomMapStyle
		// below apply them.
		setMapCustomStyleFile (this);
		mUiSettings.setZoomControlsEnabled(false);	// 默认ZoomContorl
		mUiSettings.setZoomPosition(2);	// zoom contorl position
		// Only scrolling is allowed at first; lockMap later turns scroll and rotate gestures on or
		// off together.
		mUiSettings.setScrollGesturesEnabled(true);					// 滑动
		mUiSettings.setZoomGesturesEnabled(false);					// 缩放
		mUiSettings.setTiltGesturesEnabled(false);					// 倾斜角度
		mUiSettings.setRotateGesturesEnabled(false);				// 旋转角度

		if (mapStyleOptions!=null)
		{
			mapStyleOptions.setEnable(true);
			aMap.setCustomMapStyle(mapStyleOptions);
		}

		adapter = new InfoWinAdapter();
		aMap.setInfoWindowAdapter(adapter);
		// Created without a Looper, so it delivers on the thread that runs init. Each case reads
		// msg.what as a command number and casts msg.obj to String or calls toString on it.
		msgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				// obj must be a numeric string or parseInt throws NumberFormatException; "1" shows
				// the map and any other number hides it.
				if (msg.what==1)
				{
					if ( Integer.parseInt((String)msg.obj) == 1)
					{

						setVisible(true);
						mapView.setVisibility(View.VISIBLE);
						// Lifecycle callbacks are called by hand here, so this activity's map
						// resumes and takes window focus from GameMap.mActivity; the hide branch
						// pauses it and then calls GameMap.mActivity's reOnRestart, reOnStart and
						// reOnResume in that order.
						BasicMapActivity.this.onResume();
						BasicMapActivity.this.onWindowFocusChanged(true);
						GameMap.mActivity.onWindowFocusChanged(false);
					}else
					{
						mapView.setVisibility(View.INVISIBLE);
						setVisible(false);
						BasicMapActivity.this.onPause();
						BasicMapActivity.this.onWindowFocusChanged(false);
						GameMap.mActivity.reOnRestart();
						GameMap.mActivity.reOnStart();
						GameMap.mActivity.reOnResume();
						GameMap.mActivity.onWindowFocusChanged(true);
					}
				}else if(msg.what==2)
				{
					String str 	= (String)msg.obj;
					// Needs three comma-separated parts, name, desc and type, so none of them may
					// contain a comma. Without a limit, split drops trailing empty parts: "A,B,"
					// yields two parts and strarr[2] throws ArrayIndexOutOfBoundsException.
					String [] strarr = str.split(",");
					showCommonInfo(strarr[0],strarr[1],strarr[2]);
				}else if(msg.what==3)
				{
					Log.i("BasicMapActivity","33333333333333: ");
					boolean isLockbool = false;
					// "0" unlocks through lockMap(false); any other integer locks; non-numeric
					// text throws.
					int isLock	= Integer.parseInt((String)msg.obj);
					if (isLock == 0)
					{
						isLockbool = false;
					}else
					{
						isLockbool = true;
					}
					lockMap(isLockbool);
				}else if(msg.what==4)
				{
					Log.i("BasicMapActivity","444444444444444: ");
					String markerinfor = msg.obj.toString();
					updateMarkerInfo(markerinfor);
				}else if(msg.what==5)
				{
					Log.i("BasicMapActivity","55555555555: ");
					// This command uses the int fields arg1 (total) and arg2 (current) and ignores
					// obj.
					refreshOrder(msg.arg1,msg.arg2);
				}else if(msg.what==6)
				{
					Log.i("BasicMapActivity","66666666666: ");
					String worldinfo = msg.obj.toString();
					// Expects "name,icon", the icon possibly empty; a name of "0" hides the
					// world-activity banner.
					String [] str = worldinfo.split(",", -1);
					// The -1 limit keeps a trailing empty field, so "Boss," gives ["Boss", ""] and
					// str[1] exists.
					updateWorldActivity(str[0],str[1]);
				}else if(msg.what==7)
				{
					String infowindow = msg.obj.toString();
					// Forwards the text to the InfoWinAdapter installed as the map's info-window
					// adapter.
					upView(infowindow);
				}
			};
		};

		// showCommonInfo and lockMap both use the guide views, so they are looked up here before
		// the completion callback is sent to the script.
		createGuideWindow();
		// 加载完成，回调JS
		ExportJavaFunction.CallBackToJS(GameMap.class,"Map_createMap", "create_map_complete");
	}
	public void upView(String infowin)
	{
		adapter.upView(infowin);
	}
	/**
	 * Reads the whole asset style.data into a buffer sized by available() and stores it as the
	 * custom style. On an IOException the trace is printed and no style data is set.
	 */
	private void setMapCustomStyleFile(Context ctx) {
		String styleName = "style.data";
		InputStream inputStream = null;
		try {
			inputStream = ctx.getAssets().open(styleName);
			byte[] b = new byte[inputStream.available()];
			inputStream.read(b);
			if (mapStyleOptions!=null)
			{
				mapStyleOptions.setStyleData(b);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally whether open or read succeeded, and a failing close
			// is only printed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The guide overlay starts hidden; showCommonInfo fills the title, its background copy and the
	 * text, then shows it.
	 */
	private  void 	createGuideWindow()
	{
		mGuideView	= (FrameLayout) findViewById(R.id.guide_layout);
		mGuideView	.setVisibility(View.INVISIBLE);
		mGuideTitle	= (TextView)findViewById(R.id.guide_title);
		mGuideTitleBg = (TextView)findViewById(R.id.guide_title_bg);
		mGuideDesc	=  (TextView)findViewById(R.id.guide_content);
	}

	/**
	 * Also called directly by msgHandler when the map is shown. The JavaScript call is wrapped in
	 * try/catch, so a missing PlatformManager raises no script error.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(this.mapView != null)mapView.onResume();
		ConchJNI.RunJS("try { com.platform.PlatformManager.instance.onResume() }catch(err){}");
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause()
	{
		// Mirrors onResume: the map view is paused and the script is notified in a guarded call.
		super.onPause();
		if (mapView!=null)
		{
			mapView.onPause();
		}
		ConchJNI.RunJS("try { com.platform.PlatformManager.instance.onPause(); }catch(err){}");
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mapView!=null){mapView.onSaveInstanceState(outState);}
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mapView!=null){mapView.onDestroy();}
	}

	@Override
	public void onClick(View view)
	{
		// The level labels are matched here, but they get this listener only in mapBtnLevel, so
		// before that call their clicks never arrive.
		switch (view.getId()) {
			case R.id.back:
				// Closes through GameMap and hides the code panel and the script popup. The
				// activity is not finished here, since finish is a no-op in this class.
				GameMap.getInstance().Map_closeMap("close_map");
				onCloseCodeText();
				ConchJNI.RunJS("com.modules.controls.MapPopup.Hide()");
				break;
			case R.id.btn_shuoming:
				onBtnShuoMing();
				break;
			case R.id.center:
				// Only tells the script to auto-center; the camera is not moved here.
				ConchJNI.RunJS("com.modules.controls.MapPopup.instance.setAndroidAutoCenter(true)");
				break;
			case R.id.centerDesc1:
				// Each level label follows the same steps: store the level, report it to the
				// script, recolour the labels, then zoom. For example centerDesc3 sets MapLevel 3,
				// which zooms to 11.
				MapLevel = 1;
				ConchJNI.RunJS("com.modules.controls.MapPopup.instance.setAndroidAutoCenterData(true ," + MapLevel+")");
				mapLevelDescColor();
				mapZoomTo();
				break;
			case R.id.centerDesc2:
				MapLevel = 2;
				ConchJNI.RunJS("com.modules.controls.MapPopup.instance.setAndroidAutoCenterData(true ," + MapLevel+")");
				mapLevelDescColor();
				mapZoomTo();
				break;
			case R.id.centerDesc3:
				MapLevel = 3;
				ConchJNI.RunJS("com.modules.controls.MapPopup.instance.setAndroidAutoCenterData(true ," + MapLevel+")");
				mapLevelDescColor();
				mapZoomTo();
				break;
			case R.id.centerDesc4:
				MapLevel = 4;
				ConchJNI.RunJS("com.modules.controls.MapPopup.instance.setAndroidAutoCenterData(true ," + MapLevel+")");
				mapLevelDescColor();
				mapZoomTo();
				break;
			case R.id.centerDesc5:
				MapLevel = 5;
				ConchJNI.RunJS("com.modules.controls.MapPopup.instance.setAndroidAutoCenterData(true ," + MapLevel+")");
				mapLevelDescColor();
				mapZoomTo();
				break;
			case R.id.guide_btn:
				onBtnFindGui();
				break;
			case R.id.guide_close:
				hideCommonInfo();
				break;
			case R.id.code_close:
				onCloseCodeText();
				break;
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The period holds the mMid id given at creation; a marker with no entry is consumed
		// without any action.
		int mid = marker.getPeriod();
		if (!mapMarkerMidDict.containsKey(mid))return true;
		String key = mapMarkerMidDict.get(mid);

		oldMarker = marker;	// active marker

		String markerInfo = oldMarker.getSnippet();
		// 有信息时显示信息窗
		if (markerInfo!=null && !markerInfo.isEmpty())
		{
			oldMarker.showInfoWindow();
			ConchJNI.RunJS("com.modules.controls.MapPopup.instance.checkMapGuide()");
		}

		LatLng position = marker.getPosition();
		moveToPosition(position.latitude,position.longitude);
		// Returning true tells AMap the click is handled, so its default marker handling does not
		// run.
		return true;
	}

	@Override
	public void onMapClick(LatLng latLng)
	{
		closeInfoWindow();
	}

	/**
	 * finish is overridden as a no-op, so this calls the Activity implementation directly and is
	 * the way to close the screen.
	 */
	public void doFinish()
	{
		super.finish();
	}
	/**
	 * 定位位置
	 */
	public void moveToPosition(double lat,double lng)
	{
		CameraPosition camera = new CameraPosition(new LatLng(lat, lng), getZoomByMapLevel(),55F,0);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camera);
		aMap.animateCamera(cameraUpdate, 250, new AMap.CancelableCallback()
		{
			@Override
			public void onFinish()
			{

			}

			@Override
			public void onCancel()
			{

			}
		});
	}

	/**
	 * 地球坐标级别根据高德的 缩放
	 */
	public void mapZoomTo()
	{
		int zoom = getZoomByMapLevel();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	/**
	 * Maps level 1 to 5 onto zoom 18, 15, 11, 8 and 6. Any other value, including the initial 0,
	 * gives 18.
	 */
	private int getZoomByMapLevel()
	{
		int zoom = 18;
		if (MapLevel == 1)
		{
			zoom = 18;
		}else if(MapLevel == 2)
		{
			zoom = 15;
		}else if(MapLevel == 3)
		{
			zoom = 11;
		}else if(MapLevel == 4)
		{
			zoom = 8;
		}else if(MapLevel == 5)
		{
			zoom = 6;
		}
		return zoom;
	}
	/**
	 * 创建marker
	 */
	public void createMarker(String name, String color, String key, String texturePack, String textureSrc,double lat, double lng,String info)
	{
		mMid +=1;
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.marker_map, null);
		StrokeTextView markerName = (StrokeTextView)view.findViewById(R.id.marker_name);
		markerName.getContentText().setTextColor(Color.parseColor(color));
		markerName.setText(name);
		// The drawable is looked up by the name in texturePack in GameMap.mActivity's package; an
		// unknown name gives 0.
		int resId = getResources().getIdentifier(texturePack, "drawable", GameMap.mActivity.getPackageName());
		ImageView boder = (ImageView)view.findViewById(R.id.border);
		boder.setImageResource(resId);
		Bitmap viewBM = convertViewToBitmap(view);
		// marker用key存，为了取出marker
		Marker marker = aMap.addMarker(new MarkerOptions()
				.position(new LatLng(lat, lng))
				.title(name).snippet(info)
				.period(mMid)
				.icon(BitmapDescriptorFactory.fromBitmap(viewBM)).draggable(false));
		mapMarkerDict.put(key,marker);
		mapMarkerMidDict.put(mMid,key);
	}

	/**
	 * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that size
	 * and returns its drawing cache as the bitmap.
	 */
	public static Bitmap convertViewToBitmap(View view){
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * 移除marker
	 * @param key
	 */
	public void removeMarker(String key)
	{
		if (!mapMarkerDict.containsKey(key))return;

		Marker marker = mapMarkerDict.get(key);
		int mid = marker.getPeriod();
		mapMarkerDict.remove(key);
		mapMarkerMidDict.remove(mid);
		marker.remove();
	}
	/**
	 * 设置marker位置信息
	 * @param key
	 * @param lat
	 * @param lng
	 */
	public void setMarkerPosition(String key, double lat, double lng)
	{
		if (!mapMarkerDict.containsKey(key))return;
		Marker marker = mapMarkerDict.get(key);
		marker.setPosition(new LatLng(lat,lng));
	}
	/**
	 * Null or empty text is ignored, as is any call made before a marker has been tapped.
	 */
	public void updateMarkerInfo(String info)
	{
		if (info!=null && !info.isEmpty())
		{
			if (oldMarker!= null)
			{
				oldMarker.setSnippet(info);
				oldMarker.showInfoWindow();
			}
		}
	}
	/**
	 * 修改marker
	 */
	public void reviseMarker(String name, String color, String key, String texturePack, String textureSrc,double lat, double lng,String info)
	{

		removeMarker(key);
		mMid +=1;
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.marker_map, null);
		StrokeTextView markerName = (StrokeTextView)view.findViewById(R.id.marker_name);
		markerName.getContentText().setTextColor(Color.parseColor(color));
		markerName.setText(name);
		int resId = getResources().getIdentifier(texturePack, "drawable", GameMap.mActivity.getPackageName());
		ImageView boder = (ImageView)view.findViewById(R.id.border);
		boder.setImageResource(resId);
		Bitmap viewBM = convertViewToBitmap(view);
		// marker用key存，为了取出marker
		Marker marker = aMap.addMarker(new MarkerOptions()
				.position(new LatLng(lat, lng))
				.period(mMid).snippet(info) // 传入扩展的值
				.icon(BitmapDescriptorFactory.fromBitmap(viewBM)).draggable(false));
		mapMarkerDict.put(key,marker);
		mapMarkerMidDict.put(mMid,key);
	}
	/**
	 *  关闭infowindow
	 */
	public void closeInfoWindow()
	{
		if(oldMarker!=null)oldMarker.hideInfoWindow();
	}
	/**
	 * Binds the level buttons and labels here rather than in init, then reads JSON shaped like
	 * {"NameArr":[five names],"mapLevel":n}. It only recolours the labels; the camera is not
	 * zoomed.
	 */
	public void	mapBtnLevel(String str)
	{
		btncenter1 = (ImageButton) findViewById(R.id.center1);
		btncenter1.setOnClickListener(this);
		btncenter2 = (ImageButton) findViewById(R.id.center2);
		btncenter2.setOnClickListener(this);
		btncenter3 = (ImageButton) findViewById(R.id.center3);
		btncenter3.setOnClickListener(this);
		btncenter4 = (ImageButton) findViewById(R.id.center4);
		btncenter4.setOnClickListener(this);
		btncenter5 = (ImageButton) findViewById(R.id.center5);
		btncenter5.setOnClickListener(this);

		textDesc1 = (TextView) findViewById(R.id.centerDesc1);
		textDesc1.setOnClickListener(this);
		textDesc2 = (TextView) findViewById(R.id.centerDesc2);
		textDesc2.setOnClickListener(this);
		textDesc3 = (TextView) findViewById(R.id.centerDesc3);
		textDesc3.setOnClickListener(this);
		textDesc4 = (TextView) findViewById(R.id.centerDesc4);
		textDesc4.setOnClickListener(this);
		textDesc5 = (TextView) findViewById(R.id.centerDesc5);
		textDesc5.setOnClickListener(this);
		try {
			JSONObject CenterDesc = new JSONObject(str);
			JSONArray NameArr = CenterDesc.getJSONArray("NameArr");
			MapLevel = CenterDesc.getInt("mapLevel");
			// Each name is cast to String. A JSONException, such as fewer than five names, is
			// printed and leaves the labels set so far.
			textDesc1.setText((String)NameArr.get(0));
			textDesc2.setText((String)NameArr.get(1));
			textDesc3.setText((String)NameArr.get(2));
			textDesc4.setText((String)NameArr.get(3));
			textDesc5.setText((String)NameArr.get(4));
			mapLevelDescColor();
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Gives label i colour 2 when i equals MapLevel, otherwise colour 1. With MapLevel 3 only the
	 * third label gets colour 2.
	 */
	private void mapLevelDescColor()
	{
		for(int i = 1;i<6;i++)
		{
			int textView = 0;
			switch (i)
			{
				case 1:
					textView = R.id.centerDesc1;
					break;
				case 2:
					textView = R.id.centerDesc2;
					break;
				case 3:
					textView = R.id.centerDesc3;
					break;
				case 4:
					textView = R.id.centerDesc4;
					break;
				case 5:
					textView = R.id.centerDesc5;
					break;
			}
			int lvColor = i == MapLevel ? 2 : 1;
			TextView txt = (TextView) findViewById(textView);
			txt.setTextColor(GameMap.GetColor(lvColor));
		}
	}

	// 调用打怪方法
	public void startFight(String tid,int Level,int repeatTime,String fightType)
	{
		// 调用脚本接口
		ConchJNI.RunJS("com.modules.controls.MapPopup.instance.startAndroidFight('"+tid +"', "+ Level + ", " + repeatTime +", '" + fightType + "')");
	}

	/**
	 * 地图打怪回调
	 */
	public void mapTransaction(String markerKey, int type, int pid, String desc)
	{
		ConchJNI.RunJS("com.modules.controls.MapPopup.instance.mapTransaction('"+markerKey +"', "+ type + ", " + pid +", '" + desc + "')");
	}

	// 显示悬浮框
	public void showCommonInfo(String name,String desc,String type)
	{
		mGuideTitleBg.setText(name);
		mGuideTitle.setText(name);
		mGuideDesc.setText(desc);
		if (type.equals("2"))
		{
			mType = 2;
			mBtnGuiText.setText(BtnTiaozhan);
		}else
		{
			mType = 1;
			mBtnGuiText.setText(BtnZhuabu);
		}
		mGuideView.setVisibility(View.VISIBLE);
	}

	// 隐藏悬浮框
	public void hideCommonInfo()
	{
		mGuideView.setVisibility(View.INVISIBLE);
	}
	/////  order
	public void refreshOrder(int orderAll,int orderNow)
	{
		// Shows the map_order text followed by total "/" current: refreshOrder(3, 1) appends
		// "3/1". Colour 2 is used when the total is above 0, otherwise colour 7.
		String str = getString(R.string.map_order) + Integer.toString(orderAll)
				+ "/"	+ Integer.toString(orderNow);
		if (orderAll > 0)
		{
			mOrder.setTextColor(GameMap.GetColor(2));
		}else
		{
			mOrder.setTextColor(GameMap.GetColor(7));
		}
		mOrder.setText(str);
	}
	// 世界活动
	public void updateWorldActivity(String name,String icon)
	{
		// "0" hides the banner. Any other name shows it, with the icon looked up as a drawable by
		// name; an empty name gives resource id 0.
		if ("0".equals(name))
		{
			mActivityBg.setVisibility(View.INVISIBLE);
			mActivityDesc.setVisibility(View.INVISIBLE);
		}else
		{
			mActivityBg.setVisibility(View.VISIBLE);
			mActivityDesc.setVisibility(View.VISIBLE);
			int resId = getResources().getIdentifier(icon, "drawable", GameMap.mActivity.getPackageName());
			ImageView boder = (ImageView)findViewById(R.id.drop_icon);
			boder.setImageResource(resId);
			mActivityDesc.setText(name);
		}
	}
	////// 地图锁定
	public void lockMap(boolean isLock)
	{

		_isLock = isLock;

		// true enables scroll and rotate gestures; since init disabled rotate, the first
		// lockMap(true) turns rotation on.
		mUiSettings.setScrollGesturesEnabled(isLock);					// 滑动
		mUiSettings.setRotateGesturesEnabled(isLock);				// 旋转角度

		// Locked state (false) hides the navigation buttons and forces the guide view visible;
		// true restores the buttons and hides it.
		if (!isLock)
		{
			btnBack.setVisibility(View.INVISIBLE);
			btnCenter.setVisibility(View.INVISIBLE);
			btnGuideClose.setVisibility(View.INVISIBLE);
			mBtnShuoMing.setVisibility(View.INVISIBLE);
			mGuideView.setVisibility(View.VISIBLE);
		}else
		{
			btnBack.setVisibility(View.VISIBLE);
			btnCenter.setVisibility(View.VISIBLE);
			btnGuideClose.setVisibility(View.VISIBLE);
			mBtnShuoMing.setVisibility(View.VISIBLE);
			mGuideView.setVisibility(View.INVISIBLE);
		}
	}

	private void onBtnFindGui()
	{

		Set<String> markerKeyCol = mapMarkerDict.keySet();
		boolean isGuiMarker = false;
		String tid = "";
		int rePeatTime = 0;
		int taskLevel = 0;

		// 只取第一个带信息的marker
		for (String markerKey : markerKeyCol)
		{
			Marker activieMarker = mapMarkerDict.get(markerKey);
			String markerInfor = activieMarker.getSnippet();
			if (markerInfor == null || markerInfor.isEmpty()) continue;
			String markerName = activieMarker.getTitle();
			LatLng position = activieMarker.getPosition();
			isGuiMarker = true;
			try {
				// The snippet is read as a JSON array: index 12 gives tid, 15 the level and 10 the
				// repeat count, and 10 and 15 must be Integer or the cast throws. A JSONException
				// is printed and the loop still stops.
				JSONArray markerTypeArr = new JSONArray(markerInfor);
				tid 			= markerTypeArr.get(12).toString();
				taskLevel 	= (Integer)markerTypeArr.get(15);
				rePeatTime 	= (Integer)markerTypeArr.get(10);
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
		}
		// 调用打怪脚本
		if (isGuiMarker && !tid.isEmpty() && rePeatTime != 0 && taskLevel != 0)
		{		// 怪物ID  repeatTime 打怪次数
			startFight(tid,taskLevel,rePeatTime,"");	// 调用准备界面
		}
	}

	//////////////////////////////////////////////////----------------------/////////////////////////////////
	//bntshuoming
	private void onBtnShuoMing()
	{
		// A second press closes the panel through onCloseCodeText, which keeps isCodeBool and
		// visibility in step.
		if (isCodeBool)
		{
			onCloseCodeText();
		}else
		{
			isCodeBool = true;
			mCodeText.setVisibility(View.VISIBLE);
		}
	}
	private void onCloseCodeText()
	{
		isCodeBool = false;
		mCodeText.setVisibility(View.INVISIBLE);
	}
	// get str from js
	public void  initDaraDesc(String btnZhuabu,String btnTiaozhan,String shuoMingDesc,String shuoMingTitle)
	{
		// The button labels are only stored; showCommonInfo applies one of them when the popup is
		// shown.
		BtnZhuabu = btnZhuabu;
		BtnTiaozhan = btnTiaozhan;
		ShuoMingDesc = shuoMingDesc;
		ShuoMingTitle = shuoMingTitle;
		mShuoMing_title.setText(ShuoMingTitle);
		mShuoMing_content.setText(ShuoMingDesc);
	}

	//// map close
	private void closeMap()
	{
		// Runs the same steps as the back button in onClick.
		GameMap.getInstance().Map_closeMap("close_map");
		onCloseCodeText();
		ConchJNI.RunJS("com.modules.controls.MapPopup.Hide()");
	}

	/**
	 * A no-op, so finish calls from elsewhere leave the screen open; doFinish is the path that
	 * closes it.
	 */
	public void finish() {}
	/**
	 * The back key is ignored; the back button in the layout closes the map instead.
	 */
	public void onBackPressed() {} // 禁止返回事件

}
