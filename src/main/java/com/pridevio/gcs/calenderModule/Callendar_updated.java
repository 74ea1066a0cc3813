package com.pridevio.gcs.calenderModule;

import com.pridevio.gcs.BaseActivity;

/**
 * Screen of a module outside this code: it opens with its title, from the manifest.
 */
public class Callendar_updated extends BaseActivity {
}
