/*
 * Empty abstract base for flight checkout screens; it adds nothing to BaseActivity.
 */
package com.renrovan.systems.ui.activities.flight;

import com.renrovan.systems.ui.activities.base.BaseActivity;

public abstract class BaseFlightCheckoutActivity extends BaseActivity {

}
