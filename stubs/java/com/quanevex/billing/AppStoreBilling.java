package com.quanevex.billing;
public class AppStoreBilling extends Billing { public AppStoreBilling(android.content.Context c, BillingListener l) { super(c, l); }
 public int getIconId() { return 0; } public String getDisplayName() { return ""; } public boolean openMarketActivity() { return false; }
 public boolean startPurchase(android.app.Activity a, String i) { return false; } public boolean isAvailable() { return false; } public void destroy() {}
 public int getValidityWindow() { return 0; } public boolean launchPurchase(android.app.Activity a, String i) { return false; }
 public boolean queryPurchases(boolean f) { return false; } public boolean isSupported() { return false; }
 public boolean handleActivityResult(int a, int b, android.content.Intent d) { return false; } }
