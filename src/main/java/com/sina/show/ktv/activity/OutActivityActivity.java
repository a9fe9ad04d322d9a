/*
 * An activity that adds nothing to what BaseActivity supplies.
 */
package com.sina.show.ktv.activity;

import com.sina.show.BaseActivity;

public class OutActivityActivity extends BaseActivity {

}
