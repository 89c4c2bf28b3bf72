package com.tallavan.travel.base;

/**
 * Base of the screens without a toolbar of their own (MainActivity, the login screens).
 */
public class BasicActivity extends ProgressActivity {
    protected final String TAG = getClass().getSimpleName();
}
