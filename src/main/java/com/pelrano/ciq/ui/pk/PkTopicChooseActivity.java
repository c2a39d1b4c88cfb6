/*
 * Declares an empty PK topic-choice screen with only BaseActivity behaviour.
 */
package com.pelrano.ciq.ui.pk;

import com.pelrano.ciq.ui.BaseActivity;

public class PkTopicChooseActivity extends BaseActivity {
}
