package com.group.nerva.Mattajir.MediaCenter;

import android.support.v7.app.AppCompatActivity;

public class MediaCenterActivity extends AppCompatActivity {
}
