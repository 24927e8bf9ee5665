// Stand-in for the Maps SDK's IGroundOverlayDelegate (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps.model.a;

import android.os.IInterface;

public interface j extends IInterface {
}
