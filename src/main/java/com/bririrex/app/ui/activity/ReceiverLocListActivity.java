/*
 * Lists the saved receiver addresses from goodsManager and returns the chosen one to the caller as
 * the "extra_addr" result. If there are no addresses, onResume opens LocEditActivity. That
 * editor's result is added to the adapter, or closes this screen when it is cancelled and the list
 * is still empty. The finish override returns selectedAddr with RESULT_OK whenever it is set,
 * whatever path leads to finishing.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址集合显示界面
 * 
 *
 */
public class ReceiverLocListActivity extends AbsActionbarActivity {

    private RecyclerView recyclerView;
    /**
     * Handed to the adapter in initList; loadAddrs then passes the manager's list to
     * replaceAddresses.
     */
    private List<ReceiverAddr> addrList = new ArrayList<>();
    ReceiverLocAdapter addrAdapter;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView actionView;
    ReceiverAddr selectedAddr;
    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Order matters: initViews finds the views that the next calls use, and initList
        // creates addrAdapter before bindListeners attaches its listener.
        initViews();
        initList();
        bindListeners();
        initToolbar();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backbtn_nor);

        titleView.setText(getString(R.string.addrloclist_title));
        actionView.setText(getString(R.string.addrlocadd_title));
        actionView.setVisibility(View.GONE);
    }

    private void bindListeners() {

        addrAdapter.setItemClickListener(new ReceiverLocItemActionListener(this));
    }

    /**
     * finish runs after setResult here. If selectedAddr is non-null, finish sets the result again,
     * so the caller gets selectedAddr and not addr.
     */
    final void returnResult(ReceiverAddr addr) {
        Intent intent = new Intent();
        intent.putExtra("extra_addr", (Parcelable) addr);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initList() {
        addrAdapter = new ReceiverLocAdapter(this, this,addrList);
        recyclerView.setAdapter(addrAdapter);
        loadAddrs();
    }

    
    private void loadAddrs(){
        List<ReceiverAddr>  addrs= SdkManager.getInstance().goodsManager.receiverAddrs;
        // A null address list leaves the adapter with the empty addrList it was built with.
        if(addrs!=null){
            addrAdapter.replaceAddresses(addrs);
        }
    }
    
    @Override
    public void finish() {
        // This applies to every exit through finish, including the home button, so a selected
        // address is always returned with RESULT_OK. Without a selection, any result set earlier
        // stays in force.
        if (selectedAddr != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_addr", (Parcelable) selectedAddr);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // receiverAddrs must be non-null here, unlike in loadAddrs. The editor opens in mode 0
        // with request code 0, and onActivityResult adds its result as a new address.
        if(SdkManager.getInstance().goodsManager.receiverAddrs.size()==0){
            Intent intent = new Intent(this, LocEditActivity.class);
            intent.putExtra("addr_mode", 0);
            startActivityForResult(intent, 0);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        actionView = (TextView) findViewById(R.id.tv_action);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed edit closes the list when no addresses exist, rather than leaving
        // an empty screen. It returns early and skips super.
        if(resultCode!=RESULT_OK){
            if(SdkManager.getInstance().goodsManager.receiverAddrs.size()==0){
                finish();
            }
            return;
        }
        switch (requestCode) {
        // Both request codes read the edited address from "addr_info". Code 0 adds a new entry and
        // code 1 replaces an existing one.
        case 0:
            ReceiverAddr newaddr = (ReceiverAddr) data.getParcelableExtra("addr_info");
            addrAdapter.addAddress(newaddr);
            break;
        case 1:
            ReceiverAddr newaddr2 = (ReceiverAddr) data.getParcelableExtra("addr_info");
            addrAdapter.updateAddress(newaddr2);
            break;
        default:
            break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
