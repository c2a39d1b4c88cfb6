/*
 * Gets one network-based location fix, reverse-geocodes it into a comma-joined address and hands
 * both to a callback. A caller takes an instance from getInstance, sets a LocationCallback, then
 * calls getLocation, which shows a loading dialog and registers locationListener. The first fix
 * runs showLocation, which reports the result; stopLocation then unregisters the listener, drops
 * the callback and clears the shared instance, so each request delivers at most once. The last fix
 * is kept in a static field shared by all instances.
 */
package com.pelrano.ciq.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.pelrano.ciq.R;
import com.pelrano.ciq.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationUtils {
    /**
     * Static, so every instance reads the most recent fix recorded by any listener; it is not
     * cleared when updates stop.
     */
    public static Location location;
    /**
     * Set only by getLocation after the permission check passes. removeLocationUpdatesListener
     * uses its null state to tell whether updates were ever requested.
     */
    public LocationManager locationManager;
    public static volatile LocationUtils uniqueInstance;
    public Context mContext;
    public LoadingDialog loadingDialog;

    public LocationCallback locationCallback;

    public LocationCallback getLocationCallback() {
        return locationCallback;
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public LocationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking on a volatile field. The instance is kept until it is cleared or a
     * call comes with another context, which gets a new instance built on that context.
     */
    public static LocationUtils getInstance(Context context) {
        // Contexts are compared by identity, so passing a different Context object always replaces
        // the shared instance.
        if (uniqueInstance == null || uniqueInstance.mContext != context) {
            synchronized (LocationUtils.class) {
                if (uniqueInstance == null || uniqueInstance.mContext != context) {
                    uniqueInstance = new LocationUtils(context);
                }
            }
        }
        return uniqueInstance;
    }

    //关闭监听
    public void stopLocation() {
        // Both steps check their own state first, so the second call made on showLocation's path
        // changes nothing.
        dismissLocatingDialog();
        removeLocationUpdatesListener();
    }


    //解析地址并回调定位结果
    public final void showLocation() {
        // With no fix recorded nothing happens: the dialog stays up and the callback is not
        // called.
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LogUtil.d("showLocation", location.toString());
            Geocoder geocoder = new Geocoder(mContext);
            List<Address> resultLocation = null;
            String fullAddress = "";
            try {
                // Asks for at most one address. An IOException leaves the list null, so the
                // callback still gets the coordinates with an empty address.
                resultLocation = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (resultLocation != null && !resultLocation.isEmpty()) {
                Address address = resultLocation.get(0);
                // Parts run from broadest to narrowest, and null or empty ones are skipped, so
                // country, admin area and locality alone would join as 'A,B,C'.
                List<String> addressParts = new ArrayList<>();
                // 获取国家名称
                String country = address.getCountryName();
                if (country != null && !country.isEmpty()) {
                    addressParts.add(country);
                }
                // 获取省、自治区或直辖市
                String provinceOrState = address.getAdminArea();
                if (provinceOrState != null && !provinceOrState.isEmpty()) {
                    addressParts.add(provinceOrState);
                }
                // 获取市
                String city = address.getSubAdminArea();
                if (city != null && !city.isEmpty()) {
                    addressParts.add(city);
                }
                // 获取区
                String district = address.getLocality();
                if (district != null && !district.isEmpty()) {
                    addressParts.add(district);
                }
                // 获取乡镇、村等地址
                String subLocality = address.getSubLocality();
                if (subLocality != null && !subLocality.isEmpty()) {
                    addressParts.add(subLocality);
                }
                // 获取道路名称
                String thoroughfare = address.getThoroughfare();
                if (thoroughfare != null && !thoroughfare.isEmpty()) {
                    addressParts.add(thoroughfare);
                }
                // 获取门牌号等地址
                String subThoroughfare = address.getSubThoroughfare();
                if (subThoroughfare != null && !subThoroughfare.isEmpty()) {
                    addressParts.add(subThoroughfare);
                }
                // 获取地址的具体说明
                String featureName = address.getFeatureName();
                if (featureName != null && !featureName.isEmpty()) {
                    addressParts.add(featureName);
                } else {
                    // 如果无法获取FeatureName，尝试获取AddressLine
                    if (address.getMaxAddressLineIndex() >= 0) {
                        // 在此处，我们只取第一行作为地址的具体说明
                        String location = address.getAddressLine(0);
                        // This local name shadows the static location field. The first address
                        // line is used only when no feature name exists.
                        if (location != null && !location.isEmpty()) {
                            addressParts.add(location);
                        }
                    }
                }
                // 将地址信息拼接成一个字符串
                fullAddress = String.join(",", addressParts);
                LogUtil.d("fullAddress", fullAddress);
            }
            dismissLocatingDialog();
            if (locationCallback != null) {
                locationCallback.onGetLocation(latitude, longitude, fullAddress);
            }
            // Runs after the callback. Afterwards the callback is nulled and the listener
            // unregistered, so no second fix is reported.
            stopLocation();
        }
    }


    /**
     * One listener object per instance; only onLocationChanged acts, writing the static fix and
     * running showLocation.
     */
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {//当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
            System.out.println("==onLocationChanged==");
            LocationUtils.location = location;
            showLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {//Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        }

        @Override
        public void onProviderEnabled(String provider) {//Provider被enable时触发此函数，比如GPS被打开
        }

        @Override
        public void onProviderDisabled(String provider) {//Provider被disable时触发此函数，比如GPS被关闭
        }

    };

    public final void removeLocationUpdatesListener() {
        if (locationManager != null) {
            // Clearing the shared instance makes the next getInstance build a new one. This
            // happens only when updates were requested, while the callback is dropped in every
            // case.
            uniqueInstance = null;
            locationManager.removeUpdates(locationListener);
        }
        if (locationCallback != null) {
            locationCallback = null;
        }
    }

    public void getLocation() {
        // Either fine or coarse permission is enough. With neither, the method returns with no
        // dialog, no request and no callback.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showLocatingDialog();
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            String locationProvider;
            // Only the network provider is used. If only GPS is enabled, the user is sent to the
            // location settings screen instead.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {//如果有网络定位
                System.out.println("=====NETWORK_PROVIDER=====");
                locationProvider = LocationManager.NETWORK_PROVIDER;
            } else {
                dismissLocatingDialog();
                System.out.println("=====NO_PROVIDER=====");
                //跳转到系统设置中打开定位
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
                return;
            }
            // Updates come at most every 10000 ms and only after 100 m of movement. Even so, the
            // first fix already ends the request through showLocation.
            locationManager.requestLocationUpdates(locationProvider, 10000, 100, locationListener);
        }

    }


    public void showLocatingDialog() {
        // Any earlier dialog is dismissed before the field is overwritten, so it is not left on
        // screen.
        if (loadingDialog != null) {
            dismissLocatingDialog();
        }
        loadingDialog = new LoadingDialog(mContext, mContext.getString(R.string.location_now));
        // Cancelling the dialog only hides it; the listener stays registered until a fix arrives
        // or stopLocation runs.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void dismissLocatingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The address argument is an empty string when geocoding failed or found nothing.
     */
    public interface LocationCallback {
        public void onGetLocation(double latitude, double longitude, String adress);
    }
}
