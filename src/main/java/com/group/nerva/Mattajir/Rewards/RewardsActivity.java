package com.group.nerva.Mattajir.Rewards;

import android.support.v7.app.AppCompatActivity;

public class RewardsActivity extends AppCompatActivity {
}
