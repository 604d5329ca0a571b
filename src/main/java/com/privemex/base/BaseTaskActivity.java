package com.privemex.base;

/**
 * Base of the screens that run a task of the reader's card or settings; the same as BaseActivity.
 */
public abstract class BaseTaskActivity extends BaseActivity {
}
