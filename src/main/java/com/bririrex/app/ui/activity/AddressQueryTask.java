/*
 * Resolves a street address for one camera alarm message off the UI thread and writes it back to
 * both the list row and the message. doInBackground reverse-geocodes the two coordinates.
 * onPostExecute, which AsyncTask runs on the UI thread, updates the row only if the row still
 * shows the same message. It then stores the address in the message's extend JSON and saves the
 * message through the push manager.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.GeocodeService;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

class AddressQueryTask extends AsyncTask<Object, Integer, LocationInfo> {
        
        final double[] coordinates;
    final PushMsgAdapter adapter;
    final PushMsgViewHolder holder;
    final JSONObject extendObj;
    final VPushMsg pushMsg;
    
        
        AddressQueryTask(PushMsgAdapter adapter,double[] coordinates,PushMsgViewHolder holder,JSONObject extend,VPushMsg msg) {
            this.adapter = adapter;
            this.coordinates=coordinates;
            this.holder=holder;
            this.extendObj=extend;
            this.pushMsg=msg;
        }
        
        @Override
        protected LocationInfo doInBackground(Object... params) {
            // Only indexes 0 and 1 are read, so the array must hold at least two values, in the
            // order PositionUtil.parseDms returned them; the third GeoPoint argument is fixed at
            // 0.
            GeoPoint point = new GeoPoint(coordinates[0], coordinates[1], 0);
            LocationInfo info = GeocodeService.reverseGeocode(point);
            return info;
        }
        
        @Override
        protected void onPostExecute(LocationInfo result) {
            if(result!=null){
                // This is a reference comparison against the tag set in getView: if the recycled
                // row now shows another message, its text is left alone.
                if (holder.lengthText.getTag() == pushMsg) {
                    holder.lengthText.setText(adapter.activity.getString(R.string.push_msg_location)+result.getFullAddress());
                }
                try{
                	String addrNeBy = adapter.activity.getResources().getString(R.string.addr_neby);
                    // extendObj is the same JSONObject the adapter cached as the message's
                    // extentObj, so the address added here makes the next bind show it instead of
                    // starting another lookup.
                    extendObj.put("address",result.getFullAddress());
                    // If business is empty, get(0) throws and the catch below skips the save,
                    // although address has already been put into extendObj.
                    extendObj.put("addrNeBy",String.format(addrNeBy, result.business.get(0)));
                    pushMsg.extend = extendObj.toString();
                    SdkManager.getInstance().pushManager.updateMsg(pushMsg);
                    
                    Logger.warn(PushMsgShowActivity.TAG, "after query address:"+extendObj.toString());
                }catch (Exception e) {
                	Logger.error(PushMsgShowActivity.TAG, e);
                }
                
               
            }else{
                // On a null result only the row text changes and the message is not saved, so a
                // later bind starts another lookup.
                if (holder.lengthText.getTag() == pushMsg) {
                    holder.lengthText.setText(adapter.activity.getString(R.string.address_get_failed));
                }
            }
        }
    }
