// Stand-in for Baidu Location SDK's BDAbstractLocationListener: receives each fix from LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
