/*
 * Shows a store on an AMap 2D map and plans a driving route to it from the user's position.
 * onCreate centers the map on a fixed default point and builds the location handler, and init
 * reads the store's address and coordinates from the intent. Once the map has loaded, locate
 * starts LocationUtil, whose reply reaches handlerData: a fix becomes startPoint and searchMyRoute
 * asks RouteSearch for a route, drawn in onDriveRouteSearched, while a failure only marks the
 * store.
 */
package com.dorvalix.cloudcentral.ui.Route;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.HttpUtils_2;
import com.dorvalix.cloudcentral.util.LocationUtil;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;

/**
 * 门店地图及驾车路径规划
 */
public class RouteActivity extends BaseActivity implements AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

	private AMap aMap;
	private MapView mapView;
	private TextView tv_title;
	private Button btn_call;
	private LinearLayout backLayout;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;

	private RouteSearch routeSearch;
	private HashMap<String, String> hash;

	private LocationUtil locateUtil;
	private Handler handlerData;
	private NetLoadingDailog loadingDailog;//加载提示（数据加载）

	private ImageView imageDown;
	/**
	 * Raw lat and lon extras; an empty string means the store has no coordinates, in which case no
	 * location or route is attempted.
	 */
	String lat;
	String lon;
	
	private String address;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.route_activity);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(bundle);// 此方法必须调用
		if (aMap == null) {
			aMap = mapView.getMap();
			LatLng pointDefault = new LatLng(32.041544, 118.767413);
			// Zoom is halfway between the map's max and min levels; for example, levels 3 and 19
			// give 11.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pointDefault, (aMap.getMaxZoomLevel()+aMap.getMinZoomLevel())/2));
		}
		initView();
		handlerData = new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Location is stopped on every message, so each locate call yields one result.
				locateUtil.stopLocation();
				switch (msg.what) {
				case 0:// 定位成功
					// msg.obj is a HashMap whose lat and lon build startPoint; its address entry,
					// kept in hash, becomes the start marker title in onMarkerClick.
					hash = (HashMap<String, String>) msg.obj;
					startPoint = new LatLonPoint(
							Double.parseDouble(hash.get("lat")),
							Double.parseDouble(hash.get("lon")));
					searchMyRoute();
					break;
				default:
					// Any other message code means no fix; with store coordinates present, only
					// the store marker is shown, without a route.
					if (!"".equals(lat) && !"".equals(lon)) {
						showCurrentShop();
					}
					break;
				}
			}
		};
		init();
	}

	/**
	 * 显示当前门店
	 */
	private void showCurrentShop() {
		LatLng pointDefault;
		// Coordinates are read again from the intent, and the fixed default point is used when
		// either is empty; the camera then moves to zoom 14.
		if ("".equals(lat) || "".equals(lon)) {
			pointDefault = new LatLng(32.041544, 118.767413);
		} else {
			pointDefault = new LatLng(Double.parseDouble(getIntent()
					.getStringExtra("lat")), Double.parseDouble(getIntent()
					.getStringExtra("lon")));
		}
		MarkerOptions option = new MarkerOptions();
		option.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon_location_blue));
		option.position(pointDefault);
		option.snippet(address);
		aMap.addMarker(option);
		// 将该点移至屏幕中间显示
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pointDefault, 14));
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		loadingDailog = new NetLoadingDailog(this);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.include);

		backLayout = (LinearLayout) relativeLayout
				.findViewById(R.id.title_back_layout);
		btn_call = (Button) relativeLayout.findViewById(R.id.title_btn_call);
		tv_title = (TextView) relativeLayout.findViewById(R.id.title_name);
		imageDown = (ImageView) relativeLayout
				.findViewById(R.id.title_down_img);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		if (aMap != null) {
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
		}
		// Location is started from the map-loaded callback rather than directly; the callback
		// reads lat and lon, which are assigned later in this method.
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				if (!"".equals(lat) && !"".equals(lon)) {
					locate();
				} else {
					LatLng pointDefault = new LatLng(32.041544, 118.767413);
					// 将默认点移至屏幕中间显示
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pointDefault, (aMap.getMaxZoomLevel()+aMap.getMinZoomLevel())/2));
				}
			}
		});
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// LocationUtil posts its results to handlerData, so the handler must exist before this
		// line, as it does in onCreate.
		locateUtil = new LocationUtil(handlerData, this);

		tv_title.setText(getResources().getString(R.string.home_shop_map));
		btn_call.setVisibility(View.GONE);
		imageDown.setVisibility(View.GONE);
		address = getIntent().getStringExtra("address");
		lat = getIntent().getStringExtra("lat");
		lon = getIntent().getStringExtra("lon");
		// endPoint is set only when both coordinates are non-empty; when it stays null,
		// searchMyRoute skips the route search and shows the store marker instead.
		if (!"".equals(lat) && !"".equals(lon)) {
			endPoint = new LatLonPoint(Double.parseDouble(getIntent()
					.getStringExtra("lat")), Double.parseDouble(getIntent()
					.getStringExtra("lon")));
		}
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	public void locate() {
		// Location starts if either the network or GPS is available; with both off, the user is
		// offered the location settings screen.
		if (!HttpUtils_2.isNetworkConnected(RouteActivity.this) && !HttpUtils_2.isGpsOpen(RouteActivity.this)) {
			if (!HttpUtils_2.isGpsOpen(RouteActivity.this)) {
				DialogUtil.showTwoButtonDialog(RouteActivity.this,
						getResources().getString(R.string.tip),
						getResources().getString(R.string.is_open_gps),
						new DialogCallBack() {
							@Override
							public void dialogBack() {
								Intent myIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								// Request code 3 matches onActivityResult, which calls locate
								// again on return whatever the result code, so the checks rerun
								// after the settings screen closes.
								startActivityForResult(myIntent, 3);

							}
						});
			} else if (!HttpUtils_2.isNetworkConnected(RouteActivity.this)) {
				ToastUtil.makeText(RouteActivity.this, getResources()
						.getString(R.string.open_network), false);
			}
		} else {
			locateUtil.locate(true);
		}
	}

	// 重写一系列的生命周期函数与mapview的进行provider匹配
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		if (locateUtil != null) {
			locateUtil.stopLocation();// 停止定位
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (locateUtil != null) {
			locateUtil.stopLocation();// 停止定位
		}
	}

	/*
	 * 支持驾车路径规划
	 */
	public void searchMyRoute() {
		// The loading dialog opens before the endPoint check, so each branch must close it: the
		// else branch here, or onDriveRouteSearched.
		loadingDailog.loading();
		if (endPoint != null) {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					startPoint, endPoint);
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, RouteSearch.DrivingDefault, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);
		} else {
			if (loadingDailog != null) {
				loadingDailog.dismissDialog();
			}
			showCurrentShop();
		}
	}

	public void onBusRouteSearched(BusRouteResult result, int rCode) {

	}

	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (loadingDailog != null) {
			loadingDailog.dismissDialog();
		}
		// Only rCode 0 is handled as success; any other code just closes the dialog and leaves the
		// map unchanged.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				DrivePath drivePath = result.getPaths().get(0);
				// Clearing removes the store marker and any earlier route, and only the first
				// returned path is drawn; the overlay adds its own start and end markers.
				aMap.clear();// 清理地图上的所有覆盖物
				MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
						this, aMap, drivePath, result.getStartPos(),
						result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.makeText(this,
						getResources().getString(R.string.no_route_result),
						false);
			}
		}
	}

	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		// Titles ending in 起点 or 终点 are replaced by the located address from hash or by the store
		// address; the info window of any other marker is hidden. Returning false lets the map run
		// its default click handling as well.
		if (marker.getTitle() != null && marker.getTitle().endsWith("起点")) {
			marker.setTitle("" + hash.get("address"));
		} else if (marker.getTitle() != null && marker.getTitle().endsWith("终点")) {
			marker.setTitle(address);
		} else {
			marker.hideInfoWindow();
		}
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here and from getInfoWindow makes the map draw its default info window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			locate();
			break;

		default:
			break;
		}
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops location after the default back handling; locateUtil is created in init, so it is
		// set by now.
		locateUtil.stopLocation();
	}
}
