/*
 * Shows the BillingController singleton itself as the list, since it is handed to ArrayAdapter as
 * the item list, with each row showing a billing's name and icon. A tap buys
 * controller.pendingItemId through the chosen billing on controller.activity and then closes this
 * screen. The controller must have both set before this screen opens.
 */
package com.quanevex.billing.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.k3.tvguide.R;
import com.quanevex.billing.Billing;
import com.quanevex.billing.BillingController;

/**
 * Lets the user pick one of the controller's billings; the pick starts the purchase of the
 * controller's pending item on the controller's activity.
 */
public class BillingSelectActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_select);
        ListView list = findViewById(R.id.billing_list);
        list.setAdapter(new ArrayAdapter<Billing>(this, R.layout.billing_item, BillingController.getInstance()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates billing_item, whose root must be a TextView for this cast
                // and for ArrayAdapter's own binding.
                TextView view = (TextView) super.getView(position, convertView, parent);
                Billing billing = getItem(position);
                view.setText(billing.getDisplayName());
                // The icon goes on the left at its intrinsic size; 0 means no drawable on the
                // other sides.
                view.setCompoundDrawablesWithIntrinsicBounds(billing.getIconId(), 0, 0, 0);
                return view;
            }
        });
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BillingController controller = BillingController.getInstance();
        // The position indexes the controller directly, matching the adapter's order.
        controller.get(position).purchase(controller.activity, controller.pendingItemId);
        finish();
    }
}
