/*
 * Turns a message's coordinates into an address and shows it in one list row. reverseGeocode runs
 * off the main thread on coords[0] and coords[1], with a third GeoPoint value of 0.
 * onAddressResolved then runs on the UI thread to fill holder.addressText. It also writes the
 * address into the message's extend JSON and saves the message through the push manager.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

class PushMsgAddressTask extends AsyncTask<Object, Integer, LocationInfo> {
    final PushMultiMsgAdapter owner;
    final double coords[];
    final PushMsgAddressViewHolder holder;
    final JSONObject extendJson;
    final VPushMsg pushMsg;

    PushMsgAddressTask(PushMultiMsgAdapter owner,double coords[],PushMsgAddressViewHolder holder,JSONObject extendJson,VPushMsg pushMsg){
        this.owner = owner;
        this.coords = coords;
        this.holder =  holder;
        this.extendJson = extendJson;
        this.pushMsg = pushMsg;
    }

    @Override
    protected LocationInfo doInBackground(Object... params) {
        return reverseGeocode(params);
    }

    @Override
    protected void onPostExecute(LocationInfo result) {
        onAddressResolved(result);
    }


    protected LocationInfo reverseGeocode(Object... params) {
        // Only the first two entries of coords are read, so the array must hold at least two
        // values.
        return GeocodeService.reverseGeocode(new GeoPoint(coords[0], coords[1], 0));
    }

    protected void onAddressResolved(LocationInfo locationInfo){
        if (locationInfo != null) {
            String str = owner.activity.getString(R.string.location_prefix)
                    + locationInfo.getFullAddress();
            // The row text is set before the try block, so it stays visible even if building or
            // saving the JSON fails.
            holder.addressText.setText(str);
            try {
                String base = owner.activity.getResources().getString(
                        R.string.push_address_base);
                extendJson.put("address", locationInfo.getFullAddress());
                // If the business list is empty, get(0) throws inside the try. The catch logs it,
                // and by then "address" is already in extendJson but pushMsg.extend has not been
                // updated or saved.
                extendJson.put("addrNeBy",
                        String.format(base, locationInfo.business.get(0)));
                pushMsg.extend = extendJson.toString();
                SdkManager.getInstance().pushManager.updateMsg(pushMsg);
                Logger.warn(PushMulitMsgNewShowActivity.TAG, "after query address:"
                        + extendJson.toString());
            } catch (Exception e) {
                Logger.error(PushMulitMsgNewShowActivity.TAG, e);
            }
        } else {
            // A null result, meaning no address was found, shows the unavailable text instead and
            // saves nothing.
            holder.addressText
                    .setText(owner.activity.getString(R.string.address_unavailable));
        }
    }
}
