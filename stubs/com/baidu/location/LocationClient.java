/* Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
 * serves. start() reports Android's newest last known location (from any provider that has one),
 * with the address fields Android's Geocoder gives when it is present, to the registered listeners
 * on the main thread; without a location it reports a failed fix (see BDLocation). With a scan
 * span > 0 it keeps reporting at that interval until stop(), otherwise it reports once. The
 * coordinates are Android's (WGS-84) whatever coordinate type the option names. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option != null && option.getScanSpan() > 0) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    /** Only keeps the context: clients are built in field initializers, before it is usable. */
    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    @SuppressWarnings("deprecation") // the listener form of getFromLocation needs API 33
    private BDLocation currentLocation() {
        BDLocation result = new BDLocation();
        Location last = lastKnownLocation();
        if (last == null) {
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(last.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(last.getLatitude());
        result.setLongitude(last.getLongitude());
        result.setRadius(last.getAccuracy());
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.setAddrStr(address.getAddressLine(0));
                    result.setProvince(address.getAdminArea());
                    result.setCity(address.getLocality());
                    result.setDistrict(address.getSubLocality());
                }
            } catch (IOException | IllegalArgumentException e) {
                // No address: the fields stay null.
            }
        }
        return result;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider, or it is gone: try the next one.
            }
        }
        return newest;
    }
}
