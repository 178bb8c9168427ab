/*
 * Supplies mile unit labels from the application-wide Context's resources, so the text follows the
 * app's current locale.
 */
package com.renrovan.systems.model.common;

import com.garvidor.lmtcore.model.common.BaseUnitModel;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;

public class BaseUnitModelImperial extends BaseUnitModel {

    @Override
    public String getLongDisplay() {
        // Quantity 1 picks the plural form used for a single unit.
        return LMTApplication.getContext().getResources().getQuantityString(R.plurals.unit_imperial_plural, 1);
    }

    @Override
    public String getShortDisplay() {
        return LMTApplication.getContext().getString(R.string.unit_mile_short);
    }

    @Override
    public String getRestDisplay() {
        return LMTApplication.getContext().getString(R.string.unit_mile_symbol);
    }

}
