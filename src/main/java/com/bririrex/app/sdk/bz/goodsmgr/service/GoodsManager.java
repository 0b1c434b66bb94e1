package com.bririrex.app.sdk.bz.goodsmgr.service;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.GoodsInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 积分商城：商品、用金币支付的订单、收货地址和中奖订单
 */
public class GoodsManager extends BaseManager {
    private static final String TAG = "GoodsManager";

    /**
     * The signed-in user's receiver addresses, loaded at login and kept in step with every add,
     * update and delete.
     */
    public List<ReceiverAddr> receiverAddrs = new ArrayList<ReceiverAddr>();
    /**
     * The order last loaded for the shop page.
     */
    public OrderInfo curOrder;
    /**
     * Id of the order of a prize the user has won, "" when there is none.
     */
    public String orderId = "";

    private ObjectMapper mapper = JsonUtils.getObjectMapper();

    public GoodsManager(Context context) {
        super(context);
    }

    private String getCookie() {
        return SdkManager.getInstance().userManager.cookie;
    }

    /**
     * @return the goods, or null when the request failed
     */
    public GoodsInfo queryGoods(long goodsId) {
        String url = String.format(UserApiUrls.itemDetailInfoUrl, goodsId);
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(url);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        try {
            int rcode = httpReq.code();
            String rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", url, rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                return mapper.readValue(rbody, GoodsInfo.class);
            }
            ErrorHandler.parseError(rbody);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * Loads the latest order of the goods the shop page has just paid for, and keeps it as
     * curOrder.
     *
     * @param type 1 when the order page opens next, 0 when only the shop page is told
     * @return the order, or null when there is none or the request failed
     */
    public OrderInfo queryOrder(long goodsId, int type) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.itemOrderListUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        try {
            JSONObject json = new JSONObject();
            json.put("pageNum", 1);
            json.put("pageSize", 1);
            json.put("status", -1);
            json.put("goodsId", goodsId);
            httpReq.send(json.toString());
            int rcode = httpReq.code();
            String rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|type:%d|rsp:%s", UserApiUrls.itemOrderListUrl,
                    json.toString(), type, rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                List<OrderInfo> orders = JsonUtils.fromJson(mapper, rbody, ArrayList.class, OrderInfo.class);
                curOrder = orders.isEmpty() ? null : orders.get(0);
                return curOrder;
            }
            ErrorHandler.parseError(rbody);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * Saves the order; the cloud takes its gold from the user's balance and refuses it when the
     * balance is too low.
     *
     * @return the saved order with code 0, or no order with the cloud's error code
     */
    public ValueHolder<OrderInfo> submitOrder(OrderInfo order) {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.itemSaveOrderUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        try {
            String param = mapper.writeValueAsString(order);
            httpReq.send(param);
            int rcode = httpReq.code();
            String rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.itemSaveOrderUrl, param, rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                OrderInfo saved = mapper.readValue(rbody, OrderInfo.class);
                curOrder = saved;
                return new ValueHolder<OrderInfo>(saved, 0);
            }
            return new ValueHolder<OrderInfo>(null, ErrorHandler.parseError(rbody));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return new ValueHolder<OrderInfo>(null, -1);
    }

    /**
     * @param pageIndex first page is 1
     * @param status    -1 for orders of every status
     * @return the page's orders, empty when the request failed
     */
    public List<OrderInfo> queryOrders(int pageIndex, int pageSize, int status) {
        List<OrderInfo> orders = new ArrayList<OrderInfo>();
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(UserApiUrls.itemOrderListUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        try {
            JSONObject json = new JSONObject();
            json.put("pageNum", pageIndex);
            json.put("pageSize", pageSize);
            json.put("status", status);
            httpReq.send(json.toString());
            int rcode = httpReq.code();
            String rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", UserApiUrls.itemOrderListUrl, json.toString(), rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                orders.addAll(JsonUtils.fromJson(mapper, rbody, ArrayList.class, OrderInfo.class));
            } else {
                ErrorHandler.parseError(rbody);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return orders;
    }

    /**
     * Loads the won-prize order id into orderId.
     */
    public int queryPrizeOrder() {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(UserApiUrls.itemQueryPrizeUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        try {
            int rcode = httpReq.code();
            String rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", UserApiUrls.itemQueryPrizeUrl, rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                orderId = new JSONObject(rbody).optString("orderId");
                return 0;
            }
            return ErrorHandler.parseError(rbody);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return -1;
    }

    /**
     * Replaces receiverAddrs with the cloud's list.
     */
    public int queryReceiverAddrs() {
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.get(UserApiUrls.itemReceiverAddressUrl);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        try {
            int rcode = httpReq.code();
            String rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", UserApiUrls.itemReceiverAddressUrl, rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                List<ReceiverAddr> addrs = JsonUtils.fromJson(mapper, rbody, ArrayList.class, ReceiverAddr.class);
                synchronized (receiverAddrs) {
                    receiverAddrs.clear();
                    receiverAddrs.addAll(addrs);
                }
                return 0;
            }
            return ErrorHandler.parseError(rbody);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return -1;
    }

    /**
     * Adds an address that has no id yet, otherwise updates it. A default address takes the
     * default flag from every other one.
     *
     * @return the stored address, or null when the request failed
     */
    public ReceiverAddr updateReceiverAddr(ReceiverAddr addr) {
        String url = addr.id == 0 ? UserApiUrls.itemReceiverAddressUrl : UserApiUrls.itemUpdateAddressUrl;
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(url);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        try {
            String param = mapper.writeValueAsString(addr);
            httpReq.send(param);
            int rcode = httpReq.code();
            String rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s", url, param, rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                ReceiverAddr saved = mapper.readValue(rbody, ReceiverAddr.class);
                synchronized (receiverAddrs) {
                    int index = indexOfAddr(saved.id);
                    if (saved.isDefaultLoc == 1) {
                        for (ReceiverAddr other : receiverAddrs) {
                            other.isDefaultLoc = 0;
                        }
                    }
                    if (index < 0) {
                        receiverAddrs.add(saved);
                    } else {
                        receiverAddrs.set(index, saved);
                    }
                }
                return saved;
            }
            ErrorHandler.parseError(rbody);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * @return 0 when the cloud deleted the address, otherwise an error code
     */
    public int deleteReceiverAddr(long id) {
        String url = String.format(UserApiUrls.itemDeleteAddressUrl, id);
        MonitoredHttpRequest httpReq = MonitoredHttpRequest.post(url);
        httpReq.contentType("application/json");
        httpReq.header("Cookie", getCookie());
        try {
            int rcode = httpReq.code();
            String rbody = httpReq.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s", url, rbody + rcode));
            if (rcode == HttpURLConnection.HTTP_OK) {
                synchronized (receiverAddrs) {
                    int index = indexOfAddr(id);
                    if (index >= 0) {
                        receiverAddrs.remove(index);
                    }
                }
                return 0;
            }
            return ErrorHandler.parseError(rbody);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return -1;
    }

    private int indexOfAddr(long id) {
        for (int i = 0; i < receiverAddrs.size(); i++) {
            if (receiverAddrs.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }
}
