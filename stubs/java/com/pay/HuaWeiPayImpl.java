package com.pay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vstc.vscam.utils.LogTools;

/**
 * Stand-in for Huawei's in-app purchase service (HMS IAP, not served by a registry) behind
 * {@link IHuaWeiPay}, for the values of one {@link HuaWeiPayClient}. The service keeps each order
 * it is asked to pay; no Huawei wallet is signed in here, so every order is answered unpaid and
 * nothing is confirmed or consumed.
 */
public class HuaWeiPayImpl implements IHuaWeiPay {
    /** An order as the pay service saw it. */
    public static class Order {
        public final String productId;
        public final String payload;
        public final int priceType;
        public volatile boolean paid;

        Order(String productId, String payload, int priceType) {
            this.productId = productId;
            this.payload = payload;
            this.priceType = priceType;
        }
    }

    /** The orders the pay service was asked to pay, oldest first. */
    public static final List<Order> orders = new CopyOnWriteArrayList<>();
    private final HuaWeiPayClient client;
    private Order order;

    public HuaWeiPayImpl(HuaWeiPayClient client) {
        this.client = client;
    }

    @Override
    public boolean canPay() {
        return client.getActivity() != null && client.getProductId() != null;
    }

    @Override
    public void showProductInfo() {
        LogTools.print("huawei iap product " + client.getProductId());
    }

    /** The order goes to the pay service, which answers unpaid. */
    @Override
    public void launchPay() {
        order = new Order(client.getProductId(), client.getPlayload(), client.getPriceType());
        orders.add(order);
    }

    /** No payment was taken, so the deal is not confirmed and the order stays unpaid. */
    @Override
    public void payConfirm(String dealDetail) {
        LogTools.print("huawei iap confirm refused " + dealDetail);
    }

    @Override
    public void payConsume() {
        LogTools.print("huawei iap consume " + (order != null && order.paid));
    }

    @Override
    public void beginPurchase() {
        if (canPay()) {
            showProductInfo();
            launchPay();
        }
    }
}
