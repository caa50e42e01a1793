// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): Pangle fallback request of a splash.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    public PangleNetworkRequestInfo(String appId, String posId) {
    }
}
