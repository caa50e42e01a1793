// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): privacy settings, the SDK's defaults.
package com.bytedance.msdk.api.v2;

public class GMPrivacyConfig {
}
