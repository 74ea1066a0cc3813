package com.pridevio.gcs;

/**
 * Screen of a module outside this code: it opens with its title, from the manifest.
 */
public class ShowCase_updated extends BaseActivity {
}
