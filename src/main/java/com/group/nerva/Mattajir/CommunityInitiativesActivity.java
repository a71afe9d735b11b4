package com.group.nerva.Mattajir;

import android.support.v7.app.AppCompatActivity;

public class CommunityInitiativesActivity extends AppCompatActivity {
}
