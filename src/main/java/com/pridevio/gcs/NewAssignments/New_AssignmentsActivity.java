package com.pridevio.gcs.NewAssignments;

import com.pridevio.gcs.BaseActivity;

/**
 * Screen of a module outside this code: it opens with its title, from the manifest.
 */
public class New_AssignmentsActivity extends BaseActivity {
}
