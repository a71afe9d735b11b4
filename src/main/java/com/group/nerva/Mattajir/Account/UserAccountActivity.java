package com.group.nerva.Mattajir.Account;

import android.support.v7.app.AppCompatActivity;

public class UserAccountActivity extends AppCompatActivity {
}
