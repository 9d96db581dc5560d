package com.soltara.gallery;

import androidx.appcompat.app.AppCompatActivity;

/** The photo picker (issue 3 fills it in). */
public class GalleryActivity extends AppCompatActivity {
}
