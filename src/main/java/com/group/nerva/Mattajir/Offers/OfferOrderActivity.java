package com.group.nerva.Mattajir.Offers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.Order.OrderFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The product screen: hosts OrderFragment for the product in the "detailID" extra, in the mode of
 * the "c_id" extra. The "offer_type" extra is the Globals.offerType that OrderFragment reads.
 */
public class OfferOrderActivity extends AppCompatActivity {

    private OrderFragment orderFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Globals.offerType = intent.getStringExtra("offer_type");
        setTitle(intent.getStringExtra("detailName"));

        if (savedInstanceState == null) {
            orderFragment = OrderFragment.newInstance(intent.getStringExtra("detailID"), intent.getStringExtra("c_id"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, orderFragment).commit();
        } else {
            orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /**
     * The camera and gallery are started by the fragment through this activity, so their results
     * arrive here; results of the fragment's own requests are passed on by the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            orderFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode >> 16) == 0) {
            orderFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
