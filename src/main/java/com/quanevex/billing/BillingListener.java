package com.quanevex.billing;
import java.util.List;
public interface BillingListener { void onPurchased(Billing b, Billing.Purchase p, Billing.ResponseCode r); void onInitCompleted(Billing b, Billing.ResponseCode r, boolean a); void onRestored(Billing b, Billing.ResponseCode r, List<Billing.Purchase> p); }
