package com.lormedex.calridex.base;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base screen of the live module; its hooks are those of BaseMFragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseMFragmentActivity {
}
