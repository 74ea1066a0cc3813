package com.pridevio.gcs.OnlineExams;

import com.pridevio.gcs.BaseActivity;

/**
 * Screen of a module outside this code: it opens with its title, from the manifest.
 */
public class OnlineExamsActivity extends BaseActivity {
}
