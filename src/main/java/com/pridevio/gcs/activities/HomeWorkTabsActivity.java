package com.pridevio.gcs.activities;

import com.pridevio.gcs.BaseActivity;

/**
 * Screen of a module outside this code: it opens with its title, from the manifest.
 */
public class HomeWorkTabsActivity extends BaseActivity {
}
