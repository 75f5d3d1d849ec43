package com.quasatec.gametimebig;

/**
 * Base of the tablet screens that manage push subscriptions (the notifications hub, its lists and
 * the game notifications screen). They use the tablet base as it is, without the drawer.
 */
public abstract class BaseConnectionTabletActivity extends BaseImageLoadingActivity {
}
