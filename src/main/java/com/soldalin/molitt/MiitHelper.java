/*
 * Collects device identifiers through MdidSdk. getDeviceIds starts the SDK with this object as its
 * listener and tells the updater whether the return code lies outside five listed codes. The SDK
 * then calls OnSupport, which packs OAID, VAID and AAID into a DeviceDetailInfo and passes it to
 * OnIdsAvalid. A null updater simply receives nothing.
 */
package com.soldalin.molitt;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.soldalin.molitt.model.DeviceDetailInfo;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        this._listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);

        // Any return code other than these five counts as supported.
        boolean newStatus = errCode != 1008612 && errCode != 1008613 && errCode != 1008611 && errCode != 1008614 && errCode != 1008615;

        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
        if (null != this._listener)
            this._listener.setSupportOAID(newStatus);
    }


    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        return new MdidSdk().InitSdk(cxt, this);
    }

    public void OnSupport(IdSupplier _supplier) {
        // The single-argument overload forwards with isSupport set to true.
        this.OnSupport(true, _supplier);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With a null supplier, the updater never gets OnIdsAvalid.
        if (_supplier == null)
            return;

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        DeviceDetailInfo deviceInfo = new DeviceDetailInfo(oaid, vaid, aaid, isSupport);

        String idInfo = "support: " + (isSupport ? "true" : "false") + "\n" + "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" + "AAID: " + aaid + "\n";

        Log.d(this.getClass().getSimpleName(), "oaid value: " + idInfo);
        if (null != this._listener)
            this._listener.OnIdsAvalid(deviceInfo);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(DeviceDetailInfo ids);

        void setSupportOAID(boolean state);
    }
}
