// Stand-in for Baidu Location SDK's LocationClient: hands Android LocationManager fixes (GPS if opened, network) to its listeners, with a Geocoder address when available.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    // Asks every enabled provider for updates and first hands on the newest last-known fix, if any.
    public void start() {
        if (started) {
            return;
        }
        started = true;
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider) || (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider))) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, fixListener, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                // No location permission: this provider gives nothing, as with the real client.
            }
        }
        // When no provider gives a fix, listeners hear nothing in this stub, whereas Baidu's
        // client calls back with an error location type.
        if (newest != null) {
            final Location fix = newest;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        manager.removeUpdates(fixListener);
    }

    private void deliver(Location fix) {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        // Only two location types are ever produced here: 61 for a fix from the GPS provider and
        // 161 for one from any other provider.
        location.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161);
        if (option.isNeedAddress) {
            try {
                // The address comes from Android's Geocoder rather than Baidu's reverse geocoding,
                // so each part is whatever the device geocoder puts in that Address field.
                List<Address> addresses = Geocoder.isPresent() ? new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1) : null;
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    location.setCity(a.getLocality());
                    location.setDistrict(a.getSubLocality());
                    location.setStreet(a.getThoroughfare());
                    location.setStreetNumber(a.getSubThoroughfare());
                    location.setAddrStr(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                // No geocoder service or no network: the fix goes on without an address.
            }
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (option.scanSpan < 1000) {
            stop();
        }
    }
}
